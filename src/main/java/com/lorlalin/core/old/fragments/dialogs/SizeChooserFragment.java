/*
 * Shows a centered, untitled dialog listing the prices of a menu item passed in through the
 * arguments bundle, and reports the user's pick or dismissal to a Callback. Picking a row looks up
 * the price at that position in the same list, notifies the target fragment if it implements
 * Callback or else the host activity, and then dismisses. The close icon, back press and outside
 * touch all go through one cancel path, which notifies the same receiver before dismissing.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.adapters.MenuItemSizeChooserAdapter;

/**
 * This class describes price chooser fragment.
 */
public class SizeChooserFragment extends BaseDialogFragment implements View.OnClickListener, Consts,
        AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {

    /**
     * Bundle key under which newInstance stores the menu item; onCreateDialog and getMenuItem read
     * it back, so the item survives fragment recreation.
     */
    private static final String KEY_MENU_ITEM = "MENU_ITEM";

    /**
     * Implemented by the target fragment or the host activity; the target fragment is always tried
     * first.
     */
    public interface Callback {

        /**
         * This method is called when user picks a {@link Price} from the list.
         */
        void onSizeChosen(SizeChooserFragment fragment, Price price, int position);

        void onCancel(SizeChooserFragment fragment);
    }

    /**
     * This method is used for getting newly created {@link SizeChooserFragment}.
     *
     * @param item to build list of prices.
     * @return {@link SizeChooserFragment}
     */
    public static SizeChooserFragment newInstance(MenuItem item) {
        SizeChooserFragment fragment = new SizeChooserFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_MENU_ITEM, item);
        fragment.setArguments(arguments);
        return fragment;
    }

    public MenuItem getMenuItem() {
        return getArguments().getParcelable(KEY_MENU_ITEM);
    }

    /**
     * Registers the fragment that receives Callback events, with request code 0, and returns this
     * so it can be chained after newInstance.
     */
    public SizeChooserFragment setTarget(Fragment fragment) {
        setTargetFragment(fragment, 0);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MenuItem item = getArguments().getParcelable(KEY_MENU_ITEM);

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_price_chooser, null);

        ImageView close = (ImageView) view.findViewById(R.id.choose_price_dialog_close_iv);
        close.setOnClickListener(this);

        ListView listView = (ListView) view.findViewById(R.id.choose_price_dialog_lv);
        // The adapter is built from item.getPrices(), the same list onItemClick indexes, so a row
        // position maps directly to its Price.
        listView.setAdapter(new MenuItemSizeChooserAdapter(getBaseActivity(), item.getPrices()));
        listView.setOnItemClickListener(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(view);
        // A back press or outside touch reaches onCancel, which runs the same cancel path as the
        // close icon.
        dialog.setOnCancelListener(this);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 selects the third entry of getPrices(), which matches the third row shown.
        Price priceObject = getMenuItem().getPrices().get(position);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof Callback) {
            ((Callback) targetFragment).onSizeChosen(this, priceObject, position);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof Callback) {
                ((Callback) activity).onSizeChosen(this, priceObject, position);
            }
        }
        // The dialog is dismissed even when neither the target nor the activity implements
        // Callback, and the choice is then dropped.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancel();
    }

    /**
     * Notifies the target fragment if it is a Callback, otherwise the activity if it is one, and
     * then dismisses.
     */
    private void cancel() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof Callback) {
            ((Callback) targetFragment).onCancel(this);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof Callback) {
                ((Callback) activity).onCancel(this);
            }
        }
        dismiss();
    }

}
