/*
 * Drives the menu screens of one restaurant. List, group, option and order navigation is forwarded
 * to a NavigationBehaviour, together with the restaurant discount resolved once at construction.
 * Item detail screens and back presses are handled here, directly on the shared FragmentManager.
 * An app setting decides whether item details go into the content container as a single
 * MenuItemDetailFragment tagged "itemDetail" or as stacked MenuItemDetailAsListFragment instances
 * under ITEM_DETAIL_AS_LIST. navigateBack reads the tags and back stack names left by these calls
 * and by the behaviour's "TAS" entries, so both classes must keep using the same names.
 */
package com.lorlalin.core.features.menu.navigation;

import android.app.Activity;
import android.os.Build;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.data.vo.UserSessionData;
import com.lorlalin.core.features.menu.DetailsTransition;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.menu.MenuItemDetailAsListFragment;
import com.lorlalin.core.features.menu.MenuItemDetailFragment;
import com.lorlalin.core.features.menu.MenuItemFragment;
import com.lorlalin.core.old.activities.BaseActivity;

public class NavigationController {
    private final NavigationBehaviour navigationBehaviour;
    private static final String TAG = "NavigationController";
    private static final String MENU_GROUP_FRAGMENT_TAG = "MenuGroupFragment";
    /**
     * Both ids are set to the same resource in the constructor, which makes isTwoPaneMode return
     * false.
     */
    private final int containerId;
    private final int contentId;
    private Restaurant mRestaurant;
    private final Activity mActivity;
    private final FragmentManager fragmentManager;
    private final ActivityNav.ActivityStarter starter;
    /**
     * Resolved once in the constructor and attached to every list navigation; it is not recomputed
     * afterwards.
     */
    private RestaurantDiscount mRestaurantDiscount;

    public NavigationController(AppCompatActivity context, NavigationBehaviour navigationBehaviour,
                                Restaurant restaurant, int restaurantId,
                                FragmentManager fragmentManager, ActivityNav.ActivityStarter starter) {
        this.navigationBehaviour = navigationBehaviour;
        this.containerId = R.id.fragment_container;
        this.contentId = R.id.fragment_container;
        this.fragmentManager = fragmentManager;

        this.mActivity = context;
        this.starter = starter;
        mRestaurant = restaurant;
        // The restaurant must not be null here, or the constructor throws NullPointerException.
        mRestaurantDiscount = mRestaurant.getDiscount(restaurantId);

    }

    public void navigateToMenuGroupList(int restaurantId, String restaurantName,
                                        int categoryId) {
        navigationBehaviour.navigateToMenuGroupList(restaurantId, restaurantName, categoryId);
    }

    public void navigateToAnotherGroup(int restaurantId, int menuId, int groupId,
                                       int itemToScrollTo, boolean temporary) {
        navigationBehaviour.navigateToAnotherGroup(restaurantId, menuId, groupId, itemToScrollTo, temporary, mRestaurantDiscount);
    }

    public void navigateToMenuItemList(int restaurantId, int menuId, int groupId,
                                       int itemToScrollTo, boolean temporary) {
        navigationBehaviour.navigateToMenuItemList(restaurantId, menuId, groupId, itemToScrollTo, temporary, mRestaurantDiscount);
    }

    public void navigateToMenuItemList(int target, int restaurantId, int menuId, int groupId,
                                       int itemToScrollTo, boolean temporary) {
        navigationBehaviour.navigateToMenuItemList(target, restaurantId, menuId, groupId, itemToScrollTo, temporary, mRestaurantDiscount);
    }

    public static final String ITEM_DETAIL_AS_LIST = "itemDetailAsList";

    public void navigateToItem(int restaurantId, int menuId, int itemId,
                               MenuItemNew item, MenuItemDetails menuItemDetails) {
        // Without a source fragment or image view, no enter, exit or shared element transition is
        // set up.
        navigateToItem(null, restaurantId, menuId, itemId, item, menuItemDetails, null, null);
    }

    public void navigateToItem(int restaurantId, int menuId, int itemId,
                               MenuItemNew item, MenuItemDetails menuItemDetails, String listType) {
        navigateToItem(null, restaurantId, menuId, itemId, item, menuItemDetails, null, listType);

    }

