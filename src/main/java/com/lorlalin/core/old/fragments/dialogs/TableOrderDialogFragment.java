package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.app.Consts;

/**
 * This class describes dialog for choosing how to reorder an item.
 */
public class TableOrderDialogFragment extends BaseDialogFragment implements Consts,
        DialogInterface.OnCancelListener {

    /**
     * Only the hosting activity is notified. Unlike SizeChooserFragment, a target fragment is
     * never consulted.
     */
    public interface Callback {

        /**
         * This method is called when user chooses to place the order.
         */
        void onPlaceOrder(TableOrderDialogFragment fragment, OrderMenuItem orderItem);

        /**
         * This method is called when user chooses the "getting few" option.
         */
        void onGettingFew(TableOrderDialogFragment fragment, OrderMenuItem orderItem);

        void onCancel(TableOrderDialogFragment fragment);
    }

    private static final String KEY_MENU_ITEM = "ORDER_ITEM";

    /**
     * This method is used for getting newly created instance of {@link TableOrderDialogFragment}
     * with order's menu item that is used for reordering.
     *
     * @param item used for reordering
     * @return {@link TableOrderDialogFragment}
     */
    public static TableOrderDialogFragment newInstance(OrderMenuItem item) {
        TableOrderDialogFragment fragment = new TableOrderDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_MENU_ITEM, item);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the anonymous click listeners below can capture it.
        final OrderMenuItem orderItem = getArguments().getParcelable(KEY_MENU_ITEM);
        final Dialog dialog = new Dialog(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_table_order_reorder_type, null);
        dialogView.findViewById(R.id.dlg_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener. The close button therefore calls
                // onCancel itself so the activity still hears about it.
                TableOrderDialogFragment.this.dismiss();
                onCancel(dialog);
            }
        });
        dialogView.findViewById(R.id.btn_place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity is told, for all three buttons.
                TableOrderDialogFragment.this.dismiss();
                onPlaceOrder(orderItem);
            }
        });

        dialogView.findViewById(R.id.btn_getting_few).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableOrderDialogFragment.this.dismiss();
                onGettingFew(orderItem);
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(dialogView);
        dialog.setOnCancelListener(this);
        return dialog;
    }

    /**
     * This method is used for accessing {@link Callback} method when user
     * chose the "getting few" option.
     */
    protected void onGettingFew(OrderMenuItem orderMenuItem) {
        // If the activity does not implement Callback, the choice is silently ignored.
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onGettingFew(this, orderMenuItem);
        }
    }

    /**
     * This method is used for accessing {@link Callback} method when user
     * chose to place the order.
     */
    protected void onPlaceOrder(OrderMenuItem orderMenuItem) {
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onPlaceOrder(this, orderMenuItem);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onCancel(this);
        }
    }
}
