/*
 * Builds three Wheel views side by side and maps their chosen indices to a date. mDays holds one
 * midnight Calendar per day label, the hour wheel's index is the hour, and a minute index times
 * mStepMinutes gives the minute. Each setter that changes the range or the step first reads
 * getDate, then rebuilds the labels, then calls selectDate with the old date, so the shown time
 * survives the change, moved into range if needed. clamp and getStart apply the minimum,
 * future-only and maximum rules both when a date is selected and when one is returned.
 */
package com.lorlalin.core.old.fragments.dialogs.time_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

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

    private final Wheel mDayPicker;
    private final Wheel mHourPicker;
    private final Wheel mMinutePicker;
    /**
     * Runs parallel to the day wheel's labels: wheel index i means the day mDays.get(i), always at
     * midnight.
     */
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
        // Labels run from "0" to "23", so the wheel index is the hour itself.
        mHourPicker.setLabels(labels(24, 1, "%d"));
        // Minutes and days are filled before selectDate, which looks days up in mDays and bounds
        // the minute index by the minute labels.
        updateMinutes();
        updateDays();
        selectDate(Calendar.getInstance());
    }

    private Wheel addPicker(Context context) {
        Wheel picker = new Wheel(context);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /**
     * A curved day wheel wraps around from the last day to the first.
     */
    public void setCurved(boolean curved) {
        // Takes effect only while the day labels fill the visible rows; see Wheel.wraps.
        mDayPicker.mWrap = curved;
        mDayPicker.invalidate();
    }

    /**
     * Each wheel shows this many rows, the chosen one in the middle.
     */
    public void setVisibleItemCount(int visibleItemCount) {
        for (Wheel wheel : new Wheel[]{mDayPicker, mHourPicker, mMinutePicker}) {
            wheel.mRows = visibleItemCount;
            wheel.requestLayout();
            wheel.invalidate();
        }
    }

    public void setMustBeOnFuture(boolean mustBeOnFuture) {
        // Read before the change, because rebuilding the labels changes which day each index
        // means, so the old index would point at a different date afterwards.
        Date selected = getDate();
        mMustBeOnFuture = mustBeOnFuture;
        updateDays();
        selectDate(toCalendar(selected));
    }

    public void setStepMinutes(int stepMinutes) {
        Date selected = getDate();
        // Kept at 1 or more because the step is a divisor in updateMinutes and selectDate.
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
        // Stays 0, the first day, when the clamped date is not one of the listed days.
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
        // Rounds down to the step: with a step of 15, minute 50 gives index 3, shown as "45". The
        // min keeps the index on the wheel.
        mMinutePicker.setValue(Math.min(target.get(Calendar.MINUTE) / mStepMinutes, mMinutePicker.mLabels.length - 1));
    }

    /**
     * The date the wheels show.
     */
    public Date getDate() {
        if (mDays.isEmpty()) {
            return new Date();
        }
        // Cloned so that setting the hour and minute leaves the stored day unchanged.
        Calendar calendar = (Calendar) mDays.get(mDayPicker.mValue).clone();
        calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.mValue);
        calendar.set(Calendar.MINUTE, mMinutePicker.mValue * mStepMinutes);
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
        // Below the start, the start itself is returned with its own time of day, not the wheel's.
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
            // With no minimum, the start is now if the date must be in the future, and there is no
            // lower bound otherwise. With a past minimum and future-only set, now replaces the
            // minimum.
            return mMustBeOnFuture ? now : null;
        }
        return mMustBeOnFuture && mMinDate.before(now) ? now : mMinDate;
    }

    private void updateDays() {
        // Without a lower bound, the days still begin today.
        Date start = getStart() != null ? getStart() : new Date();
        Calendar day = toCalendar(start);
        // Set to midnight so the loop steps whole days and includes the last day even when
        // mMaxDate has a later time on that day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Calendar end = toCalendar(mMaxDate);
        if (mMaxDate == null) {
            end = (Calendar) day.clone();
            // The default end is the start day plus 30, so the loop lists 31 days with both ends
            // included.
            end.add(Calendar.DAY_OF_YEAR, DEFAULT_DAYS);
        }
        mDays.clear();
        while (!day.after(end)) {
            mDays.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (mDays.isEmpty()) {
            // A maximum before the start would leave no days, so the start day alone is listed
            // instead and the wheel keeps at least one label.
            mDays.add(day);
        }
        String[] labels = new String[mDays.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mDayFormatter.format(mDays.get(i).getTime());
        }
        mDayPicker.setLabels(labels);
    }

    private void updateMinutes() {
        // The label count is 60 / step rounded up: a step of 15 gives 00, 15, 30 and 45, and a
        // step of 7 gives nine labels, 00 to 56.
        mMinutePicker.setLabels(labels((60 + mStepMinutes - 1) / mStepMinutes, mStepMinutes, "%02d"));
    }

    private static String[] labels(int count, int step, String format) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.getDefault(), format, i * step);
        }
        return labels;
    }

    /**
     * A null date gives the current time.
     */
    private static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * One wheel of labels: the chosen one in the middle row, its neighbours in the rows above and below. It wraps
     * round past its ends unless told not to or its labels do not fill the rows. Dragging turns it a row at a time;
     * a tap on a row chooses that row.
     */
    private static final class Wheel extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Starts with one empty label so that measuring, drawing and floorMod have a label to work
         * with before setLabels runs.
         */
        private String[] mLabels = {""};
        private int mValue;
        private int mRows = 3;
        private boolean mWrap = true;
        private float mDownY;
        /**
         * Touch state: where and at which value a press began, and whether it has since moved by a
         * whole row.
         */
        private int mDownValue;
        private boolean mDragged;

        Wheel(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        }

        void setLabels(String[] labels) {
            mLabels = labels;
            // Keeps the chosen index inside a shorter label list.
            mValue = Math.min(mValue, labels.length - 1);
            requestLayout();
            invalidate();
        }

        void setValue(int value) {
            mValue = value;
            invalidate();
        }

        private boolean wraps() {
            // Wrapping with fewer labels than rows would show one label twice on screen.
            return mWrap && mLabels.length >= mRows;
        }

        /** The label the given number of rows on from the given one, held at the ends of a wheel that does not wrap. */
        private int move(int from, int rows) {
            int to = from + rows;
            // With 5 labels, moving 2 from index 4 gives 6. A wrapping wheel turns that into 1,
            // and a wheel that does not wrap stops at 4.
            return wraps() ? Math.floorMod(to, mLabels.length) : Math.max(0, Math.min(to, mLabels.length - 1));
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            float width = 0;
            for (String label : mLabels) {
                width = Math.max(width, mPaint.measureText(label));
            }
            // A row is twice the text size, and the width adds one row of side padding around the
            // widest label.
            float row = mPaint.getTextSize() * 2;
            setMeasuredDimension(resolveSize((int) (width + row), widthSpec), resolveSize((int) (row * mRows), heightSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float row = (float) getHeight() / mRows;
            // Places the baseline so the text's visual middle sits on the view's middle; ascent is
            // negative, so subtracting it moves the baseline down.
            float middle = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
            // With 3 rows, r runs from -1 to 1: the chosen label sits in the middle with one
            // neighbour above and one below.
            for (int r = -mRows / 2; r <= mRows / 2; r++) {
                int at = mValue + r;
                // A wheel that does not wrap leaves the rows past its first or last label blank.
                if (wraps() || (at >= 0 && at < mLabels.length)) {
                    mPaint.setColor(r == 0 ? Color.BLACK : Color.GRAY);
                    canvas.drawText(mLabels[Math.floorMod(at, mLabels.length)], getWidth() / 2f, middle + r * row, mPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float row = (float) getHeight() / mRows;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = event.getY();
                mDownValue = mValue;
                mDragged = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Counted from the press, not from the last move. With 40px rows, dragging up 90px
                // gives round(2.25) = 2 rows forward from the value at the press.
                int rows = Math.round((mDownY - event.getY()) / row);
                // Once any move has reached a whole row, the release is not taken as a tap.
                mDragged |= rows != 0;
                setValue(move(mDownValue, rows));
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !mDragged) {
                // For a tap, the number of rows between the touch and the middle decides the move:
                // a tap one row below the centre moves one label forward.
                setValue(move(mValue, Math.round((event.getY() - getHeight() / 2f) / row)));
            }
            // Consuming every event keeps the move and up events coming after a down.
            return true;
        }
    }
}
