package com.lorlalin.core.features.data;

import static com.lorlalin.core.features.data.MenuBackend.await;
import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;
import androidx.room.Room;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.CustomerServiceDataSource;
import com.lorlalin.core.core.managers.OrderDataSource;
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

    private static final String OLD = "/Date(1577836800000-0500)/";
    private static final String FUTURE = "/Date(4102444800000-0500)/";

    private final RestolinkxDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RestolinkxDatabase.class).build();
    private final List<Integer> offsets = new ArrayList<>();
    private History[] orders;

    @After
    public void closeDatabase() {
        db.close();
    }

    private static History order(int id, String pickup, String... items) {
        Restaurant restaurant = new Restaurant();
        restaurant.setName("Burger Co. Chelsea");
        return new History(OLD, id, List.of(items), 12.5, "Completed", 1.5, 14.0, OrderType.TakeOutOrder, null, null, pickup,
                restaurant, 1, true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> answer.apply(m.getName(), args));
    }

    private HistoryRepository repository() {
        CustomerServiceDataSource service = proxy(CustomerServiceDataSource.class, (name, args) -> {
            offsets.add((Integer) args[2]);
            ((ResponseListener<History[]>) args[3]).onResponseReceive(new RequestContext(null, Request.empty()),
                    Response.fromResult((Integer) args[2] == 0 ? orders : new History[0]));
            return null;
        });
        // A curbside window closes an hour after the order time.
        CurbsideDataSource curbside = proxy(CurbsideDataSource.class, (name, args) ->
                name.equals("isCurbSideExpired") ? (Long) args[0] - (Long) args[1] > 3_600_000 : null);
        return new HistoryRepository(service, new HistoryLocalCache(db.menuDao(), Executors.newSingleThreadExecutor()),
                proxy(OrderDataSource.class, (name, args) -> null), curbside);
    }

    private static List<String> rows(PagedList<OrderHistoryDb> list) {
        List<String> rows = new ArrayList<>();
        for (OrderHistoryDb row : list) {
            rows.add(row.getId() + " " + row.getRestaurant() + " [" + row.getOrder() + "] " + row.getTotalAmount() + " "
                    + row.getPaidAmount() + " " + row.getOrderType() + " " + row.getDate() + " " + row.getCurbsideEnabled());
        }
        return rows;
    }

    @Test
    public void ordersAreFetchedIntoTheListAsOneRowEach() {
        orders = new History[]{order(7, null, "Classic", "Fries"), order(8, FUTURE, "Shake")};

        HistoryResult result = repository().search(1);
        PagedList<OrderHistoryDb> list = await(result.getData(), l -> l.size() == 2);

        // The first page, then the next one once the end of the list shows.
        await(result.getNetworkState(), state -> offsets.size() == 2 && state.status == Status.SUCCESS);
        assertEquals(List.of(0, 50), offsets);
        // Newest first; the pickup time when there is one; an expired curbside window is closed.
        assertEquals(List.of("8 Burger Co. Chelsea [Shake] 14.0 12.5 TakeOutOrder " + FUTURE + " true",
                "7 Burger Co. Chelsea [Classic, Fries] 14.0 12.5 TakeOutOrder " + OLD + " false"), rows(list));
    }

    @Test
    public void aRefreshReplacesTheOrdersAndThenEnds() {
        orders = new History[]{order(7, null, "Classic")};
        HistoryResult result = repository().search(1);
        await(result.getData(), l -> l.size() == 1);

        orders = new History[]{order(9, null, "Salad")};
        result.getRefreshState().observeForever(state -> { });
        result.getRefresh().invoke();

        assertEquals(Status.SUCCESS, await(result.getRefreshState(), s -> s.status != Status.LOADING).status);
        PagedList<OrderHistoryDb> list = await(result.getData(), l -> l.size() == 1 && l.get(0).getId() == 9);
        assertEquals(1, list.size());
    }
}
