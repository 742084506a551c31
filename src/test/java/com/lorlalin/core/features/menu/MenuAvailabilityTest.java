/*
 * Checks when seed restaurant 1's menus and items count as available, against a fixed local hour
 * from at(). Each test starts the app through MenuFlow.startApp and loads restaurant 1 from the
 * test backend. It then hands the restaurant, its menus and that hour to
 * MenuAvailabilityCalculator or RestaurantUtils and checks the result. Items come from item(),
 * which ties each item to a single menu, so the calculator judges it by that menu's schedule
 * alone. One test instead ages the menu cache timestamps in shared preferences and checks that a
 * reload still returns all of restaurant 1's menus.
 */
package com.lorlalin.core.features.menu;

import android.content.SharedPreferences;
import android.util.Pair;

import com.google.gson.Gson;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantSettings;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.TimeInterval;
import com.lorlalin.core.utils.RestaurantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Seed restaurant 1: the Breakfast menu (11) runs 6:00-11:00, All Day (12) follows the restaurant's 24 h. */
@RunWith(RobolectricTestRunner.class)
public class MenuAvailabilityTest {

    /**
     * At 7:00 both the Breakfast sandwich and the All Day burger are open. At 15:00 only the
     * burger is, and the sandwich's menu interval starts at the 6:00 Breakfast opening.
     */
    @Test
    public void breakfastItemIsAvailableOnlyInItsMenuHours() {
        TacitApp app = startApp();
        // The manager answers through a callback, so the result is parked here and waitFor polls
        // until it arrives.
        AtomicReference<Restaurant> box = new AtomicReference<>();
        app.getRestaurantManager().loadRestaurantDetails(1, (c, r) -> box.set(r.getResult()));
        waitFor(() -> box.get() != null);
        Restaurant restaurant = box.get();

        // Item 1031 is tied to Breakfast (11) and item 1001 to All Day (12); the first argument of
        // item() is the item id.
        OrderMenuItem sandwich = item(app, 1031, 11), burger = item(app, 1001, 12);
        MenuAvailabilityCalculator calculator = new MenuAvailabilityCalculator();
        calculator.calculateOrder(at(restaurant, 7), null, restaurant, List.of(sandwich, burger), DeliveryType.PickUp, restaurant.getMenus(1));
        assertTrue(sandwich.isAvailable());
        assertTrue(burger.isAvailable());

        // Fresh items, so the 15:00 run does not read the availability flags the 7:00 run set on
        // the earlier objects.
        sandwich = item(app, 1031, 11);
        burger = item(app, 1001, 12);
        calculator.calculateOrder(at(restaurant, 15), at(restaurant, 15), restaurant, List.of(sandwich, burger), DeliveryType.PickUp, restaurant.getMenus(1));
        assertFalse(sandwich.isAvailable());
        assertTrue(burger.isAvailable());
        // The interval's start is read in the restaurant's zone, so the hour check matches its
        // local 6:00 and not the JVM's default zone.
        Calendar opens = Calendar.getInstance(restaurant.getTimeZone());
        opens.setTime(sandwich.getMenusIntervalFromTo().getStart());
        assertTrue(opens.get(Calendar.HOUR_OF_DAY) == 6 && opens.get(Calendar.MINUTE) == 0);
    }

    /** Advance ordering with a 2 h cutoff: a menu closed on every day of the window is left out, not a crash. */
    @Test
    public void cutoffLeavesOutAMenuClosedOnEveryDay() {
        TacitApp app = startApp();
        Restaurant restaurant = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // The cutoff only comes into play with advance ordering switched on.
        restaurant.getPreferences().setAdvanceOrder(true);
        // A single setting is injected as the server's JSON shape, so the cutoff here is 2 hours.
        restaurant.mockRestaurantSettings(List.of(new Gson().fromJson("{\"SettingName\":\"AdvancedOrderCutoffTimeInHours\",\"SettingValue\":\"2\"}", RestaurantSettings.class)));
        Menu breakfast = restaurant.getMenus(1).stream().filter(m -> m.getId() == 11).findFirst().get();
        Menu allDay = restaurant.getMenus(1).stream().filter(m -> m.getId() == 12).findFirst().get();
        // An empty schedule leaves Breakfast with no open day at all, which is the case under
        // test.
        breakfast.getAvailabilitySchedule().clear();

        List<TimeInterval> cutoff = new MenuAvailabilityCalculator().getAdvancedOrderCutoffTimeIntervals(restaurant, List.of(breakfast, allDay), at(restaurant, 7), restaurant.getTimeZone());
        assertEquals(1, cutoff.size()); // All Day's window, its opening moved 2 h earlier, holds 7:00
    }

