/*
 * Declares the navigation steps the menu screens need, so that NavigationController can forward to
 * an implementation such as CoreNavigationBehaviour while keeping the discount it resolved itself.
 * Each list method receives that discount from the caller. In CoreNavigationBehaviour, the
 * temporary flag decides whether back can return past the new list.
 */
package com.lorlalin.core.features.menu.navigation;

import androidx.fragment.app.FragmentActivity;

import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.features.data.vo.UserSessionData;

public interface NavigationBehaviour {

    /**
     * The two overloads differ only in the target: this one takes an explicit container view id,
     * and the next one uses the implementation's own default container.
     */
    void navigateToMenuItemList(int containerId, int restaurantId, int menuId, int groupId,
                                int itemtoScrollTo, boolean temporary, RestaurantDiscount discount);

    void navigateToMenuItemList(int restaurantId, int menuId, int groupId, int itemtoScrollTo,
                                boolean temporary, RestaurantDiscount discount);

    void navigateToAnotherGroup(int restaurantId, int menuId, int groupId, int itemtoScrollTo,
                                boolean temporary, RestaurantDiscount discount);

    void navigateToMenuGroupList(int restaurantId, String restaurantName, int menuId);

    void navigateToRecommendedMenuItemList(int containerId, int restaurantId, int menuId,
                                           int groupId, int itemtoScrollTo, boolean temporary, String listType, RestaurantDiscount discount);


    /**
     * The activity is passed in because an implementation may hand the order screen to it, as
     * CoreNavigationBehaviour does.
     */
    void navigateToOverviewOrder(FragmentActivity activityContext, Restaurant restaurant, int
            scopeId, boolean isFromList, boolean isForEstimateShipping, UserSessionData userSessionData);

    void navigateToMenuItemOptions(ActivityNav.ActivityStarter context, Restaurant restaurant, int menuId, MenuItem item, OrderMenuItem orderItem);
}
