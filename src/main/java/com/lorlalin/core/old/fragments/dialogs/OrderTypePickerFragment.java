/*
 * Shows a centred dialog that offers one button for each order-type code found in its arguments
 * and hides the buttons for codes that are absent. Clicks on the offered buttons go to onClick,
 * which reports the matching MENU_TYPE_* constant to the host activity when it implements Callback
 * and then dismisses. The close button, the back key and a touch outside all end in onCancel,
 * which forwards Callback.onCancel. Create it through newInstance, because onCreateDialog reads
 * the argument bundle without checking for null.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.ui.widgets.Button;

import java.util.ArrayList;

public class OrderTypePickerFragment extends BaseDialogFragment
        implements Consts,
                   View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Bundle keys shared by newInstance and onCreateDialog; they must match exactly or the values
     * read back as null or false.
     */
    private static final String KEY_DINE_IN = "DINE_IN";
    private static final String KEY_ORDER_TYPES = "ORDER_TYPES";
    private static final String KEY_TIME_SLOT_ORDER_TYPE = "TIME_SLOT_ORDER_TYPE";

    /**
     * Packs the inputs into fragment arguments so that the framework restores them when the dialog
     * is recreated. orderTypes must be non-null, because onCreateDialog calls contains on it.
     */
    public static OrderTypePickerFragment newInstance(String timeSlotOrderType, ArrayList<Integer> orderTypes, boolean dineIn) {
        final OrderTypePickerFragment dlg = new OrderTypePickerFragment();
        final Bundle args = new Bundle();
        args.putIntegerArrayList(KEY_ORDER_TYPES, orderTypes);
        args.putBoolean(KEY_DINE_IN, dineIn);
        args.putString(KEY_TIME_SLOT_ORDER_TYPE, timeSlotOrderType);

        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final ArrayList<Integer> orderTypes = bundle.getIntegerArrayList(KEY_ORDER_TYPES);
        final boolean dineIn = bundle.getBoolean(KEY_DINE_IN);
        final String timeslotOrderType = bundle.getString(KEY_TIME_SLOT_ORDER_TYPE);
        final Dialog dialog = new Dialog(getActivity());

        final View view =
                getActivity().getLayoutInflater().inflate(R.layout.dialog_order_type_picker, null);

        // dismiss() does not fire the OnCancelListener, so the close button calls onCancel itself
        // and the host still hears about the cancellation.
        view.findViewById(R.id.dlg_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel(dialog);
            }
        });
        final TextView title = (TextView) view.findViewById(R.id.text);

        // Order type codes: 3 = dine in, 1 = take out, 2 = delivery, 4 = time slot
        if (orderTypes.contains(MENU_TYPE_DINE_IN)) {
            view.findViewById(R.id.btn_dine_in).setOnClickListener(this);
            // When dineIn is false the same button is relabelled with the "quick" string, but a
            // click still reports MENU_TYPE_DINE_IN.
            if (!dineIn) {
                ((Button) view.findViewById(R.id.btn_dine_in)).setText(getString(R.string.label_quick));
            }
        } else {
            view.findViewById(R.id.btn_dine_in).setVisibility(View.GONE);
        }

        if (orderTypes.contains(MENU_TYPE_TAKE_OUT)) {
            view.findViewById(R.id.btn_take_out).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_take_out).setVisibility(View.GONE);
        }

        if (orderTypes.contains(MENU_TYPE_DELIVERY)) {
            view.findViewById(R.id.btn_delivery).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_delivery).setVisibility(View.GONE);
        }

        if (orderTypes.contains(MENU_TYPE_TIME_SLOT_ORDER)) {
            // A non-empty label replaces the button text in upper case, so "pickup" is shown as
            // "PICKUP"; a null or empty label keeps the layout's text.
            if(!TextUtils.isEmpty(timeslotOrderType)) {
                ((Button) view.findViewById(R.id.btn_delivery_point)).setText(timeslotOrderType.toUpperCase());
            }
            view.findViewById(R.id.btn_delivery_point).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_delivery_point).setVisibility(View.GONE);
        }

        title.setText(getBaseActivity().getString(R.string.title_are_you_going_to));

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The window feature must be requested before setContentView, which is why this comes
        // before the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(view);

        // Covers the back key and touches outside the dialog, which cancel it without calling
        // dismiss.
        dialog.setOnCancelListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity activity = getActivity();
        // A host that does not implement Callback gets no result, but the dialog is still
        // dismissed below.
        if (activity instanceof Callback) {
            final int id = v.getId();
            if (id == R.id.btn_dine_in) {
                ((Callback) activity).onOrderTypeChosen(this, MENU_TYPE_DINE_IN);
            } else if (id == R.id.btn_take_out) {
                ((Callback) activity).onOrderTypeChosen(this, MENU_TYPE_TAKE_OUT);
            } else if (id == R.id.btn_delivery) {
                ((Callback) activity).onOrderTypeChosen(this, MENU_TYPE_DELIVERY);
            } else if (id == R.id.btn_delivery_point) {
                ((Callback) activity).onOrderTypeChosen(this, MENU_TYPE_TIME_SLOT_ORDER);
            }
        }


        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback)activity).onCancel(this);
        }
    }

    /**
     * Host activities implement this to receive the chosen code or the cancellation.
     */
    public interface Callback {
        public void onOrderTypeChosen(OrderTypePickerFragment dlg, int type);
        public void onCancel(OrderTypePickerFragment dlg);
    }
}
