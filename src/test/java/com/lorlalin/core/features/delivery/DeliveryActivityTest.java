/*
 * Drives the delivery address flow under Robolectric. setUp starts the app, clears the delivery
 * repository and view-model factory singletons, opens the restaurant page, chooses delivery and
 * adds a drink, which with no address yet opens DeliveryActivity. search types a query, picks the
 * first suggestion, searches and reads the restaurants from the activity's result, and backToMenu
 * hands that result back to the menu activity so it can finish adding the item. Tests cover a
 * resolved address, validation errors, a far address, moving to take-out and the delivery tab's
 * result list.
 */
package com.lorlalin.core.features.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.details.DetailActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.lorlalin.core.TestBackend.result;
import static com.lorlalin.core.TestBackend.waitFor;
import static com.lorlalin.core.features.menu.MenuFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19 from the restaurant page: Delivery, then adding an item asks for the address, which the app's own CustomGeoCoder
 * resolves through the Google Maps web services stand-in (stubs/mapsweb).
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {
    private TacitApp app;
    private MenuActivityNew menu;
    /**
     * The intent that opened the delivery screen; backToMenu passes it back with the screen's
     * result so the menu activity receives it as the answer to that request.
     */
    private Intent request;
    private DeliveryActivity activity;
    private DeliverySearchFragment fragment;

    @Before
    public void setUp() {
        app = startApp();
        // Both singletons are cleared before the page opens so no repository or view model from an
        // earlier test carries its state over.
        DeliveryRepository.Companion.destroyInstance();
        ViewModelFactory.Companion.destroyInstance();
        DetailActivity page = openRestaurantPage(app);
        menu = clickAndOpen(page, page.findViewById(R.id.delivery_rl), MenuActivityNew.class);
        // The menu fills in asynchronously, so each step waits for the text it is about to click.
        waitFor(() -> texts(menu).contains("Drinks"));
        click(menu, "Drinks");
        waitFor(() -> texts(menu).contains("Bottled Water"));
        clickInRow(menu, "Bottled Water", "Add"); // opens the quantity picker
        clickInRow(menu, "Bottled Water", "Add"); // adds one: no delivery address yet
        activity = next(menu, DeliveryActivity.class);
        request = activity.getIntent();
        // The search fragment is looked up in the container by id; a test that replaces it must
        // look the new one up.
        fragment = (DeliverySearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void typedAddressIsResolvedAndTheItemIsAddedForDeliveryThere() {
        List<String> names = search(activity, "Tamsin", "56 Tamsin Lane, New York");
        // The postal code and coordinates come from resolving the chosen suggestion; coordinates
        // compare within 1e-6.
        ResultOfSearch result = shadowOf(activity).getResultIntent().getParcelableExtra(DeliveryActivity.EXTRA_RESULT_OF_SEARCH);
        assertEquals("10003", result.getAddress().getPostalCode());
        assertEquals(40.7322, result.getAddress().getLatitude(), 1e-6);
        assertEquals(-73.9891, result.getAddress().getLongitude(), 1e-6);
        // Only restaurants delivering to the address are listed: two must be present and one
        // absent.
        assertTrue(names.toString(), names.contains("Burger Co. Chelsea") && names.contains("Green Bowl SoHo"));
        assertTrue(names.toString(), !names.contains("Burger Co. Midtown"));

        backToMenu();
        // The item is added after the menu receives the result, so the test waits for one order
        // line before reading its delivery address.
        waitFor(() -> app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().size() == 1);
        assertEquals("10003", app.getOrderManager().getCurrentOrderInfo().getDeliveryAddress(1).getPostalCode());
    }

    @Test
    public void emptyQueryAndPostalCodeOnlyFailValidationAndAFarAddressIsOfferedTakeOut() {
        // Searching with nothing typed sets the empty-address error on the search field's layout
        // instead of finishing.
        fragment.requireView().findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals(activity.getString(R.string.failure_address_empty), ((TextInputLayout) fragment.requireView().findViewById(R.id.searchTil)).getError());

        fragment.postal.setText("10011");
        // Waiting for the view model's postal value makes sure the typed code has reached it
        // before Done and search are pressed; a postal code alone still gives the same error and
        // the screen stays open.
        waitFor(() -> "10011".equals(fragment.viewModel.getPostal().getValue()));
        fragment.postal.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        fragment.requireView().findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals(activity.getString(R.string.failure_address_empty), ((TextInputLayout) fragment.requireView().findViewById(R.id.searchTil)).getError());
        assertTrue(!activity.isFinishing());

        // An address no restaurant delivers to gives an empty list; back in the menu a dialog
        // offers take-out and no item is added.
        assertEquals("[]", search(activity, "Pellham", "915 Pellham Court, New York").toString());
        backToMenu();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Burger Co. Chelsea " + activity.getString(R.string.dialog_restaurant_not_deliver_to_your_address_order_takeout)));
        assertTrue(app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().isEmpty());
    }

    @Test
    public void movingTheDeliveryOrderToTakeOutKeepsItsPickUpTime() {
        search(activity, "Tamsin", "56 Tamsin Lane, New York");
        backToMenu();
        waitFor(() -> app.getOrderManager().getCurrentOrderInfo().getOrderMenuItems().size() == 1);
        // result blocks on the restaurant manager's callback and returns the loaded restaurant.
        Restaurant chelsea = result(l -> app.getRestaurantManager().loadRestaurantDetails(1, l));
        // A pick-up time one hour ahead (3,600,000 ms) is set before the order is moved.
        Date time = new Date(System.currentTimeMillis() + 3_600_000L);
        app.getOrderManager().getCurrentOrderInfo().setPickUpTime(1, 2, time);

        app.getOrderManager().moveToTakeOut(chelsea);
        assertEquals(time, app.getOrderManager().getTime(chelsea, 1));
    }

    @Test
    public void tappingThePostalCodeOfTheDeliveryTabClosesItsResultList() {
        DeliverySearchFragment tab = DeliverySearchFragment.Companion.newInstance(); // the landing page's delivery tab
        // commitNow attaches the new fragment at once, so its view exists for the lookups that
        // follow.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, tab).commitNow();
        AutoCompleteTextView search = tab.requireView().findViewById(R.id.search);
        waitFor(tab::isVisible);
        search.setText("Tamsin");
        waitFor(() -> search.getAdapter().getCount() > 0);
        ((View) search.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.itemName).getParent()).performClick();
        waitFor(() -> tab.viewModel.getMarker().getValue() != null && tab.viewModel.getMarker().getValue().latitude != 0);
        View button = tab.requireView().findViewById(R.id.searchBtn);
        button.performClick();
        waitFor(() -> button.getVisibility() == View.GONE); // the result list shows in its place
        idle();

        // Tapping the postal field must bring back the search button and remove the result
        // fragment tagged fragment_search_result.
        tab.postal.performClick();
        idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("fragment_search_result") == null);
    }

    private void backToMenu() {
        // Replays the delivery screen's result code and intent into the menu activity as the
        // answer to the saved request.
        shadowOf(menu).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Types into the address field, picks the first suggestion (which must read shown), searches, and returns the restaurants found. */
    public static List<String> search(DeliveryActivity activity, String typed, String shown) {
        DeliverySearchFragment fragment = (DeliverySearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        AutoCompleteTextView search = fragment.requireView().findViewById(R.id.search);
        waitFor(fragment::isVisible); // typing searches only once the screen is drawn
        search.setText(typed);
        waitFor(() -> search.getAdapter().getCount() > 0);
        // Only the first suggestion is read, and its text must equal shown exactly.
        TextView row = (TextView) search.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.itemName);
        assertEquals(shown, row.getText().toString());
        ((View) row.getParent()).performClick();
        // The marker is polled until it has a non-zero latitude before the search button is
        // pressed.
        waitFor(() -> fragment.viewModel.getMarker().getValue() != null && fragment.viewModel.getMarker().getValue().latitude != 0);
        fragment.requireView().findViewById(R.id.searchBtn).performClick();
        waitFor(activity::isFinishing);
        // The search finishes the activity with RESULT_OK, and the result intent carries the found
        // restaurants as a parcelable, read here in list order.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ResultOfSearch result = shadowOf(activity).getResultIntent().getParcelableExtra(DeliveryActivity.EXTRA_RESULT_OF_SEARCH);
        List<String> names = new ArrayList<>();
        for (Restaurant r : result.getRestaurantList()) names.add(r.getName());
        return names;
    }
}
