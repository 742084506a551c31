/*
 * Serves restaurant lists, restaurant details and menus by checking in-memory maps first, then the
 * local data source when its expiry check allows, and falling back to the remote data source. Each
 * remote result is written back to the memory maps and, for lists and details, to the local
 * source, so the next identical request can be answered without a network call. The memory maps
 * and the dirty flags are shared by every read path, and favourite changes wipe all tiers so later
 * reads go remote. Callback-based methods can answer a caller twice (local data first, then the
 * remote refresh), while the LiveData variants wrap the same tiers in bound-resource helpers that
 * start loading when first observed.
 */
package com.lorlalin.core.features.data;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.interactor.extended.AdaptKt;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.RestaurantCacheKey;
import com.lorlalin.core.features.data.bound.NetworkBoundResource;
import com.lorlalin.core.features.data.bound.NetworkLocalBoundResource;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.itemscanner.ScannedItem;
import com.lorlalin.core.utils.AppExecutors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the combined data source that callers use, and owns the in-memory tier in front of the
 * local and remote sources it is given.
 */
public class RestaurantsRepository implements RestaurantsDataSource {
    
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static RestaurantsRepository INSTANCE = null;
    
    private final AppExecutors mAppExecutor;
    private final RestaurantsDataSource mRestaurantsRemoteDataSource;
    private final RestaurantsDataSource mRestaurantsLocalDataSource;
    private final BrandsDataSource mBrandsDataSource;
    /**
     * List pages keyed by offset, limit, radius, location and brands; created lazily, so null
     * means nothing has been cached yet. Each value is the same array object that was handed to
     * callers.
     */
    private Map<RestaurantCacheKey, Restaurant[]> mCachedRestaurants;
    /**
     * Restaurant details keyed by id, filled by refreshCache(Restaurant) and read by
     * getResturantDetailWithId.
     */
    private Map<Integer, Restaurant> mCachedRestaurantsDetails;
    /**
     * Menus keyed by restaurant id; there is no local tier for menus, only this map and the remote
     * source.
     */
    private Map<Integer, Menu[]> mCachedMenus;
    /**
     * Set by refreshRestaurants and cleared by the list refreshCache; while true, list reads skip
     * both memory and local storage and go remote.
     */
    private boolean mCacheIsDirty = false;
    /**
     * Read by getRestaurant and getMenus to decide whether memory hits may be used;
     * refreshCache(Restaurant) resets it to false.
     */
    private boolean mCacheDetailsIsDirty = false;
    private boolean mCacheMenusIsDirty = false;
    
    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private RestaurantsRepository(@NonNull RestaurantsDataSource restaurantsRemoteDataSource,
                                  @NonNull RestaurantsDataSource restaurantsLocalDataSource,
                                  BrandsDataSource brandsDataSource, AppExecutors appExecutors) {
        mRestaurantsRemoteDataSource = restaurantsRemoteDataSource;
        mRestaurantsLocalDataSource = restaurantsLocalDataSource;
        mBrandsDataSource = brandsDataSource;
        mAppExecutor = appExecutors;
    }
    
    /**
     * The arguments matter only on the first call; a later call with different sources still
     * returns the first instance unchanged.
     */
    public static RestaurantsRepository getInstance(RestaurantsDataSource restaurantsRemoteDataSource,
                                                    RestaurantsDataSource restaurantsLocalDataSource,
                                                    BrandsDataSource brandsDataSource, AppExecutors appExecutors) {
        if (INSTANCE == null) {
            INSTANCE = new RestaurantsRepository(restaurantsRemoteDataSource, restaurantsLocalDataSource,
                    brandsDataSource, appExecutors);
        }
        return INSTANCE;
    }
    
    @Override
    public void setCacheRestaurantDetailExpirationTime(long minutesExpiration) {
        // Expiry is owned by the local source, which also answers
        // isRestaurantDetailCacheNotExpired below.
        mRestaurantsLocalDataSource.setCacheRestaurantDetailExpirationTime(minutesExpiration);
    }
    
    @Override
    public LiveData<Restaurant[]> getRestaurants() {
        throw new RuntimeException("Not implemented");
    }
    
    @Override
    public void saveRestaurants(Restaurant[] restaurants) {
        throw new RuntimeException("Not implemented");
    }
    
