/*
 * Contract for loading, caching and updating restaurants in two styles: methods that return
 * LiveData wrapped as ApiResponse, Resource or Result for observing, and methods that take a
 * LoadDataCallback for one-shot results. Besides restaurant lists and details it covers
 * favourites, menus, delivery search, local identifiers, delivery points, cache-expiry checks and
 * lookup of a scanned order item by code.
 */
package com.lorlalin.core.features.data;

import android.location.Location;

import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.itemscanner.ScannedItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RestaurantsDataSource {

    /**
     * Returns the raw ApiResponse wrapper rather than a Resource.
     */
    LiveData<ApiResponse<Restaurant[]>> getAllRestaurantsRemote(Location currentLocation, List<CompanyBrand> companyBrands, int maxDistance, int page, int pageSize);

    /**
     * Mind the argument order here: maxDistance comes before page and pageSize, but after them in
     * getRestaurants and the cache methods. All are ints, so swapped arguments still compile.
     */
    LiveData<Resource<Restaurant[]>> getAllRestaurants(Location currentLocation, List<CompanyBrand> brands, int maxDistance, int page, int pageSize);

    LiveData<Restaurant[]> getRestaurants();

    @NotNull
    LiveData<Result<Restaurant[]>> loadRestaurants(@Nullable LatLng currentLocation, boolean forceRefresh);

    LiveData<Result<Restaurant[]>> getObservableRestaurants(Location currentLocation, int page, int pageSize, int distance);

    LiveData<Resource<Restaurant[]>> getRestaurants(Location currentLocation, List<CompanyBrand> filters, int page, int pageSize, int maxDistance);

    void refreshRestaurants();

    /**
     * Takes the same query parameters, in the same order, as the LiveData getRestaurants and
     * isRestaurantListCacheNotExpired.
     */
    void saveRestaurants(Location currentLocation, List<CompanyBrand> filters, int page, int pageSize, int maxDistance, Restaurant[] restaurants);

    void setCacheRestaurantDetailExpirationTime(long cacheRestaurantDetailExpirationTime);

    /**
     * Favourites can be changed by id or by Restaurant object, and both forms report a Boolean
     * through the callback.
     */
    void addToFavourites(int restaurantId, LoadDataCallback<Boolean> callback);

    void removeFromFavourites(int restaurantId, LoadDataCallback<Boolean> callback);

    /**
     * Callback twin of the LiveData getAllRestaurants, with maxDistance again before page and
     * pageSize.
     */
    void getAllRestaurants(Location currentLocation, List<CompanyBrand> brands, int maxDistance, int page, int pageSize, LoadDataCallback<Restaurant[]> callback);

    void getRestaurants(Location currentLocation, List<CompanyBrand> brands, int maxDistance, int page, int pageSize, LoadDataCallback<Restaurant[]> callback);

    void getMenus(int id, LoadDataCallback<Menu[]> callback);

    void searchDelivery(List<CompanyBrand> brands, String query, double latitude, double longitude, LoadDataCallback<List<Restaurant>> callback);

    void searchDeliveryRestaurants(Address address, boolean callback, LoadDataCallback<List<Restaurant>> restaurants);

    void saveRestaurants(Restaurant[] restaurants);

    void getRestaurant(int id, LoadDataCallback<Restaurant> callback);

    /**
     * Both cache checks return true while the cached data is still within its expiry, as their
     * names state.
     */
    boolean isRestaurantDetailCacheNotExpired(int restaurantId);

    boolean isRestaurantListCacheNotExpired(Location currentLocation, List<CompanyBrand> filters, int page, int pageSize, int maxDistance);

    void getLocalIdentifiers(int id, LoadDataCallback<LocationData[]> callback);

    void addToFavourites(Restaurant restaurant, LoadDataCallback<Boolean> callback);

    void removeFromFavourites(Restaurant restaurant, LoadDataCallback<Boolean> callback);

    /**
     * Takes the list query parameters plus a flag for placing favourites at the top.
     */
    void getRestaurantsWithAllFavorites(Location userLocation, List<CompanyBrand> filters, int page, int pageSize, int maxDistance, boolean hasFavoritesOnTop, LoadDataCallback<Restaurant[]> callback);

    void setDeliveryPoints(Integer restaurantId, List<DeliveryPoints> points);

    void deleteAllRestaurants();

    void saveRestaurantDetail(Restaurant restaurant);

    void getRestaurantByExternalId(String externalId, LoadDataCallback<Restaurant> callback);

    /**
     * Looks up a scanned code within one restaurant, and ModelsConverter can turn the resulting
     * ScannedItem into an order line.
     */
    void getScannedOrderItem(int restaurantId, String code, LoadDataCallback<ScannedItem> callback);
}