    public void navigateToItem(Fragment fragment, int restaurantId, int menuId, int itemId, MenuItemNew
            item, MenuItemDetails
                                       menuItemDetails, View imageView, String listType) {

        // The cast throws unless the activity is a BaseActivity. With the list setting on, the
        // whole request goes to the list variant, including that variant's back stack rule.
        if(((BaseActivity)mActivity).getAppSettings().isShowMenuOptionsAsList()){
            navigateToItemDetailAsList(fragment, restaurantId, menuId, itemId, item, menuItemDetails, imageView, listType);
           return;
        }

        Fragment f =
                MenuItemDetailFragment.newInstance(restaurantId, menuId, itemId, item,
                        menuItemDetails, listType);

        // 1. Exit for Previous Fragment
        if (fragment != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transitions are only set when a source fragment is given: the new detail fades in
            // and morphs the shared image on enter and return, while the source fragment fades
            // out.
            f.setSharedElementEnterTransition(new DetailsTransition());
             f.setEnterTransition(new Fade());
            fragment.setExitTransition(new Fade());
            f.setSharedElementReturnTransition(new DetailsTransition());
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The view is cast to ImageView, so any other View type throws ClassCastException.
        if (imageView != null && ((ImageView) imageView).getDrawable() != null) {
            /**
             * - Android OS ensures that there should be a ImageView
             * - and should have a drawable
             * - to show transition animation.
             *
             * Otherwise, don't add any View to trigger shared element transition animation
             **/

            fragmentTransaction.addSharedElement(imageView, "tDishIv");
        }

        // Replacing removes whatever fragment is in the content container; the "itemDetail" tag is
        // what navigateBack checks for.
        fragmentTransaction.replace(contentId, f,
                "itemDetail");

        // The detail only gets a back stack entry when the stack already has one. From a count of
        // 0, the detail replaces the list outright and back cannot pop to it. With a count of 2,
        // an unnamed entry is added, so back returns to the previous screen.
        if (isTwoPaneMode() || fragmentManager.getBackStackEntryCount() != 0) {
            fragmentTransaction.addToBackStack(null);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    public void navigateToItemDetailAsList(Fragment fragment,int restaurantId, int menuId, int itemId, MenuItemNew
            item, MenuItemDetails
                                                   menuItemDetails, View imageView, String listType) {

        Fragment f =
                MenuItemDetailAsListFragment.newInstance(restaurantId, menuId, itemId, item,
                        menuItemDetails, listType);

        // 1. Exit for Previous Fragment
        if (fragment != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            f.setSharedElementEnterTransition(new DetailsTransition());
            f.setEnterTransition(new Fade());
            fragment.setExitTransition(new Fade());
            f.setSharedElementReturnTransition(new DetailsTransition());
        }


        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (imageView != null && ((ImageView) imageView).getDrawable() != null) {
            /**
             * - Android OS ensures that there should be a ImageView
             * - and should have a drawable
             * - to show transition animation.
             *
             * Otherwise, don't add any View to trigger shared element transition animation
             **/

            fragmentTransaction.addSharedElement(imageView, "tDishIv");
        }

        // The first list detail replaces the container contents; later ones are added on top, so
        // several fragments can share the ITEM_DETAIL_AS_LIST tag.
        if (fragmentManager.findFragmentByTag(ITEM_DETAIL_AS_LIST) == null)
            fragmentTransaction.replace(contentId, f, ITEM_DETAIL_AS_LIST);
        else{
            fragmentTransaction.add(contentId, f, ITEM_DETAIL_AS_LIST);

        }

        // Every list detail gets an entry named ITEM_DETAIL_AS_LIST, so each back press removes
        // one detail.
        fragmentTransaction.addToBackStack(ITEM_DETAIL_AS_LIST);

        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Reports two panes only when the list and detail containers differ.
     */
    private boolean isTwoPaneMode() {
        return containerId != contentId;
    }

    public void navigateBack() {

        // There are two back rules. With the display-details-on-add setting on, list-style details
        // and the back stack count decide; with it off, the visibility of the MenuGroupFragment
        // decides.
        if (TacitApp.getInstance(mActivity).getSettings().isDisplayItemDetailsOnAdd()) {

            if (fragmentManager.getBackStackEntryCount() > 0) {

                // there is ITEM_DETAIL_AS_LIST
                if (fragmentManager.findFragmentByTag(ITEM_DETAIL_AS_LIST) != null) {
                    // A single entry alongside a list detail means only that detail sits on the
                    // stack. If a MenuItemFragment exists beneath it, the toolbar is shown again
                    // and the entry is popped; otherwise the activity finishes.
                    if (fragmentManager.getBackStackEntryCount() == 1) {

                        // there is MenuItemFragment
                        if (fragmentManager.findFragmentByTag(MenuItemFragment.TAG) != null) {
                            showToolBar();
                            fragmentManager.popBackStackImmediate();
                        } else
                            mActivity.finish();
                        return;
                    }
                }

                // there is ITEM_DETAIL_AS_LIST
                if (fragmentManager.findFragmentByTag(ITEM_DETAIL_AS_LIST) != null) {
                    // The pop runs immediately, so the tag lookup that follows sees the state
                    // after it. When no list detail remains, the user is back at group level and
                    // the toolbar returns.
                    fragmentManager.popBackStackImmediate();

                    // back to Group level
                    if (fragmentManager.findFragmentByTag(ITEM_DETAIL_AS_LIST) == null)
                        showToolBar();
                } else {

                    // Entries without a list detail, such as temporary "TAS" lists, are popped one
                    // at a time.
                    fragmentManager.popBackStackImmediate();
                }
            } else {
                // With nothing left to pop, back leaves the activity.
                mActivity.finish();
            }
        } else {
            // try find by tag MenuGroupFragment
            Fragment f =
                    fragmentManager.findFragmentByTag(MENU_GROUP_FRAGMENT_TAG);


            // A hidden group fragment means another screen is covering it.
            if (f != null) {
                // When an item detail exists, one entry is popped to return to it. Otherwise,
                // popBackStack with flag 1 (POP_BACK_STACK_INCLUSIVE) removes entries back to and
                // including a "TAS" entry; that pop is scheduled rather than run at once.
                if (!f.isVisible()) {
                    // if MenuGroupFragment invisible
                    if (fragmentManager.findFragmentByTag(
                            "itemDetail") != null)
                        // pop (to show the item detail in the back stack)
                        fragmentManager.popBackStackImmediate();
                    else
                        fragmentManager.popBackStack("TAS",1);
                } else {
                    // else if MenuGroupFragment visible
                    mActivity.finish();
                }
            } else {
                // Without a group fragment there is no menu level to return to, so back leaves the
                // activity.
                mActivity.finish();
            }
        }
    }

    public void navigateToMenuItemOptions(ActivityNav.ActivityStarter context, OrderMenuItem
            orderitem, Restaurant
                                                  restaurant, int menuId, MenuItem item) {
        navigationBehaviour.navigateToMenuItemOptions(context, restaurant, menuId, item, orderitem);
    }

    public void navigateMenuItemDetail(MenuItem selectedDish, Menu menu, Restaurant restaurant
            , int restaurantId, boolean isPriceIfOnRequestEnabled) {
        // Opens item detail as a separate screen through the stored starter rather than as a
        // fragment; the discount flag comes from the dish itself, not from mRestaurantDiscount.
        ActivityNav.gotoMenuItemDetail(starter, menu, selectedDish.getId(), restaurant, restaurantId, isPriceIfOnRequestEnabled, selectedDish.hasDiscount());
    }

    public void navigateToOverviewOrder(FragmentActivity context, Restaurant restaurant, int scopeId, boolean
            isFromList, boolean isForEstimateShipping, UserSessionData usrData) {
        navigationBehaviour.navigateToOverviewOrder(context, restaurant, scopeId, isFromList, isForEstimateShipping, usrData);
    }

    public void navigateToRecommendedMenuItemList(int target, int restaurantId, int menuId, int
            groupId, int itemToScrollTo, boolean temporary, String listType) {


        navigationBehaviour.navigateToRecommendedMenuItemList(target, restaurantId, menuId, groupId, itemToScrollTo, temporary, listType, mRestaurantDiscount);


    }

    protected void showToolBar() {
        // Only a MenuActivityNew has a toolbar to toggle; any other activity is left unchanged.
        if (mActivity != null && mActivity instanceof MenuActivityNew) {
            ((MenuActivityNew) mActivity).showToolBar();
        }
    }

    protected void hideToolBar() {
        if (mActivity != null && mActivity instanceof MenuActivityNew) {
            ((MenuActivityNew) mActivity).hideToolBar();
        }
    }

}
