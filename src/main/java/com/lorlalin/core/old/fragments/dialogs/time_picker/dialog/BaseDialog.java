/*
 * Holds the picker options that a dialog subclass reads when it sets up its
 * SingleDateAndTimePicker. The defaults are a one-minute step, all three wheels shown, no
 * future-only rule and no date bounds. display and close do nothing here.
 */
package com.lorlalin.core.old.fragments.dialogs.time_picker.dialog;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the picker settings a date and time dialog copies onto its SingleDateAndTimePicker.
 */
public abstract class BaseDialog extends DialogFragment {

    protected boolean okClicked = false;
    protected boolean curved = false;
    protected boolean mustBeOnFuture = false;
    protected int minutesStep = 1;
    protected Date minDate;
    protected Date maxDate;
    protected Date defaultDate;
    protected boolean displayDays = true;
    protected boolean displayMinutes = true;
    protected boolean displayHours = true;
    protected SimpleDateFormat dayFormatter;

    public void display() {
    }

    public void close() {
    }
}
