package com.lorlalin.core.features.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.TransactionHistoryActivity;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's order history (HistoryFragment). A reorder confirmed on an order's receipt adds
 * that order's items to the current order, within each item's quantity limit, and opens the
 * order. When only loyalty or payment transactions are asked for, the transaction history opens
 * instead.
 */
public class OrdersActivity extends BaseActivity {

    private static final String KEY_ALERTS = "ALERTS";
    private static final String KEY_ORDER_ITEMS = "ORDER_ITEMS";
    private static final String KEY_MENU_TYPE = "KEY_MENU_TYPE";
    private static final String KEY_TEMP_RESTAURANT = "TEMP_RESTAURANT";
    private static final String TAG_HISTORY = "HistoryFragment";
    private static final int REQUEST_CODE_RECEIPT = 11;

    private ArrayList<String> mAlerts = new ArrayList<>();
    private ArrayList<OrderMenuItem> mOrderMenuItems = new ArrayList<>();
    private int mMenuType;
    private Restaurant mTempRestaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXTRA_CUSTOMER_LOYALTY_ONLY", false)
                || getIntent().getBooleanExtra("EXTRA_ONLY_PAYMENT", false)) {
            startActivity(new Intent(this, TransactionHistoryActivity.class));
            finish();
            return;
        }
        if (savedInstanceState != null) {
            mAlerts = savedInstanceState.getStringArrayList(KEY_ALERTS);
            mOrderMenuItems = savedInstanceState.getParcelableArrayList(KEY_ORDER_ITEMS);
            mMenuType = savedInstanceState.getInt(KEY_MENU_TYPE);
            mTempRestaurant = savedInstanceState.getParcelable(KEY_TEMP_RESTAURANT);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        setTitle(R.string.title_my_orders);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportFragmentManager().findFragmentByTag(TAG_HISTORY) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new HistoryFragment(), TAG_HISTORY)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_ALERTS, mAlerts);
        outState.putParcelableArrayList(KEY_ORDER_ITEMS, mOrderMenuItems);
        outState.putInt(KEY_MENU_TYPE, mMenuType);
        outState.putParcelable(KEY_TEMP_RESTAURANT, mTempRestaurant);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepares a reorder of a past order's items, before its receipt opens: copies of the items,
     * each capped so that with what the current order holds it stays within its limit (an alert
     * is queued for each capped item, and an item with no room left is dropped). An item whose
     * price is no longer valid loses its price and its options are discarded; otherwise its
     * options are bound to the current menu's options and those not found are dropped.
     */
    public List<OrderMenuItem> setOrderMenuItems(List<OrderMenuItem> items, int menuType, Restaurant restaurant) {
        OrderServiceManager orderManager = getOrderManager();
        mOrderMenuItems = new ArrayList<>();
        mAlerts.clear();
        for (OrderMenuItem orderItem : items) {
            OrderMenuItem item = orderItem.copy();
            com.lorlalin.core.core.api.model.MenuItem menuItem = orderItem.getMenuItem();
            int quantityInOrder = orderManager.getOrderItemQuantity(orderItem.getMenuItemId());
            int maxQuantity = menuItem != null ? menuItem.getMaxOrderItemQuantity() : 1;
            if (maxQuantity > 1 && orderItem.getOrderItemQuantity() + quantityInOrder > maxQuantity) {
                mAlerts.add(String.format(getString(R.string.dialog_max_order_item_quantity),
                        maxQuantity, menuItem.getName()));
                if (maxQuantity - quantityInOrder <= 0) {
                    continue;
                }
                item.setOrderItemQuantity(maxQuantity - quantityInOrder);
            } else {
                item.setOrderItemQuantity(orderItem.getOrderItemQuantity());
            }

            if (item.getMenuItem() != null) {
                List<OrderMenuItem> options = item.getAllOptions();
                List<MenuItemOption> groups = item.getMenuItem().getOptions();
                if (!Utils.validatePrice(item)) {
                    item.setPrice(null);
                    for (OrderMenuItem option : options) {
                        for (MenuItemOption group : groups) {
                            if (group.getId() == option.getMenuItemId()) {
                                item.discardOption(group);
                            }
                        }
                    }
                } else {
                    List<OrderMenuItem> validOptions = new ArrayList<>();
                    for (OrderMenuItem option : options) {
                        for (MenuItemOption group : groups) {
                            for (com.lorlalin.core.core.api.model.MenuItem choice : group.getItems()) {
                                if (choice.getId() == option.getMenuItemId()) {
                                    option.setMenuItem(choice);
                                }
                            }
                        }
                        if (option.getMenuItem() != null) {
                            validOptions.add(option);
                        }
                    }
                    item.setOptions(validOptions);
                }
            } else if (!Utils.validatePrice(item)) {
                item.setPrice(null);
            }
            mOrderMenuItems.add(item);
        }
        mTempRestaurant = restaurant;
        mMenuType = menuType;
        return mOrderMenuItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_RECEIPT) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (mOrderMenuItems.isEmpty()) {
                for (String message : mAlerts) {
                    AlertFragment.newInstance(message).show(this);
                }
                mAlerts.clear();
            } else {
                if (data != null) {
                    mMenuType = data.getIntExtra("orderType", mMenuType);
                    if (data.hasExtra("orderMenuItems")) {
                        mOrderMenuItems = data.getParcelableArrayListExtra("orderMenuItems");
                    }
                }
                if (getOrderManager().supportsMembershipPayments(mTempRestaurant, mMenuType)) {
                    getOrderManager().setMembershipCode(mTempRestaurant, "", false);
                }
                addToOrder(mTempRestaurant, mMenuType, mOrderMenuItems);
            }
        } else if (resultCode == 1 && mTempRestaurant != null) {
            showAlert(getString(R.string.title_failed_to_reorder),
                    String.format(getString(R.string.msg_failed_to_reorder), mTempRestaurant.getName()));
        }
    }

    @Override
    protected void onOrderItemsAdded(Restaurant restaurant, int menuType) {
        super.onOrderItemsAdded(restaurant, menuType);
        gotoOrder(restaurant, menuType);
    }

    /**
     * Shows the queued alerts one by one, then opens the order of the restaurant.
     */
    private void gotoOrder(Restaurant restaurant, int menuType) {
        if (!mAlerts.isEmpty()) {
            String message = mAlerts.remove(0);
            AlertFragment.newInstance(message).setAction(AlertAction.newInstance(restaurant, menuType)).show(this);
            return;
        }
        finish();
        ActivityNav.gotoOrder(this, restaurant, menuType, true, true, mTacitApp.getOrderActivityClass());
    }

    @Override
    public String getTrackableName() {
        return "MyOrders";
    }

    /**
     * Resumes gotoOrder once an alert is closed.
     */
    public static final class AlertAction extends BaseFragmentAction<OrdersActivity, AlertFragment> {
        private static final String KEY_RESTAURANT = "RESTAURANT";
        private static final String KEY_MENU_TYPE = "MENU_TYPE";

        public static AlertAction newInstance(Restaurant restaurant, int menuType) {
            AlertAction action = new AlertAction();
            action.setParam(KEY_RESTAURANT, restaurant);
            action.setParam(KEY_MENU_TYPE, menuType);
            return action;
        }

        @Override
        public void onAction(OrdersActivity activity, Fragment sourceFragment,
                             AlertFragment dialogFragment, Bundle dialogResult) {
            activity.gotoOrder((Restaurant) getParcelableParam(KEY_RESTAURANT), getIntParam(KEY_MENU_TYPE));
        }
    }
}
