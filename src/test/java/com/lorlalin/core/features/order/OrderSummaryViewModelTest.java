/*
 * Tests how the order summary view model asks where in the restaurant an order goes before placing
 * it. Every data source is a dynamic proxy. The restaurant source answers each call by passing the
 * places JSON to the callback in its second argument. The order source records each placeOrder
 * call's arguments and answers with a new TableOrder. Setup builds the view model, calls init,
 * then observes its events and confirm commands. The places field is read when the proxy is
 * called, so a test can change it before the first order is placed.
 */
package com.lorlalin.core.features.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.managers.LocationIdentifierSource;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.core.managers.PaymentDataSource;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.features.data.RestaurantsRepository;
import com.lorlalin.core.features.data.vo.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

/** The order summary's checkout: where in the restaurant an order goes, asked before it is placed. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class OrderSummaryViewModelTest {

    /**
     * Argument arrays of each placeOrder call; index 6 holds the chosen location key.
     */
    private final List<Object[]> placed = new ArrayList<>();
    /**
     * Every event the view model emitted, in order; lastEvent reads the newest.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Returns null to every call; the second test checks that this same instance is handed out for
     * asking the identifier.
     */
    private final LocationIdentifierSource identifier = proxy(LocationIdentifierSource.class, (name, args) -> null);
    /**
     * Two places, so list index 1 is the Patio with key "PATIO".
     */
    private String places = "[{'Key':'T1','Description':'Table 1'},{'Key':'PATIO','Description':'Patio'}]";
    private OrderSummaryViewModel viewModel;
    /**
     * Counts confirm-order commands; a place accepted from the list or from the identifier source
     * adds one.
     */
    private int confirmations;

    /**
     * Each call on the proxy goes to answer with the method's name and arguments. Its return value
     * becomes the call's result, so null only suits methods returning void or an object.
     */
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> answer.apply(m.getName(), args));
    }

    @Before
    public void openSummary() {
        // Clears singletons left by earlier tests before RestaurantsRepository.getInstance is
        // called below with this test's source.
        TestBackend.dropSingletons();
        // Whatever the method, the callback is taken as the second argument and given the current
        // places.
        RestaurantsDataSource remote = proxy(RestaurantsDataSource.class, (name, args) -> {
            ((LoadDataCallback<LocationData[]>) args[1]).onDataLoaded(new Gson().fromJson(places, LocationData[].class));
            return null;
        });
        OrderDataSource orders = proxy(OrderDataSource.class, (name, args) -> {
            // The listener is taken as the last argument. Only placeOrder answers; other calls get
            // no callback.
            Object listener = args[args.length - 1];
            if (name.equals("placeOrder")) {
                placed.add(args);
                ((UseCase.Callback<TableOrder>) listener).onDataLoaded(new TableOrder());
            }
            return null;
        });
        viewModel = new OrderSummaryViewModel(RuntimeEnvironment.getApplication(), identifier,
                new GetLocalIdentifiers(RestaurantsRepository.getInstance(remote, remote, null, null)), new CancelReservationUseCase(orders));
        PlaceOrder placeOrder = new PlaceOrder(orders, 5, 3, new Restaurant(), Collections.emptyList(), new TableCheck(), null, null, null,
                "", null, null, null);
        ChangePaymentInfo changePaymentInfo = new ChangePaymentInfo(new PaymentInfoRepository(3, RuntimeEnvironment.getApplication().getResources(),
                proxy(PaymentDataSource.class, (name, args) -> null), proxy(CustomerCardsDataSource.class, (name, args) -> null),
                false, Collections.emptyList(), Collections.emptyList(), new double[0]));
        viewModel.init(placeOrder, changePaymentInfo, false, 3);
        viewModel.getEvent().observeForever(events::add);
        viewModel.getConfirmOrderCommand().observeForever(command -> confirmations++);
    }

    private void placeOrder() {
        // A cash payment of 20.0. Idling the main looper delivers posted values and callbacks
        // before the assertions run.
        viewModel.onPlaceOrder(new PaymentInfo(20.0, 20.0, Restaurant.PaymentType.Cash, 0.0), new TableCheck());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void withoutATableThePlaceIsPickedFromTheListBeforeTheOrderIsPlaced() {
        // With places listed and no table set, the first attempt only asks for location permission
        // and places nothing.
        placeOrder();
        assertSame(OrderSummaryEvent.CheckLocationPermissionEvent.INSTANCE, lastEvent());
        assertEquals(0, placed.size());
        // Denying permission falls back to the list built from the places JSON.
        viewModel.onDenyGrantPermissionForLocationIdentifier();
        assertEquals(2, ((OrderSummaryEvent.SelectLocationIdentifierFromListEvent) lastEvent()).getLocations().length);
        // Picking index 1, the Patio, confirms once. The next placeOrder goes through with "PATIO"
        // as argument 6, and the order value is set from the proxy's TableOrder.
        viewModel.onSelectLocalIdentifier(1);
        assertEquals(1, confirmations);
        placeOrder();
        assertEquals(1, placed.size());
        assertEquals("PATIO", placed.get(0)[6]);
        assertNotNull(viewModel.getOrder().getValue());
    }

    @Test
    public void onlyAnIdentifierOfTheRestaurantsPlacesIsTaken() {
        placeOrder();
        // Granting permission hands the identifier source to the screen.
        viewModel.onGrantPermissionForLocationIdentifier();
        assertSame(identifier, ((OrderSummaryEvent.AskLocationIdentifierEvent) lastEvent()).getLocationIdentifierSource());
        // "T9" is not a key in the places list, so the list is offered instead and nothing is
        // confirmed.
        viewModel.onReceiveLocalIdentifierResource(Resource.success("T9"));
        assertEquals(OrderSummaryEvent.SelectLocationIdentifierFromListEvent.class, lastEvent().getClass());
        assertEquals(0, confirmations);
        // "T1" matches the first place, so it is confirmed and kept as the table reference.
        viewModel.onReceiveLocalIdentifierResource(Resource.success("T1"));
        assertEquals(1, confirmations);
        assertEquals("T1", viewModel.placeOrder.getTableRef());
    }

    @Test
    public void aRestaurantWithoutPlacesGetsTheOrderAsItIs() {
        // With no places, nothing is asked: the order is placed at once with a null location and
        // no event.
        places = "[]";
        placeOrder();
        assertEquals(1, placed.size());
        assertNull(placed.get(0)[6]);
        assertEquals(0, events.size());
    }
}
