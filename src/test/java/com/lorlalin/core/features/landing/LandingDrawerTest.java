/*
 * Drives the landing screen's left drawer under Robolectric against the test backend. Each test
 * builds the SDK sample host activity, opens the landing through SamAtTable, takes the drawer as
 * the view of the fragment tagged LeftSlideFragment and clicks its items by resource id. The first
 * test records which activity each click started and compares the whole ordered map in one
 * assertion, then logs out and checks where the profile item leads. The second test opens the
 * dietary filter screen twice to see a saved choice come back ticked. The private helpers read the
 * started intent, the filter list and its entries.
 */
package com.lorlalin.core.features.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.CustomerFact;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.SamAtTable;
import com.lorlalin.core.features.menu.MenuFlow;
import com.lorlalin.core.old.activities.DietaryFilterActivity;
import com.lorlalin.core.sdk.MGNSampleSDKActivity;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.landing.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 and the unreached part of J32: with the host's drawer flags on, each drawer item of the landing screen starts its screen; after logout the profile item asks to sign in; the dietary filters keep a saved choice. */
@RunWith(RobolectricTestRunner.class)
public class LandingDrawerTest {

    @Before
    public void setUp() {
        // Runs before every test, so the services are connected before any activity is built.
        TestBackend.connectServices("landing-drawer");
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        Activity host = Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get();
        Bundle extras = ZenbelioSDK.getInstance().getExtraAppSettings();
        // The flags go into the SDK's extra settings before openLanding, so they are already in
        // the bundle when the landing and its drawer are created.
        for (String flag : new String[]{"DisplayDeliveryAddresses", "UseAccessCodes", "DisplayOnlyGiftCards"}) extras.putBoolean(flag, true);
        LandingActivity landing = SamAtTable.openLanding(host);
        View drawer = landing.getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView();

        // LinkedHashMap keeps insertion order, so items are clicked in this order and a failing
        // assertEquals lists them the same way; the delivery item and the profile item both expect
        // ProfileActivity.
        Map<Integer, String> items = new LinkedHashMap<>();
        items.put(R.id.left_menu_user_profile, "ProfileActivity");
        items.put(R.id.left_menu_preferences, "MyPreferencesActivity");
        items.put(R.id.left_menu_history, "OrdersActivity");
        items.put(R.id.left_menu_delivery, "ProfileActivity");
        items.put(R.id.left_menu_payment, "PaymentActivity");
        // Only the landing's cards button loads pat's cards: until then the customer holds no gift card and the item offers to add one.
        items.put(R.id.left_menu_gift_payment, "AddCardActivity");
        // CHOOSER is not a class: startedBy falls back to the intent action when the intent has no
        // component and keeps only its last segment.
        items.put(R.id.left_menu_feedback_filter, "CHOOSER");
        items.put(R.id.left_menu_access_codes, "AccessCodesActivity");
        Map<String, String> started = new LinkedHashMap<>();
        // Each click is read before the next one, because startedBy consumes the started intent;
        // results are keyed by resource entry name so a mismatch shows readable item names rather
        // than numeric ids.
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            drawer.findViewById(item.getKey()).performClick();
            started.put(landing.getResources().getResourceEntryName(item.getKey()), startedBy(landing));
        }
        Map<String, String> expected = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            expected.put(landing.getResources().getResourceEntryName(item.getKey()), item.getValue());
        }
        assertEquals(expected, started);

        // J32: nothing calls it, but the older search screen is declared so it can be started (SearchJobTest: the map search).
        Class<?> search = TacitApp.getInstance(landing).getSearchRestaurantsActivityClass();
        // resolveActivity returns null when no manifest entry matches the explicit intent; the
        // class name serves as the failure message.
        assertNotNull(search.getName(), landing.getPackageManager().resolveActivity(new Intent(landing, search), 0));

        drawer.findViewById(R.id.left_menu_logout).performClick();
        // Logout completes asynchronously, so the test waits until the current customer is a guest
        // before it clicks profile again.
        waitFor(() -> TacitApp.getInstance(landing).getCustomerManager().getCustomer().isGuest());
        drawer.findViewById(R.id.left_menu_user_profile).performClick();
        assertEquals("SignInActivity", startedBy(landing));
        // Only "not VISIBLE" is required, so either GONE or INVISIBLE passes.
        assertTrue(drawer.findViewById(R.id.left_menu_logout).getVisibility() != View.VISIBLE);
    }

    @Test
    public void dietaryFiltersListTheChoicesAndKeepTheOneSaved() {
        // No drawer flags are set here; the dietary item is used with the default settings.
        LandingActivity landing = SamAtTable.openLanding(Robolectric.buildActivity(MGNSampleSDKActivity.class).setup().get());
        View drawer = landing.getSupportFragmentManager().findFragmentByTag("LeftSlideFragment").getView();
        drawer.findViewById(R.id.left_menu_dietary_filter).performClick();
        DietaryFilterActivity filters = MenuFlow.next(landing, DietaryFilterActivity.class);
        ListView list = list(filters);
        // List equality compares element by element, so the five choices must appear in exactly
        // this order.
        assertEquals(List.of("Vegetarian", "Vegan", "Gluten", "Milk", "Peanuts"), choices(list, false));
        // Position 3 is Milk in the list just checked; the click ticks it before saving.
        shadowOf(list).performItemClick(3);
        MenuFlow.click(filters, filters.getString(R.string.save));
        // Waiting until the screen finishes ensures the choice is stored before the filter screen
        // opens again.
        waitFor(filters::isFinishing);

        drawer.findViewById(R.id.left_menu_dietary_filter).performClick();
        // The second screen is a new activity, so a ticked Milk there can only come from the saved
        // choice.
        DietaryFilterActivity again = MenuFlow.next(landing, DietaryFilterActivity.class);
        assertEquals(List.of("Milk"), choices(list(again), true));
    }

    private static ListView list(DietaryFilterActivity filters) {
        // The layout is assumed to be content, then its first child, then that child's first child
        // as the ListView; if the layout differs, the cast throws ClassCastException.
        return (ListView) ((ViewGroup) ((ViewGroup) filters.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** The names of the listed facts, or of the ticked ones only. */
    private static List<String> choices(ListView list, boolean tickedOnly) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to CustomerFact, and getValue is its ticked state. With
            // tickedOnly false every name is added, giving [Vegetarian, Vegan, Gluten, Milk,
            // Peanuts]; with true and only Milk ticked, the result is [Milk].
            CustomerFact fact = (CustomerFact) list.getAdapter().getItem(i);
            if (fact.getValue() || !tickedOnly) names.add(fact.getName());
        }
        return names;
    }

    private static String startedBy(Activity activity) {
        try {
            // peek leaves the intent queued. If waitFor gives up with an AssertionError, the
            // string "nothing" is returned, and it then shows up in the map mismatch.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            return "nothing";
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the component's short class name and implicit ones give their
        // action. Keeping the text after the last dot turns ".ProfileActivity" into
        // ProfileActivity and "android.intent.action.CHOOSER" into CHOOSER.
        String name = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
