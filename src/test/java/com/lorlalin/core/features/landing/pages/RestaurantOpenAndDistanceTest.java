/*
 * Tests the landing's restaurant list. Distance text should follow the default locale, the Closed
 * label each restaurant's closed flag, and the open and order checks the availability schedule.
 * openList starts the SDK host, asks it to present the restaurant list and waits for three named
 * restaurants. The tests then fetch restaurants through the app's restaurant manager, keep brand
 * id 1 and hand them straight to the list fragment's presenter. The default Locale is
 * process-wide, so it is captured per test instance and restored after each test.
 */
package com.lorlalin.core.features.landing.pages;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.binding.TimeBinding;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.SdkStartTest;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules under J1/J2: the list's distance unit follows the locale, its "Closed" label the restaurant's flag; dine-in ordering follows the hours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RestaurantOpenAndDistanceTest {

    /**
     * JUnit builds a new instance for each test, so this holds the default as it was before that
     * test changed it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TestBackend.connectServices("restaurant-open-and-distance");
    }

    @After
    public void tearDown() {
        // Restores the default so a locale set here does not leak into later tests.
        Locale.setDefault(locale);
    }

    /** The stock landing loads without a location (isUseCampusOrBrand is false); a located load reaches the list the same way. */
    @Test
    public void distanceIsInMilesForUsLocaleAndKilometresOtherwise() {
        // Set before the located rows are shown, since their distance text is expected to follow
        // the default locale.
        Locale.setDefault(Locale.US);
        Activity landing = openList();
        // 0.01 degrees of longitude east of Burger Co. Chelsea: about 842 m.
        Location here = new Location("gps");
        here.setLatitude(40.7425);
        here.setLongitude(-73.989);
        List<Restaurant> located = new ArrayList<>();
        for (Restaurant r : TestBackend.<Restaurant[]>result(l -> TacitApp.getInstance(landing).getRestaurantManager().searchRestaurantsForLocation(here, "10000", 20, 0, l))) {
            // Keeps only restaurants whose brand id is 1, matching the brand openList waited for.
            if (r.getCompanyBrand().getId() == 1) located.add(r);
        }
        BaseRestaurantsListFragment list = listFragment(landing);
        // Feeds the located restaurants straight to the presenter, so each row carries a distance
        // measured from here.
        list.mPresenter.showRestaurants(located, 0, 20, true);
        // About 842 m is 842 / 1609.34 ≈ 0.52 mi, shown with one decimal as 0.5 mi under the US
        // locale.
        waitFor(() -> texts(landing).contains("41 Tessel Place 0.5 mi"));

        Locale.setDefault(Locale.FRANCE);
        // Only the locale changes between the two checks; refreshList redraws the rows already
        // given to the presenter.
        list.refreshList();
        // The same 842 m is 0.842 km, shown as 0.8 km.
        waitFor(() -> texts(landing).contains("41 Tessel Place 0.8 km"));
    }

    @Test
    public void closedLabelFollowsTheClosedFlagAndDineInOrderingTheHours() {
        Activity landing = openList();
        TacitApp app = TacitApp.getInstance(landing);
        OrderServiceManager orders = app.getOrderManager();
        List<Restaurant> listed = new ArrayList<>();
        for (Restaurant r : TestBackend.<Restaurant[]>result(l -> app.getRestaurantManager().searchAllRestaurants(l, 20, 0))) {
            if (r.getCompanyBrand().getId() != 1) continue;
            // Forces the flag by reflection: true only for restaurant id 2 and false for the other
            // brand-1 restaurants, so only that row should show Closed.
            ReflectionHelpers.setField(r, "closedFlag", r.getId() == 2);
            listed.add(r);
        }
        listFragment(landing).mPresenter.showRestaurants(listed, 0, 20, true);
        // Rows bind asynchronously, so the test waits until the labels match the flags set above.
        waitFor(() -> closedShown(landing, "Burger Co. Midtown") && !closedShown(landing, "Burger Co. Chelsea")
                && !closedShown(landing, "Burger Co. Upper West"));

        Restaurant chelsea = listed.get(0);
        // The schedule checks rely on the backend returning id 1 first; this assertion guards that
        // order.
        assertEquals(1, chelsea.getId());
        List<String> week = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
        chelsea.getAvailabilitySchedule().clear();
        // One entry covers all seven days with start and end both PT0H; the following asserts show
        // this counts as open all day.
        chelsea.getAvailabilitySchedule().add(new AvailabilitySchedule(1, "PT0H", "PT0H", week));
        assertTrue(orders.isRestaurantOpen(chelsea));
        // With the all-week schedule the restaurant is open, and ordering with type 3 is not
        // disabled.
        assertFalse(orders.isOrderDisabled(chelsea, 3));
        // Open all day on every day but today: closed now, so dine-in is refused (today is taken again if midnight passes meanwhile).
        String today;
        boolean refused;
        // Each pass removes today's name (for example Tuesday, leaving six days) and then
        // evaluates the checks. The loop repeats if the day read afterwards differs, so the result
        // always belongs to the day that was removed.
        do {
            today = Utils.getCurrentDayOfWeek(chelsea);
            List<String> otherDays = new ArrayList<>(week);
            otherDays.remove(today);
            chelsea.getAvailabilitySchedule().set(0, new AvailabilitySchedule(1, "PT0H", "PT0H", otherDays));
            // All three must agree: the manager says closed, the manager disables the order, and
            // TimeBinding's static check disables it too.
            refused = !orders.isRestaurantOpen(chelsea) && orders.isOrderDisabled(chelsea, 3)
                    && TimeBinding.isOrderDisabled(chelsea, chelsea.getAvailabilitySchedule());
        } while (!today.equals(Utils.getCurrentDayOfWeek(chelsea)));
        assertTrue(refused);
    }

    private static Activity openList() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        // Discards the activity the host started during setup, so the next started intent on the
        // host comes from presentRestaurantList.
        shadowOf(host).getNextStartedActivity();
        ZenbelioSDK.getInstance().presentRestaurantList(host, 1, 3);
        Activity landing = SamAtTable.openLanding(host);
        // Waiting for all three names ensures the list fragment exists and holds rows before a
        // test reaches for it.
        waitFor(() -> SdkStartTest.restaurantNames(landing).containsAll(Arrays.asList("Burger Co. Chelsea", "Burger Co. Midtown", "Burger Co. Upper West")));
        return landing;
    }

    private static BaseRestaurantsListFragment listFragment(Activity landing) {
        // Returns the first AllRestaurantsFragment attached to the landing, typed as its base
        // class to reach mPresenter and refreshList; it fails the test if none is attached.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) landing).getSupportFragmentManager().getFragments()) {
            if (f instanceof AllRestaurantsFragment) return (BaseRestaurantsListFragment) f;
        }
        throw new AssertionError("no restaurant list");
    }

    /** Whether the landing row of this restaurant shows the Closed label. */
    private static boolean closedShown(Activity landing, String name) {
        View row = rowOf(landing.getWindow().getDecorView(), name);
        TextView label = row.findViewById(R.id.comming_soon_tv);
        // Both conditions are needed: a visible label with any other text counts as not closed.
        return label.getVisibility() == View.VISIBLE && label.getText().toString().equals(landing.getString(R.string.title_closed));
    }

    private static View rowOf(View view, String name) {
        // Depth-first, with children searched before the group itself. The innermost group holding
        // both a title_tv with the exact name and a comming_soon_tv is returned, which is the row
        // and not the list around it. Non-group views yield null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
            TextView title = view.findViewById(R.id.title_tv);
            if (title != null && view.findViewById(R.id.comming_soon_tv) != null && name.contentEquals(title.getText())) return view;
        }
        return null;
    }
}
