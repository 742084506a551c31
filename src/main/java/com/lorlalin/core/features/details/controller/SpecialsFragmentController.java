/*
 * Handles taps on the event and daily-special cards of a restaurant detail screen. A CurrentEvent
 * opens EventDetailActivity with its text and an image link. A SpecialEvent either opens item
 * detail, with a resolved menu type and discount flag, or is converted to a MenuItem and added to
 * the order. For rotational menus, adding first checks the current day in the restaurant's time
 * zone, and asks to clear the order when the order belongs to another day. The order data source
 * and settings come from Injection once, at construction.
 */
package com.lorlalin.core.features.details.controller;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CurrentEvent;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.menu.MenuEvent;
import com.lorlalin.core.features.menu.dayselection.MenuSorterKt;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.EventDetailActivity;
import com.lorlalin.core.old.fragments.EventFragment;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.utils.ImageUtils;

import java.util.List;

public class SpecialsFragmentController implements EventFragment.EventFragmentLister {
    private final BaseActivity mActivity;
    private final ObservableField<Restaurant> mRestaurant;
    private final OrderDataSource mOrderDataSource;
    private final Settings mSettings;

    public SpecialsFragmentController(final BaseActivity fragmentActivity,
                                      final ObservableField<Restaurant> restaurant) {

        mActivity = fragmentActivity;
        mRestaurant = restaurant;
        mOrderDataSource = Injection.INSTANCE.provideOrderDataSource(fragmentActivity.getTacitApp());
        mSettings = Injection.INSTANCE.provideSettings(fragmentActivity);
    }

    private Restaurant getRestaurant() {
        return mRestaurant.get();
    }

    @Override
    public void showDetails(CurrentEvent event) {

        Restaurant restaurant = getRestaurant();
        DigitalAsset digitalAssets = event.getDigitalAsset();

        // Event details are sent with MENU_TYPE_NONE, because no order type applies to them.
        Intent intent = new Intent(mActivity, EventDetailActivity.class);
        intent.putExtra("EventName", event.getName());
        intent.putExtra("EventDescription", event.getDescription());
        intent.putExtra("restaurant", (Parcelable) restaurant);
        intent.putExtra("menuType", Consts.MENU_TYPE_NONE);
        // The image link prefers the event's own asset and falls back to the restaurant logo; with
        // neither present, no link extra is sent.
        if (digitalAssets != null) {
            intent.putExtra("EventAssetsLink", ImageUtils.getImageD2XFullPath(mActivity, digitalAssets));
        } else if (restaurant.getLogoDigitalAssets() != null) {
            intent.putExtra("EventAssetsLink", ImageUtils.getImageD2XFullPath(mActivity, restaurant.getLogoDigitalAssets()));
        }

        mActivity.startActivity(intent);

    }

    @Override
    public void showDetails(SpecialEvent event) {

        List<Integer> availableOrderTypes = mActivity.getOrderManager().getAvailableOrderTypes(getRestaurant());

        int menuType = mActivity.getOrderManager().getMenuType(getRestaurant());

        // When the order manager reports no menu type and exactly one order type is available,
        // that type is used, checked in the order take-out, delivery, dine-in. For example,
        // available [DELIVERY] gives DELIVERY; two available types leave MENU_TYPE_NONE.
        if (menuType == Consts.MENU_TYPE_NONE && !availableOrderTypes.isEmpty()) {

            if (availableOrderTypes.size() == 1) {
                if (availableOrderTypes.contains(Consts.MENU_TYPE_TAKE_OUT)) {
                    menuType = Consts.MENU_TYPE_TAKE_OUT;
                } else if (availableOrderTypes.contains(Consts.MENU_TYPE_DELIVERY)) {
                    menuType = Consts.MENU_TYPE_DELIVERY;
                } else if (availableOrderTypes.contains(Consts.MENU_TYPE_DINE_IN)) {
                    menuType = Consts.MENU_TYPE_DINE_IN;
                }
            }
        }
        int menuItemId = event.getId();

        RestaurantDiscount discount = getRestaurant().getDiscount(menuType);
        // The discount counts only if it is item-level (not an order discount) and covers this
        // item's id.
        boolean hasDiscount = discount != null && !discount.isOrderDiscount() && discount.checkMenuItemDiscount(menuItemId);

        // Detail screen gets two forms of the same special: MenuItemDetails built from the
        // converted MenuItem plus the availability schedule, and MenuItemNew mapped straight from
        // the event.
        MenuItemDetails item = new MenuItemFullMapper().toOldMenuItem(convertMenuItem(event), event.getAvailabilitySchedule());
        MenuItemNew menuItem = new MenuItemMapper().toMenuItemNew(event);

        ActivityNav.gotoDetailNew(mActivity, getRestaurant(), menuType, menuItemId, hasDiscount, item, menuItem, null);
    }

