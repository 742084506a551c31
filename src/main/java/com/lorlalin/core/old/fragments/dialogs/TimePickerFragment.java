/*
 * Shows a 12-hour time picker for choosing a pick-up or delivery time at a restaurant, reading the
 * restaurant and menu type from its arguments. Each change on the picker is turned into a date,
 * checked by the activity's OrderServiceManager and written back, so the wheels settle on times
 * the manager returns. OK checks the time once more and hands it to the host activity if that
 * activity implements Callback. The close icon, back press and outside touch report a cancellation
 * instead. The mTimeUpdating flag stops the write-back from re-entering itself through the
 * picker's change listener.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.CustomTimePicker;

import java.util.Date;

/**
 * This class describes time picker dialog for choosing time.
 */
public class TimePickerFragment extends BaseDialogFragment implements Consts, Trackable, View.OnClickListener,
        DialogInterface.OnCancelListener, TimePicker.OnTimeChangedListener {

    /**
     * Only the host activity is checked for this interface; no target fragment is consulted.
     */
    public interface Callback {

        /**
         * This method is called when user chooses time from time picker
         * which communicates with its holder.
         */
        void onTimeChosen(TimePickerFragment fragment, Date date);

        /**
         * This method is called when user drops time selection by closing this dialog.
         */
        void onCancel(TimePickerFragment fragment);
    }

    private static final String KEY_MENU_TYPE = "MENU_TYPE";

    private static final String KEY_RESTAURANT = "RESTAURANT";

    /**
     * Set in onCreateDialog, and left null when there is no valid time and the early cancel branch
     * returns.
     */
    private CustomTimePicker mTimePicker;
    /**
     * The time the picker opened with; updatePicker falls back to it when a changed value is
     * rejected.
     */
    private Date initialCurentTime;
    /**
     * True while updatePicker sets the hour and minute, because those setters fire onTimeChanged,
     * which would otherwise call updatePicker again recursively.
     */
    private boolean mTimeUpdating;

    /**
     * This method is used for getting newly created instance of {@link TimePickerFragment}.
     *
     * @return {@link TimePickerFragment}
     */
    public static TimePickerFragment newInstance(Restaurant restaurant, int menuType) {
        TimePickerFragment instance = new TimePickerFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_RESTAURANT, restaurant);
        arguments.putInt(KEY_MENU_TYPE, menuType);
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Returns the menu type from the arguments, or 0 if none was stored.
     */
    public int getMenuType() {
        return getArguments().getInt(KEY_MENU_TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        Restaurant restaurant = arguments.getParcelable(KEY_RESTAURANT);
        int menuType = arguments.getInt(KEY_MENU_TYPE);
        BaseActivity activity = getBaseActivity();
        OrderServiceManager om = activity.getOrderManager();
        // A null result here is handled below as having no valid time, which ends the dialog at
        // once.
        Date minDate = om.validatePickUpTime(restaurant, menuType, null, false);
        Date currentTime = om.getPickUpTime(restaurant, menuType);
        View dialogContent = activity.getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
        int restaurantMinutes = Utils.getRestaurantMinutes(restaurant, currentTime);
        int restaurantHours = Utils.getRestaurantHours(restaurant, currentTime);
        initialCurentTime = currentTime;
        // With no valid time, the host gets onCancel straight away and a bare dialog is returned,
        // since onCreateDialog must still return a Dialog.
        if (minDate == null) {
            dismiss();
            Dialog dialog = new Dialog(activity);
            onCancel(dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            return dialog;
        }

        if (currentTime != null) {
            boolean currentBigger;
            long mills = currentTime.getTime();
            long spinnerMills = minDate.getTime();
            currentBigger = mills >= spinnerMills;
        }
        mTimePicker = (CustomTimePicker) dialogContent.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(false);
        // A strict interval of zero for this menu type falls back to 15 minutes; for example 0
        // gives 15 and 10 gives 10.
        int timeIncrement = restaurant.getStrictTimeIntervals(menuType) != 0 ?
                restaurant.getStrictTimeIntervals(menuType) : 15;
        mTimePicker.setTimeIncrement(timeIncrement);
        mTimePicker.setOnTimeChangedListener(this);
        // Runs the first validation pass so the picker opens on an accepted time.
        updatePicker(restaurantHours, restaurantMinutes);
        TextView headerTv = (TextView) dialogContent.findViewById(R.id.choose_price_dialog_header_tv);
        // Dine-in reuses the pick-up label, and any other menu type keeps the layout's header
        // text.
        switch (menuType) {
            case MENU_TYPE_TAKE_OUT:
                headerTv.setText(getString(R.string.label_pick_up_time));
                break;
            case MENU_TYPE_DELIVERY:
                headerTv.setText(getString(R.string.title_delivery_time));
                break;
            case MENU_TYPE_DINE_IN: {
                headerTv.setText(getString(R.string.label_pick_up_time));
                break;
            }
        }

        dialogContent.findViewById(R.id.choose_price_dialog_close_iv).setOnClickListener(this);
        Button ok = (Button) dialogContent.findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(dialogContent);
        dialog.setOnCancelListener(this);
        return dialog;
    }

    private void updatePicker(int hourOfDay, int minute) {
        // Re-entry guard, because the setCurrentHour and setCurrentMinute calls below trigger
        // onTimeChanged again.
        if (mTimeUpdating) {
            return;
        }
        mTimeUpdating = true;
        Bundle arguments = getArguments();
        Restaurant restaurant = arguments.getParcelable(KEY_RESTAURANT);
        int menuType = arguments.getInt(KEY_MENU_TYPE);

        // Builds a date from the picked hour and minute, then validates it with true, the same
        // flag the OK button uses.
        Date restaurantDate = Utils.getRestaurantDate(restaurant, hourOfDay, minute);
        Date validatedDate = getBaseActivity().getOrderManager().
                validatePickUpTime(restaurant, menuType, restaurantDate, true);

        // For a rejected time, the opening time is restored if there is one; otherwise the wheels
        // stay where the user set them.
        if (validatedDate == null) {
            if (initialCurentTime != null) {
                mTimePicker.setCurrentHour(Utils.getRestaurantHours(restaurant, initialCurentTime));
                mTimePicker.setCurrentMinute(Utils.getRestaurantMinutes(restaurant, initialCurentTime));
            } else {
                // Cleared before the early return so that later changes are still validated.
                mTimeUpdating = false;
                return;
            }

        } else {
            mTimePicker.setCurrentHour(Utils.getRestaurantHours(restaurant, validatedDate));
            mTimePicker.setCurrentMinute(Utils.getRestaurantMinutes(restaurant, validatedDate));
        }
        mTimeUpdating = false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // OK only acts when the activity implements Callback; otherwise the dialog just closes.
        if (viewId == R.id.btn_ok) {
            FragmentActivity activity = getActivity();
            if (activity instanceof Callback) {
                int hour = mTimePicker.getCurrentHour();
                int minute = mTimePicker.getCurrentMinute();

                Bundle arguments = getArguments();
                Restaurant restaurant = arguments.getParcelable(KEY_RESTAURANT);
                int menuType = arguments.getInt(KEY_MENU_TYPE);

                Date calendar = Utils.getRestaurantDate(restaurant, hour, minute);

                // Validated again because the picker can hold a value that was never written back,
                // for example after a rejection when there was no opening time.
                Date validatedDate = getBaseActivity().getOrderManager().
                        validatePickUpTime(restaurant, menuType, calendar, true);
                // A rejected time closes the dialog without calling either onTimeChosen or
                // onCancel.
                if(validatedDate==null){
                    dismiss();
                    return;
                }
                ((Callback) activity).onTimeChosen(this, validatedDate);
            }
        } else if (viewId == R.id.choose_price_dialog_close_iv) {
            notifyCancel();
        }
        // Reached after a successful choice or a tap on the close icon, so both end by dismissing.
        dismiss();
    }

    /**
     * A back press or outside touch lands here, while the close icon calls notifyCancel directly.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        // The minute is read back from the picker rather than taken from the listener argument.
        updatePicker(hourOfDay, timePicker.getCurrentMinute());
    }

    private void notifyCancel() {
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onCancel(this);
        }
    }

    private static int validateTimeIncrement(int timeIncrement) {
        int validTimeIncrement = 0;
        if (timeIncrement <= 5) {
            validTimeIncrement = 5;
        } else if (timeIncrement > 5 && timeIncrement <= 15) {
            validTimeIncrement = 15;
        } else {
            validTimeIncrement = 30;
        }
        return validTimeIncrement;
    }

    /**
     * The name reported through Trackable.
     */
    @Override
    public String getTrackableName() {
        return "TimePicker";
    }
}
