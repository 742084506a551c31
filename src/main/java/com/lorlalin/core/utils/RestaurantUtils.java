/*
 * Static helpers for the restaurant ordering flow. They map order types to menu types and delivery
 * types, and filter restaurants by distance, brand, supported order type and postal code. They
 * also filter menus and menu entries by what is in effect now. Most of the time logic rests on
 * getTimeFramesForToday, which turns AvailabilitySchedule entries into start/end Date pairs in the
 * restaurant's time zone, sorted by end time; getMenuAvailabilityHours, filterMenus, getErrorMsg
 * and restaurantIsClosed all build on it. The class keeps no instance state, only constants and
 * one comparator, so calls can come in any order.
 */
package com.lorlalin.core.utils;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.BaseProgram;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.CurbsidePickupData;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.DeliveryAddress;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.GiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyAndGiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuEntry;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantEntry;
import com.lorlalin.core.core.api.model.RestaurantPreference;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.OrderServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementing Consts brings its constants, such as DAYS_OF_WEEK and the MENU_TYPE_* values, into
 * scope without qualification. The private constructor below keeps the class from being
 * instantiated.
 */
public final class RestaurantUtils implements Consts {

    /**
     * Slot i pairs DAYS_OF_WEEK[i] with the abbreviation in the same slot, from "Sun" at 0 to
     * "Sat" at 6, so both arrays must list the days in the same order.
     */
    public static final Pair[] DAYS_OF_WEEK_FULL_AND_SHORT = {
            Pair.create(DAYS_OF_WEEK[0], "Sun"),
            Pair.create(DAYS_OF_WEEK[1], "Mon"),
            Pair.create(DAYS_OF_WEEK[2], "Tue"),
            Pair.create(DAYS_OF_WEEK[3], "Wed"),
            Pair.create(DAYS_OF_WEEK[4], "Thu"),
            Pair.create(DAYS_OF_WEEK[5], "Fri"),
            Pair.create(DAYS_OF_WEEK[6], "Sat")
    };


    /**
     * Orders time frames by end time only, ascending, and ignores start times, so two frames that
     * end at the same instant compare as equal. getTimeFramesForToday sorts with it, and
     * getMenuAvailabilityHours then depends on that order.
     */
    private static final Comparator<android.util.Pair<Date, Date>> sTimeFramesComparator = new Comparator<android.util.Pair<Date, Date>>() {
        @Override
        public int compare(android.util.Pair<Date, Date> lhs, android.util.Pair<Date, Date> rhs) {
            return (int) (lhs.second.getTime() - rhs.second.getTime());
        }
    };

