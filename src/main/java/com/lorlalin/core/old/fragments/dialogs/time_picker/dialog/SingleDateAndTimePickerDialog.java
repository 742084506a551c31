package com.lorlalin.core.old.fragments.dialogs.time_picker.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.old.fragments.dialogs.time_picker.SingleDateAndTimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker in an alert dialog. The chosen time, or the cancellation, goes to the
 * host activity when it implements Callback.
 */
public class SingleDateAndTimePickerDialog extends BaseDialog {

    public interface Callback {
        void onCancel(SingleDateAndTimePickerDialog picker);

        void onTimeChosen(SingleDateAndTimePickerDialog picker, Date date);
    }

    private SingleDateAndTimePicker mPicker;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mPicker = new SingleDateAndTimePicker(requireContext());
        mPicker.setCurved(curved);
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
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(defaultDate);
            mPicker.selectDate(calendar);
        }
        mPicker.setDisplayDays(displayDays);
        mPicker.setDisplayHours(displayHours);
        mPicker.setDisplayMinutes(displayMinutes);
        return new AlertDialog.Builder(requireContext())
                .setView(mPicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okClicked = true;
                        FragmentActivity activity = getActivity();
                        if (activity instanceof Callback) {
                            ((Callback) activity).onTimeChosen(SingleDateAndTimePickerDialog.this, mPicker.getDateToReturn());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyCancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    private void notifyCancel() {
        FragmentActivity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onCancel(this);
        }
    }
}