    /**
     * Lookup order: memory page, then local storage if not dirty and not expired, otherwise
     * remote. When local succeeds the callback fires twice, e.g. local array first and then the
     * remote array or an error message.
     */
    @Override
    public void getRestaurants(Location location, List<CompanyBrand> brands, final int limit, final int offset,
                               final int radius, final LoadDataCallback<Restaurant[]> callback) {
        Restaurant[] restaurants = getRestaurantWithKey(location, brands, limit, offset, radius);
        // A memory hit answers synchronously with no network call, but only when the list cache is
        // not marked dirty.
        if (restaurants != null && mCacheIsDirty == false) {
            callback.onDataLoaded(restaurants);
        } else if (!mCacheIsDirty && isRestaurantListCacheNotExpired(location, brands, limit, offset, radius)) {
            mRestaurantsLocalDataSource.getRestaurants(location, brands, limit, offset, radius,
                    new LoadDataCallback<Restaurant[]>() {
                        @Override
                        public void onDataLoaded(Restaurant[] restaurants) {
                            // Copying the local page into memory first makes the next identical
                            // request a memory hit.
                            refreshCache(restaurants, offset, limit, radius, location, brands);
                            callback.onDataLoaded(restaurants);
                            // The remote refresh runs after the local answer, so the same callback
                            // receives the fresher data or an error as a second event.
                            getRemoteDataSource(location, brands, limit, offset, radius, callback);
                        }
                        
                        @Override
                        public void onDataNotAvailable(String message) {
                            // A local miss falls through to the network as the only answer.
                            getRemoteDataSource(location, brands, limit, offset, radius, callback);
                        }
                    });
        } else {
            // Dirty or expired: skip local storage entirely.
            getRemoteDataSource(location, brands, limit, offset, radius, callback);
        }
    }
    
    @Override
    public LiveData<Result<Restaurant[]>> getObservableRestaurants(
            Location location, int limit, int offset, int radius
    ) {
        // Passes null brands and adapts the Resource stream into a Result stream.
        return AdaptKt.convertResourceToResult(getRestaurants(location, null, limit, offset, radius));
    }
    
