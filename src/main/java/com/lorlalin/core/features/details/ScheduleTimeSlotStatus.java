/*
 * Decides whether today's last take-out time slot has already passed for a restaurant. The
 * constructor takes the current time and day name once, in the restaurant's zone. isTimeSlotsEnded
 * then narrows the restaurant settings by order type, by names containing "Slot" and by names
 * containing today's short day name. It compares the latest parsed slot time with that stored
 * moment. Settings are matched by text inside their names, not by any structured field.
 */
package com.lorlalin.core.features.details;

import androidx.core.util.Pair;

import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantSettings;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ScheduleTimeSlotStatus {

  private final TimeZone mTimeZone;
  private Date mCurrentDate;
  private final Restaurant mRestaurant;
  private final String mDayOfWeek;
  /**
   * Pairs each entry of Consts.DAYS_OF_WEEK, by index, with a three-letter abbreviation that is
   * searched for inside setting names.
   */
  private Pair[] DAYS_OF_WEEK_FULL_AND_SHORT = {
      Pair.create(Consts.DAYS_OF_WEEK[0], "Sun"),
      Pair.create(Consts.DAYS_OF_WEEK[1], "Mon"),
      Pair.create(Consts.DAYS_OF_WEEK[2], "Tue"),
      Pair.create(Consts.DAYS_OF_WEEK[3], "Wed"),
      Pair.create(Consts.DAYS_OF_WEEK[4], "Thu"),
      Pair.create(Consts.DAYS_OF_WEEK[5], "Fri"),
      Pair.create(Consts.DAYS_OF_WEEK[6], "Sat")
  };

  /**
   * Pass instance of Restaurant you need.
   *
   * @param restaurant - get needed restaurant settings
   */
  public ScheduleTimeSlotStatus(Restaurant restaurant) {
    mRestaurant = restaurant;
    mTimeZone = restaurant.getTimeZone();
    // A snapshot of now; later calls compare against this value, not the live clock.
    mCurrentDate = new GregorianCalendar(mTimeZone).getTime();
    mDayOfWeek = Utils.getDayOfWeek(mCurrentDate, mTimeZone);
  }

  /**
   * Detects whether all of today's take-out time slots have already passed.
   *
   * @return - true if the latest slot of today is before the current time
   */
  boolean isTimeSlotsEnded() {
    List<RestaurantSettings> settings = getSettingsByOrderType(OrderType.TakeOutOrder.name());
    List<RestaurantSettings> slots = getSlotsFromSettings(settings);
    List<RestaurantSettings> slotsByDayOfWeek = getSlotsByDayOfWeek(slots, mDayOfWeek);

    // Returns false when today has no matching slots or when no slot value parses.
    if (slotsByDayOfWeek != null && slotsByDayOfWeek.size() > 0) {
      Date maxDate = Utils.parseTime(mTimeZone, slotsByDayOfWeek.get(0).getValue());
      if (slotsByDayOfWeek.size() > 1) {
        for (int i = 1; i < slotsByDayOfWeek.size(); i++) {
          final Date newDate = Utils.parseTime(mTimeZone, slotsByDayOfWeek.get(i).getValue());
          // Values that do not parse are skipped, and a null first value is replaced by the first
          // one that parses. Slots of 11:00, an unparseable value and 19:30 leave 19:30 as the
          // maximum.
          if (newDate != null && (maxDate == null || newDate.after(maxDate))) {
            maxDate = newDate;
          }
        }
      }
      return maxDate != null && maxDate.before(mCurrentDate);
    } else {
      return false;
    }
  }

  /**
   * Compares each setting's formatted order type with the given string; isTimeSlotsEnded passes
   * the TakeOutOrder enum name.
   */
  public List<RestaurantSettings> getSettingsByOrderType(String type) {
    List<RestaurantSettings> settingsList = new ArrayList<>();

    for (RestaurantSettings settings : mRestaurant.getRestaurantSettings()) {
      if (settings.getOrderType().format().equals(type)) {
        settingsList.add(settings);
      }
    }
    return settingsList;
  }

  /**
   * Return settings by weekDay
   *
   * @param settings  incoming settings
   * @param dayOfWeek week day
   * @return filter settings by particular week day
   */
  private List<RestaurantSettings> getSlotsByDayOfWeek(List<RestaurantSettings> settings, String dayOfWeek) {
    List<RestaurantSettings> settingsByDayOfWeek = new ArrayList<>();
    String shortDayOfWeek = null;
    // Uses substring matching on the full day name, and if several entries match, the last one
    // wins.
    for (Pair<String, String> pair : DAYS_OF_WEEK_FULL_AND_SHORT) {
      if (pair.first.contains(dayOfWeek)) {
        shortDayOfWeek = pair.second;
      }
    }
    if (shortDayOfWeek != null) {
      for (RestaurantSettings setting : settings) {
        // Any setting whose name contains the abbreviation anywhere matches, such as a name with
        // "Mon" in it.
        if (setting.getName().contains(shortDayOfWeek)) {
          settingsByDayOfWeek.add(setting);
        }
      }
    } else {
      // When no day matches, this exception propagates out of isTimeSlotsEnded.
      throw new IllegalArgumentException("Illegal argument dayOfWeek");
    }
    return settingsByDayOfWeek;
  }

  /**
   * Return settings which have in name word 'Slot'
   *
   * @param settings incoming settings
   * @return filter settings by slot
   */
  private List<RestaurantSettings> getSlotsFromSettings(List<RestaurantSettings> settings) {
    List<RestaurantSettings> settingsWithSlots = new ArrayList<>();
    for (RestaurantSettings setting : settings) {
      // A case-sensitive substring test.
      if (setting.getName().contains("Slot")) {
        settingsWithSlots.add(setting);
      }
    }
    return settingsWithSlots;
  }
}
