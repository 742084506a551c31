/*
 * Drives the offers list's boundary callback with hand-built doubles so the test can answer each
 * page request itself. JDK dynamic proxies implement ServiceManagerContext and CustomerDataSource,
 * and the data source records the callback of every getOffersAndRewards call in requests. The
 * callback's executor only queues tasks in io until runQueued runs them and drains the main
 * looper. The store function records each offset it is given, and both tests observe networkState
 * forever and read its latest value.
 */
package com.lorlalin.core.features.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OfferBehaviour;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.DataManager;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.features.data.vo.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PagingRequestHelper as the offers list's boundary callback runs its page requests.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferBoundryCallbackTest {

    /**
     * Tasks handed to the callback's executor; they run only when runQueued drains them, so a test
     * can check state before the work happens.
     */
    private final List<Runnable> io = new ArrayList<>();
    /**
     * The fifth argument of each getOffersAndRewards call, in call order, so a test can answer a
     * chosen request with data or a failure.
     */
    private final List<LoadDataCallback<List<OfferBehaviour>>> requests = new ArrayList<>();
    /**
     * Offsets passed to the store function, in order; the data stored with them is ignored.
     */
    private final List<Integer> storedOffsets = new ArrayList<>();

    /**
     * Every call on the proxy is answered by the function, given the method's name and arguments;
     * the proxy instance itself is never passed on.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> answer.apply(method.getName(), args));
    }

    @SuppressWarnings("unchecked")
    private OfferBoundryCallback boundaryCallback() {
        DataManager dataManager = new DataManager(null) {
            @Override
            public CustomerCardsDataSource getCustomerCardDataSource() {
                return null;
            }
        };
        // The context answers getAppContext with the Robolectric application and every other
        // method, whatever its name, with the DataManager above.
        ServiceManagerContext context = proxy(ServiceManagerContext.class, (name, args) ->
                name.equals("getAppContext") ? RuntimeEnvironment.getApplication() : dataManager);
        CustomerServiceManager signedIn = new CustomerServiceManager(context, null) {
            @Override
            public Customer getCustomer() {
                return new Customer();
            }
        };
        // The data source answers getCustomerServiceManager with the signed-in manager, records
        // the callback of getOffersAndRewards, and returns null for everything else.
        CustomerDataSource webservice = proxy(CustomerDataSource.class, (name, args) -> {
            if (name.equals("getCustomerServiceManager")) return signedIn;
            if (name.equals("getOffersAndRewards")) requests.add((LoadDataCallback<List<OfferBehaviour>>) args[4]);
            return null;
        });
        // The executor is io::add, so work the callback posts is queued rather than run at once.
        return new OfferBoundryCallback(10, 7, io::add, 50, webservice, (data, offset) -> storedOffsets.add(offset));
    }

    private void runQueued() {
        while (!io.isEmpty()) io.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Offer offerAt(int position) {
        return new Offer(position, 1, null, "Free fries", null, null, null, null, null, null,
                null, null, null, 0, false, null);
    }

    @Test
    public void aFailedFirstPageIsKeptForRetryAndRetriedOnTheExecutor() {
        OfferBoundryCallback callback = boundaryCallback();
        List<NetworkState> states = new ArrayList<>();
        callback.networkState.observeForever(states::add);

        // Two calls in a row check that the helper does not start a second first-page request
        // while one is running.
        callback.onZeroItemsLoaded();
        callback.onZeroItemsLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a running first page is not asked for twice", 1, requests.size());
        assertEquals(NetworkState.loading(), states.get(states.size() - 1));

        // Failing the request leaves it held as failed and turns the state into an error carrying
        // the message.
        requests.get(0).onDataNotAvailable("offline");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkState.error("offline"), states.get(states.size() - 1));

        // retryAllFailed returns true because a failed request is held; the retry is posted to io,
        // so runQueued must run before a second request appears.
        assertTrue(callback.helper.retryAllFailed());
        runQueued();
        assertEquals(2, requests.size());
        // An empty successful page is still stored, at offset 0, and sets the state to loaded;
        // after that retryAllFailed finds nothing and returns false.
        requests.get(1).onDataLoaded(Collections.emptyList());
        runQueued();
        assertEquals(List.of(0), storedOffsets);
        assertEquals(NetworkState.loaded(), states.get(states.size() - 1));
        assertFalse(callback.helper.retryAllFailed());
    }

    @Test
    public void theEndOfTheListLoadsApartFromAFailedFirstPage() {
        OfferBoundryCallback callback = boundaryCallback();
        List<NetworkState> states = new ArrayList<>();
        callback.networkState.observeForever(states::add);
        callback.onZeroItemsLoaded();
        requests.get(0).onDataNotAvailable("offline");

        // Two end-of-list calls for the offer at position 49 must lead to a single stored page at
        // offset 49 once the queued work has run, even with the first page still failed.
        callback.onItemAtEndLoaded(offerAt(49));
        callback.onItemAtEndLoaded(offerAt(49));
        runQueued();

        assertEquals(List.of(49), storedOffsets);
        // The first page's error still stands after the end of the list has loaded.
        assertEquals(Status.ERROR, states.get(states.size() - 1).status);
        assertEquals("offline", states.get(states.size() - 1).message);
    }
}
