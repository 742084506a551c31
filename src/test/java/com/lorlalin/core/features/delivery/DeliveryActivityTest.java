package com.lorlalin.core.features.delivery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlalin.core.R;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.features.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {
    private DeliveryActivity activity;
    private DeliverySearchFragment fragment;

    @Before
    public void setUp() {
        TestBackend.connectServices("delivery-search");
        Application app = RuntimeEnvironment.getApplication();
        TacitApp tacit = TacitApp.getInstance(app);
        waitFor(() -> tacit.getCustomerManager().getCustomer() != null);
        // The place-details lookup goes to Google's geocoding web service; here it is answered by the Places stand-in.
        Places.initialize(app, "");
        PlacesClient client = Places.createClient(app);
        CustomGeoCoder device = new CustomGeoCoder.Impl(app, new Geocoder(app));
        DeliveryRepository.Impl places = new DeliveryRepository.Impl(client, device, Injection.INSTANCE.provideRestaurantsRepository(app), Injection.INSTANCE.provideExecutor());
        CustomGeoCoder geoCoder = new CustomGeoCoder() {
            public String postalCode(double lat, double lng) throws IOException { return device.postalCode(lat, lng); }
            public Address address(double lat, double lng) { return device.address(lat, lng); }
            public Address address(String postalCode) { return device.address(postalCode); }
            public void getPlaceById(String placeId, UseCase.Callback<Address> callback) {
                places.placeAddress(FetchPlaceRequest.builder(placeId, Arrays.asList(Place.Field.ID, Place.Field.ADDRESS,
                        Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS)).build(), callback);
            }
        };
        DeliveryRepository.Companion.destroyInstance();
        ViewModelFactory.Companion.destroyInstance();
        DeliveryRepository.Companion.getInstance(client, geoCoder, Injection.INSTANCE.provideRestaurantsRepository(app), Injection.INSTANCE.provideExecutor());
        activity = Robolectric.buildActivity(DeliveryActivity.class, new Intent(app, DeliveryActivity.class)
                .putExtra(DeliveryActivity.EXTRA_ACTION_AFTER, "order")).setup().get();
        fragment = (DeliverySearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void typedAddressIsResolvedAndReturnedWithTheRestaurantsThatDeliverThere() {
        List<String> names = restaurantsFor("Tamsin", "56 Tamsin Lane, New York");
        ResultOfSearch result = shadowOf(activity).getResultIntent().getParcelableExtra(DeliveryActivity.EXTRA_RESULT_OF_SEARCH);
        assertEquals("order", result.getAction());
        assertEquals("10003", result.getAddress().getPostalCode());
        assertEquals(40.7322, result.getAddress().getLatitude(), 1e-6);
        assertEquals(-73.9891, result.getAddress().getLongitude(), 1e-6);
        assertTrue(names.toString(), names.contains("Burger Co. Chelsea") && names.contains("Green Bowl SoHo"));
        assertTrue(names.toString(), !names.contains("Burger Co. Midtown"));
    }

    @Test
    public void emptyQueryAndPostalCodeOnlyFailValidationAndFarAddressFindsNoRestaurant() {
        fragment.requireView().findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals(activity.getString(R.string.failure_address_empty), ((TextInputLayout) fragment.requireView().findViewById(R.id.searchTil)).getError());

        fragment.postal.setText("10011");
        waitFor(() -> "10011".equals(fragment.viewModel.getPostal().getValue()));
        fragment.postal.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        fragment.requireView().findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals(activity.getString(R.string.failure_address_empty), ((TextInputLayout) fragment.requireView().findViewById(R.id.searchTil)).getError());
        assertTrue(!activity.isFinishing());

        assertEquals("[]", restaurantsFor("Pellham", "915 Pellham Court, New York").toString());
    }

    private List<String> restaurantsFor(String typed, String shown) {
        AutoCompleteTextView search = fragment.requireView().findViewById(R.id.search);
        search.setText(typed);
        waitFor(() -> search.getAdapter().getCount() > 0);
        TextView row = (TextView) search.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(R.id.itemName);
        assertEquals(shown, row.getText().toString());
        ((android.view.View) row.getParent()).performClick();
        waitFor(() -> fragment.viewModel.getMarker().getValue() != null && fragment.viewModel.getMarker().getValue().latitude != 0);
        fragment.requireView().findViewById(R.id.searchBtn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ResultOfSearch result = shadowOf(activity).getResultIntent().getParcelableExtra(DeliveryActivity.EXTRA_RESULT_OF_SEARCH);
        List<String> names = new ArrayList<>();
        for (Restaurant r : result.getRestaurantList()) names.add(r.getName());
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
