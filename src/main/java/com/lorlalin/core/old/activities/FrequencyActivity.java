/*
 * Lets the user edit a schedule's effective and expiry dates and its repeat rule, then hands the
 * edited values back to the calling activity as a result. onCreate fills the fields from the
 * launching intent's extras or from the saved-instance bundle. It then builds date pickers, time
 * pickers and seven day toggles whose listeners write straight back into those fields, and
 * onSaveInstanceState stores the same six fields under the same keys so a recreated activity
 * resumes with them. The repeat mode (0, 1 or 2) decides which of the daily-time group and the
 * weekly-day group is visible, both at start-up and when onClick receives a choice from the repeat
 * dialog. Tapping the home item packs the fields into a result intent and finishes; the close item
 * finishes without one.
 */
package com.lorlalin.core.old.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CalendarView.OnDateChangeListener;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AvailabilityScheduleInfo;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Deprecated calls used below, such as Date.UTC, TimePicker.setCurrentHour and
 * Resources.getDrawable, fall under this suppression.
 */
@SuppressWarnings("deprecation")
public class FrequencyActivity extends BaseActivity{

    /**
     * Extra keys shared with the caller: the same three names are read from the launching intent
     * and written into the result intent, so the caller reads its result under them as well.
     */
    public static final String EXTRA_AVAILABILIRY_SCHEDULE_INFO = "AVAILABILIRY_SCHEDULE_INFO";
    public static final String EXTRA_EFFECTIVE_DATE = "EFFECTIVE_DATE";
    public static final String EXTRA_EXPIRY_DATE = "EXPIRY_DATE";

