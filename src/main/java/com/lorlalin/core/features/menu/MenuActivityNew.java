/*
 * Hosts a restaurant menu screen on top of BaseMenuActivity: it inflates its data-bound layout,
 * picks the first screen to show, and switches the app bar between opaque and transparent.
 * initBinding assigns mBinding, which onCreate reads right after super.onCreate, so the binding
 * must exist by then. fillFragments chooses between the group list, the item list for one group,
 * or a single item's detail, based on the intent extras and the fields it inherits. showToolBar
 * and hideToolBar are the two opposite app bar states, and each undoes the other's alpha, behavior
 * and title changes.
 */
package com.lorlalin.core.features.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.databinding.ActivityMenuNewBinding;
import com.lorlalin.core.utils.Utils;

import java.util.Objects;

public class MenuActivityNew extends BaseMenuActivity {

    protected ActivityMenuNewBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mutate() stops this background from sharing drawable state with other users of the same
        // resource, so the alpha changes in showToolBar and hideToolBar affect only this app bar.
        Drawable background = mBinding.testTest.getBackground();
        if (background != null) {
            background.mutate();
        }
    }

    @Override
    protected void fillFragments(int menuItemGroupId, int menuId, MenuItemDetails menuItemShort) {

        // When no item summary is set and the intent carries no "orderItem" extra, the screen
        // opens on a list; otherwise it opens an item's detail. requireNonNull throws if the
        // intent has no extras at all.
        if (mMenuItemShort == null && !Objects.requireNonNull(getIntent().getExtras()).containsKey("orderItem")) {

            // Kiosk mode, or an unknown group (-1 in either id), always starts at the full group
            // list instead of one group's items.
            if (mGroupInternalId == -1 || menuItemGroupId == -1 || mKioskMode) {
                mNavigationController.navigateToMenuGroupList(mRestaurantId, mRestaurantLastUpdateTime, mMenuType);
            } else {
                mNavigationController.navigateToMenuItemList(mRestaurantId, menuId, mGroupInternalId, menuItemGroupId, false);
            }
        } else
            {
                // The detail path needs "menuItemSummaryId" in the intent. Its absence shows up as
                // the -1 default and fails fast below.
                int menuItemSummaryId = getIntent().getIntExtra("menuItemSummaryId", -1);
                if (menuItemSummaryId == -1) {
                    throw new RuntimeException("Menu item id cannot be -1");
                }
                mNavigationController.navigateToItem(mRestaurantId, menuId, menuItemSummaryId, mMenuItemShort, menuItemShort, getIntent().getStringExtra("EXTRA_ORDER_ITEM_ID"));
            }
    }

    @Override
    protected void initBinding() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_menu_new);
        View titleView = findViewById(R.id.restaurant_name_title);
        if (titleView != null) {
            titleView
                    .setVisibility(getAppSettings().isDisplayMenuTitle() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void bindIsSpecialEvent() {
        mBinding.setIsFromSpecialEvent(true);
    }

    @Override
    protected void bindCompanyPrimeColor(String companyPrimaryColor) {
        mBinding.setCompanyPrimaryColor(companyPrimaryColor);
    }

    public void showToolBar() {
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        // ScrollingViewBehavior lays the fragment container out below the AppBarLayout and scrolls
        // it with the bar, restoring what hideToolBar removes.
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        frameLayout.setLayoutParams(params);
        AppBarLayout testTest = findViewById(R.id.test_test);
        if(testTest == null){
            return;
        }
        // Alpha 255 makes the bar and toolbar backgrounds fully opaque again after hideToolBar set
        // them to 0.
        testTest.getBackground().setAlpha(255);
        Toolbar toolbar = testTest.findViewById(R.id.toolbar);
        if(toolbar.getBackground()!=null){
            toolbar.getBackground().setAlpha(255);
        }
        TextView titleView = findViewById(R.id.restaurant_name_title);
        // The title reappears only if the app settings allow it; otherwise it stays INVISIBLE, so
        // it keeps its space in the layout.
        if (titleView != null && getAppSettings().isDisplayMenuTitle()) {
            titleView
                    .setVisibility(View.VISIBLE);

        } else if (titleView != null) {
            titleView
                    .setVisibility(View.INVISIBLE);
        }
    }

    public void hideToolBar() {

        AppBarLayout appBarLayout = findViewById(R.id.test_test);
        // Alpha 0 leaves the bar in place but see-through. bringToFront keeps it drawn above the
        // content that now reaches under it.
        appBarLayout.getBackground().setAlpha(0);
        appBarLayout.bringToFront();
        Drawable background = ((Toolbar) appBarLayout.findViewById(R.id.toolbar)).getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        TextView titleView = findViewById(R.id.restaurant_name_title);
        if (titleView != null) {
            titleView
                    .setVisibility(View.INVISIBLE);
        }
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        if(frameLayout == null){
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        // Clearing the behavior stops the container from being offset below the app bar, so
        // content can fill the area behind the transparent bar.
        params.setBehavior(null);

    }

    @Override
    public void markItemAsNotAvailable() {

    }

    @Override
    public void markItemAsSoldOut(){

    }

    private void setTitleBySelectedItemGroup(int itemGroupId) {
        // Observes the view model's name for the given group and copies each non-empty value into
        // the title. Empty or null names leave the current title as it is.
        mViewModel.getObservableMenuItemGroupName(itemGroupId).observe(this, itemGroupName -> {
            if (Utils.isEmpty(itemGroupName)) {
                return;
            }
            TextView titleView = findViewById(R.id.restaurant_name_title);
            if (titleView != null) {
                titleView.setText(itemGroupName);
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Back presses go through the navigation controller rather than the default activity back
        // handling.
        mNavigationController.navigateBack();
    }

    @Override
    protected void onOrderItemAdded(OrderMenuItem orderItem, Restaurant restaurant, int orderItemHashCode) {
        super.onOrderItemAdded(orderItem, restaurant, orderItemHashCode);
        // Runs after the base class has handled the added item, then tells the view model an item
        // was selected.
        mViewModel.onItemSelected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
