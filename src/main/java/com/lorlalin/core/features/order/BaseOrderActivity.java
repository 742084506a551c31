/*
 * Shared order-flow behaviour for restaurant screens. validateOrderItems reloads the stored order
 * items for the current restaurant and menu type and sends the mapped ones for an availability
 * check. It then sorts the reply into ids to remove and ids whose mandatory options are unmet;
 * isPlaceOrderEnabled reads those lists, and updateUI is the hook subclasses use to react.
 * checkForFreeItem adds a discount's free item once the subtotal reaches the minimum. Other
 * overrides route order, account, table and alert events to navigation or cache clearing. Only the
 * validated flag survives recreation, through the saved state bundle.
 */
package com.lorlalin.core.features.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screens involved in order process must extend this class
 */
public abstract class BaseOrderActivity extends BaseRestaurantActivity {
    private static final String KEY_ITEMS_VALIDATED = "ITEMS_VALIDATED";
    /**
     * Matched in onActivityResult, where a successful result carries the edited free item under
     * "orderItem".
     */
    private static final int REQUEST_CODE_UPDATE_FREE_ITEM = 2001;

    /**
     * External ids of items the server returned whose mandatory options are not all satisfied. It
     * is rebuilt on each successful validation.
     */
    protected ArrayList<String> mItemsToUpdate = new ArrayList<>();
    /**
     * External ids of mapped items missing from the server's availability reply.
     */
    protected ArrayList<String> mItemsToRemove = new ArrayList<>();
    /**
     * Snapshot of the stored order items taken by the last validateOrderItems call; it stays empty
     * until that first call.
     */
    protected final List<OrderMenuItem> mOrderMenuItems = new ArrayList<>();

