/*
 * Shows a centered, untitled dialog that holds a wheel date-and-time picker and reports the chosen
 * moment. newInstance packs the display flags, minute step and the selected, minimum and maximum
 * dates into the fragment arguments. onCreateDialog reads them back and stores them through the
 * fluent setters into fields inherited from BaseDialog, and init then copies those fields onto the
 * picker view. The OK button hands the picked date to the host activity if it implements Callback,
 * otherwise to the external listener. The close icon and a system cancel both report a cancel
 * through the same route.
 */
package com.lorlalin.core.old.fragments.dialogs.time_picker.dialog;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.old.fragments.dialogs.time_picker.SingleDateAndTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerNewDialog extends BaseDialog implements Consts, Trackable, View.OnClickListener, DialogInterface.OnCancelListener,TimePicker.OnTimeChangedListener {
    private static final String TAG = "SingleDateAndTimePickerNewDialog";
    private TextView titleTxt;

    private static final String KEY_RESTAURANT = "RESTAURANT";
    private static final String KEY_MENU_TYPE = "MENU_TYPE";
    private static final String KEY_MIN_TARGET_TIME_DATE = "MIN_TARGET_TIME_DATE";
    private static final String KEY_CLOSED_DATE = "CLOSED_DATE";
    private static final String KEY_MIN_TIME = "key_min_time";
    private static final String KEY_MAX_TIME = "key_max_time";
    private static final String KEY_SELECTED_TIME = "key_selected_time";

    private static final String KEY_TIME_INTERVAL = "key_time_interval";
    private static final String KEY_IS_DISPLAY_DAYS = "key_is_display_days";
    private static final String KEY_IS_DELIVERY = "key_is_delivery";

    private Listener listener;
    @Nullable
    private DisplayListener displayListener;
    private BottomSheetHelper bottomSheetHelper;
    /**
     * Fallback receiver for results, consulted only when the host activity does not implement
     * Callback.
     */
    private Callback mExternalListener;

    private SingleDateAndTimePicker mPicker;
    private boolean mTimeUpdating;

    /**
     * Values go into the fragment arguments rather than fields, so the framework can restore them
     * if it recreates the fragment. The Dates travel as Serializable and are cast back in
     * onCreateDialog.
     */
    public static SingleDateAndTimePickerNewDialog newInstance(boolean isDisplayDays,
                                                               boolean isDelivery,
                                                               int timeInterval,
                                                               Date selectedTime,
                                                               Date minTime,
                                                               Date maxTime) {
        SingleDateAndTimePickerNewDialog dialog = new SingleDateAndTimePickerNewDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_DISPLAY_DAYS, isDisplayDays);
        bundle.putBoolean(KEY_IS_DELIVERY, isDelivery);
        bundle.putInt(KEY_TIME_INTERVAL, timeInterval);
        bundle.putSerializable(KEY_SELECTED_TIME, selectedTime);
        bundle.putSerializable(KEY_MIN_TIME, minTime);
        bundle.putSerializable(KEY_MAX_TIME, maxTime);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setExternalListener(Callback externalListener) {
        mExternalListener = externalListener;
    }

    public int getMenuType(){
        return getArguments().getInt(KEY_MENU_TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_picker2, null);
        titleTxt = view.findViewById(R.id.choose_price_dialog_header_tv);

        // Everything that configures the picker, including looking it up, happens only inside this
        // branch, so a dialog without arguments gets no picker setup.
        Bundle bundle = getArguments();
        if(bundle != null){
            boolean isDisplayDays = bundle.getBoolean(KEY_IS_DISPLAY_DAYS);
            boolean isDelivery = bundle.getBoolean(KEY_IS_DELIVERY);
            int timeInterval = bundle.getInt(KEY_TIME_INTERVAL);
            Date selectedTime = (Date) bundle.getSerializable(KEY_SELECTED_TIME);
            Date minTime = (Date) bundle.getSerializable(KEY_MIN_TIME);
            Date maxTime = (Date) bundle.getSerializable(KEY_MAX_TIME);

            // The setters must run before init, because init reads the fields they write.
            // setTitleByType also depends on titleTxt having been found above.
            setMinutesStep(timeInterval);
            setMinDateRange(minTime);
            setCurved(true);
            setDisplayDays(isDisplayDays);
            setMaxDateRange(maxTime);
            setTitleByType(isDelivery);
            setDefaultDate(selectedTime);
            // init assigns mPicker, so it must come before the selectDate call below. init selects
            // defaultDate before it applies the display-days, hours and minutes flags, so
            // selecting the same date again here applies it once those flags are in place.
            init(view);
            Calendar selectedTimeCal = Calendar.getInstance();
            selectedTimeCal.setTime(selectedTime);
            mPicker.selectDate(selectedTimeCal);
        }

        view.findViewById(R.id.choose_price_dialog_close_iv).setOnClickListener(this);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // Builds a plain Dialog around the inflated view. The transparent window background lets
        // the layout's own shape show, and the cancel listener routes a back press or outside tap
        // to onCancel.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(view);
        dialog.setOnCancelListener(this);
        return dialog;
    }

    /**
     * Delivery orders get the delivery-time title; anything else gets the pick-up-time title.
     */
    private void setTitleByType(boolean isDelivery) {
        if (isDelivery) {
            titleTxt.setText(getString(R.string.title_delivery_time));
        } else {
            titleTxt.setText(getString(R.string.label_pick_up_time));
        }
    }

    /**
     * Both buttons end in dismiss. On OK, the host activity takes precedence over
     * mExternalListener; if neither is available, the dialog just closes without reporting a time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            FragmentActivity targetActivity = getActivity();
            if (targetActivity instanceof Callback) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mPicker.getDateToReturn());
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                ((Callback) targetActivity).onTimeChosen(this, calendar.getTime());
            } else if (mExternalListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mPicker.getDateToReturn());
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                mExternalListener.onTimeChosen(this, calendar.getTime());
            }
        } else if (id == R.id.choose_price_dialog_close_iv) {
            notifyCancel();
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    /**
     * Uses the same precedence as the OK path: the host activity if it implements Callback, else
     * the external listener, else nothing is notified.
     */
    private void notifyCancel() {
        FragmentActivity targetActivity = getActivity();
        if (targetActivity instanceof Callback) {
            ((Callback) targetActivity).onCancel(this);
        } else if (mExternalListener != null) {
            mExternalListener.onCancel(this);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {

    }

    /**
     * Receives the outcome of the OK and close controls. Each OK click produces onTimeChosen and
     * each close-icon click or system cancel produces onCancel, for whichever single receiver wins
     * the precedence check.
     */
    public interface Callback{
        void onCancel(SingleDateAndTimePickerNewDialog dialog);
        void onTimeChosen(SingleDateAndTimePickerNewDialog dialog, Date time);
    }

    /**
     * Copies the stored configuration onto the picker view. A curved wheel shows 7 rows and a flat
     * one 5; onCreateDialog always sets curved, so that path gets 7. A null formatter, minimum,
     * maximum or default date leaves the picker's own setting unchanged.
     */
    private void init(View parent) {
        mPicker = parent.findViewById(R.id.time_picker);
        if (curved) {
            mPicker.setCurved(true);
            mPicker.setVisibleItemCount(7);
        } else {
            mPicker.setCurved(false);
            mPicker.setVisibleItemCount(5);
        }
        mPicker.setMustBeOnFuture(mustBeOnFuture);
        mPicker.setStepMinutes(minutesStep);
        if (dayFormatter != null) {
            mPicker.setDayFormatter(dayFormatter);
        }
        if (minDate != null) {
            mPicker.setMinDate(minDate);
        }
        if (maxDate != null) {
            mPicker.setMaxDate(maxDate);
        }
        if (defaultDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(defaultDate);
            mPicker.selectDate(cal);
        }
        mPicker.setDisplayDays(displayDays);
        mPicker.setDisplayMinutes(displayMinutes);
        mPicker.setDisplayHours(displayHours);
    }

    /**
     * Each setter only stores its value and returns this for chaining. The values reach the picker
     * only when init runs from onCreateDialog, so calling a setter after the dialog is built does
     * not change the picker already shown.
     */
    public SingleDateAndTimePickerNewDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setCurved(boolean curved) {
        this.curved = curved;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setMinutesStep(int minutesStep) {
        this.minutesStep = minutesStep;
        return this;
    }

    private void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public SingleDateAndTimePickerNewDialog setMustBeOnFuture(boolean mustBeOnFuture) {
        this.mustBeOnFuture = mustBeOnFuture;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setMinDateRange(Date minDate) {
        this.minDate = minDate;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setMaxDateRange(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setDefaultDate(Date defaultDate) {
        this.defaultDate = defaultDate;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setDisplayDays(boolean displayDays) {
        this.displayDays = displayDays;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setDisplayMinutes(boolean displayMinutes) {
        this.displayMinutes = displayMinutes;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setDisplayHours(boolean displayHours) {
        this.displayHours = displayHours;
        return this;
    }

    public SingleDateAndTimePickerNewDialog setDayFormatter(SimpleDateFormat dayFormatter) {
        this.dayFormatter = dayFormatter;
        return this;
    }

    // Dialog
    @Override
    public void display() {
        super.display();
        if (bottomSheetHelper != null) {
            bottomSheetHelper.display();
        }
        if (displayListener != null) {
            displayListener.onDisplayed(mPicker);
        }
    }

    @Override
    public void close() {
        super.close();
        if (bottomSheetHelper != null) {
            bottomSheetHelper.hide();
        }
        if (listener != null && okClicked) {
            listener.onDateSelected(mPicker.getDate());
        }
    }

    @Override
    public String getTrackableName() {
        return "TimePicker";
    }

    /**
     * Receives the picker's date from close when okClicked is set.
     */
    public interface Listener {
        void onDateSelected(Date date);
    }

    /**
     * Called from display with the configured picker, after the base display and the bottom sheet
     * have been shown.
     */
    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }
}
