/*
 * Serves restaurant data from the remote API by turning each RestaurantsDataSource request into a
 * call on the RestaurantManager held by the shared ManagerContext. The working methods pass the
 * manager a ResponseListener whose onResponseReceive hands the result to the caller's
 * LoadDataCallback through onDataLoaded, or an error message through onDataNotAvailable.
 * Restaurant list searches go through two private dispatchers that pick a manager search method
 * based on whether a location and a non-empty brand list are given. The paged loaders reissue
 * requests with a growing offset until a short page arrives, then deliver the accumulated list in
 * one piece. Callers reach the class through a lazily created single instance.
 */
package com.lorlalin.core.features.data.remote;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Favorite;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.itemscanner.ScannedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class RestaurantsDataSourceRemote implements RestaurantsDataSource  {

    /**
     * Shared instance, set on the first getInstance call and returned unchanged afterwards.
     */
    private static RestaurantsDataSourceRemote INSTANCE;

    /**
     * Every remote request reaches the server through this context's RestaurantManager; the
     * context is fixed at construction.
     */
    private final ManagerContext mManagerContext;

    private RestaurantsDataSourceRemote(@NonNull ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    /**
     * Creates the instance on the first call only; the managerContext passed to later calls is
     * ignored, so the first caller's context serves every later user.
     */
    public static RestaurantsDataSourceRemote getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new RestaurantsDataSourceRemote(managerContext);
        }
        return INSTANCE;
    }

    /**
     * Fetches one page only: limit and offset go straight to fromRequestWithBrands, and the
     * manager's array is passed to the callback as received; on failure the callback gets the
     * error's message.
     */
    @Override
    public void getRestaurants(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm, @NonNull final LoadDataCallback<Restaurant []> callback) {

        fromRequestWithBrands(location, selectedBrands, limit, offset, radiusInKm, new ResponseListener<Restaurant []>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant []> response) {
                if (response.hasResult()) {
                    Restaurant [] result = response.getResult();
                    callback.onDataLoaded(result);
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        });
    }


    /**
     * Same single-page flow as getRestaurants, but routed through
     * fromRequestWithBrandsWithAllFavorites so the allFavorites flag reaches whichever manager
     * search variant is chosen.
     */
    @Override
    public void getRestaurantsWithAllFavorites(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm, boolean allFavorites, @NonNull final LoadDataCallback<Restaurant []> callback) {

        fromRequestWithBrandsWithAllFavorites(location, selectedBrands, limit, offset, radiusInKm, allFavorites, new ResponseListener<Restaurant []>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant []> response) {
                if (response.hasResult()) {
                    Restaurant [] result = response.getResult();
                    callback.onDataLoaded(result);
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        });
    }

    @Override
    public LiveData<Restaurant[]> getRestaurants() {
        throw new RuntimeException("Not implemented");
    }


    @Override
    public void saveRestaurants(Restaurant[] restaurant) {
        throw new RuntimeException("Not implemented");
    }


    @Override
    public void getAllRestaurants(final Location location, final List<CompanyBrand> selectedBrands, int limit, int offset, final int radiusInKm, @NonNull final LoadDataCallback<Restaurant []> callback) {
        // Pagination state lives in a one-element array so the anonymous listener can change it
        // between pages. offsetCurrent[0] is the item offset, starting at the caller's offset, and
        // grows by limit before each follow-up request. The same listener instance (this) is passed again, so
        // each page is appended to fullList.
        final int [] offsetCurrent = new int[]{offset};
        final List<Restaurant> fullList = new ArrayList<>();

        ResponseListener<Restaurant[]> responseListener = new ResponseListener<Restaurant[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant[]> response) {
                if (response.hasResult()) {
                    Restaurant [] result = response.getResult();
                    fullList.addAll(Arrays.asList(result));
                    // A full page means more items may follow, so another request is made; a
                    // shorter page ends the loop. For example, with limit 20, pages of 20, 20 and
                    // 7 items take three requests and produce a 47-element array.
                    if (result.length == limit) {
                        offsetCurrent[0] += limit;
                        // A follow-up request asks for offset offsetCurrent[0]. With
                        // offset 0 and limit 20 the requests use 0, 20, 40 and so on.
                        fromRequestWithBrands(location, selectedBrands, limit, offsetCurrent[0], radiusInKm, this);
                    } else {
                        // Delivers everything gathered across pages as one array, so the caller
                        // never sees partial pages.
                        callback.onDataLoaded(fullList.toArray(new Restaurant[fullList.size()]));
                    }
                } else {
                    // An error on any page drops the items already collected; only the error
                    // message reaches the callback.
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        };

        // Starts the first page at the caller's offset; later pages are requested from inside the
        // listener itself.
        fromRequestWithBrands(location, selectedBrands, limit, offset, radiusInKm, responseListener);
    }

    @Override
    public LiveData<ApiResponse<Restaurant[]>> getAllRestaurantsRemote(final Location location, final List<CompanyBrand> selectedBrands, final int limit, int offset, final int radiusInKm) {
        // Returns a LiveData that does nothing until it is observed; loading starts on its first
        // activation.
        return new LiveData<ApiResponse<Restaurant[]>>() {

            // Guards against repeated loads: onActive runs each time the LiveData gains an active
            // observer, but compareAndSet lets only the first activation start requests. A later
            // observer therefore receives the value already posted instead of triggering a
            // refetch.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    // Paging state is built inside onActive, so it belongs to this one load of
                    // this LiveData instance.
                    final int[] offsetCurrent = new int[]{offset};
                    final List<Restaurant> fullList = new ArrayList<>();

                    ResponseListener<Restaurant[]> responseListener = new ResponseListener<Restaurant[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant[]> response) {
                            if (response.hasResult()) {
                                Restaurant[] result = response.getResult();
                                fullList.addAll(Arrays.asList(result));
                                if (result.length == limit) {
                                    offsetCurrent[0] += limit;
                                    // This uses the same offset arithmetic as getAllRestaurants: the
                                    // item offset grows by limit to get the next offset.
                                    fromRequestWithBrands(location, selectedBrands, limit, offsetCurrent[0], radiusInKm, this);
                                } else {
                                    // postValue can be called from any thread and delivers the
                                    // value to observers on the main thread, so it works on
                                    // whichever thread the manager invokes the listener.
                                    ApiResponse<Restaurant[]> apiResponse = ApiResponse.fromResult(fullList.toArray(new Restaurant[fullList.size()]));
                                    postValue(apiResponse);
                                }
                            } else {
                                // Errors are wrapped with ApiResponse.fromError instead of going
                                // to a callback; as in getAllRestaurants, items from earlier pages
                                // are discarded.
                                ApiResponse<Restaurant[]> apiResponse = ApiResponse.fromError(response.getError().getMessage());
                                postValue(apiResponse);
                            }
                        }
                    };

                    // The first page uses the offset parameter; offsetCurrent tracks the offsets
                    // of the following pages.
                    fromRequestWithBrands(location, selectedBrands, limit, offset, radiusInKm, responseListener);
                }
            }
        };
    }


    @Override
    public void searchDeliveryRestaurants(Address address, boolean autoTiming, final @NonNull LoadDataCallback<List<Restaurant>> callback) {
        throw new RuntimeException("Not implemented");
    }


    /**
     * Chooses one of four manager searches. The radius is converted from kilometres to a string in
     * meters; for example, radiusInKm 5 becomes "5000". A null brand list and an empty one are
     * treated alike.
     */
    private void fromRequestWithBrands(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm, final ResponseListener<Restaurant []> responseListener) {
        // No location and no brands: a plain paged search over all restaurants, with location and
        // radius unused.
        if(location == null && (selectedBrands == null || selectedBrands.isEmpty())) {
            mManagerContext.getRestaurantManager().searchAllRestaurants(responseListener, limit, offset);
        } else if (location == null) {
            mManagerContext.getRestaurantManager().searchAllRestaurantsByBrandId(responseListener, selectedBrands, null, "", limit, offset);
        } else if (selectedBrands != null && !selectedBrands.isEmpty()) {
            mManagerContext.getRestaurantManager().searchAllRestaurantsByBrandId(responseListener, selectedBrands, location, Integer.toString(radiusInKm * 1000), limit, offset);
        } else {
            // no brands selected: search by location and radius (in meters) only
            mManagerContext.getRestaurantManager().searchRestaurantsForLocation(location, Integer.toString(radiusInKm * 1000), limit, offset, responseListener);
        }
    }


    /**
     * Uses the same four conditions as fromRequestWithBrands, calling the favourite-aware variants
     * and forwarding allFavorites in each branch. Changing the branching in one dispatcher without
     * the other makes the two kinds of search route differently.
     */
    private void fromRequestWithBrandsWithAllFavorites(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm, boolean allFavorites, final ResponseListener<Restaurant []> responseListener) {
        if(location == null && (selectedBrands == null || selectedBrands.isEmpty())) {
            mManagerContext.getRestaurantManager().searchAllRestaurantsWithFavorites(responseListener, limit, offset, allFavorites);
        } else if (location == null) {
            mManagerContext.getRestaurantManager().searchAllRestaurantsByBrandIdWithAllFavorites(responseListener, selectedBrands, null, "", limit, offset, allFavorites);
        } else if (selectedBrands != null && !selectedBrands.isEmpty()) {
            mManagerContext.getRestaurantManager().searchAllRestaurantsByBrandIdWithAllFavorites(responseListener, selectedBrands, location, Integer.toString(radiusInKm * 1000), limit, offset, allFavorites);
        } else {
            // no brands selected: search by location and radius (in meters) only
            mManagerContext.getRestaurantManager().searchRestaurantsForLocationWithAllFavorites(location, Integer.toString(radiusInKm * 1000), limit, offset, allFavorites,  responseListener);
        }
    }


    @Override
    public boolean isRestaurantListCacheNotExpired(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm) {
        throw new RuntimeException("The method should not be invoked");
    }

    /**
     * Loads one restaurant's details by numeric id and passes either the single Restaurant or the
     * error message to the callback.
     */
    @Override
    public void getRestaurant(final int restaurantId, final LoadDataCallback<Restaurant> callback) {
        ResponseListener<Restaurant> responseListener = new ResponseListener<Restaurant>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant> response) {
                if (response.hasResult()) {
                    Restaurant restaurant = response.getResult();
                    callback.onDataLoaded(restaurant);
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        };
        mManagerContext.getRestaurantManager().loadRestaurantDetails(restaurantId, responseListener);
    }

    /**
     * Same flow as getRestaurant, but looks the restaurant up by its external id string.
     */
    @Override
    public void getRestaurantByExternalId(final String externalId, final LoadDataCallback<Restaurant> callback) {
        ResponseListener<Restaurant> responseListener = new ResponseListener<Restaurant>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant> response) {
                if (response.hasResult()) {
                    Restaurant restaurant = response.getResult();
                    callback.onDataLoaded(restaurant);
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        };
        mManagerContext.getRestaurantManager().loadRestaurantDetailsByExternalId(externalId, responseListener);
    }

    /**
     * Forwards the LocationData array that the manager's getLocalIdentifiers returns for the
     * restaurant.
     */
    @Override
    public void getLocalIdentifiers(int restaurantId, final LoadDataCallback<LocationData []> callback) {
        ResponseListener<LocationData []> responseListener = new ResponseListener<LocationData []>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<LocationData []> response) {
                if (response.hasResult()) {
                    LocationData [] locationData = response.getResult();
                    callback.onDataLoaded(locationData);
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        };
        mManagerContext.getRestaurantManager().getLocalIdentifiers(restaurantId, responseListener);
    }

    /**
     * Loads all menus of the restaurant in a single request and forwards the array.
     */
    @Override
    public void getMenus(int restaurantId, final LoadDataCallback<Menu []> callback) {
        ResponseListener<Menu []> responseListener = new ResponseListener<Menu []>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Menu []> response) {
                if (response.hasResult()) {
                    Menu [] menu = response.getResult();
                    callback.onDataLoaded(menu);
                } else {
                    callback.onDataNotAvailable(response.getError().getMessage());
                }
            }
        };
        mManagerContext.getRestaurantManager().loadAllRestaurantMenus(restaurantId, responseListener);
    }

    /**
     * Delegates using the restaurant's id, so the id is the only part of the passed object that is
     * used.
     */
    @Override
    public void addToFavourites(@NonNull Restaurant restaurant, @NonNull final LoadDataCallback<Boolean> callback) {
        addToFavourites(restaurant.getId(), callback);
    }

    /**
     * Records the favourite with the manager before calling sendFavorites. The callback reports
     * success only when the response result equals Boolean.TRUE, so a false or null result,
     * including a failed request, produces the fixed message instead of the server's error.
     */
    @Override
    public void addToFavourites(int restaurantId, @NonNull final LoadDataCallback<Boolean> callback) {
        // The true flag marks this Favorite as an addition; removeFromFavourites builds the same
        // object with false.
        Favorite favorite = new Favorite(restaurantId, true);

        mManagerContext.getRestaurantManager().addToFavoritesList(favorite);
        mManagerContext.getRestaurantManager().sendFavorites(new ResponseListener<Boolean>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Boolean> response) {
                if (Boolean.TRUE.equals(response.getResult())) {
                    callback.onDataLoaded(true);
                } else {
                    callback.onDataNotAvailable("Cannot add to favourites");
                }
            }
        });
    }

    @Override
    public void removeFromFavourites(@NonNull Restaurant restaurant, @NonNull final LoadDataCallback<Boolean> callback) {
        removeFromFavourites(restaurant.getId(), callback);
    }

    /**
     * Follows the same two-step order as addToFavourites, starting with removeFromFavorites on the
     * manager, and reports success only on a Boolean.TRUE result.
     */
    @Override
    public void removeFromFavourites(int restaurantId, @NonNull final LoadDataCallback<Boolean> callback) {
        Favorite favorite = new Favorite(restaurantId, false);

        mManagerContext.getRestaurantManager().removeFromFavorites(favorite);
        mManagerContext.getRestaurantManager().sendFavorites(new ResponseListener<Boolean>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Boolean> response) {
                if (Boolean.TRUE.equals(response.getResult())) {
                    callback.onDataLoaded(true);
                } else {
                    callback.onDataNotAvailable("Cannot remove from favourites");
                }
            }
        });
    }

    @Override
    public void deleteAllRestaurants() {

    }

    @Override
    public LiveData<Resource<Restaurant[]>> getRestaurants(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm) {
        throw new RuntimeException("Not implemented");
    }


    @Override
    public LiveData<Resource<Restaurant[]>> getAllRestaurants(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm) {
        return null;
    }


    @Override
    public LiveData<Result<Restaurant[]>> getObservableRestaurants(Location location, int limit, int offset, int radiusInKm) {
        return null;
    }

    @Override
    public void saveRestaurants(Location location, List<CompanyBrand> selectedBrands, int limit, int offset, int radiusInKm, Restaurant[] restaurant) {

    }

    @Override
    public boolean isRestaurantDetailCacheNotExpired(int restaurantId) {
        return false;
    }

    @NotNull
    @Override
    public LiveData<Result<Restaurant[]>> loadRestaurants(@NotNull LatLng latLng, boolean forceSearch) {
        return null;
    }

    @Override
    public void refreshRestaurants() {

    }

    @Override
    public void saveRestaurantDetail(Restaurant restaurant) {

    }

    @Override
    public void setCacheRestaurantDetailExpirationTime(long cacheRestaurantDetailExpirationTimeMills) {

    }


    @Override
    public void setDeliveryPoints(Integer restaurantId, List<DeliveryPoints> deliveryPoints) {
        
    }

    /**
     * Makes a single request with a fixed limit of 50 and offset 0, and fetches no further pages.
     * Arrays.asList wraps the array in a fixed-size list backed by it. Errors report
     * getLocalizedMessage rather than getMessage.
     */
    @Override
    public void searchDelivery(List<CompanyBrand> selectedBrands, String searchTerm, double latitude, double longitude, final @NonNull LoadDataCallback<List<Restaurant>> callback) {
        mManagerContext.getRestaurantManager().searchRestaurantsForDelivery(selectedBrands, searchTerm, latitude, longitude, 50, 0, new ResponseListener<Restaurant []>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant []> response) {
                if (response.hasResult()) {
                    Restaurant [] result = response.getResult();

                    callback.onDataLoaded(Arrays.asList(result));
                } else {
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Looks up the item for a barcode at the given restaurant and forwards either the ScannedItem
     * or the localized error message.
     */
    @Override
    public void getScannedOrderItem(int restaurantId, String barcode, final @NonNull LoadDataCallback<ScannedItem> callback) {
        mManagerContext.getRestaurantManager().getScannedOrderItem(restaurantId, barcode, new ResponseListener<ScannedItem>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<ScannedItem> response) {
                if (response.hasResult()) {
                    ScannedItem result = response.getResult();
                    callback.onDataLoaded(result);
                } else {
                    callback.onDataNotAvailable(response.getError().getLocalizedMessage());
                }
            }
        });
    }

}
