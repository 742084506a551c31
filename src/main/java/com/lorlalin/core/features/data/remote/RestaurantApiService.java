/*
 * Declares the restaurant backend calls used by the remote data layer: search, restaurant detail,
 * menus, menu items and options, favourites, grab-and-go items and scanned codes. Results arrive
 * through the ResponseListener passed to each call, and many methods also return an AsyncResult
 * for the pending request. loadMenuUnavailabilitiesFromCache is the only method that takes no
 * listener and returns its data directly.
 */
package com.lorlalin.core.features.data.remote;

import android.location.Location;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.GrabAndGoItem;
import com.lorlalin.core.core.api.model.LocationData;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.MenusWithUnavailabilities;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.features.itemscanner.ScannedItem;

import java.util.List;

public interface RestaurantApiService {

    /**
     * Takes a location, free text, an order type and a page size, but no page offset, unlike the
     * searchAll variants.
     */
    AsyncResult<Restaurant[]> searchRestaurantsForLocation(
            Location location,
            String searchText,
            int orderType,
            int pageSize,
            ResponseListener<Restaurant[]> responseListener);

    AsyncResult<LocationData[]> getLocalIdentifiers(
            int companyBrandId,
            ResponseListener<LocationData[]> responseListener);

    /**
     * Pages with pageOffset and pageSize, and takes the listener first, unlike the location
     * search.
     */
    AsyncResult<Restaurant[]> searchAllRestaurants(
            ResponseListener<Restaurant[]> responseListener,
            int pageOffset,
            int pageSize);

    /**
     * Adds a brand list, a location and a search letter to the paged search.
     */
    AsyncResult<Restaurant[]> searchAllRestaurantsByBrandId(
            ResponseListener<Restaurant[]> responseListener,
            List<CompanyBrand> availableBrands,
            Location location,
            String searchLetter,
            int pageOffset,
            int pageSize);

    AsyncResult<Restaurant> loadSpecials(
            int restaurantId,
            ResponseListener<Restaurant> responseListener);

    AsyncResult<Restaurant> loadRestaurantDetail(
            int restaurantId,
            ResponseListener<Restaurant> responseListener);

    AsyncResult<Restaurant> loadRestaurantDetails(
            int restaurantId,
            ResponseListener<Restaurant> responseListener);

    AsyncResult<Menu[]> loadMenus(
            int restaurantId,
            ResponseListener<Menu[]> responseListener);

    AsyncResult<MenuItemNew[]> getMenuItemsByRestaurant(
            int restaurantId,
            int[] ids,
            int page,
            int size,
            ResponseListener<MenuItemNew[]> listener);

    /**
     * Option groups and options are both addressed by restaurant, menu and menu item id together.
     */
    AsyncResult<OptionGroupNew[]> getOptionGroupsByRestaurant(
            int restaurantId,
            int menuId,
            int menuItemId,
            ResponseListener<OptionGroupNew[]> listener);

    AsyncResult<OptionNew[]> getOptionsByRestaurant(
            int restaurantId,
            int menuId,
            int menuItemId,
            ResponseListener<OptionNew[]> listener);

    void sendFavorites(ResponseListener<Boolean> responseListener);

    /**
     * Both overloads return an AsyncResult typed as MenusWithUnavailabilities, while their
     * listener receives Menu[].
     */
    AsyncResult<MenusWithUnavailabilities> loadMenusWithUnavailability(int restaurantId, List<DeliveryType> deliveryTypes, ResponseListener<Menu[]> responseListener);

    AsyncResult<MenusWithUnavailabilities> loadMenusWithUnavailability(int restaurantId, ResponseListener<Menu[]> responseListener);

    /**
     * Synchronous: it makes no request and takes no listener.
     */
    Unavailability[] loadMenuUnavailabilitiesFromCache(int restaurantId);

    /**
     * These three return void, so the listener is the only channel for the outcome.
     */
    void loadMenuItemDetails(final int restaurantId, final int menuItemId, final ResponseListener<MenuItemDetails> responseListener);

    void getGrabAndGoItems(final int restaurantId, final ResponseListener<GrabAndGoItem[]> responseListener);

    /**
     * Keyed by company brand id and the scanned code string, not by a restaurant id.
     */
    void getScannedOrderItem(int companyBrandID, String scannedCode, final ResponseListener<ScannedItem> responseListener);
}
