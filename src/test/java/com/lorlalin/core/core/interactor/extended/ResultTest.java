/*
 * Covers two ways a Result is built: GetOrderedItem called directly on a proxy OrderDataSource,
 * and convertResourceToResult observing a LiveData of Resource values.
 */
package com.lorlalin.core.core.interactor.extended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.options.list.GetOrderedItem;
import com.lorlalin.core.features.options.list.ItemNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** How values and failures become a Result: the synchronous UseCase and the Resource adapter. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void useCaseWrapsValueInSuccessAndThrownExceptionInError() {
        OrderMenuItem ordered = new OrderMenuItem();
        // The proxy returns the item only for the key "key-1" and null for any other key. The test
        // expects that null to become an Error wrapping ItemNotFoundException, not a Success of
        // null.
        OrderDataSource order = (OrderDataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OrderDataSource.class}, (proxy, method, args) -> "key-1".equals(args[0]) ? ordered : null);
        GetOrderedItem getOrderedItem = new GetOrderedItem(order);

        assertEquals(new Result.Success<>(ordered), getOrderedItem.invoke("key-1"));
        Result<OrderMenuItem> missing = getOrderedItem.invoke("key-2");
        assertTrue(((Result.Error) missing).getException() instanceof ItemNotFoundException);
    }

    @Test
    public void resourceStatesMapToResults() {
        MutableLiveData<Resource<String>> source = new MutableLiveData<>();
        List<Result<String>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so each setValue below reaches the list
        // straight away.
        AdaptKt.convertResourceToResult(source).observeForever(seen::add);

        // Loading is expected to drop its partial data and map to the Loading singleton. Success
        // with null data becomes an Error. An error keeps its message on the exception and drops
        // its stale data.
        source.setValue(Resource.loading("partial"));
        source.setValue(Resource.success("data"));
        source.setValue(Resource.success(null));
        source.setValue(Resource.error("Server unreachable", "stale"));

        assertSame(Result.Loading.INSTANCE, seen.get(0));
        assertEquals(new Result.Success<>("data"), seen.get(1));
        assertTrue(seen.get(2) instanceof Result.Error);
        assertEquals("Server unreachable", ((Result.Error) seen.get(3)).getException().getMessage());
        // Four resources in and four results out: no state is skipped or repeated.
        assertEquals(4, seen.size());
    }
}
