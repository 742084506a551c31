/*
 * Tests RestaurantsRepository.getAllRestaurants against the app's cache file with a remote source
 * whose answer the test chooses. search connects the test services, optionally writes an array of
 * restaurants into the cache file for Restaurant[], wraps the given ApiResponse in a proxy, and
 * waits for the first non-loading resource with data. One test checks a successful fetch is
 * returned and written over the cached array; the other checks a failed fetch returns the cached
 * array together with the error message.
 */
package com.lorlalin.core.features.data;

import static com.lorlalin.core.TestBackend.await;
import static com.lorlalin.core.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;

import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.TestBackend;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.data.local.RestaurantsDataSourceLocal;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.utils.AppExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/**
 * The restaurant search's list (getAllRestaurants) over the app's own file store: the fetched list is stored; a failed
 * fetch keeps the stored list with the error. The network answer is set by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantsRepositoryTest {

    private static Restaurant restaurant(int id) {
        Restaurant restaurant = new Restaurant();
        restaurant.setId(id);
        return restaurant;
    }

    /**
     * Casts whatever it gets to Restaurant[], so both a resource's data and the cache loader's
     * result can be passed; null gives null so waitFor can poll an empty file, and ids 1 and 2
     * give "[1, 2]".
     */
    private static String ids(Object restaurants) {
        return restaurants == null ? null : Arrays.toString(Arrays.stream((Restaurant[]) restaurants).mapToInt(Restaurant::getId).toArray());
    }

    /** The app's local store and a remote that answers as given; returns the search's settled result. */
    private static Resource<Restaurant[]> search(ApiResponse<Restaurant[]> remote, Restaurant... stored) {
        TestBackend.connectServices("restaurants-repository");
        TacitApp app = TacitApp.getInstance(RuntimeEnvironment.getApplication());
        // The cache is seeded only when stored restaurants are given, and before getAllRestaurants
        // is called.
        if (stored.length > 0) DiskCacheUtils.storeDataInCache(app.getCacheManager().getCacheFile(Restaurant[].class), stored);
        // Every method of the proxied remote source returns a new LiveData already holding the
        // given response, whatever its arguments.
        RestaurantsDataSource remoteSource = (RestaurantsDataSource) Proxy.newProxyInstance(RestaurantsDataSource.class.getClassLoader(),
                new Class<?>[]{RestaurantsDataSource.class}, (p, method, args) -> new MutableLiveData<>(remote));
        RestaurantsRepository repository = RestaurantsRepository.getInstance(remoteSource, RestaurantsDataSourceLocal.getInstance(app), null, new AppExecutors());
        // A result without data is skipped even if it is not loading, so an error is taken only
        // once the stored list accompanies it.
        return await(repository.getAllRestaurants(null, Collections.emptyList(), 100, 0, 10), r -> r.status != Status.LOADING && r.data != null);
    }

    @Test
    public void theFetchedRestaurantsAreGivenAndStored() {
        Resource<Restaurant[]> result = search(ApiResponse.fromResult(new Restaurant[]{restaurant(1), restaurant(2)}), restaurant(3));

        assertEquals(Status.SUCCESS, result.status);
        assertEquals("[1, 2]", ids(result.data));
        File stored = TacitApp.getInstance(RuntimeEnvironment.getApplication()).getCacheManager().getCacheFile(Restaurant[].class);
        // The cache file is polled until it holds ids 1 and 2, replacing the seeded id 3.
        waitFor(() -> "[1, 2]".equals(ids(DiskCacheUtils.loadDataFromCache(stored))));
    }

    @Test
    public void aFailedFetchKeepsTheStoredRestaurantsWithTheError() {
        Resource<Restaurant[]> result = search(new ApiResponse<>(Response.fromErrorMessage("offline")), restaurant(3));

        assertEquals(Status.ERROR, result.status);
        assertEquals("offline", result.message);
        // The error result still carries the seeded restaurant 3 as its data.
        assertEquals("[3]", ids(result.data));
    }
}
