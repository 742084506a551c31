/*
 * Drives a reservation pre-order from start to finish under Robolectric. The host asks the SDK for
 * a reservation menu, passing a visit id and a meal time set in the restaurant's zone. The test
 * then walks through PrepareSDKActivity, the menu and the basket, places the order and reads it
 * back from the backend. The device's default zone is changed for the test and restored in
 * tearDown, so every expected time must come from the New York calendar and not from the device.
 * Starting the host and returning to it reuse helpers from SdkMenuOrderJobTest.
 */
package com.lorlalin.core.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the host opens the menu for a reservation (key 15); the pre-order goes to the server with the visit and meal time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SdkReservationOrderTest {

    /**
     * Captured when the test instance is built, before the test changes the default zone, so
     * tearDown can restore whatever zone the runner had; without this, later tests in the same JVM
     * would inherit the London default.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void preOrderIsCreatedForTheVisitAtTheMealTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));   // the device is not in the restaurant's zone
        Activity host = SdkMenuOrderJobTest.startHost(false);
        TacitApp app = TacitApp.getInstance(host);
        // The meal time becomes tomorrow at 19:45:00.000 New York time; zeroing seconds and
        // milliseconds lets the final check match getTimeInMillis exactly against the server's
        // /Date( prefix.
        Calendar meal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        meal.add(Calendar.DAY_OF_MONTH, 1);
        meal.set(Calendar.HOUR_OF_DAY, 19);
        meal.set(Calendar.MINUTE, 45);
        meal.set(Calendar.SECOND, 0);
        meal.set(Calendar.MILLISECOND, 0);

        ZenbelioSDK.getInstance().presentRestaurantMenuForReservation(host, "BC-NY-001", OrderType.TakeOutOrder, "VISIT-42", meal.getTime(), 15);
        Activity prepare = Robolectric.buildActivity(PrepareSDKActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        MenuActivityNew menu = next(prepare, MenuActivityNew.class);
        waitFor(() -> texts(menu).contains("Drinks"));
        assertFalse(texts(menu).toString(), texts(menu).contains("Breakfast"));   // only the menus served at the meal time
        click(menu, "Drinks");
        waitFor(() -> texts(menu).contains("Bottled Water"));
        clickInRow(menu, "Bottled Water", "Add");
        // Two Add taps on the same item still leave getOrderItemsCount at 1, which the wait below
        // relies on before the basket total of $1.75 is checked.
        clickInRow(menu, "Bottled Water", "Add");
        waitFor(() -> app.getOrderManager().getOrderItemsCount() == 1);

        // The basket is opened through the options-menu item right_slide_item rather than a button
        // in the layout.
        shadowOf(menu).clickMenuItem(R.id.right_slide_item);
        OrderActivity basket = next(menu, OrderActivity.class);
        waitFor(() -> texts(basket).contains("$1.75"));
        String shown = ((TextView) basket.findViewById(R.id.time)).getText().toString();
        assertTrue(shown, shown.endsWith("7:45 PM"));   // the reservation's time, as sent
        basket.findViewById(R.id.order_activity_place_order_btn).performClick();
        waitFor(basket::isFinishing);
        Intent result = SdkMenuOrderJobTest.backToHost(prepare, menu, basket);
        assertEquals(Activity.RESULT_OK, shadowOf(prepare).getResultCode());
        // A placed order ends the job with RESULT_OK and no extras, and the local basket count
        // drops back to 0.
        assertTrue(result.getExtras() == null || result.getExtras().isEmpty());
        assertEquals(0, app.getOrderManager().getOrderItemsCount());

        // The first history entry is taken as the latest, and its id is used to fetch the full
        // order, so the assertions below check what the server holds rather than the local basket.
        History latest = TestBackend.result(app.getCustomerManager()::getOrdersHistory)[0];
        TableOrder held = TestBackend.result(l -> app.getOrderManager().getOrderInfo(1, latest.getId(), l));
        assertEquals("Created", held.getOrderStatus());
        assertEquals("VISIT-42", held.getTable());
        // Comparing the epoch-millis prefix of /Date( ignores any zone suffix, so a device in
        // London and a restaurant in New York must still agree on the same instant.
        assertTrue(held.getPickUpTime(), held.getPickUpTime().startsWith("/Date(" + meal.getTimeInMillis()));
        assertEquals("Bottled Water", held.getCustomerSeatings().get(0).getOrderMenuItems().get(0).getName());
    }
}
