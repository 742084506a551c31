/*
 * Works out whether a restaurant is open at one fixed moment, judged in the restaurant's time
 * zone. The constructor fixes the current time and day name once. getCurrentState keeps only the
 * schedules that list that day, turns each into one or two intervals and ranks them through
 * checkInterval, keeping the highest state. A schedule whose end falls before its start is treated
 * as crossing midnight and is split with changeDay. filterSchedulesByState reuses getCurrentState
 * on one schedule at a time.
 */
package com.lorlalin.core.features.details;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScheduleStatus {



  @Retention(RetentionPolicy.SOURCE)
  @IntDef({STATE_CLOSED, STATE_CLOSED_TODAY, STATE_NOT_OPENED_YET, STATE_OPENED, STATE_OPENED_24})
  public @interface RestaurantState {
  }

  /**
   * The numbers form a ranking, because getCurrentState keeps the largest state found. An open
   * interval outweighs one not yet started, which outweighs a finished one, which outweighs having
   * no schedule today.
   */
  public static final int STATE_CLOSED =  2; // Rest is closed now, today's opening hours have passed
  public static final int STATE_CLOSED_TODAY = 1; // Rest is closed today, no schedule for today
  public static final int STATE_NOT_OPENED_YET = 3; // Rest is will be opened later today
  public static final int STATE_OPENED = 4; // Rest is opened
  public static final int STATE_OPENED_24 = 5; // Rest is 24 hours opened on a current day

  private Date mCurrentDate;
  private final String mCurrentDay;
  private final Date mCurrentDateSixAm;
  private final TimeZone mRestaurantTimeZone;

  /**
   * The moment and the day name are fixed here, so an instance kept alive for a long time keeps
   * judging against the time it was built.
   */
  public ScheduleStatus(Date currentTime, TimeZone restaurantTimeZone){
    mCurrentDate = currentTime;
    Calendar clr=Calendar.getInstance(restaurantTimeZone);
    clr.setTime(currentTime);
    clr.set(Calendar.HOUR_OF_DAY, 6);
    clr.set(Calendar.MINUTE, 0);
    clr.set(Calendar.SECOND, 0);
    mCurrentDateSixAm=clr.getTime();
    mRestaurantTimeZone = restaurantTimeZone;
    mCurrentDay = Utils.getDayOfWeek(currentTime, restaurantTimeZone);
  }

  /**
   * Scans only today's schedules and keeps the highest-ranked state. It starts from CLOSED_TODAY,
   * so having no matching schedule yields that state.
   */
  public
  @RestaurantState
  int getCurrentState(List<AvailabilitySchedule> schedules) {
    int restaurantState = STATE_CLOSED_TODAY;
    List<AvailabilitySchedule> todaySchedule = getCurrentDayRestaurantSchedule(schedules);

    if (todaySchedule.size() == 0)
      return restaurantState;

    for (AvailabilitySchedule sh : todaySchedule) {
      // ISO-8601 durations of zero and of 23 hours 59 minutes mark an all-day schedule, which ends
      // the loop at once with the top state.
      if (sh.getStartTime().equals("PT0S") && sh.getEndTime().equals("PT23H59M")) {
        restaurantState = STATE_OPENED_24;
        break;
      } else {
        Date startTime = Utils.parseTime(mCurrentDate, mRestaurantTimeZone, sh.getStartTime());
        Date endTime = Utils.parseTime(mCurrentDate, mRestaurantTimeZone, sh.getEndTime());

        // Example: start 22:00, end 02:00, now 01:00. The evening part, from 22:00 to 02:00
        // tomorrow, gives NOT_OPENED_YET (3). The morning part starts at this moment one day
        // earlier, so its start is always before now; it runs until 02:00 and gives OPENED (4),
        // which wins.
        if (endTime != null && startTime != null && endTime.before(startTime)) {
          Integer currentIntervalState = checkInterval(startTime, changeDay(endTime, 1));
          if (currentIntervalState > restaurantState)
            restaurantState = currentIntervalState;
          Integer prevIntervalState = checkInterval(changeDay(mCurrentDate, -1), endTime);
          if (prevIntervalState > restaurantState)
            restaurantState = prevIntervalState;
        } else {
          // A null end still reaches checkInterval, which can then only report not yet opened or
          // closed.
          if (startTime != null) {
            Integer currentIntervalState = checkInterval(startTime, endTime);
            if (currentIntervalState > restaurantState)
              restaurantState = currentIntervalState;
          }
        }
      }
    }
    return restaurantState;
  }

  /**
   * A schedule that does not cover today scores CLOSED_TODAY, so asking for that state returns
   * those schedules.
   */
  public List<AvailabilitySchedule> filterSchedulesByState(@NonNull List<AvailabilitySchedule> schedules, @RestaurantState int state) {
    List<AvailabilitySchedule> result = new ArrayList<>();
    for (AvailabilitySchedule schedule : schedules) {
      if (getCurrentState(Collections.singletonList(schedule)) == state)
        result.add(schedule);
    }
    return result;
  }

  /**
   * Returns NOT_OPENED_YET when start is after now and OPENED when now lies strictly between start
   * and finish. Every other case returns CLOSED, including a null finish.
   */
  protected Integer checkInterval(Date start, Date finish) {

    if (start.after(mCurrentDate)) {
      return STATE_NOT_OPENED_YET;
    }
    if (finish != null)
      if (start.before(mCurrentDate) && finish.after(mCurrentDate)) {
        return STATE_OPENED;
      }
    return STATE_CLOSED;
  }

  /**
   * Keeps schedules whose days-of-week value contains today's day name. Null entries, null day
   * lists and a null input list are skipped, so the result is an empty list rather than null.
   */
  public List<AvailabilitySchedule> getCurrentDayRestaurantSchedule(List<AvailabilitySchedule> allSchedules) {
    List<AvailabilitySchedule> todaySchedules = new ArrayList<>();
    if (allSchedules != null) {
      for (AvailabilitySchedule sh : allSchedules) {
        if (sh == null)
          continue;
        if (sh.getDaysOfWeek() != null && sh.getDaysOfWeek().contains(mCurrentDay))
          todaySchedules.add(sh);
      }
    }
    return todaySchedules;
  }


  /**
   * Applies the same day filter as getCurrentDayRestaurantSchedule.
   */
  public List<AvailabilitySchedule> getCurrentDayMenuSchedule(List<AvailabilitySchedule> allSchedules) {

    List<AvailabilitySchedule> todaySchedules = new ArrayList<>();
    if (allSchedules != null) {
      for (AvailabilitySchedule sh : allSchedules) {
        if (sh == null)
          continue;
        if (sh.getDaysOfWeek() != null && sh.getDaysOfWeek().contains(mCurrentDay))
          todaySchedules.add(sh);
      }
    }
    return todaySchedules;
  }


  /**
   * Calendar.DATE arithmetic in the restaurant zone rolls across month and year ends; adding 1 to
   * 31 December gives 1 January.
   */
  private Date changeDay(Date date, int daysCount) {
    Calendar clr = Calendar.getInstance(mRestaurantTimeZone);
    clr.setTime(date);
    clr.add(Calendar.DATE, daysCount);
    return clr.getTime();
  }

}