    /** Advance ordering: a menu open 22:00-02:00 every day gives windows that end the next day, after they start. */
    @Test
    public void overnightMenuWindowsEndAfterTheyStart() {
        TacitApp app = startApp();
        Restaurant restaurant = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // PT22H and PT2H are ISO-8601 durations from midnight, so the end falls earlier in the day
        // than the start. A correct window must therefore roll its end over to the next day.
        AvailabilitySchedule overnight = new Gson().fromJson("{\"StartTime\":\"PT22H\",\"EndTime\":\"PT2H\",\"DaysOfWeek\":"
                + new Gson().toJson(Consts.DAYS_OF_WEEK) + "}", AvailabilitySchedule.class);

        List<Pair<Date, Date>> windows = RestaurantUtils.getNearestMenuAvailabilityTimeFramesForAdvancedOrder(restaurant, List.of(overnight));
        assertFalse(windows.isEmpty());
        for (Pair<Date, Date> window : windows) {
            // The message prints the offending pair, so a failure shows which window ended before
            // it started.
            assertTrue(window.first + " - " + window.second, window.second.after(window.first));
        }
    }

    /** Restaurant 1's cached menus expire; fetching restaurant 2's menus then must not make 1's stale copy count as fresh. */
    @Test
    public void expiredMenusOfOneRestaurantAreFetchedAgainAfterAnotherRestaurantsMenus() {
        TacitApp app = startApp();
        Restaurant first = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // Waits for restaurant 1's cache file first, so the empty copy below overwrites a written
        // file instead of racing the first store.
        waitFor(() -> app.getRestaurantManager().doesMenuCacheFileExists(1));
        app.getRestaurantManager().storeMenusInCacheAsync(new ArrayList<>(), 1); // a stale copy: no menus
        // The store is asynchronous; the empty read confirms the stale copy is in place before the
        // timestamps are aged.
        waitFor(() -> app.getRestaurantManager().loadMenusFromCache(1).isEmpty());
        // The "cache_modified" preferences hold one stored time per cache entry; mode 0 is
        // MODE_PRIVATE.
        SharedPreferences times = RuntimeEnvironment.getApplication().getSharedPreferences("cache_modified", 0);
        SharedPreferences.Editor older = times.edit(); // the stored cache times, 16 min back: past the seed's 15 min expiry
        // 16 × 60,000 ms = 960,000 ms is taken off every stored time. The cast assumes each entry
        // is a Long.
        for (Map.Entry<String, ?> time : times.getAll().entrySet()) older.putLong(time.getKey(), (Long) time.getValue() - 16 * 60_000L);
        older.commit();

        // Loading restaurant 2 in between is the step that must not refresh restaurant 1's expiry.
        TestBackend.<Restaurant>result(l -> app.getRestaurantManager().loadRestaurantDetails(2, l));
        Restaurant again = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // If the stale empty copy were used, this would be 0 against the first load's menu count.
        assertEquals(first.getMenus(1).size(), again.getMenus(1).size());
    }

    /** A break inside the opening hours (10:00-14:00 in 6:00-22:00) leaves the hours after it, not the break. */
    @Test
    public void breakInsideTheHoursLeavesTheHoursAfterIt() {
        // One hour in milliseconds; the intervals are plain offsets from the epoch, not clock
        // times in any zone.
        long hour = 3_600_000L;
        TimeInterval hours = new TimeInterval(new Date(6 * hour), new Date(22 * hour));
        TimeInterval lunchBreak = new TimeInterval(new Date(10 * hour), new Date(14 * hour));
        // Only 14:00-22:00 is expected back, so the 6:00-10:00 stretch before the break is not
        // part of the expected result either.
        assertEquals(List.of(new TimeInterval(new Date(14 * hour), new Date(22 * hour))),
                MenuAvalabilityCalculatorKt.exclude(List.of(hours), List.of(lunchBreak)));
    }

    /**
     * Loads the item's details from restaurant 1 through the manager's callback, waits for them,
     * wraps them in an OrderMenuItem and ties it to the one given menu.
     */
    private static OrderMenuItem item(TacitApp app, int id, int menuId) {
        AtomicReference<MenuItemDetails> box = new AtomicReference<>();
        app.getRestaurantManager().loadMenuItemDetails(1, id, (c, r) -> box.set(r.getResult()));
        waitFor(() -> box.get() != null);
        OrderMenuItem item = new OrderMenuItem(box.get(), 1);
        item.setMenusId(new int[]{menuId});
        return item;
    }

    /** A Wednesday at the given hour, in the restaurant's zone. */
    private static Date at(Restaurant restaurant, int hour) {
        // clear() zeroes every field, seconds and milliseconds included, so two calls with the
        // same hour give equal dates.
        Calendar c = Calendar.getInstance(restaurant.getTimeZone());
        c.clear();
        c.set(2030, Calendar.JANUARY, 16, hour, 0);
        return c.getTime();
    }
}