    @NotNull
    @Override
    public LiveData<Result<Restaurant[]>> loadRestaurants(
            @Nullable final LatLng coordinates, final boolean includeAllFavorites
    ) {
        // Loading starts on the first onActive only; the compareAndSet keeps re-activation or a
        // second observer from triggering another request.
        return new LiveData<Result<Restaurant[]>>() {
            AtomicBoolean started = new AtomicBoolean(false);
            
            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    // postValue can be called from any thread, so the callbacks below need not run
                    // on the main thread.
                    postValue(Result.Loading.INSTANCE);
                    
                    LoadDataCallback<Restaurant[]> restaurantsCallback = new LoadDataCallback<Restaurant[]>() {
                        @Override
                        public void onDataLoaded(Restaurant[] restaurants) {
                            Result.Success<Restaurant[]> result = new Result.Success<>(restaurants);
                            postValue(result);
                        }
                        
                        @Override
                        public void onDataNotAvailable(String error) {
                            // The error string is wrapped in an Exception because Result.Error
                            // carries an exception.
                            Result.Error result = new Result.Error(new Exception(error));
                            postValue(result);
                        }
                    };
                    
                    // Null coordinates are forwarded as a null location; both branches request the
                    // first 50 results within radius 10000.
                    if (coordinates == null) {
                        getRestaurantsWithAllFavorites(null, null, 50, 0, 10000,
                                includeAllFavorites, restaurantsCallback);
                    } else {
                        // Converts the LatLng into a Location because the callback API takes a
                        // Location.
                        Location location = new Location("");
                        location.setLatitude(coordinates.latitude);
                        location.setLongitude(coordinates.longitude);
                        getRestaurantsWithAllFavorites(location, null, 50, 0, 10000,
                                includeAllFavorites, restaurantsCallback);
                    }
                }
            }
        };
    }
    
    /**
     * Same tiered lookup as the callback getRestaurants, but the showAllFavorites flag is passed
     * to the local and remote sources. Memory lookups and writes use a key without the flag.
     */
    @Override
    public void getRestaurantsWithAllFavorites(Location location, List<CompanyBrand> brands, final int limit,
                                               final int offset, final int radius,
                                               boolean showAllFavorites, final LoadDataCallback<Restaurant[]> callback) {
        Restaurant[] restaurants = getRestaurantWithKey(location, brands, limit, offset, radius);
        if (restaurants != null && mCacheIsDirty == false) {
            callback.onDataLoaded(restaurants);
        } else if (!mCacheIsDirty && isRestaurantListCacheNotExpired(location, brands, limit, offset, radius)) {
            mRestaurantsLocalDataSource.getRestaurantsWithAllFavorites(location, brands, limit, offset, radius, showAllFavorites,
                    new LoadDataCallback<Restaurant[]>() {
                        @Override
                        public void onDataLoaded(Restaurant[] restaurants) {
                            // Stores the local page under the flagless key, then answers and still
                            // refreshes from remote, so the callback may fire twice.
                            refreshCache(restaurants, offset, limit, radius, location, brands);
                            callback.onDataLoaded(restaurants);
                            getRemoteDataSourceWithAllFavorites(location, brands, limit, offset, radius, showAllFavorites, callback);
                        }
                        
                        @Override
                        public void onDataNotAvailable(String message) {
                            getRemoteDataSourceWithAllFavorites(location, brands, limit, offset, radius, showAllFavorites, callback);
                        }
                    });
        } else {
            // Dirty or expired list cache: go straight to the remote favourites request.
            getRemoteDataSourceWithAllFavorites(location, brands, limit, offset, radius, showAllFavorites, callback);
        }
    }
    
    @Override
    public void getAllRestaurants(
            Location location, List<CompanyBrand> brands, int limit, int offset,
            int radius, LoadDataCallback<Restaurant[]> callback
    ) {
        throw new RuntimeException("getAllRestaurants() Not implemented");
    }
    
    /**
     * Reads memory then local through loadFromDb, fetches remotely only when that produced null,
     * and saves remote results to memory and local storage.
     */
    @Override
    public LiveData<Resource<Restaurant[]>> getRestaurants(
            final Location location,
            final List<CompanyBrand> brands,
            final int limit,
            final int offset,
            final int radius) {
        return new NetworkBoundResource<Restaurant[], Restaurant[]>(mAppExecutor) {
            @Override
            protected void saveCallResult(@NonNull Restaurant[] item) {
                // Writes memory first, then local, using the same key fields as the request.
                refreshCache(item, offset, limit, radius, location, brands);
                refreshLocalDataSource(item, offset, limit, radius, location, brands);
            }
            
            @Override
            protected boolean shouldFetch(@Nullable Restaurant[] data) {
                // A page found in memory or local storage, even an empty array, makes this return
                // false.
                return data == null;
            }
            
            @NonNull
            @Override
            protected LiveData<Restaurant[]> loadFromDb() {
                return new LiveData<Restaurant[]>() {
                    AtomicBoolean started = new AtomicBoolean(false);
                    
                    @Override
                    protected void onActive() {
                        super.onActive();
                        if (started.compareAndSet(false, true)) {
                            Restaurant[] restaurants = getRestaurantWithKey(location, brands, limit, offset, radius);
                            // Unlike the callback variants, this path does not consult
                            // isRestaurantListCacheNotExpired before reading local storage.
                            if (restaurants != null && mCacheIsDirty == false) {
                                postValue(restaurants);
                            } else {
                                mRestaurantsLocalDataSource.getRestaurants(location, brands, limit, offset, radius,
                                        new LoadDataCallback<Restaurant[]>() {
                                            @Override
                                            public void onDataLoaded(Restaurant[] restaurants) {
                                                postValue(restaurants);
                                            }
                                            
                                            @Override
                                            public void onDataNotAvailable(String message) {
                                                // Posting null is what makes shouldFetch return true
                                                // and start createCall.
                                                postValue(null);
                                            }
                                        });
                            }
                        }
                    }
                };
            }
            
            
            @Override
            @NonNull
            protected LiveData<ApiResponse<Restaurant[]>> createCall() {
                return new LiveData<ApiResponse<Restaurant[]>>() {
                    // Guards against issuing the remote request more than once for this call
                    // object.
                    AtomicBoolean started = new AtomicBoolean(false);
                    
                    @Override
                    protected void onActive() {
                        super.onActive();
                        if (started.compareAndSet(false, true)) {
                            mRestaurantsRemoteDataSource.getRestaurants(location, brands, limit, offset, radius, new LoadDataCallback<Restaurant[]>() {
                                @Override
                                public void onDataLoaded(Restaurant[] data) {
                                    // Wraps the success value so the bound resource can treat it
                                    // like any other API response.
                                    postValue(new ApiResponse<>(Response.fromResult(data)));
                                }
                                
                                @Override
                                public void onDataNotAvailable(String errorMessage) {
                                    // The remote message becomes a ResponseError inside a failed
                                    // Response.
                                    postValue(new ApiResponse<>(Response.fromError(new ResponseError(errorMessage))));
                                    
                                }
                            });
                        }
                        
                    }
                };
            }
            
        }.asLiveData();
    }
    
    @Override
    public LiveData<Resource<Restaurant[]>> getAllRestaurants(
            Location location, List<CompanyBrand> brands, int limit, int offset,
            int radius
    ) {
        // Works only with the local and remote sources: saves via saveRestaurants(Restaurant[]),
        // observes the local LiveData and calls getAllRestaurantsRemote. The memory maps are
        // neither read nor written here.
        return new NetworkLocalBoundResource<Restaurant[]>(mAppExecutor) {
            @Override
            protected void saveCallResult(@NonNull Restaurant[] data) {
                mRestaurantsLocalDataSource.saveRestaurants(data);
            }
            
            @NonNull
            @Override
            protected LiveData<Restaurant[]> loadFromDb() {
                return mRestaurantsLocalDataSource.getRestaurants();
            }
            
            @NonNull
            @Override
            protected LiveData<ApiResponse<Restaurant[]>> createCall() {
                return mRestaurantsRemoteDataSource.getAllRestaurantsRemote(location, brands, limit, offset, radius);
            }
        }.asLiveData();
    }
    
    @Override
    public LiveData<ApiResponse<Restaurant[]>> getAllRestaurantsRemote(Location location, List<CompanyBrand> brands, int limit, int offset, int radius) {
        // Remote passthrough with no caching on any tier.
        return mRestaurantsRemoteDataSource.getAllRestaurantsRemote(location, brands, limit, offset, radius);
    }
    
    /**
     * With withSelectedBrands the selected brands are loaded first; if they cannot be loaded the
     * search still runs with an empty brand list. Results go straight to the caller and are not
     * cached.
     */
    @Override
    public void searchDeliveryRestaurants(
            final Address address, final boolean withSelectedBrands,
            final LoadDataCallback<List<Restaurant>> callback) {
        if (withSelectedBrands) {
            mBrandsDataSource.getSelectedBrands(new LoadDataCallback<List<CompanyBrand>>() {
                @Override
                public void onDataLoaded(List<CompanyBrand> brands) {
                    mRestaurantsRemoteDataSource.searchDelivery(brands, address.getPostalCode(),
                            address.getLongitude(), address.getLatitude(), callback);
                }
                
                @Override
                public void onDataNotAvailable(String error) {
                    mRestaurantsRemoteDataSource.searchDelivery(new ArrayList<>(), address.getPostalCode(),
                            address.getLongitude(), address.getLatitude(), callback);
                }
            });
        } else {
            mRestaurantsRemoteDataSource.searchDelivery(new ArrayList<>(), address.getPostalCode(),
                    address.getLongitude(), address.getLatitude(), callback);
        }
    }
    
    /**
     * Detail lookup: memory, then local when unexpired, else remote. Unlike list reads, a local
     * hit is final and no remote refresh follows.
     */
    @Override
    public void getRestaurant(final int id, final LoadDataCallback<Restaurant> callback) {
        Restaurant restaurant = getResturantDetailWithId(id);
        if (restaurant != null && mCacheDetailsIsDirty == false) {
            callback.onDataLoaded(restaurant);
        } else if (!mCacheDetailsIsDirty && isRestaurantDetailCacheNotExpired(id)) {
            mRestaurantsLocalDataSource.getRestaurant(id, new LoadDataCallback<Restaurant>() {
                @Override
                public void onDataLoaded(Restaurant restaurant) {
                    // Caches the detail and also patches matching entries in any cached list
                    // pages.
                    refreshCache(restaurant);
                    callback.onDataLoaded(restaurant);
                }
                
                @Override
                public void onDataNotAvailable(String error) {
                    // A local miss falls back to the network.
                    getRemoteDetails(id, callback);
                }
            });
        } else {
            getRemoteDetails(id, callback);
        }
        
    }
    
    @Override
    public void getRestaurantByExternalId(String id, LoadDataCallback<Restaurant> callback) {
        // Remote only; the result is not cached by id.
        mRestaurantsRemoteDataSource.getRestaurantByExternalId(id, callback);
    }
    
    @Override
    public void getLocalIdentifiers(int restaurantId, LoadDataCallback<LocationData[]> callback) {
        // Remote only; nothing is cached.
        mRestaurantsRemoteDataSource.getLocalIdentifiers(restaurantId, callback);
    }
    
    @Override
    public void saveRestaurantDetail(Restaurant restaurant) {
        
    }
    
    @Override
    public void saveRestaurants(Location location, List<CompanyBrand> brands, int limit, int offset, int radius,
                                Restaurant[] restaurants) {
        
    }
    
    @Override
    public boolean isRestaurantDetailCacheNotExpired(int id) {
        // Delegated so memory and local tiers share one expiry decision made by the local source.
        return mRestaurantsLocalDataSource.isRestaurantDetailCacheNotExpired(id);
    }
    
    @Override
    public boolean isRestaurantListCacheNotExpired(Location location, List<CompanyBrand> brands, int limit, int offset, int radius) {
        // The page is identified by the same five fields used for the memory key.
        return mRestaurantsLocalDataSource.isRestaurantListCacheNotExpired(location, brands, limit, offset, radius);
    }
    
    /**
     * Menus have only memory and remote tiers; any memory miss, or dirty detail state, triggers a
     * network request.
     */
    @Override
    public void getMenus(final int restaurantId, final LoadDataCallback<Menu[]> callback) {
        Menu[] menus = getMenusWithRestaurantId(restaurantId);
        if (menus != null && mCacheDetailsIsDirty == false) {
            callback.onDataLoaded(menus);
        } else {
            getRemoteMenus(restaurantId, callback);
        }
    }
    
    private void getRemoteMenus(final int restaurantId, final LoadDataCallback<Menu[]> callback) {
        // Remote menus are cached on success; errors pass straight through with nothing stored.
        mRestaurantsRemoteDataSource.getMenus(restaurantId, new LoadDataCallback<Menu[]>() {
            @Override
            public void onDataLoaded(Menu[] menus) {
                refreshCache(restaurantId, menus);
                callback.onDataLoaded(menus);
            }
            
            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
        
    }
    
    /**
     * Each remote load replaces the stored menus for that restaurant id.
     */
    private void refreshCache(int restaurantId, Menu[] menus) {
        if (mCachedMenus == null) {
            mCachedMenus = new LinkedHashMap<>();
        }
        mCachedMenus.put(restaurantId, menus);
        mCacheMenusIsDirty = false;
    }
    
    /**
     * On success the detail is written to memory and to the local source before the caller is
     * answered; on failure nothing is stored.
     */
    private void getRemoteDetails(final int id, final LoadDataCallback<Restaurant> callback) {
        mRestaurantsRemoteDataSource.getRestaurant(id, new LoadDataCallback<Restaurant>() {
            @Override
            public void onDataLoaded(Restaurant restaurant) {
                refreshCache(restaurant);
                refreshLocalDataSource(restaurant);
                callback.onDataLoaded(restaurant);
            }
            
            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
    }
    
    @Override
    public void addToFavourites(final Restaurant restaurant, final LoadDataCallback<Boolean> callback) {
        // Delegates by id, so restaurant must be non-null.
        addToFavourites(restaurant.getId(), callback);
    }
    
    /**
     * After the server accepts the change, every tier is wiped and the list cache is marked dirty
     * so the next list read goes remote and sees the new favourite state. The caller always
     * receives true; the remote Boolean is not passed on.
     */
    @Override
    public void addToFavourites(final int restaurantId, final LoadDataCallback<Boolean> callback) {
        mRestaurantsRemoteDataSource.addToFavourites(restaurantId, new LoadDataCallback<Boolean>() {
            @Override
            public void onDataLoaded(Boolean data) {
                deleteAllRestaurants();
                refreshRestaurants();
                callback.onDataLoaded(true);
            }
            
            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
    }
    
    @Override
    public void removeFromFavourites(final Restaurant restaurant, final LoadDataCallback<Boolean> callback) {
        removeFromFavourites(restaurant.getId(), callback);
    }
    
    @Override
    public void removeFromFavourites(final int restaurantId, final LoadDataCallback<Boolean> callback) {
        mRestaurantsRemoteDataSource.removeFromFavourites(restaurantId, new LoadDataCallback<Boolean>() {
            @Override
            public void onDataLoaded(Boolean data) {
                deleteAllRestaurants();
                refreshRestaurants();
                // Mirrors addToFavourites but reports false, meaning the restaurant is no longer a
                // favourite.
                callback.onDataLoaded(false);
            }
            
            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
        
    }
    
    @Override
    public void searchDelivery(List<CompanyBrand> brands, String postal, double lat, double lng, LoadDataCallback<List<Restaurant>> callback) {
    
    }
    
    /**
     * Order on success: memory, local storage, then the caller, so the caller's code sees the
     * caches already updated. Errors are forwarded without touching any cache.
     */
    private void getRemoteDataSource(final Location location, final List<CompanyBrand> brands, final int limit,
                                     final int offset, final int radius, final LoadDataCallback<Restaurant[]> callback) {
        mRestaurantsRemoteDataSource.getRestaurants(location, brands, limit, offset, radius, new LoadDataCallback<Restaurant[]>() {
            @Override
            public void onDataLoaded(Restaurant[] restaurants) {
                refreshCache(restaurants, offset, limit, radius, location, brands);
                refreshLocalDataSource(restaurants, offset, limit, radius, location, brands);
                callback.onDataLoaded(restaurants);
            }
            
            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
        
    }
    
    /**
     * Same write-back as getRemoteDataSource; the flag goes to the remote source only and is not
     * part of the stored key.
     */
    private void getRemoteDataSourceWithAllFavorites(final Location location, final List<CompanyBrand> brands, final int limit,
                                                     final int offset, final int radius, boolean showAllFavorites, final LoadDataCallback<Restaurant[]> callback) {
        mRestaurantsRemoteDataSource.getRestaurantsWithAllFavorites(location, brands, limit, offset, radius, showAllFavorites, new LoadDataCallback<Restaurant[]>() {
            @Override
            public void onDataLoaded(Restaurant[] restaurants) {
                refreshCache(restaurants, offset, limit, radius, location, brands);
                refreshLocalDataSource(restaurants, offset, limit, radius, location, brands);
                callback.onDataLoaded(restaurants);
            }
            
            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
        
    }
    
    /**
     * Reorders the arguments into the location, brands, limit, offset, radius order that
     * saveRestaurants takes.
     */
    private void refreshLocalDataSource(Restaurant[] restaurants, int offset, int limit, int radius, Location location, List<CompanyBrand> brands) {
        mRestaurantsLocalDataSource.saveRestaurants(location, brands, limit, offset, radius, restaurants);
    }
    
    private void refreshLocalDataSource(Restaurant restaurant) {
        mRestaurantsLocalDataSource.saveRestaurantDetail(restaurant);
    }
    
    /**
     * Stores or replaces the page for this exact key. mCacheIsDirty is one flag for all pages, so
     * clearing it here re-enables memory hits for every cached page, not just this one.
     */
    private void refreshCache(Restaurant[] restaurants, int offset, int limit, int radius, Location location, List<CompanyBrand> brands) {
        if (mCachedRestaurants == null) {
            mCachedRestaurants = new LinkedHashMap<>();
        }
        mCachedRestaurants.put(new RestaurantCacheKey(offset, limit, radius, location, brands), restaurants);
        mCacheIsDirty = false;
    }
    
    /**
     * Stores the detail and replaces every list entry with the same id, across all pages, in
     * place. Because the stored arrays are the ones earlier handed to callers, those callers'
     * arrays change too.
     */
    private void refreshCache(Restaurant restaurant) {
        if (mCachedRestaurantsDetails == null) {
            mCachedRestaurantsDetails = new LinkedHashMap<>();
        }
        // Ensures the patch loop below always has a map to iterate.
        if (mCachedRestaurants == null) {
            mCachedRestaurants = new LinkedHashMap<>();
        }
        mCachedRestaurantsDetails.put(restaurant.getId(), restaurant);
        //Updating restaurants list
        for (Map.Entry<RestaurantCacheKey, Restaurant[]> brandsArray : mCachedRestaurants.entrySet()) {
            Restaurant[] list = brandsArray.getValue();
            // Entries are compared by id only; e.g. id 7 appearing in two cached pages is replaced
            // in both.
            for (int i = 0; i < list.length; i++) {
                if (list[i].getId() == restaurant.getId()) {
                    list[i] = restaurant;
                }
            }
        }
        mCacheDetailsIsDirty = false;
    }
    
    @Override
    public void refreshRestaurants() {
        // Only sets the flag; nothing is fetched until the next list read.
        mCacheIsDirty = true;
    }
    
    /**
     * Clears remote and local storage and then the three memory maps; creating a map before clear
     * keeps the calls safe when nothing was cached yet. The dirty flags are left unchanged.
     */
    @Override
    public void deleteAllRestaurants() {
        mRestaurantsRemoteDataSource.deleteAllRestaurants();
        mRestaurantsLocalDataSource.deleteAllRestaurants();
        
        if (mCachedRestaurants == null) {
            mCachedRestaurants = new LinkedHashMap<>();
        }
        mCachedRestaurants.clear();
        if (mCachedRestaurantsDetails == null) {
            mCachedRestaurantsDetails = new LinkedHashMap<>();
        }
        mCachedRestaurantsDetails.clear();
        if (mCachedMenus == null) {
            mCachedMenus = new LinkedHashMap<>();
        }
        mCachedMenus.clear();
        
    }
    
    @Override
    public void setDeliveryPoints(Integer restaurantID, final List<DeliveryPoints> deliveryPoints) {
        // Loads the restaurant through the usual detail tiers, which may hit the network, then
        // stores the modified object.
        getRestaurant(restaurantID, new LoadDataCallback<Restaurant>() {
            @Override
            public void onDataLoaded(Restaurant data) {
                // A null list leaves the restaurant untouched; when the restaurant cannot be
                // loaded nothing happens and the caller is not told.
                if (deliveryPoints != null) {
                    data.setDeliveryPoints(deliveryPoints);
                    // Updating memory also rewrites the restaurant inside cached list pages, so
                    // lists show the new delivery points.
                    refreshCache(data);
                    refreshLocalDataSource(data);
                }
            }
            
            @Override
            public void onDataNotAvailable(String error) {
            
            }
        });
        
    }
    
    @Override
    public void getScannedOrderItem(int restaurantID, String barcode,
                                    LoadDataCallback<ScannedItem> callback) {
        // Remote only; the scanned item is not cached.
        mRestaurantsRemoteDataSource.getScannedOrderItem(restaurantID, barcode, callback);
    }
    
    /**
     * Returns null when no page has been cached or when no stored key equals the one built from
     * these arguments.
     */
    @Nullable
    private Restaurant[] getRestaurantWithKey(Location location, List<CompanyBrand> brands, int limit, int offset, int radius) {
        if (mCachedRestaurants == null || mCachedRestaurants.isEmpty()) {
            return null;
        }
        
        // Argument order differs from the parameter list: the key constructor takes offset, limit,
        // radius, location, brands.
        RestaurantCacheKey restaurantCacheKey = new RestaurantCacheKey(offset, limit, radius, location, brands);
        
        return mCachedRestaurants.get(restaurantCacheKey);
    }
    
    @Nullable
    private Restaurant getResturantDetailWithId(@NonNull Integer id) {
        // Null means "not in memory", letting getRestaurant fall through to the local or remote
        // tiers.
        if (mCachedRestaurantsDetails == null || mCachedRestaurantsDetails.isEmpty()) {
            return null;
        } else {
            return mCachedRestaurantsDetails.get(id);
        }
    }
    
    @Nullable
    private Menu[] getMenusWithRestaurantId(@NonNull Integer id) {
        // Null sends getMenus to the remote source.
        if (mCachedMenus == null || mCachedMenus.isEmpty()) {
            return null;
        } else {
            return mCachedMenus.get(id);
        }
    }
}