    /**
     * Bundle keys used by onSaveInstanceState and by the restore branch of onCreate; both sides
     * must use the same key for each field.
     */
    private static final String KEY_EFFECTIVE_DATE = "EFFECTIVE_DATE";
    private static final String KEY_EXPIRE_DATE = "EXPIRE_DATE";
    private static final String KEY_REPEAT_MODE = "REPEAT_MODE";
    private static final String KEY_START_TIME = "START_TIME";
    private static final String KEY_END_TIME = "END_TIME";
    private static final String KEY_SELECTED_DAYS_OF_WEEK = "SELECTED_DAYS_OF_WEEK";

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the US locale
     * keeps the three-letter month names fixed whatever the device language.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        }
    };

    /**
     * 12-hour clock with an AM/PM marker; for example hour 14 and minute 5 print as 02:05 PM.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("hh:mm aa", Locale.US);
        }
    };

    private ViewGroup mDailyRepeatGroup;
    private Date mEffectiveDate;
    private DatePicker mEffectiveDatePicker;
    private TextView mEffectiveDateTxt;
    private Date mEndTime;
    private TimePicker mEndTimePicker;
    private TextView mEndTimeTxt;

    private Date mExpiryDate;
    private DatePicker mExpiryDatePicker;
    private TextView mExpiryDateTxt;

    /**
     * Index into REPEAT_MODES: 0 shows neither repeat group, 1 shows the daily start/end time
     * group, and 2 shows the weekly day group.
     */
    private int mRepeatMode;
    private TextView mRepeatModeView;
    private TextView[] mDayTxts;
    /**
     * Position i is tied to DAYS_OF_WEEK[i] when loading and saving, and to mDayTxts[i] on screen,
     * whose views run from day_sun to day_sat.
     */
    private boolean[] mSelectedDaysOfWeek;

    private Date mStartTime;
    private TimePicker mStartTimePicker;
    private TextView mStartTimeTxt;
    private ViewGroup mWeeklyRepeatGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Calendar is reused below to split each stored Date into the year/month/day or
        // hour/minute fields the pickers take.
        final Calendar calendar = Calendar.getInstance();
        // Fresh start: values come from the intent. A missing effective date falls back to now,
        // and a missing expiry date is derived from the effective date by Utils.getEndOfDayDate.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            AvailabilityScheduleInfo scheduleInfo = intent.getParcelableExtra(EXTRA_AVAILABILIRY_SCHEDULE_INFO);
            mEffectiveDate = (Date) intent.getSerializableExtra(EXTRA_EFFECTIVE_DATE);
            if (mEffectiveDate == null) {
                mEffectiveDate = new Date();
            }
            mExpiryDate = (Date) intent.getSerializableExtra(EXTRA_EXPIRY_DATE);
            if (mExpiryDate == null) {
                mExpiryDate = Utils.getEndOfDayDate(mEffectiveDate);
            }
            // A missing schedule forces mode 0, so cases 1 and 2 below only run with a non-null
            // scheduleInfo.
            mRepeatMode = scheduleInfo == null ? 0 : scheduleInfo.getMode();
            mSelectedDaysOfWeek = new boolean[] { false, false, false, false, false, false, false };
            switch (mRepeatMode) {
                case 1: {
                    mStartTime = scheduleInfo.getStartTime(TimeZone.getDefault());
                    mEndTime = scheduleInfo.getEndTime(TimeZone.getDefault());

                    break;
                }

                case 2: {
                    List<String> dyasOfWeek = scheduleInfo.getDaysOfWeek();
                    if (dyasOfWeek != null) {
                        // Marks day i when any entry of the schedule's list equals
                        // DAYS_OF_WEEK[i]; unmatched strings are ignored and duplicates only set
                        // the same flag again. For example, a list holding DAYS_OF_WEEK[1] and
                        // DAYS_OF_WEEK[3] leaves only indices 1 and 3 true.
                        for (int i = 0; i < DAYS_OF_WEEK.length; ++i) {
                            for (String day : dyasOfWeek) {
                                if (DAYS_OF_WEEK[i].equals(day)) {
                                    mSelectedDaysOfWeek[i] = true;

                                    break;
                                }
                            }
                        }
                    }

                    break;
                }
                default:
                    break;
            }

            // Modes 0 and 2 set no times, and mode 1 may still leave them null, so both default to
            // now and the pickers below never read a null Date.
            if (mStartTime == null) {
                mStartTime = new Date();
            }

            if (mEndTime == null) {
                mEndTime = new Date();
            }
        } else {
            // Recreation: values come only from the bundle written by onSaveInstanceState, not
            // from the intent, so edits made before the activity was recreated survive.
            mEffectiveDate = (Date) savedInstanceState.getSerializable(KEY_EFFECTIVE_DATE);
            mExpiryDate = (Date) savedInstanceState.getSerializable(KEY_EXPIRE_DATE);
            mRepeatMode = savedInstanceState.getInt(KEY_REPEAT_MODE);
            mStartTime = (Date) savedInstanceState.getSerializable(KEY_START_TIME);
            mEndTime = (Date) savedInstanceState.getSerializable(KEY_END_TIME);
            mSelectedDaysOfWeek = savedInstanceState.getBooleanArray(KEY_SELECTED_DAYS_OF_WEEK);
        }

        setContentView(R.layout.activity_frequency);

        mRepeatModeView = (TextView) findViewById(R.id.repeat_mode);
        // The original text colour, read before any change, is the colour labels return to when
        // their picker closes and the colour of unselected day toggles.
        final int color = mRepeatModeView.getCurrentTextColor();

        // The shared calendar is set to each stored value just before that value's picker is
        // initialised, so the order of these setTime calls matters.
        calendar.setTime(mEffectiveDate);
        mEffectiveDatePicker = (DatePicker) findViewById(R.id.effective_date_picker);
        mEffectiveDatePicker.setMinDate(Date.UTC(113, 0, 1, 0, 0, 0));
        // init gets a null listener; changes are picked up from the embedded CalendarView instead,
        // whose getDate gives the picked day in milliseconds.
        mEffectiveDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                null);
        mEffectiveDatePicker.getCalendarView().setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                mEffectiveDate = new Date(view.getDate());
                mEffectiveDateTxt.setText(DATE_FORMAT.get().format(mEffectiveDate));
            }
        });

        calendar.setTime(mExpiryDate);
        mExpiryDatePicker = (DatePicker) findViewById(R.id.expiry_date_picker);
        mExpiryDatePicker.setMinDate(Date.UTC(113, 0, 1, 0, 0, 0));
        mExpiryDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                null);
        mExpiryDatePicker.getCalendarView().setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                mExpiryDate = new Date(view.getDate());
                mExpiryDateTxt.setText(DATE_FORMAT.get().format(mExpiryDate));
            }
        });

        // Each tap toggles the picker and turns the label red while it is open. The handler reads
        // mEffectiveDateTxt, which is assigned further down; that works because clicks are
        // delivered only after onCreate has finished.
        findViewById(R.id.effective_date_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEffectiveDatePicker.setVisibility(mEffectiveDatePicker.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                mEffectiveDateTxt.setTextColor(mEffectiveDatePicker.getVisibility() == View.GONE ? color : Color.RED);
            }
        });

        findViewById(R.id.expiry_date_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpiryDatePicker.setVisibility(mExpiryDatePicker.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                mExpiryDateTxt.setTextColor(mExpiryDatePicker.getVisibility() == View.GONE ? color : Color.RED);
            }
        });

        mEffectiveDateTxt = (TextView) findViewById(R.id.effective_date_txt);
        mEffectiveDateTxt.setText(DATE_FORMAT.get().format(mEffectiveDate));
        mExpiryDateTxt = (TextView) findViewById(R.id.expiry_date_txt);
        mExpiryDateTxt.setText(DATE_FORMAT.get().format(mExpiryDate));

        mDailyRepeatGroup = (ViewGroup) findViewById(R.id.daily_repeat_frame);
        mWeeklyRepeatGroup = (ViewGroup) findViewById(R.id.weekly_repeat_frame);

        View v = findViewById(R.id.repeat);
        // mRepeatMode must be a valid REPEAT_MODES index here; the switch below then shows the
        // matching group, with the same mapping onClick applies later.
        mRepeatModeView.setText(REPEAT_MODES[mRepeatMode]);

        switch (mRepeatMode) {
            case 0: {
                mDailyRepeatGroup.setVisibility(View.GONE);
                mWeeklyRepeatGroup.setVisibility(View.GONE);

                break;
            }

            case 1: {
                mDailyRepeatGroup.setVisibility(View.VISIBLE);
                mWeeklyRepeatGroup.setVisibility(View.GONE);

                break;
            }

            case 2: {
                mDailyRepeatGroup.setVisibility(View.GONE);
                mWeeklyRepeatGroup.setVisibility(View.VISIBLE);

                break;
            }

            default:
                break;
        }

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertFragment.newInstance(getString(R.string.label_repeat)).setItemsArray(Consts.REPEAT_MODES)
                        .show(FrequencyActivity.this, "FREQUENCY_REPEAT");
            }
        });

        findViewById(R.id.start_time_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartTimePicker.setVisibility(mStartTimePicker.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                mStartTimeTxt.setTextColor(mStartTimePicker.getVisibility() == View.GONE ? color : Color.RED);
            }
        });

        findViewById(R.id.end_time_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndTimePicker.setVisibility(mEndTimePicker.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

                mEndTimeTxt.setTextColor(mEndTimePicker.getVisibility() == View.GONE ? color : Color.RED);
            }
        });

        calendar.setTime(mStartTime);
        mStartTimeTxt = (TextView) findViewById(R.id.start_time_txt);
        mStartTimeTxt.setText(TIME_FORMAT.get().format(calendar.getTime()));

        mStartTimePicker = (TimePicker) findViewById(R.id.start_time_picker);
        mStartTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mStartTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mStartTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Starts from the current moment and replaces only the hour and minute, so the
                // stored Date carries today's date and the current seconds. For example, picking
                // 9:30 at 16:12:45 gives today at 09:30:45 plus the current milliseconds.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                mStartTime = calendar.getTime();

                mStartTimeTxt.setText(TIME_FORMAT.get().format(mStartTime));
            }
        });

        calendar.setTime(mEndTime);
        mEndTimeTxt = (TextView) findViewById(R.id.end_time_txt);
        mEndTimeTxt.setText(TIME_FORMAT.get().format(calendar.getTime()));

        mEndTimePicker = (TimePicker) findViewById(R.id.end_time_picker);
        mEndTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mEndTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mEndTimePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                mEndTime = calendar.getTime();

                mEndTimeTxt.setText(TIME_FORMAT.get().format(mEndTime));
            }
        });

        mDayTxts = new TextView[7];
        mDayTxts[0] = (TextView) findViewById(R.id.day_sun);
        mDayTxts[1] = (TextView) findViewById(R.id.day_mon);
        mDayTxts[2] = (TextView) findViewById(R.id.day_tue);
        mDayTxts[3] = (TextView) findViewById(R.id.day_wed);
        mDayTxts[4] = (TextView) findViewById(R.id.day_thu);
        mDayTxts[5] = (TextView) findViewById(R.id.day_fri);
        mDayTxts[6] = (TextView) findViewById(R.id.day_sat);

        // The negated attribute matches any view that is not selected (original colour); the plain
        // attribute matches selected views (red).
        final int[][] states = new int[][] { new int[] { -android.R.attr.state_selected }, new int[] { android.R.attr.state_selected } };
        int[] colors = new int[] { color, Color.RED };

        for (int i = 0; i < mDayTxts.length; ++i) {
            mDayTxts[i].setTextColor(new ColorStateList(states, colors));
            // Restores each toggle's look from the loaded or restored flags.
            mDayTxts[i].setSelected(mSelectedDaysOfWeek[i]);

            final int index = i;

            mDayTxts[index].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and mirrors it into the view's selected state, which swaps
                    // the text colour through the ColorStateList.
                    mSelectedDaysOfWeek[index] = !mSelectedDaysOfWeek[index];
                    v.setSelected(mSelectedDaysOfWeek[index]);
                }
            });
        }
    }

    @Override
    public void onClick(AlertFragment dialog, DialogInterface which, final int position) {
        // Handles only the repeat dialog and only positions within REPEAT_MODES; anything else,
        // including other dialogs, goes to BaseActivity's handler.
        if ("FREQUENCY_REPEAT".equals(dialog.getTag()) && position >= 0 && position < REPEAT_MODES.length) {
            mRepeatMode = position;
            String mode = REPEAT_MODES[mRepeatMode];
            mRepeatModeView.setText(mode);

            // The hidden group's values stay in the fields but are left out when the result is
            // built: mode 1 ignores the day flags and mode 2 ignores the times.
            switch (mRepeatMode) {
                case 0: {
                    mDailyRepeatGroup.setVisibility(View.GONE);
                    mWeeklyRepeatGroup.setVisibility(View.GONE);

                    break;
                }

                case 1: {
                    mDailyRepeatGroup.setVisibility(View.VISIBLE);
                    mWeeklyRepeatGroup.setVisibility(View.GONE);

                    break;
                }

                case 2: {
                    mDailyRepeatGroup.setVisibility(View.GONE);
                    mWeeklyRepeatGroup.setVisibility(View.VISIBLE);

                    break;
                }

                default:
                    break;
            }

            return;
        }

        super.onClick(dialog, which, position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores exactly the six fields that the restore branch of onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_EFFECTIVE_DATE, mEffectiveDate);
        outState.putSerializable(KEY_EXPIRE_DATE, mExpiryDate);
        outState.putInt(KEY_REPEAT_MODE, mRepeatMode);
        outState.putSerializable(KEY_START_TIME, mStartTime);
        outState.putSerializable(KEY_END_TIME, mEndTime);
        outState.putBooleanArray(KEY_SELECTED_DAYS_OF_WEEK, mSelectedDaysOfWeek);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The close icon is always shown in the action bar; onOptionsItemSelected treats it as
        // cancel.
        menu.add(0, R.id.button_back, 0, "").setIcon(R.drawable.ic_close_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home acts as confirm. Mode 0 sends a null schedule, mode 1 a time-based one and mode 2 a
        // day-based one; any other mode passes back the schedule the activity was launched with.
        if (i == android.R.id.home) {

            AvailabilityScheduleInfo availabilityScheduleInfo = getIntent().getParcelableExtra(EXTRA_AVAILABILIRY_SCHEDULE_INFO);

            switch (mRepeatMode) {
                case 0: {
                    availabilityScheduleInfo = null;

                    break;
                }

                case 1: {
                    availabilityScheduleInfo = new AvailabilityScheduleInfo(0L, mStartTime, mEndTime);
                    break;
                }
                case 2: {
                    // Collects names in DAYS_OF_WEEK order; with no day toggled the list is empty,
                    // not null.
                    ArrayList<String> daysOfWeek = new ArrayList<String>();
                    for (int j = 0; j < mSelectedDaysOfWeek.length; ++j) {
                        if (mSelectedDaysOfWeek[j]) {
                            daysOfWeek.add(DAYS_OF_WEEK[j]);
                        }
                    }

                    availabilityScheduleInfo = new AvailabilityScheduleInfo(0L, daysOfWeek);

                    break;
                }

                default:
                    break;
            }

            // Both dates are returned whatever the mode.
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra(EXTRA_EFFECTIVE_DATE, mEffectiveDate).putExtra(EXTRA_EXPIRY_DATE, mExpiryDate)
                            .putExtra(EXTRA_AVAILABILIRY_SCHEDULE_INFO, availabilityScheduleInfo));
            finish();
            return true;
        } else if (i == R.id.button_back) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setActionBarStyle() {
        super.setActionBarStyle();

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x));
        // Enables the home button but hides the up arrow; taps on it still arrive as
        // android.R.id.home, the confirm path in onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public String getTrackableName() {
        return "FeatureFrequency";
    }
}
