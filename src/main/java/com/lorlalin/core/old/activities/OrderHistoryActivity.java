/*
 * Shows the customer's past orders in an expandable list and drives reordering from them. init
 * fetches the history, either all orders or only one brand's when a brand filter is set, and gives
 * it to the adapter, whose actions come back through gotoReceipt. setOrderMenuItems builds copies
 * of a past order's items with capped quantities and pruned options, and queues alert messages
 * along with the target restaurant and menu type. onActivityResult then either shows those alerts
 * or adds the items, and gotoOrder, reached from onOrderItemsAdded or an alert's action, shows
 * pending alerts one at a time before leaving for the order screen. Alerts, prepared items, menu
 * type and the target restaurant survive recreation through the saved-instance bundle.
 */
package com.lorlalin.core.old.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.History;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.old.adapters.OrderHistoryExpandableListAdapter;
import com.lorlalin.core.old.fragments.actions.BaseFragmentAction;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity
    implements AlertFragment.OnClickListener, OrderHistoryExpandableListAdapter.ActionListener {

    /**
     * Bundle keys for saved state; KEY_RESTAURANT and KEY_MENU_TYPE also serve as parameter names
     * inside AlertAction.
     */
    private static final String KEY_RESTAURANT = "RESTAURANT";
    private static final String KEY_ALERTS = "ALERTS";
    private static final String KEY_ORDER_ITEMS = "ORDER_ITEMS";
    private static final String KEY_MENU_TYPE = "KEY_MENU_TYPE";
    private static final String KEY_TEMP_RESTAURANT = "TEMP_RESTAURANT";

    private ExpandableListView mExpandableHistory;
    private Restaurant mRestaurant;
    private ArrayList<History> mCustomerOrders;

    /**
     * Created in the constructor so it exists before onCreate, but restoring from a bundle
     * replaces it with the saved list.
     */
    private ArrayList<String> mAlerts;
    private int mMenuType;
    /**
     * Restaurant the pending reorder targets, set by setOrderMenuItems and used when the receipt
     * screen returns; separate from mRestaurant, which comes from the launching intent.
     */
    private Restaurant mTempRestaurant;
    private ArrayList<OrderMenuItem> mOrderMenuItems;
    private int mFilterBySelectBrandId;

    public OrderHistoryActivity() {
        mAlerts = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent first; when the activity is recreated the saved value below
        // overwrites it.
        mRestaurant = getIntent().getParcelableExtra("restaurant");
        setActionBarBg();

        if (savedInstanceState != null) {
            mRestaurant = savedInstanceState.getParcelable(KEY_RESTAURANT);
            mAlerts = savedInstanceState.getStringArrayList(KEY_ALERTS);
            mOrderMenuItems = savedInstanceState.getParcelableArrayList(KEY_ORDER_ITEMS);
            mMenuType = savedInstanceState.getInt(KEY_MENU_TYPE);
            mTempRestaurant = savedInstanceState.getParcelable(KEY_TEMP_RESTAURANT);
        }
        setContentView(R.layout.activity_order_history);
        mExpandableHistory = findExpandableListView(R.id.history_expandable_list);
        // Must be read before init, which picks the history request from it.
        mFilterBySelectBrandId = getAppSettings().getFilterBySelectBrandId();

        init();
    }

    protected void init() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // Copying Arrays.asList into an ArrayList gives the adapter its own list rather than a
        // fixed-size view over the array.
        RequestStateHandler<History[]> requestStateHandler = new RequestStateHandler<History[]>(this) {
            @Override
            protected void onSuccess(History[] historyList) {
                mCustomerOrders = new ArrayList<>(Arrays.asList(historyList));
                // An empty result hides the list and shows the empty text view instead of
                // attaching an adapter with no groups.
                if (mCustomerOrders.isEmpty()) {
                    // Handle Empty state
                    showEmptyView();
                } else {
                    // The activity is passed both as context and as the adapter's ActionListener,
                    // so receipt requests land in gotoReceipt.
                    mExpandableHistory.setAdapter(new OrderHistoryExpandableListAdapter(OrderHistoryActivity.this, mCustomerOrders, mRestaurant, OrderHistoryActivity.this));
                }

            }
        };
        // -1 means no brand filter and fetches every order; any other value fetches only that
        // brand's orders.
        if ( mFilterBySelectBrandId == -1 ) {
            getCustomerManager().getOrdersHistory(requestStateHandler);
        }else{
            getCustomerManager().getOrdersHistoryByBrand(mFilterBySelectBrandId, requestStateHandler);
        }
    }

    @Override
    protected void onOrderItemsAdded(Restaurant restaurant, int menuType) {
        super.onOrderItemsAdded(restaurant, menuType);
        gotoOrder(restaurant, menuType);
    }

    /**
     * Shows at most one queued alert per call: it removes the first message and attaches an
     * AlertAction that calls gotoOrder again with the same arguments. With two queued alerts the
     * user sees two dialogs in turn, and navigation happens only on the third call, once the queue
     * is empty.
     */
    private void gotoOrder(Restaurant restaurant, int menuType) {
        if (!mAlerts.isEmpty()) {
            final String message = mAlerts.get(0);
            mAlerts.remove(0);
            AlertFragment.newInstance(message)
                .setAction(AlertAction.newInstance(restaurant, menuType)).show(this);
            return;
        }
        finish();
        // With no restaurant from the intent, or a reorder for a different restaurant id,
        // restaurant details is opened first, after applying that restaurant's brand colors when
        // both primary and accent strings are non-empty.
        if (mRestaurant == null || restaurant.getId() != mRestaurant.getId()) {

            if(restaurant.getCompanyBrand() != null &&
                    (restaurant.getCompanyBrand().getPrimaryColor() != null && !restaurant.getCompanyBrand().getPrimaryColor().isEmpty()) &&
                    (restaurant.getCompanyBrand().getAccentColor() != null && !restaurant.getCompanyBrand().getAccentColor().isEmpty())){
                Utils.setBarColor(Color.parseColor(restaurant.getCompanyBrand().getPrimaryColor()), this);
                Utils.setBrandActiveColor(Color.parseColor(restaurant.getCompanyBrand().getAccentColor()), this);
            }

            ActivityNav.showRestaurantDetails(this, restaurant, null, false);
        }

        // Colors are applied again before the order screen with the same test, so it gets them
        // whether or not details was opened.
        if(restaurant.getCompanyBrand() != null &&
                restaurant.getCompanyBrand().getPrimaryColor() != null && !restaurant.getCompanyBrand().getPrimaryColor().isEmpty() &&
                restaurant.getCompanyBrand().getAccentColor() != null && !restaurant.getCompanyBrand().getAccentColor().isEmpty()){

            Utils.setBarColor(Color.parseColor(restaurant.getCompanyBrand().getPrimaryColor()), this);
            Utils.setBrandActiveColor(Color.parseColor(restaurant.getCompanyBrand().getAccentColor()), this);

        }

        ActivityNav.gotoOrder(this, restaurant, menuType, true, true, mTacitApp.getOrderActivityClass());
        // Replaces the default window animation for the order screen launch.
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in_down);
    }

    @Override
    public void gotoReceipt(int menuType, Restaurant restaurant, TableOrder tableOrder) {
        // Opens the receipt of a past table order through ActivityNav, with this activity as the
        // starter.
        ActivityNav.gotoReceiptForHistory((ActivityNav.ActivityStarter) this, menuType, restaurant, tableOrder);
    }

    /**
     * Saves exactly the fields onCreate restores; the order list and brand filter are not saved
     * because init fetches and reads them again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_RESTAURANT, mRestaurant);
        outState.putStringArrayList(KEY_ALERTS, mAlerts);
        outState.putParcelableArrayList(KEY_ORDER_ITEMS, mOrderMenuItems);
        outState.putInt(KEY_MENU_TYPE, mMenuType);
        outState.putParcelable(KEY_TEMP_RESTAURANT, mTempRestaurant);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of a reorder request
        if (requestCode == REQUEST_CODE_RECEIPT) {
            if (resultCode == RESULT_OK) {
                // An empty prepared list means nothing is added, for example when every item hit
                // its quantity cap; all queued alerts are then shown at once and cleared.
                if (mOrderMenuItems.isEmpty()) {
                    if (!mAlerts.isEmpty()) {
                        for (String message : mAlerts) {
                            AlertFragment.newInstance(message).show(this);
                        }
                        mAlerts.clear();
                    }
                } else {
                    // The receipt result may override the menu type; without the extra, the one
                    // stored by setOrderMenuItems stays.
                    mMenuType = data.getIntExtra("orderType", mMenuType);
                    // When membership payments apply to this restaurant and menu type, the
                    // membership code is reset to empty before adding.
                    if (getOrderManager().supportsMembershipPayments(mTempRestaurant, mMenuType)) {
                        getOrderManager().setMembershipCode(mTempRestaurant, "", false);
                    }
                    // Items returned by the receipt screen replace the locally prepared list when
                    // present.
                    if(data.getExtras().containsKey("orderMenuItems"))
                    {
                        mOrderMenuItems
                                = data.getParcelableArrayListExtra("orderMenuItems");
                    }
                    addToOrder(mTempRestaurant, mMenuType, mOrderMenuItems);
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                // RESULT_FIRST_USER reports a failed reorder; the message names the target
                // restaurant.
                showAlert(getString(R.string.title_failed_to_reorder),
                    String.format(getString(R.string.msg_failed_to_reorder), mTempRestaurant.getName()));
            }
        }
    }

    private void showEmptyView() {
        // The cast selects the ExpandableListView overload of setAdapter; a bare null would be
        // ambiguous with the ListAdapter one.
        mExpandableHistory.setAdapter((ExpandableListAdapter) null);
        mExpandableHistory.setVisibility(View.GONE);
        findTextView(android.R.id.empty).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the reorder list from a past order's items, keeps it in mOrderMenuItems with the
     * restaurant and menu type for onActivityResult, and returns it. Alerts are cleared first so
     * only this run's messages are queued; quantity and price changes are made on each item's
     * copy.
     */
    public List<OrderMenuItem> setOrderMenuItems(List<OrderMenuItem> items, int menuType, Restaurant restaurant) {
        OrderServiceManager orderManager = getOrderManager();
        mOrderMenuItems = new ArrayList<>();
        mAlerts.clear();

        for (OrderMenuItem orderItem : items) {
            OrderMenuItem item = orderItem.copy();
            com.lorlalin.core.core.api.model.MenuItem menuItem = orderItem.getMenuItem();
            // Quantity of this menu item already in the current order.
            int quantityInOrder = orderManager.getOrderItemQuantity(orderItem.getMenuItemId());
            // Without a menu item the cap is 1, which the greater-than-1 test below treats as no
            // cap.
            int maxOrderItemQuantity = menuItem != null ? menuItem.getMaxOrderItemQuantity() : 1;
            // Example: cap 5, already 3 in the order, reordering 4 gives 4 + 3 = 7 > 5, so an
            // alert is queued and the quantity becomes 5 - 3 = 2. With 5 or more already ordered
            // the remainder is zero or less and the item is skipped entirely.
            if (maxOrderItemQuantity > 1
                && orderItem.getOrderItemQuantity() + quantityInOrder > maxOrderItemQuantity) {
                mAlerts.add(String.format(
                    getString(R.string.dialog_max_order_item_quantity),
                    maxOrderItemQuantity, menuItem.getName()
                ));
                maxOrderItemQuantity -= quantityInOrder;
                if (maxOrderItemQuantity <= 0) {
                    continue;
                }
                item.setOrderItemQuantity(maxOrderItemQuantity);
            } else {
                item.setOrderItemQuantity(orderItem.getOrderItemQuantity());
            }

            // When the price check fails, the price is cleared and every option whose menu item id
            // equals one of the menu item's option group ids is discarded.
            if (!Utils.validatePrice(item)) {
                item.setPrice(null);

                if (item.getMenuItem() != null) {
                    List<OrderMenuItem> options = item.getAllOptions();
                    List<MenuItemOption> menuItemOptions = item.getMenuItem().getOptions();
                    if (!options.isEmpty() && !menuItemOptions.isEmpty()) {
                        for (OrderMenuItem option : options) {
                            for (MenuItemOption menuItemOption : menuItemOptions) {
                                if(menuItemOption.getId() == option.getMenuItemId()) {
                                    item.discardOption(menuItemOption);
                                }
                            }
                        }
                    }
                }
            } else {
                // With a valid price, each chosen option is relinked to the current menu item with
                // the same id found inside the option groups, then only options that have a menu
                // item, already or through relinking, are kept.
                if (item.getMenuItem() != null) {
                    List<OrderMenuItem> options = item.getAllOptions();
                    List<MenuItemOption> menuItemOptions = item.getMenuItem().getOptions();
                    if (!options.isEmpty() && !menuItemOptions.isEmpty()) {
                        for (OrderMenuItem option : options) {
                            for (MenuItemOption menuItemOption : menuItemOptions) {
                                for (com.lorlalin.core.core.api.model.MenuItem menuItem1 : menuItemOption.getItems()) {
                                    if (menuItem1.getId() == option.getMenuItemId()) {
                                        option.setMenuItem(menuItem1);
                                    }
                                }
                            }
                        }
                    }

                    List<OrderMenuItem> validOpt = new ArrayList<>();
                    for (int i = 0; i < options.size(); i++) {
                        OrderMenuItem option = options.get(i);
                        if (option.getMenuItem() != null) {
                            validOpt.add(options.get(i));
                        }
                    }
                    item.setOptions(validOpt);
                }
            }
            mOrderMenuItems.add(item);
        }
        mTempRestaurant = restaurant;
        mMenuType = menuType;
        return mOrderMenuItems;
    }

    /**
     * Carries the restaurant and menu type as parameters of the alert; when the alert is acted on,
     * onAction receives the activity and resumes gotoOrder with them.
     */
    public static final class AlertAction
        extends BaseFragmentAction<OrderHistoryActivity, AlertFragment> {

        public static AlertAction newInstance(Restaurant restaurant, int menuType) {
            AlertAction action = new AlertAction();
            action.setParam(KEY_RESTAURANT, restaurant);
            action.setParam(KEY_MENU_TYPE, menuType);
            return action;
        }

        @Override
        public void onAction(OrderHistoryActivity activity, Fragment sourceFragment,
                             AlertFragment dialogFragment, Bundle dialogResult) {
            activity.gotoOrder((Restaurant) getParcelableParam(KEY_RESTAURANT),
                getIntParam(KEY_MENU_TYPE));
        }
    }

    /**
     * SRC_IN keeps the drawable's alpha shape but paints it entirely in the primary color.
     */
    private void setActionBarBg() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable bg = getResources().getDrawable(R.drawable.ic_main_nav_bg_red_2x);
            bg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.mgn_primary), PorterDuff.Mode.SRC_IN));
            actionBar.setBackgroundDrawable(bg);
        }
    }

    @Override
    public String getTrackableName() {
        // Name reported for tracking this screen.
        return "MyOrderHistory";
    }
}
