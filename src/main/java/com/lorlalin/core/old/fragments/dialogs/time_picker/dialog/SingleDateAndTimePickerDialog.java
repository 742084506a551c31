package com.lorlalin.core.old.fragments.dialogs.time_picker.dialog;

import java.util.Date;

/**
 * A date and time picker dialog; the host activity hears of the chosen time, or the cancellation, through Callback.
 */
public class SingleDateAndTimePickerDialog extends BaseDialog {

    public interface Callback {
        void onCancel(SingleDateAndTimePickerDialog picker);

        void onTimeChosen(SingleDateAndTimePickerDialog picker, Date date);
    }
}
