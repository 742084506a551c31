/*
 * Builds a HistoryRepository over an in-memory Room database, a proxied service that records each
 * requested offset and returns the test's orders only for offset 0, and a proxy order source that
 * answers every call with null. The tests then read the paged list and the network or refresh
 * states through await. Because the orders field is read on each call, a test can change it before
 * a refresh and the next fetch will return the new orders.
 */
package com.lorlalin.core.features.data;

import static com.lorlalin.core.TestBackend.await;
import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;
import androidx.room.Room;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.CustomerServiceDataSource;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.local.HistoryLocalCache;
import com.lorlalin.core.features.data.local.RestolinkxDatabase;
import com.lorlalin.core.features.data.local.db.OrderHistoryDb;
import com.lorlalin.core.features.data.vo.HistoryResult;
import com.lorlalin.core.features.data.vo.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The order history list: pages fetched into the database as the list runs out, each order
 * flattened to one row (toDb), and a refresh that replaces them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRepositoryTest {

    /**
     * A fixed placement time in the same /Date(...)/ form the service uses.
     */
    private static final String OLD = "/Date(1577836800000-0500)/";

    /**
     * JUnit creates a new test instance for each test, so each test gets its own empty database,
     * which the After method closes.
     */
    private final RestolinkxDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RestolinkxDatabase.class).build();
    /**
     * Holds the third argument of each service call, which is the page offset, in the order the
     * calls arrive.
     */
    private final List<Integer> offsets = new ArrayList<>();
    private History[] orders;

    @After
    public void closeDatabase() {
        db.close();
    }

    /** A take-out order with curbside pick-up, placed at the given time, with its pick-up time or none. */
    private static History order(int id, String placed, String pickup, String... items) {
        Restaurant restaurant = new Restaurant();
        restaurant.setName("Burger Co. Chelsea");
        return new History(placed, id, List.of(items), 12.5, "Completed", 1.5, 14.0, OrderType.TakeOutOrder, null, null, pickup,
                restaurant, 1, true);
    }

    private static String minutesAgo(int minutes) {
        // Builds the same /Date(...)/ form from the current time; for example, 35 minutes means
        // now minus 2,100,000 ms.
        return "/Date(" + (System.currentTimeMillis() - minutes * 60_000L) + "-0500)/";
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        // Every method call on the proxy goes to answer with the method's name and arguments, and
        // whatever answer returns is the call's result.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> answer.apply(m.getName(), args));
    }

    private HistoryRepository repository() {
        // Any call is treated as a history page request: args[2] is the offset and args[3] the
        // listener, which is answered at once with the orders for offset 0 and with an empty page
        // otherwise.
        CustomerServiceDataSource service = proxy(CustomerServiceDataSource.class, (name, args) -> {
            offsets.add((Integer) args[2]);
            ((ResponseListener<History[]>) args[3]).onResponseReceive(new RequestContext(null, Request.empty()),
                    Response.fromResult((Integer) args[2] == 0 ? orders : new History[0]));
            return null;
        });
        TestBackend.connectServices("history-repository");
        CurbsideDataSource curbside = Injection.INSTANCE.provideCurbside(TacitApp.getInstance(RuntimeEnvironment.getApplication()));
        // The local cache writes through a single-thread executor, so rows land in the database in
        // request order.
        return new HistoryRepository(service, new HistoryLocalCache(db.menuDao(), Executors.newSingleThreadExecutor()),
                proxy(OrderDataSource.class, (name, args) -> null), curbside);
    }

    private static List<String> rows(PagedList<OrderHistoryDb> list) {
        List<String> rows = new ArrayList<>();
        for (OrderHistoryDb row : list) {
            // Each row is flattened to one string so a whole row can be compared in one assertion.
            rows.add(row.getId() + " " + row.getRestaurant() + " [" + row.getOrder() + "] " + row.getTotalAmount() + " "
                    + row.getPaidAmount() + " " + row.getOrderType() + " " + row.getDate() + " " + row.getCurbsideEnabled());
        }
        return rows;
    }

    @Test
    public void ordersAreFetchedIntoTheListAsOneRowEach() {
        String placed = minutesAgo(35), pickup = minutesAgo(25);
        orders = new History[]{order(7, placed, null, "Classic", "Fries"), order(8, OLD, pickup, "Shake")};

        HistoryResult result = repository().search(1);
        PagedList<OrderHistoryDb> list = await(result.getData(), l -> l.size() == 2);

        // The first page, then the next one once the end of the list shows.
        await(result.getNetworkState(), state -> offsets.size() == 2 && state.status == Status.SUCCESS);
        // The second request starts at offset 50, which is the size of one full page.
        assertEquals(List.of(0, 50), offsets);
        // Newest first, by the pick-up time when there is one; curbside closes 30 minutes after it.
        assertEquals(List.of("8 Burger Co. Chelsea [Shake] 14.0 12.5 TakeOutOrder " + pickup + " true",
                "7 Burger Co. Chelsea [Classic, Fries] 14.0 12.5 TakeOutOrder " + placed + " false"), rows(list));
    }

    @Test
    public void aRefreshReplacesTheOrdersAndThenEnds() {
        orders = new History[]{order(7, OLD, null, "Classic")};
        HistoryResult result = repository().search(1);
        await(result.getData(), l -> l.size() == 1);

        // The service reads this field on each call, so the refresh fetch returns order 9 instead
        // of 7.
        orders = new History[]{order(9, OLD, null, "Salad")};
        // An observer keeps the refresh state LiveData active, so it updates when the refresh
        // runs.
        result.getRefreshState().observeForever(state -> { });
        result.getRefresh().invoke();

        // The wait skips the loading state and requires that the refresh then succeeds.
        assertEquals(Status.SUCCESS, await(result.getRefreshState(), s -> s.status != Status.LOADING).status);
        // After the refresh the list holds only order 9, so order 7 has been replaced and not
        // added to.
        PagedList<OrderHistoryDb> list = await(result.getData(), l -> l.size() == 1 && l.get(0).getId() == 9);
        assertEquals(1, list.size());
    }
}
