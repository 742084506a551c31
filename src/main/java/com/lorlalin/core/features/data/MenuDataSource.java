/*
 * Declares the menu and restaurant data operations: menus, item groups, items with or without
 * availability checks, item details, restaurants, grab-and-go items, special events, image links,
 * cache status and cleanup. Most methods return LiveData for callers to observe, usually wrapping
 * a Resource. One method returns Result, and getCachedRestaurants alone answers through a
 * UseCase.Callback. The void methods refresh, delete or change state without returning anything.
 */
package com.lorlalin.core.features.data;

import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;

import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.GrabAndGoItem;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems;
import com.lorlalin.core.features.data.vo.Resource;

import java.util.List;

public interface MenuDataSource {

    /**
     * The three overloads narrow by order type, return all of a restaurant's menus, or pick one
     * menu by id. Each still returns a list.
     */
    LiveData<Resource<List<Menu>>> getMenus(int restaurantId, int orderTypeId);

    LiveData<Resource<List<Menu>>> getMenus(int restaurantId);

    LiveData<Resource<List<Menu>>> getMenu(int restaurantId, int menuId);

    void refreshMenus();

    /**
     * Boxed Integer parameters like this one let callers pass null, which the int parameters
     * elsewhere cannot take.
     */
    LiveData<Resource<List<MenuItemGroupWithItems>>> getMenuGroupWithItems(Integer menuItemGroupId, int orderTypeId, boolean fromService);

    LiveData<Resource<List<MenuItemNew>>> getMenuItems(int menuId, int menuItemGroupId, Integer orderTypeId);

    LiveData<Resource<List<MenuItemNew>>> getMenuItems(Integer menuId, Integer menuItemGroupId, Integer orderTypeId, String[] itemsIds);

    LiveData<Resource<List<MenuItemNew>>> getMenuItemsWithAvailability(boolean checkAvailability, Integer menuId, Integer menuItemGroupId, int priceGroup, DeliveryType deliveryType, Integer orderTypeId, String[] itemsIds);

    LiveData<Resource<List<MenuItemNew>>> getMenuItemsWithAvailabilityAndItemsUnavailabilities(boolean checkAvailability, Restaurant restaurant, Integer menuId, int menuItemGroupId, DeliveryType deliveryType, Integer priceGroup, Integer orderTypeId, String[] itemsIds);

    LiveData<Resource<MenuItemDetails>> getMenuItemWithoutCache(int iMenuId, int iMenuItemId, Integer priceGroup);

    LiveData<Resource<MenuItemDetails>> getMenuItemFullDetail(int menuId, int menuItemId, Integer orderTypeId);

    LiveData<Resource<MenuItemDetails>> getMenuItemFullDetailWithAvailability(int menuId, int menuItemId, Integer orderTypeId);

    void deleteAll();

    /**
     * Returns restaurants as an array. getCachedRestaurants gives the same element type through a
     * callback instead of LiveData.
     */
    LiveData<Resource<Restaurant[]>> getRestaurants(int brandId);

    void getCachedRestaurants(final UseCase.Callback<Restaurant[]> callback);

    LiveData<Resource<Restaurant>> getRestaurant(int restaurantId);

    LiveData<Resource<Restaurant>> getRestaurant(int restaurantId, String PostalCode);

    void refreshRestaurant();

    LiveData<String> getMenuItemGroupNameById(Integer menuItemGroupId);

    LiveData<Resource<Boolean>> isMenuItemWithEmptyOptions(int menuItemId);

    void changeLanguage(boolean hasArabicLanguage);

    LiveData<List<String>> getMenuAndMenuItemGroupImagesLink();

    LiveData<List<String>> getMenuItemImagesLink();

    LiveData<List<String>> getOptionsGroupImagesLink();

    /**
     * Takes the same kind of integer-keyed lists of image names that
     * ImageLoaderSource.downloadPics walks, where each key is an image type.
     */
    LiveData<Resource<Boolean>> loadImages(SparseArrayCompat<List<String>> imagesName);

    /**
     * Paired with setInitDataPrepared, which takes no argument, so this interface lets the flag be
     * set but offers no way to clear it.
     */
    boolean isInitDataPrepared();

    void setInitDataPrepared();

    LiveData<Resource<List<MenuItemGroup>>> getPairings(int[] menuItemIds);

    LiveData<Resource<GrabAndGoItem>> findGrabAndGoItem(int restaurantId, String itemBarCode);

    LiveData<Resource<GrabAndGoItem []>> loadGrabAndGoItems(int restaurantId);

    LiveData<Resource<SpecialHolder>> getSpecialEvents(int restaurantId);


    /**
     * Varargs, so callers may pass any number of menu ids, including none.
     */
    LiveData<List<Integer>> getMenuIdCountMenuItemsAboveZero(Long ...menuIds);

    LiveData<Boolean> isAllMenusFullyCached(boolean force);

    LiveData<List<Integer>> getNotFullCachedMenus();

    LiveData<Resource<ItemNode>> getMenuItemNode(Integer iMenuItemId);

    LiveData<Resource<Integer>> getInternalMenuItemGroup(Integer iMenuItemGroupId);

    LiveData<Boolean> deleteItemRelatedTables();

    LiveData<Integer> getMenuItemInternalIdByServerId(Integer iMenuItemId);

    LiveData<Resource<Boolean>> preCacheMenuGroupWithItems(Integer iMenuItemGroupId);

    /**
     * The only method whose result is wrapped in Result instead of Resource.
     */
    LiveData<Result<List<MenuItemGroupWithItems>>> getObservableMenuGroupWithItems(Restaurant restaurant, int orderType);

    LiveData<Resource<Boolean>> loadMenuItemsDetails();

    LiveData<Resource<ItemNode>> loadItemDetails(int menuId, int menuItemId, int iSubcatMoC);

    LiveData<Resource<Boolean>> loadFullMenu(int menuId);

    /**
     * Returns menus and menu groups with their items together as a Pair inside a single Resource.
     */
    LiveData<Resource<Pair<List<Menu>, List<MenuItemGroupWithItems>>>> getFilteredMenuWithItems(Restaurant r, int iServiceType, boolean isOfferAndDesignAreas, int limit, boolean isMeal, boolean isOpen);
}
