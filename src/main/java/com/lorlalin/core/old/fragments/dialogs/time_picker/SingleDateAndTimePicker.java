package com.lorlalin.core.old.fragments.dialogs.time_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day, hour and minute wheels. The days run from the minimum date (today when none, or when the
 * date must be in the future) to the maximum date (30 days later when none); minutes go in steps.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    private static final int DEFAULT_DAYS = 30;

    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final List<Calendar> mDays = new ArrayList<>();
    private SimpleDateFormat mDayFormatter = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    private Date mMinDate;
    private Date mMaxDate;
    private boolean mMustBeOnFuture;
    private int mStepMinutes = 1;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDayPicker = addPicker(context);
        mHourPicker = addPicker(context);
        mMinutePicker = addPicker(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        updateMinutes();
        updateDays();
        selectDate(Calendar.getInstance());
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /**
     * A curved day wheel wraps around from the last day to the first.
     */
    public void setCurved(boolean curved) {
        mDayPicker.setWrapSelectorWheel(curved);
    }

    /**
     * The platform wheels always show three rows, so the count is not used.
     */
    public void setVisibleItemCount(int visibleItemCount) {
    }

    public void setMustBeOnFuture(boolean mustBeOnFuture) {
        Date selected = getDate();
        mMustBeOnFuture = mustBeOnFuture;
        updateDays();
        selectDate(toCalendar(selected));
    }

    public void setStepMinutes(int stepMinutes) {
        Date selected = getDate();
        mStepMinutes = Math.max(1, stepMinutes);
        updateMinutes();
        selectDate(toCalendar(selected));
    }

    public void setDayFormatter(SimpleDateFormat dayFormatter) {
        mDayFormatter = dayFormatter;
        updateDays();
    }

    public void setMinDate(Date minDate) {
        Date selected = getDate();
        mMinDate = minDate;
        updateDays();
        selectDate(toCalendar(selected));
    }

    public void setMaxDate(Date maxDate) {
        Date selected = getDate();
        mMaxDate = maxDate;
        updateDays();
        selectDate(toCalendar(selected));
    }

    public void setDisplayDays(boolean displayDays) {
        mDayPicker.setVisibility(displayDays ? View.VISIBLE : View.GONE);
    }

    public void setDisplayHours(boolean displayHours) {
        mHourPicker.setVisibility(displayHours ? View.VISIBLE : View.GONE);
    }

    public void setDisplayMinutes(boolean displayMinutes) {
        mMinutePicker.setVisibility(displayMinutes ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the given date, moved into the range of the day wheel.
     */
    public void selectDate(Calendar calendar) {
        Date date = clamp(calendar.getTime());
        Calendar target = toCalendar(date);
        int dayIndex = 0;
        for (int i = 0; i < mDays.size(); i++) {
            Calendar day = mDays.get(i);
            if (day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
                dayIndex = i;
                break;
            }
        }
        mDayPicker.setValue(dayIndex);
        mHourPicker.setValue(target.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(Math.min(target.get(Calendar.MINUTE) / mStepMinutes, mMinutePicker.getMaxValue()));
    }

    /**
     * The date the wheels show.
     */
    public Date getDate() {
        if (mDays.isEmpty()) {
            return new Date();
        }
        Calendar calendar = (Calendar) mDays.get(mDayPicker.getValue()).clone();
        calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        calendar.set(Calendar.MINUTE, mMinutePicker.getValue() * mStepMinutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The date the wheels show, kept within the minimum and maximum dates.
     */
    public Date getDateToReturn() {
        return clamp(getDate());
    }

    private Date clamp(Date date) {
        Date min = getStart();
        if (min != null && date.before(min)) {
            return min;
        }
        if (mMaxDate != null && date.after(mMaxDate)) {
            return mMaxDate;
        }
        return date;
    }

    private Date getStart() {
        Date now = new Date();
        if (mMinDate == null) {
            return mMustBeOnFuture ? now : null;
        }
        return mMustBeOnFuture && mMinDate.before(now) ? now : mMinDate;
    }

    private void updateDays() {
        Date start = getStart() != null ? getStart() : new Date();
        Calendar day = toCalendar(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Calendar end = toCalendar(mMaxDate);
        if (mMaxDate == null) {
            end = (Calendar) day.clone();
            end.add(Calendar.DAY_OF_YEAR, DEFAULT_DAYS);
        }
        mDays.clear();
        while (!day.after(end)) {
            mDays.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (mDays.isEmpty()) {
            mDays.add(day);
        }
        String[] labels = new String[mDays.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mDayFormatter.format(mDays.get(i).getTime());
        }
        mDayPicker.setDisplayedValues(null);
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(labels.length - 1);
        mDayPicker.setDisplayedValues(labels);
    }

    private void updateMinutes() {
        int count = (60 + mStepMinutes - 1) / mStepMinutes;
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.getDefault(), "%02d", i * mStepMinutes);
        }
        mMinutePicker.setDisplayedValues(null);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(count - 1);
        mMinutePicker.setDisplayedValues(labels);
    }

    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }
}