    /**
     * True only after a successful availability check. It is false while a request is in flight or
     * after an error, and unchanged when there are no mapped items.
     */
    private boolean mItemsValidated;
    /**
     * Handle of the in-flight check. It is cleared when the response arrives, so a new validation
     * cancels only a request still pending.
     */
    private AsyncResult<OrderMenuItem[]> mValidateItemsAsyncResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mItemsValidated = savedInstanceState.getBoolean(KEY_ITEMS_VALIDATED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ITEMS_VALIDATED, mItemsValidated);
    }

    protected boolean isPlaceOrderEnabled() {
        // Before any validation both id lists are empty, so the result then depends only on
        // whether the snapshot holds items.
        return (mItemsToUpdate.isEmpty() && mItemsToRemove.isEmpty() && !mOrderMenuItems.isEmpty());
    }

    /**
     * Does nothing when there is no free-item discount, the free item was already added, or the
     * list is empty. Otherwise the subtotal must reach the minimum: 24.50 against 20 proceeds,
     * 19.99 does not.
     */
    public void checkForFreeItem(final Restaurant restaurant, final int menuTypeId, List<OrderMenuItem> items) {
        final OrderServiceManager orderManager = getOrderManager();

        final RestaurantDiscount restaurantDiscount = restaurant.getDiscount(menuTypeId);
        if (restaurantDiscount == null || !restaurantDiscount.freeMenuItem() || orderManager.isFreeItemAdded() || items.isEmpty()) {
            return;
        }

        double orderAmount = Utils.getSubtotal(items);
        if (orderAmount >= restaurantDiscount.getMinOrderAmount()) {
            int freeItemId = restaurantDiscount.getFreeMenuItemId();
            final MenuItem freeItem = loadMenuItemFromCache(freeItemId);
            if (freeItem == null) {
                // When the free item is not cached, its details are fetched. The added flag is set
                // and the item is queued only when the request succeeds.
                getRestaurantManager().loadMenuItemDetails(restaurant, freeItemId, new RequestStateHandler<MenuItemDetails>(this) {
                    @Override
                    protected void onSuccess(MenuItemDetails menuItemDetails) {
                        menuItemDetails.setHasDiscount(true);
                        menuItemDetails.setMenusId(restaurant.getAllMenusId());
                        final OrderMenuItem orderMenu = new OrderMenuItem(menuItemDetails, 1);
                        orderMenu.setDiscount(restaurantDiscount);
                        orderManager.setFreeItemAdded(true);
                        addToOrder(restaurant, menuTypeId, BaseActivity.PendingOrderItem.createFreePendingOrderItem(menuTypeId, restaurant, menuItemDetails, orderMenu));
                    }
                });
            } else {
                // With more than one item, the first item named like the free item is removed from
                // the manager and from the caller's list before the discounted copy is added. A
                // single item is left in place.
                if (items.size() > 1) {
                    OrderMenuItem item = null;
                    for (OrderMenuItem menuItem : items) {
                        if (menuItem.getName().equals(freeItem.getName())) {
                            getOrderManager().removeOrderItem(getRestaurant(), getMenuType(), menuItem.getExternalId());
                            item = menuItem;
                            break;
                        }
                    }
                    if (item != null) {
                        items.remove(item);
                    }
                }
                freeItem.setHasDiscount(true);
                OrderMenuItem orderMenu = new OrderMenuItem(freeItem, 1);
                orderMenu.setDiscount(restaurantDiscount);
                orderManager.setFreeItemAdded(true);
                addToOrder(restaurant, menuTypeId, BaseActivity.PendingOrderItem.createFreePendingOrderItem(menuTypeId, restaurant, freeItem, orderMenu));
            }
        }
    }

    private void setItemsValidated(boolean itemsValidated) {
        mItemsValidated = itemsValidated;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPDATE_FREE_ITEM && resultCode == Activity.RESULT_OK) {
            OrderMenuItem orderItem = data.getParcelableExtra("orderItem");
            // The returned item replaces the stored item or its option for the current restaurant
            // and menu type.
            getOrderManager().updateOrderItemOrOption(orderItem, getRestaurant(), getMenuType());
        }
    }

    @Override
    protected void onOrderChanged(Intent data) {
        super.onOrderChanged(data);

        // Only reasons 3 and 1 act; any other value, including the default 0 when the extra is
        // absent, does nothing.
        int reason = data.getIntExtra("OrderServiceManager.REMOVE_REASON", 0);
        switch (reason) {
            case 3:
                gotoOrder(getRestaurant(), getMenuType(), false, false);
                break;

            case 1:
                // Leaves for the restaurant details screen only when this removal emptied the
                // order.
                if (!getOrderManager().hasOrder()) {
                    ActivityNav.showRestaurantDetails(this, getRestaurant(), null, false);
                }
                break;
        }
    }

    @Override
    protected void onUserAccountChanged(Customer customer, boolean accountCreated, boolean manualSignedOut) {
        super.onUserAccountChanged(customer, accountCreated, manualSignedOut);

        if (manualSignedOut) {
            OrderServiceManager orderManager = getOrderManager();
            // A manual sign-out clears the cache only when there is an order or a check-in; other
            // account changes keep it.
            if (orderManager.hasOrder() || orderManager.isCheckedIn()) {
                orderManager.clearOrderCache();
            }
        }
    }

    @Override
    protected void onTableSeatingCreated(Restaurant restaurant, TableOrder tableOrder) {
        // Uses the activity's own restaurant and menu type, not the arguments passed in.
        gotoOrder(getRestaurant(), getMenuType(), false, false);
    }

    @Override
    public void onClick(AlertFragment alertFragment, DialogInterface dialog, int which) {
        super.onClick(alertFragment, dialog, which);

        Restaurant restaurant = getRestaurant();
        // Runs after any alert button. For dine-in with in-restaurant ordering and no table order
        // yet, control passes to handleEmptyTableOrder.
        if (getMenuType() == MENU_TYPE_DINE_IN && restaurant.getPreferences().getInRestaurantOrderFlag()) {
            if (!getOrderManager().hasTableOrder(restaurant)) {
                handleEmptyTableOrder();
            }
        }
    }

    public void validateOrderItems() {
        // Cancelling the previous check keeps a stale reply from overwriting the lists built for
        // the current order.
        if (mValidateItemsAsyncResult != null) {
            mValidateItemsAsyncResult.cancel();
            mValidateItemsAsyncResult = null;
        }

        OrderServiceManager orderManager = getOrderManager();
        Restaurant restaurant = getRestaurant();
        int menuType = getMenuType();

        // When the order belongs to another restaurant or menu type, nothing changes: the lists,
        // snapshot and flag keep their values.
        if (orderManager.getRestaurantId() != restaurant.getId()
                || orderManager.getCurrentMenuType() != menuType) {
            return;
        }

        mOrderMenuItems.clear();
        mOrderMenuItems.addAll(orderManager.fetchAll(restaurant, menuType));

        ArrayList<OrderMenuItem> menus = new ArrayList<>();
        // Items flagged as not mapped stay in the snapshot but are neither sent nor judged by the
        // reply.
        for (OrderMenuItem item : mOrderMenuItems) {
            boolean notMapped = item.getNotMappedFlag();
            if (!notMapped) {
                menus.add(item);
            }
        }

        // With no mapped items no request is made, the validated flag keeps its previous value
        // and the id lists are cleared.
        if (menus.isEmpty()) {
            mItemsToRemove.clear();
            mItemsToUpdate.clear();
            updateUI();
            return; // no mapped items
        }

        setItemsValidated(false);
        mValidateItemsAsyncResult = orderManager.checkOrderItemsAvailability(restaurant, menuType, menus, true, new RequestStateHandler<OrderMenuItem[]>(this, false) {
            @Override
            protected void onPreProcessing(Response<OrderMenuItem[]> response) {
                super.onPreProcessing(response);
                // The handle is dropped as soon as a response arrives, before success or error
                // handling, so a later validateOrderItems will not cancel a finished request.
                mValidateItemsAsyncResult = null;
            }

            @Override
            protected void onSuccess(OrderMenuItem[] items) {
                setItemsValidated(true);

                List<OrderMenuItem> validatedList = Arrays.asList(items);
                mItemsToRemove.clear();
                mItemsToUpdate.clear();
                // Example: mapped items A, B and C come back as A and C, with C missing a required
                // option. This yields remove [B] and update [C]. Ids are collected from the end of
                // the snapshot, so they appear in reverse order.
                for (int i = mOrderMenuItems.size() - 1; i >= 0; --i) {
                    OrderMenuItem item = mOrderMenuItems.get(i);
                    if (item.getNotMappedFlag()) {
                        continue; // item wasn't mapped, no validation needed
                    }

                    if (!Utils.containsOrderItems(validatedList, item)) {
                        mItemsToRemove.add(item.getExternalId());
                    } else if (item.getMenuItem() != null) {
                        if (!item.isAllMandatorySatisfied()) {
                            mItemsToUpdate.add(item.getExternalId());
                        }
                    }
                }

                updateUI();
            }

            @Override
            protected void onError(RequestContext context, ResponseError error) {
                // The flag is reset before the base handler reports the error.
                setItemsValidated(false);
                super.onError(context, error);
            }
        });
    }

    protected void updateUI() {
        // Override in subclasses to update UI after validation
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected boolean shakeOrderBubble() {
        // Return false to avoid OrderBubble shaking
        return false;
    }

    /**
     * Opens the order screen with isWallet and finishCurrent both true; subclasses may override
     * this to handle a missing table order differently.
     */
    protected void handleEmptyTableOrder() {
        gotoOrder(getRestaurant(), getMenuType(), true, true);
    }

    protected void gotoOrder(Restaurant restaurant, int menuType, boolean isWallet, boolean finishCurrent) {
        // The target screen class comes from the application object, so each app decides which
        // activity shows the order.
        ActivityNav.gotoOrder(this, restaurant, menuType, isWallet, finishCurrent, mTacitApp.getOrderActivityClass());
    }

}