    @Override
    public void addMenuItemClick(final View view, final SpecialEvent event) {

        final Restaurant restaurant = getRestaurant();
        // With no restaurant loaded, the tap is ignored.
        if (restaurant == null)
            return;

        final MenuItem convertMenuItem = convertMenuItem(event);

        if (!restaurant.isRotationalMenu()) {
            addToOrder(view, restaurant, convertMenuItem);
        } else {
            // The day name is computed in the restaurant's time zone, not the device's, so it
            // matches the days the order is tracked by.
            final String currentDayName = MenuSorterKt.getCurrentDay(restaurant.getTimeZone());

            // If the order can take today's day, the current order day is switched and the item
            // added; otherwise the user is asked to clear an order made for another day.
            if (mOrderDataSource.checkOrderDayAvailable(currentDayName)) {
                mOrderDataSource.setCurrentOrderDay(currentDayName);
                addToOrder(view, restaurant, convertMenuItem);
            } else {
                final QuestionAlertFragment dialog = QuestionAlertFragment.newInstance(
                        mActivity.getResources().getString(R.string.msg_propose_clear_order, mOrderDataSource.getCurrentOrderDay(), mSettings.getLocalizedToday()),
                        mActivity.getResources().getString(R.string.ok), mActivity.getResources().getString(R.string.button_cancel));
                dialog.setListener(new QuestionAlertFragment.Callback() {
                    @Override
                    public void onPositiveChosen(QuestionAlertFragment fragment) {
                        // Accepting clears the whole order before switching day and adding;
                        // cancelling adds nothing.
                        mOrderDataSource.clearOrder();
                        mOrderDataSource.setCurrentOrderDay(currentDayName);
                        dialog.dismiss();
                        addToOrder(view, restaurant, convertMenuItem);
                    }

                    @Override
                    public void onCancel(QuestionAlertFragment fragment) {
                    }
                });
                dialog.show(mActivity.getSupportFragmentManager(), MenuEvent.ProposeToClearOrderEvent.class.getSimpleName());
            }
        }
    }

    private void addToOrder(View view, Restaurant restaurant, MenuItem convertMenuItem) {
        mActivity.addToOrder(restaurant, 0, convertMenuItem, 1, view);
    }

    /**
     * Copies the event's fields into a MenuItem, marks it as a daily special, and sets its menu
     * ids to the ids of all restaurant menus in list order. For example, menus with ids 3 and 7
     * give [3, 7]; a null menu list gives an empty array.
     */
    @NonNull
    private MenuItem convertMenuItem(SpecialEvent event) {
        MenuItem menuItem = new MenuItem(event.getId(), event.getName(), event.getDescription(), event.getDigitalAssets(), event.getExpiryDatetime(), event.getYouTubeVideoId(),
                event.getPrices(), event.isCustomizable(), event.getBadges(), event.getMenu(), event.getMenus(), event.getOptions(), event.getAllergyFacts(),
                event.getIngredients(), event.getNutritionFacts(), event.getCategory(), event.getBrowseOnlyFlag(), event.getOrderTypes(),
                event.getPrepTimeInMinutes(), false);
        menuItem.setDailySpecial(true);

        List<Menu> menuList = getRestaurant().getAllMenus();
        if (menuList == null) {
            menuItem.setMenusId(new int[0]);
        } else {
            int[] menuId = new int[menuList.size()];
            for (int i = 0; i < menuList.size(); i++) {
                menuId[i] = menuList.get(i).getId();
            }
            menuItem.setMenusId(menuId);
        }
        return menuItem;
    }

}