    /**
     * Matches the badge name case-insensitively against "badgeok.png". An empty list gives false.
     * A null list, or a badge whose name is null, throws a NullPointerException.
     */
    public static boolean hasOk(List<Badge> badges) {
        for (Badge badge : badges) {
            if (badge.getName().equalsIgnoreCase("badgeok.png")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list in input order and leaves the caller's list unchanged; an empty input
     * gives an empty list.
     */
    public static ArrayList<MenuItem> filterMenuItemsOnOk(List<MenuItem> menuItems) {
        ArrayList<MenuItem> filered = new ArrayList<>();
        for (MenuItem menuItem : menuItems) {
            // Keep only items that have the "OK" badge.
            final List<Badge> badges = menuItem.getBadges();
            if (hasOk(badges)) {
                filered.add(menuItem);
            }
        }
        return filered;
    }

    /**
     * Returns the id of the first entry flagged as a device. It returns null both when the
     * customer has no entry list and when no entry is flagged, so callers must handle a null
     * Integer.
     */
    public static Integer findRestaurantIdWithDevice(Customer customer) {
        final List<RestaurantEntry> restaurantEntries = customer.getRestaurantEntries();
        if (restaurantEntries == null) {
            return null;
        }

        for (RestaurantEntry restaurantEntry : restaurantEntries) {
            if (restaurantEntry.isDevice()) {
                return restaurantEntry.getId();
            }
        }
        return null;
    }

    /**
     * Applies the same badge test as filterMenuItemsOnOk but stops at the first match instead of
     * building a list; an empty list gives false.
     */
    public static boolean hasOkMenuItem(List<MenuItem> menuItems) {
        for (MenuItem menuItem : menuItems) {
            final List<Badge> badges = menuItem.getBadges();
            if (hasOk(badges)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current time in the restaurant's time zone plus the given number of minutes,
     * or null if that time falls on the next day.
     */
    public static Date getNearestPickUpTime(Restaurant restaurant, int menuType, int currentPickUpTime) {
        Date nearestDate;
        // The calendar starts at the current instant, with fields read in the restaurant's time
        // zone, so the hour and minute below are local to the restaurant.
        Calendar cal = new GregorianCalendar(restaurant.getTimeZone());
        // Zeroing seconds and milliseconds puts every result on a whole minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // This manual branch runs for every menu type except dine-in, and also for dine-in when
        // the in-restaurant flag is off. Example: at 22:50 plus 30 minutes, min becomes 80 and
        // hour 23, giving 23:20. At 23:50 plus 15 minutes, min becomes 65 and hour 24, giving
        // null.
        if (menuType != MENU_TYPE_DINE_IN || !restaurant.getPreferences().getInRestaurantOrderFlag()) {
            int min = cal.get(Calendar.MINUTE) + currentPickUpTime;
            if (min > 59) {
                // Adds whole hours carried over from the minute sum. At 23:10 plus 120 minutes,
                // min is 130, so hour becomes 25 and the result is null.
                hour += min / 60;
                if (hour > 23) {
                    nearestDate = null; // No pick-up times tomorrow.
                } else {
                    min = min % 60;
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, min);
                    nearestDate = cal.getTime();
                }
            } else {
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                nearestDate = cal.getTime();
            }
        } else { // This is in-restaurant ordering.
            // For in-restaurant ordering, Calendar.add rolls past midnight into the next day, so
            // this branch never returns null. A zero or negative increment leaves the current
            // minute unchanged.
            if (currentPickUpTime > 0) {
                cal.add(Calendar.MINUTE, currentPickUpTime);
            }
            nearestDate = cal.getTime();
        }
        return nearestDate;
    }

    /**
     * Returns the brand of the restaurant with the smallest distance, but only while device
     * location is enabled. It returns null when location is off or the list is null or empty.
     */
    public static CompanyBrand filterNearbyCompuses(Context context, ArrayList<Restaurant> restaurants) {
        if (Utils.isDeviceLocationEnabled(context)) {
            Restaurant restaurant = getNearistRestaurant(restaurants);
            if (restaurant != null) {
                return restaurant.getCompanyBrand();
            }
        }
        return null;
    }

    /**
     * Returns the restaurant with the smallest getDistance. Because the comparison is strict, the
     * earliest entry wins ties: with distances 3, 1, 1 the one at index 1 is chosen. A null or
     * empty list gives null.
     */
    public static Restaurant getNearistRestaurant(ArrayList<Restaurant> restaurants) {
        Restaurant nearestRest;
        if (restaurants != null && restaurants.size() != 0) {
            nearestRest = restaurants.get(0);
        } else {
            nearestRest = null;
            return nearestRest;
        }
        for (Restaurant r : restaurants) {
            if (nearestRest != null && r.getDistance() < nearestRest.getDistance()) {
                nearestRest = r;
            }
        }
        return nearestRest;
    }

    public static List<Restaurant> filterBySupportedOrderType(List<Restaurant> restaurants, OrderType orderType) {
        int menuType = RestaurantUtils.orderTypeToMenuType(orderType);
        // Type 0, other than pay-at-counter, returns the caller's own list unfiltered rather than a copy.
        if (menuType == MENU_TYPE_NONE && orderType != OrderType.PayAtCounterOrder) {
            return restaurants;
        }

        // Builds a new list in input order for every order type that has its own menu type, and
        // for pay-at-counter.
        List<Restaurant> filtered = new ArrayList<>();
        for (Restaurant rest : restaurants) {
            boolean isMatching = false;

            // A restaurant with no supported types never matches by type, though the
            // pay-at-counter test below can still add it.
            List<Integer> supportedTypes = RestaurantUtils.getSupportedMenuTypes(rest);
            if (!supportedTypes.isEmpty()) {
                isMatching = supportedTypes.contains(menuType);
            }

            // PayAtCounterOrder falls to MENU_TYPE_NONE in orderTypeToMenuType, and
            // getSupportedMenuTypes never adds that value. For pay-at-counter, therefore, only the
            // restaurant's pay-at-counter flag decides. For example, a take-out-only restaurant
            // with that flag set is kept.
            if (isMatching
                    || (orderType == OrderType.PayAtCounterOrder
                    && rest.getPreferences().getPayAtCounterFlag())) {
                filtered.add(rest);
            }
        }
        return filtered;
    }

    /**
     * Keeps the restaurants whose brand id equals nearestCompany's id, in input order.
     * nearestCompany must not be null, because its id is read for every restaurant.
     */
    public static ArrayList<Restaurant> filterByNearestCompus(CompanyBrand nearestCompany, ArrayList<Restaurant> restaurants) {
        ArrayList<Restaurant> filtered = new ArrayList<>();
        for (Restaurant restaurant : restaurants) {
            if (restaurant.getCompanyBrand().getId() == nearestCompany.getId()) {
                filtered.add(restaurant);
            }
        }
        return filtered;
    }

    /**
     * A null selection yields an empty list, not every restaurant. A restaurant is added once for
     * each selected campus with a matching id, so a campus listed twice in the selection adds its
     * restaurants twice.
     */
    public static ArrayList<Restaurant> filterBySelectedCampuses(List<CompanyBrand> selectedCampuses, ArrayList<Restaurant> restaurants) {
        ArrayList<Restaurant> filtered = new ArrayList<>();
        if (selectedCampuses == null) {
            return filtered;
        }
        for (Restaurant restaurant : restaurants) {
            for (CompanyBrand campus : selectedCampuses) {
                if (restaurant.getCompanyBrand().getId() == campus.getId()) {
                    filtered.add(restaurant);
                }
            }
        }
        return filtered;
    }

    /**
     * Collects the distinct brands in first-seen order, using CompanyBrand.equals for the
     * comparison. Each restaurant is checked against every brand already collected. A null or
     * empty input gives an empty list.
     */
    public static ArrayList<CompanyBrand> getRestaurantCampuses(ArrayList<Restaurant> restaurants) {
        ArrayList<CompanyBrand> restaurantCampus = new ArrayList<>();
        if (restaurants == null || restaurants.size() == 0) {
            return restaurantCampus;
        }

        for (Restaurant r : restaurants) {
            if (restaurantCampus.isEmpty()) {
                restaurantCampus.add(r.getCompanyBrand());
            } else {
                boolean found = false;
                for (int i = 0; i < restaurantCampus.size(); i++) {
                    if (restaurantCampus.get(i).equals(r.getCompanyBrand())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    restaurantCampus.add(r.getCompanyBrand());
                }
            }
        }
        return restaurantCampus;
    }

    /**
     * Deduplicates in place: the caller's list is cleared and refilled, then returned as the same
     * object. The new order follows HashSet iteration rather than the original order. Which brands
     * count as duplicates depends on CompanyBrand's equals and hashCode.
     */
    public static ArrayList<CompanyBrand> filter(ArrayList<CompanyBrand> companyNearRestaurantLiveData) {
        HashSet<CompanyBrand> hashSet = new HashSet<>();
        hashSet.addAll(companyNearRestaurantLiveData);
        companyNearRestaurantLiveData.clear();
        companyNearRestaurantLiveData.addAll(hashSet);
        return companyNearRestaurantLiveData;
    }

    // Returns the last time frame for today, or null if the menu has no schedule or no time frames today.
    public static android.util.Pair<Date, Date> getMenuAvailabilityHours(Restaurant restaurant, Menu menu) {
        // An empty schedule gives null here, whereas getTimeFramesForToday would build a whole-day
        // frame for it. A null schedule list would throw.
        final List<AvailabilitySchedule> availabilitySchedule = menu.getAvailabilitySchedule();
        if (availabilitySchedule.isEmpty()) {
            return null;
        }
        final List<android.util.Pair<Date, Date>> timeFrames = getTimeFramesForToday(restaurant, availabilitySchedule);
        if (timeFrames.isEmpty()) {
            return null;
        }
        // Because getTimeFramesForToday sorts by end time, the last element is the frame that ends
        // latest. With frames 11:00–14:00 and 17:00–21:00 it returns 17:00–21:00.
        return timeFrames.get(timeFrames.size() - 1);
    }

    public static List<Menu> getFilteredMenus(OrderServiceManager orderServiceManager, Restaurant restaurant, int menuType, boolean disregardTime) {
        // An anchor of 0 tells filterMenus to skip time checks.
        long dateAnchor = 0;

        final boolean isOrderingAvailable = !orderServiceManager.getAvailableMenuTypes(restaurant).isEmpty();
        // When no menu type is available for ordering, or menuType is NONE, every menu goes
        // through filterMenus with anchor 0, which keeps them all. The result is then a copy of
        // getAllMenus. Passing disregardTime likewise keeps every menu of the given type.
        if (isOrderingAvailable && menuType != MENU_TYPE_NONE) {
            // Show only menus that are in range.
            final List<Menu> menus = restaurant.getMenus(menuType);
            if (menus.isEmpty()) {
                return Collections.emptyList();
            }
            // Example: with a pick-up increment of 15 minutes, the anchor is now plus 14 minutes.
            // A menu survives if one of today's frames ends at or after that instant.
            if (!disregardTime) {
                // Take into account the minimal prep time.
                dateAnchor = System.currentTimeMillis() + restaurant.getPickUpTimeIncrement(menuType) * 60000L - 60000L /* Be less accurate to make sure that the menu is still shown for the time slot */;
            }
            return filterMenus(restaurant, menus, dateAnchor);
        } else {
            // Show all menus.
            return filterMenus(restaurant, restaurant.getAllMenus(), dateAnchor);
        }
    }

    /**
     * Keeps a menu if it has no schedule, or if the anchor is 0. Otherwise it keeps the menu when
     * any of today's frames ends at or after the anchor. Start times are never checked, so a menu
     * whose only frame begins later today is still kept. For example, a frame of 11:00–14:00 is
     * dropped at anchor 14:30 and kept at anchor 13:59.
     */
    private static List<Menu> filterMenus(Restaurant restaurant, List<Menu> menus, long dateAnchor) {
        List<Menu> filteredMenus = new ArrayList<>(menus.size());
        for (Menu m : menus) {
            final List<AvailabilitySchedule> availabilitySchedule = m.getAvailabilitySchedule();
            if (availabilitySchedule.isEmpty()) {
                filteredMenus.add(m);
            } else {
                // Checking availability schedule.
                final List<android.util.Pair<Date, Date>> timeFrames = getTimeFramesForToday(restaurant, availabilitySchedule);
                // When the anchor is set and today has no frames, control falls to the else
                // branch, the loop finds nothing, and the menu is dropped.
                if (timeFrames.isEmpty() && dateAnchor == 0) {
                    filteredMenus.add(m); // Default.
                } else {
                    boolean addingMenu = true;

                    if (dateAnchor != 0) { // Checking current date/time.
                        addingMenu = false; // Reset.
                        for (android.util.Pair<Date, Date> timeFrame : timeFrames) {
                            if (dateAnchor <= timeFrame.second.getTime()) {
                                addingMenu = true;
                                break;
                            }
                        }
                    }

                    if (addingMenu) {
                        filteredMenus.add(m);
                    }
                }
            }
        }
        return filteredMenus;
    }

    @Nullable
    public static String getErrorMsg(Context context, OrderServiceManager orderServiceManager, Restaurant restaurant, int menuType) throws Exception {
        if (menuType == MENU_TYPE_NONE) {
            return null;
        }

        // No useful info to construct a message
        final List<Menu> menus = restaurant.getMenus(menuType);
        if (menus.isEmpty()) {
            return null;
        }

        // Ordering is not available for this restaurant
        if (orderServiceManager.getAvailableMenuTypes(restaurant).isEmpty()) {
            return null;
        }

        // Without a pick-up time there is nothing to compare the frames against, so no message is
        // built.
        final Date pickUpTime = orderServiceManager.getPickUpTime(restaurant, menuType);
        if (pickUpTime == null) {
            return null;
        }

        Date dinnerFrom = null;
        Date dinnerUntil = null;

        // now is read once so that every frame is judged against the same instant.
        final long now = System.currentTimeMillis();
        int evaluatedMenus = 0;
        for (Menu m : menus) {
            final List<AvailabilitySchedule> availabilitySchedule = m.getAvailabilitySchedule();
            if (availabilitySchedule.isEmpty()) {
                continue;
            }
            // Counts menus that have a schedule, not frames; menus without one add nothing and are
            // skipped.
            evaluatedMenus++;

            final List<android.util.Pair<Date, Date>> timeFrames = getTimeFramesForToday(restaurant, availabilitySchedule);
            for (android.util.Pair<Date, Date> timeFrame : timeFrames) {
                final Date from = timeFrame.first;
                final Date until = timeFrame.second;

                // Because frames that already ended are skipped, the reported "until" time still
                // lies ahead of now.
                if (until.getTime() < now) {
                    continue; // Skip today's expired time periods.
                }

                // Keeps the earliest start time that is later than the pick-up time.
                if (pickUpTime.getTime() < from.getTime() && (dinnerFrom == null || dinnerFrom.getTime() > from.getTime())) {
                    dinnerFrom = from;
                }

                // Keeps the latest end time that is earlier than the pick-up time.
                if (pickUpTime.getTime() > until.getTime() && (dinnerUntil == null || dinnerUntil.getTime() < until.getTime())) {
                    dinnerUntil = until;
                }
            }
        }

        // The message requires exactly two scheduled menus; with one or with three or more it
        // returns null, even when a gap exists.
        if (evaluatedMenus == 2 && dinnerUntil != null && dinnerFrom != null) {
            String dinnerUntilStr = Utils.formatHumanTime(restaurant.getTimeZone(), dinnerUntil);
            String dinnerFromStr = Utils.formatHumanTime(restaurant.getTimeZone(), dinnerFrom);

            return context.getResources().getString(
                    R.string.msg_ordering_available_until_from, Utils.formatMenuType(context, menuType), restaurant.getName(), dinnerUntilStr, dinnerFromStr);
        }
        return null;
    }

    /*
     * Normally should return just 1 start and end time for today.
     */
    public static List<android.util.Pair<Date, Date>> getTimeFramesForTodayByMenus(Restaurant restaurant, List<Menu> menus) {
        // Concatenates each menu's frames without sorting again, so only each menu's own slice is
        // ordered by end time. A menu with an empty schedule adds a whole-day frame.
        final List<android.util.Pair<Date, Date>> timeFrames = new ArrayList<>();
        for (Menu m : menus) {
            timeFrames.addAll(getTimeFramesForToday(restaurant, m.getAvailabilitySchedule()));
        }
        return timeFrames;
    }

    /*
     * Normally should return just 1 start and end time for today.
     */
    public static List<android.util.Pair<Date, Date>> getTimeFramesForToday(Restaurant restaurant, List<AvailabilitySchedule> availabilitySchedule) {
        final List<android.util.Pair<Date, Date>> timeFrames = new ArrayList<>();

        // An empty schedule means all day. The frame runs from 00:00:00.000 to 23:59:00.000,
        // because seconds and milliseconds stay zero from the earlier set calls, so the final
        // minute of the day lies outside it.
        if (availabilitySchedule.isEmpty()) {
            final Calendar cal = new GregorianCalendar(restaurant.getTimeZone());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            final Date start = cal.getTime();

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            final Date end = cal.getTime();

            timeFrames.add(new android.util.Pair<>(start, end));
            return timeFrames;
        }

        // Entries with no days serve as a fallback. Each such entry overwrites the previous one,
        // so only the last is used.
        boolean hasTimeFrameForToday = false;
        String timeFrameIfNotForToday_from = null;
        String timeFrameIfNotForToday_until = null;

        // Storing previous day timeFrames
        final String previousDayOfWeek = Utils.getPrevDayOfWeek(restaurant);
        final String currentDayOfWeek = Utils.getCurrentDayOfWeek(restaurant);
        for (AvailabilitySchedule avSchedule : availabilitySchedule) {
            if (avSchedule.getDaysOfWeek() == null || avSchedule.getDaysOfWeek().isEmpty()) {
                timeFrameIfNotForToday_from = avSchedule.getStartTime();
                timeFrameIfNotForToday_until = avSchedule.getEndTime();
                continue;
            }
            for (String dayOfWeek : avSchedule.getDaysOfWeek()) {
                // A previous-day entry adds a frame only if it wraps past midnight; its start
                // moves one day back. Example: on Saturday, a Friday entry of 22:00–02:00 becomes
                // Friday 22:00 to Saturday 02:00. Previous-day entries never set
                // hasTimeFrameForToday.
                if (previousDayOfWeek.equals(dayOfWeek)) {
                    final String from = avSchedule.getStartTime();
                    final String until = avSchedule.getEndTime();
                    if (from == null || until == null) {
                        continue;
                    }

                    Date ds = Utils.parseTime(restaurant.getTimeZone(), from);
                    Date du = Utils.parseTime(restaurant.getTimeZone(), until);

                    if (ds == null || du == null) {
                        continue;
                    }

                    // The test uses <=, so an entry with equal start and end counts as wrapping
                    // and spans a full 24 hours.
                    if (du.getTime() <= ds.getTime()) {
                        ds.setDate(ds.getDate() - 1);
                        timeFrames.add(new android.util.Pair<>(ds, du));
                    }
                    continue;
                }

                if (currentDayOfWeek.equals(dayOfWeek)) {
                    final String from = avSchedule.getStartTime();
                    final String until = avSchedule.getEndTime();
                    if (from == null || until == null) {
                        continue;
                    }

                    Date ds = Utils.parseTime(restaurant.getTimeZone(), from);
                    Date du = Utils.parseTime(restaurant.getTimeZone(), until);

                    if (ds == null || du == null) {
                        continue;
                    }

                    // Example: 18:00–01:00 on today's day becomes today 18:00 to tomorrow 01:00.
                    if (du.getTime() <= ds.getTime()) { // An end time on or before the start time ends on the next day
                        du.setDate(du.getDate() + 1);
                    }
                    timeFrames.add(new android.util.Pair<>(ds, du));
                    // Once any entry for today produces a frame, the dayless fallback is no longer
                    // used.
                    hasTimeFrameForToday = true;
                }
            }
        }

        // Here the wrap test is strict, so a fallback entry with equal start and end yields a
        // zero-length frame rather than a 24-hour one.
        if (!hasTimeFrameForToday && timeFrameIfNotForToday_from != null && timeFrameIfNotForToday_until != null) {
                final Date from = Utils.parseTime(restaurant.getTimeZone(), timeFrameIfNotForToday_from);
                final Date until = Utils.parseTime(restaurant.getTimeZone(), timeFrameIfNotForToday_until);
                if (from != null && until != null) {
                    if (until.getTime() < from.getTime()) {
                        until.setDate(until.getDate() + 1);
                    }
                    final android.util.Pair<Date, Date> timeFrame = new android.util.Pair<>(from, until);
                    timeFrames.add(timeFrame);
                }
        }

        // Sorting by end-date in ascending order for the call in getMenuAvailabilityHours()
        if (!timeFrames.isEmpty()) {
            Collections.sort(timeFrames, sTimeFramesComparator);
        }
        return timeFrames;
    }

    /**
     * Gathers the advance-order frames of every menu of the given type. The combined list is not
     * sorted, and menus that yield no frames add nothing.
     */
    public static List<android.util.Pair<Date, Date>> getNearestMenuAvailabilityTimeFramesForAdvancedOrder(Restaurant restaurant, int menuType) {
        final List<android.util.Pair<Date, Date>> timeFrames = new ArrayList<>();
        for (Menu m : restaurant.getMenus(menuType)) {
            final List<android.util.Pair<Date, Date>> availabilityTimeFrames =
                    getNearestMenuAvailabilityTimeFramesForAdvancedOrder(restaurant, m.getAvailabilitySchedule());

            if (availabilityTimeFrames != null && !availabilityTimeFrames.isEmpty()) {
                timeFrames.addAll(availabilityTimeFrames);
            }
        }
        return timeFrames;
    }

    /**
     * Builds frames for today and the seven following days, eight dates in all, keeping those
     * still open for an advance order. An empty schedule yields only today's whole-day frame.
     * Unlike getTimeFramesForToday, entries without days are ignored here.
     */
    public static List<android.util.Pair<Date, Date>> getNearestMenuAvailabilityTimeFramesForAdvancedOrder(Restaurant restaurant, List<AvailabilitySchedule> availabilitySchedule) {
        final List<android.util.Pair<Date, Date>> timeFrames = new ArrayList<>();

        if (availabilitySchedule.isEmpty()) {
            final Calendar cal = new GregorianCalendar(restaurant.getTimeZone());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            final Date start = cal.getTime();

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            final Date end = cal.getTime();

            timeFrames.add(new android.util.Pair<>(start, end));
            return timeFrames;
        }

        final Calendar now = new GregorianCalendar(restaurant.getTimeZone());
        // The current instant is captured once, so every day and entry is compared against the
        // same moment.
        final Date today = now.getTime();

        for (int i = 0; i <=7; i++) {

            // This calendar holds now plus i days. Its weekday name is matched against each
            // entry's days.
            Calendar yesterday = new GregorianCalendar(restaurant.getTimeZone());
            yesterday.add(Calendar.DAY_OF_MONTH, i);
            String previousDayOfWeek = Utils.getDayOfWeek(yesterday.getTime(), restaurant.getTimeZone());

            for (AvailabilitySchedule avSchedule : availabilitySchedule) {
                if (avSchedule.getDaysOfWeek() == null || avSchedule.getDaysOfWeek().isEmpty()) {
                    continue;
                }

                for (String dayOfWeek : avSchedule.getDaysOfWeek()) {
                    if (previousDayOfWeek.equals(dayOfWeek)) {
                        final String from = avSchedule.getStartTime();
                        final String until = avSchedule.getEndTime();

                        if (from == null || until == null) {
                            continue;
                        }

                        final Date d1 = Utils.parseTime(restaurant.getTimeZone(), from);
                        final Date d2 = Utils.parseTime(restaurant.getTimeZone(), until);
                        if (d1 != null && d2 != null) {

                            final Calendar from_c = new GregorianCalendar(restaurant.getTimeZone());
                            from_c.setTime(d1);
                            // Shifting by i days assumes parseTime returns the time on today's
                            // date. An end on or before the start is moved to the next day.
                            from_c.add(Calendar.DAY_OF_MONTH, i);

                            final Calendar until_c = new GregorianCalendar(restaurant.getTimeZone());
                            until_c.setTime(d2);
                            until_c.add(Calendar.DAY_OF_MONTH, i);
                            // An end on or before the start moves to the next day. For example,
                            // 22:00–02:00 on day i ends at 02:00 on day i+1.
                            if (!until_c.after(from_c)) {
                                until_c.add(Calendar.DAY_OF_MONTH, 1);
                            }


                            // With a cutoff, a frame is kept only if now is at or before its start
                            // minus the cutoff. Example: with a 2-hour cutoff, a frame starting at
                            // 18:00 is kept until 16:00 and dropped after that. A frame already in
                            // progress is always dropped.
                            if (restaurant.isAdvancedOrderCutoffTimeInHoursPresent()) {
                                final Calendar from_hours = new GregorianCalendar(restaurant.getTimeZone());;
                                from_hours.setTime(from_c.getTime());
                                from_hours.add(Calendar.HOUR,restaurant.getAdvancedOrderCutoffTimeInHours()*-1);
                                if (today.before(from_hours.getTime())
                                        || today.equals(from_hours.getTime())) {
                                    timeFrames.add(new android.util.Pair<>(from_c.getTime(), until_c.getTime()));
                                }
                            } else {
                                // Taken together, the two tests keep any frame whose end is at or
                                // after now, whether it is in progress or still to come. Frames
                                // that already ended are dropped.
                                if ((today.after(from_c.getTime()) || today.equals(from_c.getTime()))
                                        && (today.before(until_c.getTime()) || today.equals(until_c.getTime()))) {
                                    timeFrames.add(new android.util.Pair<>(from_c.getTime(), until_c.getTime()));
                                } else if (today.before(from_c.getTime()) || today.equals(from_c.getTime())) {
                                    timeFrames.add(new android.util.Pair<>(from_c.getTime(), until_c.getTime()));
                                }
                            }

                        }
                    }
                }
            }
        }

        return timeFrames;
    }

    public static List<Menu> findMenus(Restaurant restaurant, int menuType, MenuItem menuItem) {
        // Returns the restaurant's menus of this type whose id appears in the item's menu ids, in
        // the restaurant's order. When nothing matches, it returns the shared immutable empty
        // list, so callers cannot add to the result.
        final Set<Integer> menuIds = menuItem.getMenuIds(menuType);
        final List<Menu> menus = restaurant.getMenus(menuType);
        if (menuIds.isEmpty() || menus.isEmpty()) {
            return Collections.emptyList();
        }

        List<Menu> affectedMenus = null;
        for (Menu menu : menus) {
            final int menuId = menu.getId();
            for (Integer id : menuIds) {
                // The Integer id is unboxed, so this compares numeric values.
                if (menuId == id) {
                    if (affectedMenus == null) {
                        affectedMenus = new ArrayList<>(menuIds.size());
                    }
                    affectedMenus.add(menu);
                    // The break adds each menu at most once, however many ids match.
                    break;
                }
            }
        }
        return affectedMenus == null ? Collections.<Menu>emptyList() : affectedMenus;
    }

    public static List<Menu> findMenus(Restaurant restaurant, int menuType, MenuItemGroup group) {
        // Unlike the item overload, this always returns a new mutable list. Menus with a null
        // group list are skipped. A menu is added once per matching group, so a menu that holds
        // the group twice appears twice.
        final List<Menu> menus = restaurant.getMenus(menuType);
        List<Menu> affectedMenus = new ArrayList<>();
        for (Menu menu : menus) {
            final List<MenuItemGroup> menuItemGroups = menu.getMenuItemGroups();
            if (menuItemGroups == null) {
                continue;
            }
            for (MenuItemGroup menuItemGroup : menuItemGroups) {
                if (menuItemGroup.getId() == group.getId()) {
                    affectedMenus.add(menu);
                }
            }
        }
        return affectedMenus;
    }

    public static int orderTypeToMenuType(OrderType orderType) {
        if (orderType == null) {
            return MENU_TYPE_NONE;
        }

        // Menu types: 1 take-out, 2 delivery, 3 in-restaurant, 4 time slot, 5 scan-and-pay. Null
        // and every other order type map to 0, which callers treat as no filtering (except
        // filterBySupportedOrderType, which still filters pay-at-counter by its flag).
        switch (orderType) {
            case TakeOutOrder:
                return MENU_TYPE_TAKE_OUT;
            case DeliveryOrder:
                return MENU_TYPE_DELIVERY;
            // Both in-restaurant order types map to one menu type. Going back, menuTypeToOrderType
            // needs isTable to tell them apart.
            case InRestaurantQuickOrder:
            case InRestaurantTableOrder:
                return MENU_TYPE_DINE_IN;
            case TimeSlotOrder:
                return MENU_TYPE_TIME_SLOT_ORDER;
            case ScanAndPayOrder:
                return MENU_TYPE_SCAN_AND_PAY;
            default:
                return MENU_TYPE_NONE;
        }
    }

    /**
     * KioskOrder maps to PickUp, the same as take-out. Time-slot and scan-and-pay orders fall to
     * Unknown here even though orderTypeToMenuType gives them their own menu types.
     */
    public static DeliveryType orderTypeToDeliveryType(OrderType orderType) {
        if (orderType == null) {
            return DeliveryType.Unknown;
        }
        
        switch (orderType) {
            case TakeOutOrder:
                return DeliveryType.PickUp;
            case DeliveryOrder:
                return DeliveryType.Delivery;
            case InRestaurantQuickOrder:
            case InRestaurantTableOrder:
                return DeliveryType.EatIn;
            case CateringOrder:
                return DeliveryType.Catering;
            case KioskOrder:
                return DeliveryType.PickUp;
            case EventOrder:
                return DeliveryType.Event;
            default:
                return DeliveryType.Unknown;
        }
    }

    /**
     * Time-slot menus map to PickUp. Scan-and-pay, and any unlisted value, give Unknown, the same
     * as the NONE guard.
     */
    public static DeliveryType menuTypeToDeliveryType(int menuType) {
        if (menuType == MENU_TYPE_NONE) {
            return DeliveryType.Unknown;
        }

        switch (menuType) {
            case MENU_TYPE_DELIVERY:
                return DeliveryType.Delivery;
            case MENU_TYPE_TAKE_OUT:
                return DeliveryType.PickUp;
            case MENU_TYPE_DINE_IN:
                return DeliveryType.EatIn;
            case MENU_TYPE_TIME_SLOT_ORDER:
                return DeliveryType.PickUp;
            default:
                return DeliveryType.Unknown;
        }
    }

    /**
     * Reverses orderTypeToMenuType for the five typed menus; any other value gives OrderType.All
     * rather than null. Round trip: InRestaurantTableOrder maps to dine-in, and back to
     * InRestaurantTableOrder when isTable is true.
     */
    public static OrderType menuTypeToOrderType(int menuType, boolean isTable) {
        switch (menuType) {
            case MENU_TYPE_DELIVERY:
                return OrderType.DeliveryOrder;
            case MENU_TYPE_TAKE_OUT:
                return OrderType.TakeOutOrder;
            case MENU_TYPE_DINE_IN:
            	if (isTable)
            		return OrderType.InRestaurantTableOrder;
                return OrderType.InRestaurantQuickOrder;
            case MENU_TYPE_TIME_SLOT_ORDER:
                return OrderType.TimeSlotOrder;
            case MENU_TYPE_SCAN_AND_PAY:
                return OrderType.ScanAndPayOrder;
            default:
                return OrderType.All;
        }
    }

    /**
     * Returns the caller's own list when no entry is found outside its dates; otherwise it returns
     * a new filtered list. Entries missing either date, or whose dates fail to parse, are always
     * kept. Example: A has no dates, B has expired and C is current. At B the list [A] is copied,
     * then C is added, giving [A, C].
     */
    public static List<MenuEntry> filterEffectiveMenuEntries(List<MenuEntry> items) {
        List<MenuEntry> filteredEntries = null;
        long now = 0;
        for (int i = 0; i < items.size(); i++) {
            MenuEntry item = items.get(i);
            final String effectiveDate = item.getEffectiveDateTime();
            final String expiryDate = item.getExpiryDateTime();

            if (android.text.TextUtils.isEmpty(effectiveDate) || android.text.TextUtils.isEmpty(expiryDate)) {
                if (filteredEntries != null) {
                    filteredEntries.add(item);
                }
                continue;
            }

            try {
                // The clock is read once, at the first dated entry, and reused for the rest.
                if (now == 0) {
                    now = System.currentTimeMillis();
                }
                final Date effDate = Utils.parseDate(effectiveDate);
                final Date expDate = Utils.parseDate(expiryDate);

                // Both bounds are inclusive, so an entry is still in effect at the exact expiry
                // instant.
                if (now >= effDate.getTime() && now<= expDate.getTime()) {
                    if (filteredEntries != null) {
                        filteredEntries.add(item);
                    }
                } else {
                    // On the first entry out of range, copy the preceding entries into a new list.
                    if (filteredEntries == null) {
                        filteredEntries = new ArrayList<>(items.size());
                        for (int j = 0; j < i ; j++)  {
                            filteredEntries.add(items.get(j));
                        }
                    }
                }
            } catch (Exception e) {
                if (filteredEntries != null) {
                    filteredEntries.add(item);
                }
            }
        }

        return filteredEntries == null ? items : filteredEntries;
    }

    public static String getRestoranPostalCode(Restaurant restaurant) {
        // Reads the restaurant's own address, not its delivery addresses.
        return restaurant.getAddress().getPostalCode();
    }

    public static boolean matchesPostalCode(Restaurant restaurant, String userPostalCode) {
        // Only restaurants with the delivery flag set can match.
        if (restaurant == null || !restaurant.getPreferences().getDeliveryFlag()) {
            return false;
        }

        if (restaurant.getDeliveryAddresses() == null || restaurant.getDeliveryAddresses().isEmpty()) {
            return false;
        }

        if (TextUtils.isBlank(userPostalCode)) {
            return false;
        }

        for (int i = 0; i < restaurant.getDeliveryAddresses().size(); i++) {
            final DeliveryAddress deliveryAddress = restaurant.getDeliveryAddresses().get(i);
            if (deliveryAddress == null) {
                continue;
            }
            final String restaurantPostalCode = deliveryAddress.getPostalCode();

            if (TextUtils.isBlank(restaurantPostalCode)) {
                continue;
            }
            // Both codes are lowercased and trimmed, and inner spaces removed. Other whitespace
            // inside a code is left as is.
            final String restaurantPcStripped = restaurantPostalCode.toLowerCase().trim().replace(" ", "");
            String userPcStripped = userPostalCode.trim().toLowerCase().replace(" ", "");

            // The user code must be at least as long as the delivery-area code and is then cut to
            // its length. Example: area "SW1A" becomes "sw1a", and user "sw1a 1aa" becomes
            // "sw1a1aa" then "sw1a", which matches. A user code of "sw1" is too short and skips
            // this address.
            if (userPcStripped.length() < restaurantPcStripped.length()) {
                continue;
            }
            if (userPcStripped.length() > restaurantPcStripped.length()) {
                userPcStripped = userPcStripped.substring(0, restaurantPcStripped.length());
            }
            if (restaurantPcStripped.equals(userPcStripped)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesPostalCode(String restaurantPostalCode, String userPostalCode) {
        // A null user code never matches. Example: restaurant "AB12" with user "ab" matches,
        // because "ab12" is cut to "ab". User "ab123" leaves "ab12" uncut, so it fails.
        if (userPostalCode == null) {
            return false;
        }
        userPostalCode = userPostalCode.trim().toLowerCase();
        restaurantPostalCode = restaurantPostalCode.toLowerCase();
        // Here it is the restaurant code that is cut, to the user code's length, the opposite
        // direction from the overload above. An empty user code therefore matches any restaurant
        // code. The restaurant code is lowercased but not trimmed and must not be null.
        final String asyncPostCodeLooper = userPostalCode.length() < restaurantPostalCode.length()
                ? restaurantPostalCode.substring(0, userPostalCode.length())
                : restaurantPostalCode;
        if (asyncPostCodeLooper.equals(userPostalCode)) {
            return true;
        }
        return false;
    }

    public static List<Integer> getAvailableMenuTypes(OrderServiceManager orderServiceManager, Restaurant restaurant) {
        // A browse-only restaurant offers no menu types at all.
        final RestaurantPreference preferences = restaurant.getPreferences();
        if (preferences.getBrowseOnlyFlag()) {
            return Collections.emptyList();
        }

        // Types are listed in the order take-out, delivery, dine-in. Scan-and-pay and time-slot
        // types are never listed here, unlike in getSupportedMenuTypes.
        final List<Integer> menuTypes = new ArrayList<>(3);
        // Menu types are available only if at least one of them has a valid pick-up time.
        boolean isAvailable = false;
        if (preferences.getTakeOutFlag()) {
            menuTypes.add(MENU_TYPE_TAKE_OUT);
            final Date pickUpTime = orderServiceManager.validatePickUpTime(restaurant, MENU_TYPE_TAKE_OUT, null, false);
            if (pickUpTime != null) {
                isAvailable = true;
            }
        }

        if (preferences.getDeliveryFlag()) {
            menuTypes.add(MENU_TYPE_DELIVERY);
            final Date pickUpTime = orderServiceManager.validatePickUpTime(restaurant, MENU_TYPE_DELIVERY, null, false);
            if (pickUpTime != null) {
                isAvailable = true;
            }
        }

        if (preferences.getInRestaurantOrderFlag() || preferences.getQuickOrderFlag()) {
            menuTypes.add(MENU_TYPE_DINE_IN);
            final Date pickUpTime = orderServiceManager.validatePickUpTime(restaurant, MENU_TYPE_DINE_IN, null, false);
            if (pickUpTime != null) {
                isAvailable = true;
            }
        }

        // If any one enabled type has a valid pick-up time, every enabled type stays listed,
        // including those without one. If none has a valid time, the list is emptied.
        if (!isAvailable) {
            menuTypes.clear();
        }
        return menuTypes;
    }

    public static List<Integer> getSupportedMenuTypes(Restaurant restaurant) {
        // Reads preference flags only and checks no times. Up to five types can be listed; the
        // ArrayList grows past its initial capacity of three.
        final RestaurantPreference preferences = restaurant.getPreferences();
        final List<Integer> menuTypes = new ArrayList<>(3);

        if (preferences.getTakeOutFlag()) {
            menuTypes.add(MENU_TYPE_TAKE_OUT);
        }

        if (preferences.getDeliveryFlag()) {
            menuTypes.add(MENU_TYPE_DELIVERY);
        }

        // Either flag lists dine-in, and only once.
        if (preferences.getInRestaurantOrderFlag() || preferences.getQuickOrderFlag()) {
            menuTypes.add(MENU_TYPE_DINE_IN);
        }

        if (preferences.getScanAndPayOrderFlag()) {
            menuTypes.add(MENU_TYPE_SCAN_AND_PAY);
        }

        if (preferences.getTimeSlotOrder()) {
            menuTypes.add(MENU_TYPE_TIME_SLOT_ORDER);
        }

        return menuTypes;
    }

    /**
     * Private, so the class cannot be instantiated.
     */
    private RestaurantUtils() {
    }

    /**
     * Returns true if the current time lies outside all of today's time frames of the restaurant.
     */
    public static boolean restaurantIsClosed(Restaurant mRestaurant) {
        final List<AvailabilitySchedule> availabilitySchedule = mRestaurant.getAvailabilitySchedule();
        // A null schedule counts as closed. An empty schedule produces a whole-day frame, so the
        // restaurant counts as open except after 23:59:00.
        if (availabilitySchedule == null) {
            return true;
        }
        final List<android.util.Pair<Date, Date>> timeFrames = getTimeFramesForToday(mRestaurant, availabilitySchedule);
        // The calendar's time zone does not change the instant, so now is simply the current epoch
        // time.
        Date today = new GregorianCalendar(mRestaurant.getTimeZone()).getTime();
        long now = today.getTime();
        for (android.util.Pair<Date, Date> timeFrame : timeFrames) {
            // Both frame bounds are inclusive.
            if (now >= timeFrame.first.getTime() && now <= timeFrame.second.getTime()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the frame start closest to now, whether before or after. Ties keep the earlier entry
     * in the list. Example: at 12:00, with starts at 11:30 and 12:20, 12:20 is 20 minutes away, so
     * it wins. A null or empty list gives null.
     */
    public static Date getNearestAvailableTime(Restaurant restaurant, List<android.util.Pair<Date, Date>> pair) {
        if (pair == null || pair.isEmpty()) {
            return null;
        }

        final Calendar cal = new GregorianCalendar(restaurant.getTimeZone());

        Date d1 = pair.get(0).first;

        for (android.util.Pair<Date, Date> d : pair) {

            if (Math.abs(d.first.getTime() - cal.getTime().getTime()) < Math.abs(d1.getTime() - cal.getTime().getTime())) {
                d1 = d.first;
            }

        }

        return d1;
    }

    public static DeliveryType getDeliveryTypeById(int id) {
        // Ids 1 and 6 both give PickUp. Any id not listed, such as 0 or 7, gives Unknown.
        switch (id) {
            case 2:
                return DeliveryType.Delivery;
            case 1:
                return DeliveryType.PickUp;
            case 3:
                return DeliveryType.Quick;
            case 5:
                return DeliveryType.Modifiers;
            case 4:
                return DeliveryType.EatIn;
            case 6:
                return DeliveryType.PickUp;
        }
        return DeliveryType.Unknown;
    }

    public static CurbsidePickupData generateCurbsideData(boolean canBeCurbside,
                                                          @Nullable String vehicleMark,
                                                          @Nullable String curbsideNotes) {
        // Returns null when curbside is not allowed or when both fields are empty. Example: a null
        // plate with the note "blue car" gives "NO PLATE" with "blue car". An empty note becomes
        // null.
        if (canBeCurbside) {
            if (android.text.TextUtils.isEmpty(vehicleMark) && android.text.TextUtils.isEmpty(curbsideNotes)) {
                return null;
            }

            if (android.text.TextUtils.isEmpty(vehicleMark)) {
                vehicleMark = "NO PLATE";
            }

            if (android.text.TextUtils.isEmpty(curbsideNotes)) {
                curbsideNotes = null;
            }

            return new CurbsidePickupData(vehicleMark, curbsideNotes);
        }
        return null;
    }

    public static List<BaseProgram> getProgramIds(Restaurant restaurant) {
        // Collects the restaurant's program objects in the order gift, loyalty, combined, skipping
        // any that are null. If none is set, the list is empty.
        List<BaseProgram> list = new ArrayList<>();
        final GiftProgram giftProgram = restaurant.getGiftProgram();
        if (giftProgram != null) {
            list.add(giftProgram);
        }
        final LoyaltyProgram loyaltyProgram = restaurant.getLoyaltyProgram();
        if (loyaltyProgram != null) {
            list.add(loyaltyProgram);
        }
        final LoyaltyAndGiftProgram chainProgram = restaurant.getLoyaltyAndGiftProgram();
        if (chainProgram != null) {
            list.add(chainProgram);
        }

        return list;
    }
}
