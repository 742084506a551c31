/*
 * Shows a restaurant's or menu's opening hours in a TextView, colored and given an icon according
 * to the current schedule state, and reports whether ordering is currently disabled. The public
 * binding overloads all funnel into the seven-argument showTimeInterval. That method either hands
 * off to the advanced-order timeframe display or evaluates ScheduleStatus at the current moment in
 * the restaurant's time zone. getTimeOpenUntil and showMenuAvailabilityForAdvancedOrder format the
 * pieces that need extra time arithmetic or a RestaurantUtils lookup.
 */
package com.lorlalin.core.features.binding;

import android.content.Context;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.details.ScheduleStatus;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class TimeBinding {
    @BindingAdapter({"schedules", "timeZone"})
    public static void showTimeInterval(TextView view, List<AvailabilitySchedule> schedules, TimeZone restaurantTimeZone) {
        // In this short form detail is false, so the closed states show only the short title and
        // the open state shows only the hours; orderLead and displayOrderUntil have no effect.
        showTimeInterval(view, schedules, restaurantTimeZone, 0, false, true, null);
    }

    @BindingAdapter({"schedules", "timeZone", "orderLead", "displayOrderUntil"})
    public static void showTimeInterval(TextView view, List<AvailabilitySchedule> schedules, TimeZone restaurantTimeZone, int orderLead, boolean displayOrderUntil) {
        showTimeInterval(view, schedules, restaurantTimeZone, orderLead, true, displayOrderUntil, null);
    }

    @BindingAdapter({"schedules", "timeZone", "orderLead", "displayOrderUntil", "restaurant"})
    public static void showTimeInterval(TextView textView, List<AvailabilitySchedule> schedules, TimeZone restaurantTimeZone, int orderLead, boolean displayOrderUntil, Restaurant restaurant) {
        showTimeInterval(textView, schedules, restaurantTimeZone, orderLead, true, displayOrderUntil, restaurant);
    }

    public static void showTimeInterval(TextView textView, List<AvailabilitySchedule> schedules, TimeZone restaurantTimeZone,
                                        int orderLead, boolean detail, boolean displayOrderUntil, Restaurant restaurant
    ) {
        // A missing time zone or schedule list leaves the view's current text and styling
        // unchanged.
        if (restaurantTimeZone == null || schedules == null) {
            return;
        }
        // Advanced ordering takes precedence over the live schedule when it is enabled and the
        // restaurant has either an advanced-order cutoff time in hours or a rotational menu.
        // getPreferences() must be non-null whenever a restaurant is passed.
        if (restaurant != null
                && restaurant.getPreferences().getAdvanceOrder()
                && (restaurant.isAdvancedOrderCutoffTimeInHoursPresent() || restaurant.isRotationalMenu())) {
            showMenuAvailabilityForAdvancedOrder(textView, restaurant, schedules);
            return;
        }
        // This is the current instant; ScheduleStatus gets the time zone separately, since a Date
        // carries no zone.
        Date date = (new GregorianCalendar(restaurantTimeZone)).getTime();
        ScheduleStatus scheduleStatus = new ScheduleStatus(date, restaurantTimeZone);
        Context context = textView.getContext();
        // A state outside the listed cases matches no branch and leaves the view unchanged.
        switch (scheduleStatus.getCurrentState(schedules)) {
            case ScheduleStatus.STATE_CLOSED_TODAY: // closed today
                textView.setTextColor(ContextCompat.getColor(context, R.color.red));
                textView.setText(detail ? R.string.title_closed_today : R.string.title_closed);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ScheduleStatus.STATE_CLOSED: // closed now
                // The text color is set twice in this branch, and the later red call is the one
                // that sticks.
                List<AvailabilitySchedule> workingHours = scheduleStatus.getCurrentDayRestaurantSchedule(schedules);
                textView.setTextColor(ContextCompat.getColor(context, R.color.mgn_time_label));
                if (detail) {
                    textView.setText(Utils.formatWorkingHours(workingHours, restaurantTimeZone));
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_color, 0, 0, 0);
                } else {
                    textView.setText(R.string.title_closed);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                textView.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            // Not-yet-opened shares the open branch, so it also shows today's hours with the clock
            // icon.
            case ScheduleStatus.STATE_NOT_OPENED_YET:
            case ScheduleStatus.STATE_OPENED: // open
                List<AvailabilitySchedule> todaySchedule = scheduleStatus.getCurrentDayRestaurantSchedule(schedules);
                textView.setTextColor(ContextCompat.getColor(context, R.color.mgn_time_label));
                // In detail mode with displayOrderUntil set, msg_open_until is filled with today's
                // hours and the time from getTimeOpenUntil; otherwise only the hours are shown.
                textView.setText(
                        detail && displayOrderUntil ?
                                context.getString(R.string.msg_open_until,
                                        Utils.formatWorkingHours(todaySchedule, restaurantTimeZone),
                                        getTimeOpenUntil(todaySchedule, restaurantTimeZone, orderLead))
                                : Utils.formatWorkingHours(todaySchedule, restaurantTimeZone)
                );
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_color, 0, 0, 0);
                break;
            case ScheduleStatus.STATE_OPENED_24: // open 24 hours
                textView.setTextColor(ContextCompat.getColor(context, R.color.mgn_time_label));
                textView.setText(R.string.title_open_24_hours);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_color, 0, 0, 0);
                break;
        }
    }

    public static boolean isOrderDisabled(Restaurant restaurant, Menu menu) {
        // menu must be non-null; its own availability schedule is checked in the restaurant's time
        // zone.
        return isOrderDisabled(restaurant, menu.getAvailabilitySchedule());
    }

    public static boolean isOrderDisabled(Restaurant restaurant, List<AvailabilitySchedule> schedules) {
        TimeZone timeZone = restaurant.getTimeZone();
        Date date = (new GregorianCalendar(timeZone)).getTime();
        ScheduleStatus scheduleStatus = new ScheduleStatus(date, timeZone);
        // Only the two closed states disable ordering; not-yet-opened, open and open-24 all allow
        // it.
        int currentState = scheduleStatus.getCurrentState(schedules);
        // closed now or closed today
        return ScheduleStatus.STATE_CLOSED == currentState || ScheduleStatus.STATE_CLOSED_TODAY == currentState;
    }

    private static String getTimeOpenUntil(List<AvailabilitySchedule> schedules, TimeZone restaurantTimeZone, int orderLead) {
        // An empty schedule list yields an empty string, which is then inserted into
        // msg_open_until.
        if (schedules.size() > 0) {
            // Only the first schedule's end time is used. Example: an end time of 22:00 with an
            // orderLead of 30 gives 21:30.
            Date date = Utils.parseTime(restaurantTimeZone, schedules.get(0).getEndTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, -orderLead);
            return Utils.formatHumanTime(restaurantTimeZone, calendar.getTime());
        }
        return "";
    }

    private static void showMenuAvailabilityForAdvancedOrder(TextView textView,
                                                             Restaurant restaurant,
                                                             List<AvailabilitySchedule> schedules) {
        List<Pair<Date, Date>> timeframes = RestaurantUtils
                .getNearestMenuAvailabilityTimeFramesForAdvancedOrder(restaurant, schedules);
        // When there is no upcoming timeframe, the view is left untouched.
        if (timeframes == null || timeframes.isEmpty()) {
            return;
        }
        Pair<Date, Date> timeframe = timeframes.get(0); // get the first timeframe
        TimeZone restaurantTimeZone = restaurant.getTimeZone();
        // Only the nearest timeframe is shown, as the day, then the start time, then "-" and the
        // end time. The day comes from the start date, so a frame running past midnight still
        // shows the start's day.
        String timeInterval = String.format("%s %s - %s",
                Utils.getDayOfWeek(timeframe.first, restaurantTimeZone),
                Utils.formatAvailabilityTime(restaurantTimeZone, timeframe.first),
                Utils.formatAvailabilityTime(restaurantTimeZone, timeframe.second));
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.mgn_time_label));
        textView.setText(timeInterval);
    }
}
