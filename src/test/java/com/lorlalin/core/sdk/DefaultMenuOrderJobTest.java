/*
 * Runs the default-menu quick order in its host example activity against a backend. The tests
 * cover a two-item order with options that is reviewed, trimmed and paid, and moving a reviewed
 * order to another restaurant through the host's choice dialog. They also cover choosing the
 * restaurant when none is given: by the user after a refused location permission, or the nearest
 * one otherwise. Two more follow the device after location updates stop and recreate the host
 * while its sign-in is pending. Tests that edit the backend's data or hold its lock start their
 * own BackendServer on a free port and point the app at it. Views are driven and read by their
 * visible text.
 */
package com.lorlalin.core.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.app.permission.PermissionDialog;
import com.lorlalin.core.core.managers.ExternalPayManager;
import com.lorlalin.core.core.managers.ZeroExternalPayManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.features.options.old.MenuItemOptionsActivity;
import com.lorlalin.core.features.order.CheckoutFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: the default-menu quick order, run from its host example MGNSampleDefaultMenuActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DefaultMenuOrderJobTest {

    /**
     * Set only by tests that start their own server; it stays null in the others, which tearDown
     * checks.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void patOrdersTwoItemsFromAGivenRestaurant() throws ParseException {
        TacitApp app = startApp();
        CheckoutFlow.signInPatWithCard(app);
        // open sets the host class on this intent; the id and name extras say which restaurant to
        // show.
        MGNSampleDefaultMenuActivity host = open(new Intent().putExtra("restaurant_id", 1).putExtra("restaurant_name", "Burger Co. Chelsea"));
        // Pat as the host signed her in, with the card saved
        waitFor(() -> texts(host).contains("Classic Burger") && TacitApp.getInstance(host).getCustomerManager().getCustomer().hasCardInVaultFlag());

        click(host, "Classic Burger");                       // its options screen, as from the menu
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The host only records the start of the options screen, so the test builds that activity
        // from the recorded intent and returns its result by hand.
        Intent request = shadowOf(host).getNextStartedActivity();
        MenuItemOptionsActivity options = Robolectric.buildActivity(MenuItemOptionsActivity.class, request).setup().get();
        idle();
        // The choices live in a dialog, so the clicks search its decor view rather than the
        // activity's.
        View dialog = options.getOptionsDialog().getDialog().getWindow().getDecorView();
        click(dialog, "Double");
        click(dialog, "Medium");
        click(dialog, "Cheddar");
        click(dialog, "Next");
        click(dialog, "Done");
        // Hands the options screen's result to the host, which puts the configured burger in the
        // basket.
        shadowOf(host).receiveResult(request, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        waitFor(() -> texts(host).contains("1"));            // the basket's count
        click(host, "Onion Rings");                          // one size, no options: straight in
        waitFor(() -> texts(host).contains("2"));

        host.findViewById(R.id.basket).performClick();
        waitFor(() -> texts(host).contains("Pay with **** 1111"));
        List<String> review = texts(host);
        // The sums hold: 12.50 for the burger, 1.00 for cheddar and 4.25 for the rings make the
        // 17.75 subtotal, and 1.58 tax brings it to 19.33. The failure message lists every text
        // shown.
        assertTrue(review.toString(), review.containsAll(List.of("Burger Co. Chelsea", "Preparation time", "Double Classic Burger", "$12.50",
                "Cheddar", "$1.00", "Onion Rings", "$4.25", "Subtotal", "$17.75", "Sales Tax", "$1.58", "Total", "$19.33")));

        clickInRow(host, "Onion Rings", "Remove");           // the burger left is available: it can still be ordered, ready after its preparation
        // Without the rings the items come to 12.50 + 1.00 = 13.50, so the 14.70 total holds 1.20
        // of tax.
        waitFor(() -> !texts(host).contains("Onion Rings") && texts(host).contains("$14.70"));
        assertTrue(find(host, "Place order").isEnabled());
        long minutes = prepMinutes(host);
        assertTrue(minutes > 1);
        // The review fragment sits in android.R.id.content and carries the restaurant in its
        // arguments. Its time zone is needed to read the pickup label.
        Restaurant chelsea = host.getSupportFragmentManager().findFragmentById(android.R.id.content).requireArguments().getParcelable("restaurant");
        // The pattern matches the pickup label, and the restaurant's zone makes the parsed Date
        // the right instant whatever zone the test runs in.
        SimpleDateFormat shown = new SimpleDateFormat("MMMM d, yyyy, h:mm a", Locale.US);
        shown.setTimeZone(chelsea.getTimeZone());
        Date pickUp = shown.parse(((TextView) host.findViewById(R.id.label_pickup_time_value)).getText().toString());
        // Pickup should be now plus the preparation time; with 20 minutes that is about now +
        // 1,200,000 ms. The 90 s tolerance covers the time since the label was set and the label's
        // whole-minute precision.
        assertEquals((double) System.currentTimeMillis() + minutes * 60_000, pickUp.getTime(), 90_000); // in double: a float of these millis is 131 s coarse

        click(host, "Place order");
        waitFor(() -> texts(host).contains("Done") && texts(host).contains("Double Classic Burger"));
        assertTrue(texts(host).containsAll(List.of("See you soon, Pat!", "Double Classic Burger", "$14.70", "Pay with **** 1111")));
        TableOrder placed = host.getSupportFragmentManager().findFragmentById(android.R.id.content).requireArguments().getParcelable("ARG_TABLE_ORDER");
        // Fetched again from the backend by restaurant 1 and the placed order's id, so the checks
        // below see what the server stored.
        TableOrder held = result(l -> app.getOrderManager().getOrderInfo(1, placed.getId(), l));
        assertEquals("PaidSuccess", held.getOrderStatus());
        assertEquals(1, held.getCustomerSeatings().get(0).getOrderMenuItems().size());
        assertEquals(14.70, held.getTableCheck().getTotalAmount(), 0.001);

        host.onBackPressed();                                // back to the review, of the now empty basket
        waitFor(() -> texts(host).contains(host.getString(R.string.msg_order_list_is_empty)));
    }

    @Test
    public void changingTheReviewToAnotherBrandShowsTheHostsDialogAndToOneSharingTheMenuMovesTheOrder() {
        // Burger Co. Midtown opens 11-22 on weekdays, 12-23 at weekends (New York): on this test's own backend it is open around the clock, as Chelsea
        backend = BackendServer.start(0);
        // Reflection reaches the backend's restaurant map and takes entry 2's wire JSON. The edits
        // to that object are made before the app is started.
        JsonObject midtown = ReflectionHelpers.getField(ReflectionHelpers.<Map<Integer, Object>>getField(ReflectionHelpers.getField(backend, "store"), "rests").get(2), "wire");
        for (JsonElement hours : midtown.getAsJsonArray("AvailabilitySchedules")) {
            // The hours are ISO-8601 durations from midnight, and PT0H to PT23H59M spans the whole
            // day for each schedule entry.
            hours.getAsJsonObject().addProperty("StartTime", "PT0H");
            hours.getAsJsonObject().addProperty("EndTime", "PT23H59M");
        }
        // Midtown takes Google Pay too: the review sets it up for Midtown's merchant once the order moves there
        for (String method : List.of("CreditCard", "GooglePay")) {
            // Adds one restaurant setting per payment method, each for all order types.
            midtown.getAsJsonArray("RestaurantSettings").add(JsonParser.parseString(
                    "{\"SettingName\": \"PaymentMethod" + method + "\", \"SettingValue\": \"" + method + "\", \"OrderType\": \"All\"}"));
        }
        // Points the app at this test's own server instead of the shared one.
        TacitApp app = startApp("http://127.0.0.1:" + backend.port() + "/");
        List<String> merchants = new ArrayList<>();
        // Swaps in a pay manager that records each merchant name and then delegates to
        // ZeroExternalPayManager. This lets the test see which restaurants the review set a
        // payment up for.
        ReflectionHelpers.setField(app, "mExternalPayManager", (ExternalPayManager) (c, root, button, gateWay, id, name, networks, methods, currency, listener) -> {
            merchants.add(name);
            return new ZeroExternalPayManager().initExternalPayment(c, root, button, gateWay, id, name, networks, methods, currency, listener);
        });
        CheckoutFlow.signInPatWithCard(app);
        MGNSampleDefaultMenuActivity host = open(new Intent().putExtra("restaurant_id", 1).putExtra("restaurant_name", "Burger Co. Chelsea"));
        waitFor(() -> texts(host).contains("Onion Rings"));
        click(host, "Onion Rings");
        waitFor(() -> texts(host).contains("1"));
        host.findViewById(R.id.basket).performClick();
        waitFor(() -> texts(host).contains("Pay with **** 1111"));
        click(host, "Change");                               // the host's choice of restaurant
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("Green Bowl SoHo"));
        click(dialog(), "Green Bowl SoHo");
        waitFor(() -> texts(dialog())
                .contains("Your order from Burger Co. Chelsea will be cleared to order from Green Bowl SoHo."));
        click(dialog(), "OK");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Change takes one click a second
        click(host, "Change");                               // then to Burger Co. Midtown, of the same menu
        waitFor(() -> texts(dialog()).contains("Burger Co. Midtown"));
        click(dialog(), "Burger Co. Midtown");
        waitFor(() -> texts(host).contains("Burger Co. Midtown") && texts(host).contains("$5.13")); // its total, with its packaging charge
        assertFalse(texts(host).contains("Some items in your order are unavailable."));
        assertTrue(find(host, "Place order").isEnabled());
        assertTrue(prepMinutes(host) > 1);
        // A list holding only this name shows that no payment set-up was made for any other
        // restaurant during the test.
        assertEquals(List.of("Burger Co. Midtown"), merchants);
    }

    @Test
    public void withoutARestaurantTheListIsTheUsersChoiceWhenLocationIsRefusedAndTheNearestOneOtherwise() {
        startApp();
        // No restaurant id is given, so the host asks for the location permission first; refusing
        // it leads to the choice dialog.
        MGNSampleDefaultMenuActivity host = open(new Intent());
        answerPermission(host, PackageManager.PERMISSION_DENIED);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("Green Bowl SoHo"));
        click(dialog(), "Green Bowl SoHo");
        waitFor(() -> texts(host).contains("Green Bowl SoHo") && texts(host).contains("My Orders"));

        // the nearest restaurant: the host asks for the location permission, the device is a block from Chelsea
        MGNSampleDefaultMenuActivity nearest = open(new Intent());
        LocationManager locations = (LocationManager) nearest.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7440);
        here.setLongitude(-73.9975);
        // The location is simulated before the permission is answered, so the first fix the host
        // can read is already this one.
        shadowOf(locations).simulateLocation(here);
        answerPermission(nearest, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> texts(nearest).contains("Classic Burger"));
        assertTrue(texts(nearest).containsAll(List.of("Closest location", "Burger Co. Chelsea")));
    }

    /** Location updates that ran and stopped before (as the landing page runs them) leave the nearest restaurant to where the device is now. */
    @Test
    public void theNearestRestaurantFollowsTheDeviceAfterLocationUpdatesStopped() {
        TacitApp app = startApp();
        // Permissions are granted on the application itself, so the repository can read locations
        // without any host asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(location(40.7440, -73.9975));   // a block from Chelsea
        LocationRepository repository = Injection.INSTANCE.provideLocationDataSource(app);
        // The answer is ignored; the test only runs the repository's load, then the enable and
        // disable below.
        repository.getLocationData(new LoadDataCallback<Location>() {
            @Override public void onDataLoaded(Location data) { }
            @Override public void onDataNotAvailable(String errorMessage) { }
        });
        repository.enableRetrieveLocationData();
        repository.disableRetrieveLocationData();
        // The device moves after updates stopped, and the host opened next must find the
        // restaurant nearest to this newer location.
        shadowOf(locations).simulateLocation(location(40.7235, -73.9985));   // then a block from Green Bowl SoHo
        MGNSampleDefaultMenuActivity nearest = open(new Intent());
        waitFor(() -> texts(nearest).containsAll(List.of("Closest location", "Green Bowl SoHo")));
    }

    /** Turned while its sign-in is pending, the host shows the list in the new activity. */
    @Test
    public void turnedWhileSigningInTheHostShowsTheList() {
        backend = BackendServer.start(0);
        startApp("http://127.0.0.1:" + backend.port() + "/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MGNSampleDefaultMenuActivity.class).putExtra("restaurant_id", 1);
        Bundle saved = new Bundle();
        // The first activity goes from setup through saveInstanceState to destroy inside the lock,
        // so it is gone before its sign-in can be answered.
        synchronized (ReflectionHelpers.getField(backend, "store")) { // the backend answers nothing meanwhile: the sign-in is pending
            Robolectric.buildActivity(MGNSampleDefaultMenuActivity.class, intent).setup().pause().stop().saveInstanceState(saved).destroy();
        }
        // Recreated from the saved bundle after the lock is released, the new activity has to load
        // and show the list itself.
        MGNSampleDefaultMenuActivity host = Robolectric.buildActivity(MGNSampleDefaultMenuActivity.class, intent).setup(saved).get();
        waitFor(() -> texts(host).contains("Classic Burger"));
    }

    private static Location location(double latitude, double longitude) {
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(latitude);
        at.setLongitude(longitude);
        return at;
    }

    /**
     * Sets the host class on the caller's intent, changing it, so callers pass only extras; setup
     * runs the activity up to resumed.
     */
    private static MGNSampleDefaultMenuActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MGNSampleDefaultMenuActivity.class);
        return Robolectric.buildActivity(MGNSampleDefaultMenuActivity.class, intent).setup().get();
    }

    /** The host's explanation first, then the system's question, answered. */
    private static void answerPermission(MGNSampleDefaultMenuActivity host, int answer) {
        // The explanation is a PermissionDialog found by its tag, polled because it may show after
        // setup.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(PermissionDialog.TAG) != null);
        PermissionDialog explanation = (PermissionDialog) host.getSupportFragmentManager().findFragmentByTag(PermissionDialog.TAG);
        explanation.getDialog().findViewById(R.id.button).performClick();
        // The host's last permission request gives the code and the permissions to answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // A grant is also recorded on the application, where later permission checks look.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(host.getApplication()).grantPermissions(asked.requestedPermissions);
        // The same answer is given for two permissions, so the request is expected to hold exactly
        // two.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
    }

    private static long prepMinutes(Activity host) {
        // Reads the preparation label, for example "15 min", drops the " min" suffix and parses
        // 15. Any other wording makes parseLong throw NumberFormatException.
        return Long.parseLong(((TextView) host.findViewById(R.id.label_prep_time_value)).getText().toString().replace(" min", ""));
    }

    /** The dialog shown last: the host's choice of restaurant or the review's notice. */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
