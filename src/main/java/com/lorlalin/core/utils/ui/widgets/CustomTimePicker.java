/*
 * Turns a TimePicker's minute wheel into a coarse picker that offers only multiples of 5, 15 or 30
 * minutes, in 24-hour view and a Holo light dialog theme. The minute NumberPicker is found by
 * resource id, falling back to reflection on private fields. Its labels are replaced by a fixed
 * array, so the wheel holds an index and not a minute. getCurrentMinute and setCurrentMinute
 * convert between the two using mTimeIncrement, so setTimeIncrement reads the minute before
 * swapping labels and writes it back afterwards. Looking up the spinner also scales the hour and
 * AM/PM wheels as a side effect.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

/**
 * This is a hack to change the minute increment to larger values.
 *
 */
public class CustomTimePicker extends TimePicker {

	private static final String[] MINS_5 = { "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55" };
	private static final String[] MINS_15 = { "00", "15", "30", "45" };
	private static final String[] MINS_30 = { "00", "30", "00", "30" };

	/**
	 * Paired with mDisplayedValues below; the index-to-minute conversion assumes the two describe
	 * the same increment.
	 */
	private int mTimeIncrement = 15;
	private String[] mDisplayedValues = MINS_15;

	public CustomTimePicker(Context context) {
		super(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
		init(context);
	}


	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), attrs );
		init(context);
	}

	public int getTimeIncrement() {
		return mTimeIncrement;
	}

	public void setTimeIncrement(int timeIncrement) {
		// Read before mTimeIncrement changes, because the conversion uses the old increment: index
		// 3 at 15 gives 45, which is restored below as index 9 at 5.
		int currentMin = getCurrentMinute();
		mTimeIncrement = timeIncrement;
		switch (timeIncrement) {
		case 5:
			mDisplayedValues = MINS_5;
			break;
		case 15:
			mDisplayedValues = MINS_15;
			break;
		case 30:
			mDisplayedValues = MINS_30;
			break;
		default:
			// For any other increment mTimeIncrement has already been assigned while the labels
			// stay as they were.
			throw new RuntimeException();
		}
		NumberPicker minutePicker = getMinuteSpinner(this);
		if (minutePicker != null) {
			// setDisplayedValues rejects an array shorter than the current range, so the labels
			// are cleared and the new range is set before the new array goes in.
			minutePicker.setDisplayedValues(null);
			minutePicker.setMinValue(0);
			minutePicker.setMaxValue(mDisplayedValues.length - 1);
			minutePicker.setDisplayedValues(mDisplayedValues);
			minutePicker.setScaleX(1.2f);
			minutePicker.setScaleY(1.2f);
			// Converts the saved minute into an index for the new increment.
			setCurrentMinute(currentMin);
			try {
				minutePicker.setWrapSelectorWheel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public Integer getCurrentMinute() {
		// The spinner holds an index, not a minute: index 3 at an increment of 15 is minute 45.
		// The 30-minute labels repeat so the wheel can wrap, hence the modulo.
		return (mTimeIncrement * super.getCurrentMinute()) % 60;
	}

	@Override
	public void setCurrentMinute(Integer currentMinute) {
		// Guards the division, although setTimeIncrement only accepts 5, 15 or 30.
		int incs = mTimeIncrement == 0 ? 1 : mTimeIncrement;
		int newMinute = currentMinute / incs;
		// Minutes between steps round up: at 15, minute 50 gives index 3, remainder 5, so index 4,
		// which is past the last label, so it becomes 0 and the hour moves on by one.
		if (currentMinute % incs != 0) {
			newMinute += 1;
			if (newMinute >= mDisplayedValues.length) {
				newMinute = 0;
				setCurrentHour(getCurrentHour()+1);
			}
		}
		// The superclass stores the index, not the minute.
		super.setCurrentMinute(newMinute);
	}

	/**
	 * Runs after the field initialisers, so the wheel starts with the 15-minute labels.
	 */
	private void init(Context context) {
		setIs24HourView(true);
		NumberPicker minutePicker = getMinuteSpinner(this);
		if (minutePicker != null) {
			minutePicker.setMinValue(0);
			minutePicker.setMaxValue(mDisplayedValues.length - 1);
			minutePicker.setDisplayedValues(mDisplayedValues);
			minutePicker.setScaleX(1.2f);
			minutePicker.setScaleY(1.2f);
			try {
				minutePicker.setWrapSelectorWheel(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cached for all instances; 0 means not found yet, so a failed lookup is retried on every
	 * call.
	 */
	private static int sMinuteIdRes = 0;
	private static int sHourIdRes = 0;
	private static int sAmPmIdRes = 0;

	private static NumberPicker getMinuteSpinner(TimePicker timePicker) {
		try {
			if (sMinuteIdRes == 0) {
				Context c = timePicker.getContext();
				// The "android:" prefix picks the package, so the package name passed here is not
				// used for it.
				sMinuteIdRes = c.getResources().getIdentifier("android:minute", "id", c.getPackageName());
			}
			if (sHourIdRes == 0) {
				Context c = timePicker.getContext();
				sHourIdRes = c.getResources().getIdentifier("android:hour", "id", c.getPackageName());
			}
			if (sAmPmIdRes == 0) {
				Context c = timePicker.getContext();
				sAmPmIdRes = c.getResources().getIdentifier("android:amPm", "id", c.getPackageName());
			}
			if (sHourIdRes != 0) {
				View hourSpinner = timePicker.findViewById(sHourIdRes);
				if (hourSpinner instanceof NumberPicker) {
					NumberPicker np = (NumberPicker) hourSpinner;
					np.setScaleX(1.2f);
					np.setScaleY(1.2f);
				}
			}
			if (sAmPmIdRes != 0) {
				View hourSpinner = timePicker.findViewById(sAmPmIdRes);
				if (hourSpinner instanceof NumberPicker) {
					NumberPicker np = (NumberPicker) hourSpinner;
					np.setScaleX(1.2f);
					np.setScaleY(1.2f);
				}
			}
			if (sMinuteIdRes != 0) {
				View minuteSpinner = timePicker.findViewById(sMinuteIdRes);
				if (minuteSpinner instanceof NumberPicker) {
					return (NumberPicker) minuteSpinner;
				}
			}
			// Reached when the id lookup finds no NumberPicker; any exception, such as a missing
			// field or a failed cast, moves on to the next attempt.
			Field field = timePicker.getClass().getSuperclass().getDeclaredField("mMinuteSpinner");
			field.setAccessible(true);
			return (NumberPicker) field.get(timePicker);
		} catch (Exception e) {
		}
		try {
			Field field = timePicker.getClass().getDeclaredField("mMinutePicker");
			field.setAccessible(true);
			return (NumberPicker) field.get(timePicker);
		} catch (Exception e) {
		}
		// Callers check for null and skip configuring the wheel.
		Log.e("timepicker", "field name has been changed, check grepcode");
		return null;
	}


}
