/*
 * Keeps restaurant lists and single restaurant details as files in the disk cache and reads them
 * back, with DiskCacheUtils doing the I/O asynchronously. Each load reports through a
 * ResponseListener, which passes either the result or the error message to the caller's
 * LoadDataCallback. List files are named from a key built from location, paging, radius and brand
 * ids, and detail files from the restaurant id. One further list file, chosen by type alone, backs
 * the observable getRestaurants() and saveRestaurants(Restaurant[]). Expiry checks hand a file and
 * a time window in milliseconds to FileValidationRule. Many other interface methods do nothing
 * here, return null or throw RuntimeException.
 */
package com.lorlalin.core.features.data.local;

import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.RestaurantCacheKey;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.details.cache.FileValidationRule;
import com.lorlalin.core.features.itemscanner.ScannedItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class RestaurantsDataSourceLocal implements RestaurantsDataSource {
    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms, a fixed window for list caches.
     */
    private static final long CACHE_RESTAURANT_LIST_EXPIRATION_TIME = 24  /*hour*/ * 60  /*minute*/ * 60  /*second*/ * 1000  /*millisecond*/; //24 hour
    /**
     * Lazily created singleton; getInstance keeps the ManagerContext from the first call and
     * ignores later arguments.
     */
    private static RestaurantsDataSourceLocal INSTANCE;
    private final ManagerContext mManagerContext;
    /**
     * Starts at 24 hours but can be replaced through setCacheRestaurantDetailExpirationTime. A new
     * value affects only later detail-expiry checks.
     */
    private long cacheRestaurantDetailExpirationTime = 24  /*hour*/ * 60  /*minute*/ * 60  /*second*/ * 1000  /*millisecond*/; //24 hour

    private RestaurantsDataSourceLocal(@NonNull ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    public static RestaurantsDataSourceLocal getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new RestaurantsDataSourceLocal(managerContext);
        }
        return INSTANCE;
    }

    @Override
    public void searchDelivery(List<CompanyBrand> cmp, String address, double long_, double lat, LoadDataCallback<List<Restaurant>> callback) {

    }

    @Override
    public void searchDeliveryRestaurants(Address address, boolean showDetails, LoadDataCallback<List<Restaurant>> callback) {

    }

    @Override
    public void setCacheRestaurantDetailExpirationTime(long millis) {
        cacheRestaurantDetailExpirationTime = millis;
    }

    @Override
    public void getRestaurants(Location location, List<CompanyBrand> companyBrands, int limit, int offset, int radius, final LoadDataCallback<Restaurant[]> callback) {
        ResponseListener responseListener = new ResponseListener<Restaurant[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant[]> response) {
                if (response.hasResult()) {
                    callback.onDataLoaded(response.getResult());
                } else {
                    // When no result is present, only the error's message is passed on to the
                    // callback.
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        };
        // getCacheKey takes offset before limit, so a cache hit needs the same values in the same
        // positions used when saveRestaurants stored the list.
        DiskCacheUtils.loadDataFromCacheAsync(getFileCache(getCacheKey(location, companyBrands, limit, offset, radius)), responseListener);
    }

    @Override
    public void getRestaurantsWithAllFavorites(Location lastKnownLocation, List<CompanyBrand> companyBrands, int limit, int offset, int radius, boolean showFavorites, LoadDataCallback<Restaurant[]> restaurantsCallback) {
        // showFavorites plays no part in the key, so this reads the same file as getRestaurants.
        getRestaurants(lastKnownLocation, companyBrands, limit, offset, radius, restaurantsCallback);
    }

    @Override
    public LiveData<Restaurant[]> getRestaurants() {
        return new LiveData<Restaurant[]>() {
            // onActive runs each time the LiveData gains an active observer, and this flag limits
            // the disk read to the first time for each LiveData instance.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    ResponseListener responseListener = new ResponseListener<Restaurant[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant[]> response) {
                            if (response.hasResult()) {
                                Restaurant[] restaurants = response.getResult();
                                // postValue can be called from any thread, which matters because
                                // the listener is called back from the async cache load.
                                postValue(restaurants);
                            } else {
                                // A failed read still posts a value, null, so observers can tell
                                // that loading finished.
                                postValue(null);
                            }
                        }
                    };

                    // The file is picked by the Restaurant[] type alone, the same file that
                    // saveRestaurants(Restaurant[]) writes.
                    DiskCacheUtils.loadDataFromCacheAsync(
                            mManagerContext.getCacheManager().getCacheFile(Restaurant[].class),
                            responseListener);
                }
            }
        };
    }

    @Override
    public void saveRestaurants(Restaurant[] data) {
        // Writes in the background and overwrites the previous unkeyed list.
        DiskCacheUtils.storeDataInCacheAsync(mManagerContext.getCacheManager().getCacheFile(Restaurant[].class), data);
    }

    @Override
    public LiveData<Resource<Restaurant[]>> getRestaurants(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void getAllRestaurants(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance, LoadDataCallback<Restaurant[]> callback) {
        throw new RuntimeException("getAllRestaurants() Not implemented");
    }

    @Override
    public LiveData<Resource<Restaurant[]>> getAllRestaurants(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance) {
        throw new RuntimeException("getAllRestaurants() Not implemented");
    }

    @Override
    public LiveData<ApiResponse<Restaurant[]>> getAllRestaurantsRemote(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance) {
        throw new RuntimeException("getAllRestaurantsRemote() Not implemented");
    }

    @NonNull
    protected RestaurantCacheKey getCacheKey(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance) {
        // Reorders the arguments for RestaurantCacheKey, which takes limit, offset and radius
        // before location and brands.
        return new RestaurantCacheKey(limit, offset, maxDistance, location, companyBrands);
    }

    @Override
    public void getRestaurant(int id, final LoadDataCallback<Restaurant> callback) {
        ResponseListener responseListener = new ResponseListener<Restaurant>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant> response) {
                if (response.hasResult()) {
                    callback.onDataLoaded(response.getResult());
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }

            }
        };
        DiskCacheUtils.loadDataFromCacheAsync(getRestaurantFile(id), responseListener);
    }

    @Override
    public void getRestaurantByExternalId(String parentId, LoadDataCallback<Restaurant> callback) {

    }

    protected File getRestaurantFile(int id) {
        // One cache file per restaurant id, shared by getRestaurant, saveRestaurantDetail and the
        // detail expiry check.
        return mManagerContext.getCacheManager().getCacheFile(Restaurant.class, id);
    }

    @Override
    public boolean isRestaurantDetailCacheNotExpired(int id) {
        File file = getRestaurantFile(id);
        // Uses the adjustable detail window, so lowering it with
        // setCacheRestaurantDetailExpirationTime can make an existing file count as expired.
        return new FileValidationRule(file, cacheRestaurantDetailExpirationTime).isValid();
    }

    @Override
    public boolean isRestaurantListCacheNotExpired(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance) {
        File file = getFileCache(getCacheKey(location, companyBrands, offset, limit, maxDistance));
        // Builds the file name the same way saveRestaurants does, but always against the fixed
        // 24-hour window.
        return new FileValidationRule(file, CACHE_RESTAURANT_LIST_EXPIRATION_TIME).isValid();
    }

    @Override
    public void saveRestaurantDetail(Restaurant restaurant) {
        // The file is chosen by restaurant.getId(), so saving a restaurant replaces any earlier
        // detail cached for the same id.
        DiskCacheUtils.storeDataInCacheAsync(getRestaurantFile(restaurant.getId()), restaurant);
    }

    @Override
    public void getMenus(int restaurantId, LoadDataCallback<Menu[]> callback) {

    }

    @Override
    public void saveRestaurants(Location location, List<CompanyBrand> companyBrands, int offset, int limit, int maxDistance, Restaurant[] restaurants) {
        // Stored asynchronously, so an immediate getRestaurants or expiry check with the same key
        // may not see this write yet.
        DiskCacheUtils.storeDataInCacheAsync(getFileCache(getCacheKey(location, companyBrands, offset, limit, maxDistance)), restaurants);
    }

    @Override
    public void deleteAllRestaurants() {
        // Removes each file the cache manager matches by the Restaurant filter name; a null array
        // counts as nothing to delete.
        File[] files = mManagerContext.getCacheManager().getCacheFilesByFilterName(Restaurant.class);
        if (files != null) {
            for (File file : files) {
                DiskCacheUtils.removeDataInCache(file);
            }
        }
    }

    @Override
    public void getScannedOrderItem(int restaurantId, String itemCode, LoadDataCallback<ScannedItem> callback) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void setDeliveryPoints(Integer restaurantId, List<DeliveryPoints> deliveryPoints) {

    }

    @Override
    public LiveData<Result<Restaurant[]>> getObservableRestaurants(Location location, int maxSurroundingAddresses, int maxRestaurants, int maxDistance) {
        return null;
    }

    @Override
    public void addToFavourites(int id, LoadDataCallback<Boolean> callback) {

    }

    @Override
    public void addToFavourites(Restaurant entity, LoadDataCallback<Boolean> callback) {

    }

    @Override
    public void getLocalIdentifiers(int restaurantId, LoadDataCallback<LocationData[]> callback) {

    }

    @Override
    public void removeFromFavourites(int id, LoadDataCallback<Boolean> callback) {

    }

    @Override
    public void removeFromFavourites(Restaurant entity, LoadDataCallback<Boolean> callback) {

    }

    @NotNull
    @Override
    public LiveData<Result<Restaurant[]>> loadRestaurants(@NotNull LatLng latLng, boolean showFavoritesOnly) {
        return null;
    }

    @Override
    public void refreshRestaurants() {

    }

    // The cache file name is derived from the hash of all key fields
    private File getFileCache(RestaurantCacheKey cacheKey) {
        // The brand ids are appended in list order, so brands [3, 7] and [7, 3] give different
        // names. For example, location hash 12345, limit 20, offset 0, radius 5000 and brands 3
        // and 7 give "12345,20,0,5000,3,7".
        String sufix = "" + cacheKey.getLocation().hashCode() + "," + cacheKey.getLimit() + "," + cacheKey.getOffset() + "," + cacheKey.getRadius();
        for (CompanyBrand brand : cacheKey.getCompanyBrands()) {
            sufix += "," + brand.getId();
        }
        Log.d("Sufix", "getFileCache: sufix = " + sufix);
        // The name is "Restaurant_list_" followed by the hashCode of the whole suffix string,
        // which can be negative.
        String fileName = Restaurant.class.getSimpleName() + "_" + "list_" + sufix.hashCode();
        File file = mManagerContext.getCacheManager().getCacheFile(fileName);
        return file;
    }
}
