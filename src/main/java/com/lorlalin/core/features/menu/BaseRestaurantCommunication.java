/*
 * Declares what menu fragments can request from their host activity: cached menu data, the order
 * item being edited with its edit-mode flags, restaurant and brand details, order-type picker
 * callbacks and adding an item to the order.
 */
package com.lorlalin.core.features.menu;

import android.net.Uri;
import android.view.View;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.fragments.dialogs.OrderTypePickerFragment;

import java.util.ArrayList;

public interface BaseRestaurantCommunication {
    OrderMenuItem getExtraOrderMenuItem();
    ArrayList<MenuItem> loadMenuItemGroupsFromCache(int groupId);
    MenuItem loadMenuItemInCacheAsyncPairings(int pairedMenuItemId);
    boolean supportsMembershipPayments(Restaurant restaurant, int orderMenuType);
    boolean isRemovedItem();
    boolean isUpdateItem();
    Menu getMenu();
    boolean getDiscount();
    boolean isOrderUpdate();
    int getMenuType();
    void onOrderTypeChosen(OrderTypePickerFragment fragment, int menuType);
    void onCancel(OrderTypePickerFragment fragment);
    Restaurant getRestaurant();
    boolean isBrowseOnly();
    Uri getPhotoUri();
    BaseActivity getBaseActivity();
    /**
     * BaseMenuActivity only stores the item here, without the detail-fragment refresh its
     * setOrderItem adds.
     */
    void setOrderItemSilent(OrderMenuItem item);
    OrderMenuItem getOrderItem();
    int getCompanyColor();
    OrderServiceManager getOrderManager();
    void addToOrder(MenuItem item, OrderMenuItem orderItem, View cartButton);
}
