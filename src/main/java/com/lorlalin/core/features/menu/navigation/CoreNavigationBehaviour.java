/*
 * Carries out menu navigation by swapping fragments in the activity's fragment container through
 * one FragmentManager. Order overview and item option screens are handed to the hosting activity
 * or to ActivityNav instead. Each item list request ends in a replace with a MenuItemFragment; a
 * temporary list is pushed under the back stack name "TAS" so back can return past it. A group
 * list reuses an existing fragment found by its tag. Every transaction is committed allowing state
 * loss, so it does not throw after the activity has saved its state, though it may be lost if that
 * state is restored.
 */
package com.lorlalin.core.features.menu.navigation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.features.data.vo.UserSessionData;
import com.lorlalin.core.features.menu.MenuGroupFragment;
import com.lorlalin.core.features.menu.MenuItemFragment;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;

public class CoreNavigationBehaviour implements NavigationBehaviour {
    /**
     * Both ids point at the same container resource, so the default-target list overload and the
     * group list write into the same view.
     */
    private final int containerId;
    private final int contentId;
    private final FragmentManager fragmentManager;
    private static final String MENU_GROUP_FRAGMENT_TAG = "MenuGroupFragment";

    public CoreNavigationBehaviour(Context context, FragmentManager fragmentManager) {
        containerId = R.id.fragment_container;
        contentId = R.id.fragment_container;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void navigateToMenuItemList(int containerId, int restaurantId, int menuId, int groupid,
                                       int itemtoScrollTo, boolean temporary, RestaurantDiscount discount) {
        // A null list type marks a plain group listing; the recommended variant below passes its
        // listType through instead.
        Fragment f = MenuItemFragment.newInstance(restaurantId, menuId, groupid, itemtoScrollTo, null, discount);
        String TAG = MenuItemFragment.TAG;

        // A temporary list gets a back stack entry named "TAS", which
        // NavigationController.navigateBack pops back to, inclusive. A non-temporary list replaces
        // the current fragment with no entry, so back cannot return to what it replaced.
        if (temporary) {
            fragmentManager.beginTransaction().replace(containerId, f, TAG).addToBackStack("TAS")
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().replace(containerId, f, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void navigateToRecommendedMenuItemList(int containerId, int restaurantId, int menuId, int groupid,
                                                  int itemtoScrollTo, boolean temporary, String listType, RestaurantDiscount discount) {

        Fragment f = MenuItemFragment.newInstance(restaurantId, menuId, groupid, itemtoScrollTo, listType, discount);
        String TAG = MenuItemFragment.TAG;

        if (temporary) {
            fragmentManager.beginTransaction().replace(containerId, f, TAG).addToBackStack("TAS")
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().replace(containerId, f, TAG).commitAllowingStateLoss();
        }

    }

    @Override
    public void navigateToMenuItemList(int restaurantId, int menuId, int groupId,
                                       int itemtoScrollTo, boolean temporary, RestaurantDiscount discount) {
        // Falls back to the stored content container when the caller names none.
        navigateToMenuItemList(contentId, restaurantId, menuId, groupId, itemtoScrollTo, temporary, discount);
    }

    @Override
    public void navigateToAnotherGroup(int restaurantId, int menuId, int groupId,
                                       int itemtoScrollTo, boolean temporary, RestaurantDiscount discount) {
        navigateToMenuItemList(restaurantId, menuId, groupId, itemtoScrollTo, temporary, discount);
    }

    @Override
    public void navigateToMenuGroupList(int restaurantId, String restaurantName,
                                        int menuId) {
        // When a group fragment with this tag still exists it is put back as it is, keeping the
        // restaurant, name and menu it was created with. The arguments of this call are only used
        // to build a new one.
        Fragment f = fragmentManager.findFragmentByTag(MENU_GROUP_FRAGMENT_TAG);
        if (f == null) {
            f = MenuGroupFragment.newInstance(restaurantId, restaurantName, menuId);
        }
        fragmentManager.beginTransaction().replace(containerId, f, MENU_GROUP_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToOverviewOrder(FragmentActivity context, Restaurant restaurant, int menuId,
                                        boolean isFromList, boolean isForEstimateShipping, UserSessionData userSessionData) {
        // The cast throws ClassCastException unless the activity is a BaseRestaurantActivity,
        // which then opens the order screen itself.
        BaseRestaurantActivity baseRestaurantActivity = (BaseRestaurantActivity) context;
        baseRestaurantActivity.showOrder(menuId, isFromList, isForEstimateShipping);
    }

    @Override
    public void navigateToMenuItemOptions(ActivityNav.ActivityStarter context, Restaurant restaurant, int
            menuId, MenuItem item, OrderMenuItem orderItem) {
        // The option screen is started under REQUEST_CODE_CHOOSE_OPTION, so the starter can tell
        // its result apart by that code.
        ActivityNav.gotoMenuItemOptions2(context, Consts.REQUEST_CODE_CHOOSE_OPTION, restaurant,
                menuId, item, null, null, orderItem, false);
    }

}
