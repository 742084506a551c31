package com.lorlalin.core.features.data;

import static com.lorlalin.core.features.data.MenuBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.utils.AppExecutors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.function.BiFunction;

/**
 * The restaurant search's list (NetworkLocalBoundResource): the stored list while the network
 * answers, then the fetched one, which is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantsRepositoryTest {

    private Restaurant[] stored;
    private ApiResponse<Restaurant[]> remote;

    private static Restaurant restaurant(int id) {
        Restaurant restaurant = new Restaurant();
        restaurant.setId(id);
        return restaurant;
    }

    private static RestaurantsDataSource source(BiFunction<String, Object[], Object> answer) {
        return (RestaurantsDataSource) Proxy.newProxyInstance(RestaurantsDataSource.class.getClassLoader(),
                new Class<?>[]{RestaurantsDataSource.class}, (p, method, args) -> answer.apply(method.getName(), args));
    }

    private static void resetRepository() throws ReflectiveOperationException {
        Field instance = RestaurantsRepository.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    @After
    public void noRepository() throws ReflectiveOperationException {
        resetRepository();
    }

    private Resource<Restaurant[]> search() {
        RestaurantsDataSource remoteSource = source((name, args) -> new MutableLiveData<>(remote));
        // Like the file cache: each read gives what is stored at that moment; a save replaces it.
        RestaurantsDataSource localSource = source((name, args) -> {
            if (name.equals("saveRestaurants")) stored = (Restaurant[]) args[0];
            return name.equals("getRestaurants") ? new MutableLiveData<>(stored) : null;
        });
        RestaurantsRepository repository = RestaurantsRepository.getInstance(remoteSource, localSource, null, new AppExecutors());
        return await(repository.getAllRestaurants(null, Collections.emptyList(), 100, 0, 10), r -> r.status != Status.LOADING);
    }

    @Test
    public void theFirstSearchGivesTheFetchedRestaurantsAndStoresThem() {
        Restaurant[] fetched = {restaurant(1), restaurant(2)};
        remote = ApiResponse.fromResult(fetched);

        Resource<Restaurant[]> result = search();

        assertEquals(Status.SUCCESS, result.status);
        assertArrayEquals(fetched, result.data);
        assertArrayEquals(fetched, stored);
    }

    @Test
    public void aFailedSearchKeepsTheStoredRestaurantsWithTheError() {
        Restaurant[] before = {restaurant(3)};
        stored = before;
        remote = new ApiResponse<>(Response.fromErrorMessage("offline"));

        Resource<Restaurant[]> result = search();

        assertEquals(Status.ERROR, result.status);
        assertEquals("offline", result.message);
        assertArrayEquals(before, result.data);
    }
}
