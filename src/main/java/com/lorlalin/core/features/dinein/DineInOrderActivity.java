/*
 * Drives dine-in table ordering by swapping one container between a left tab fragment and a right
 * tab fragment. The left tab handles local order items, which can be reordered, placed or paid for
 * at the bar; the right tab shows the server-side TableOrder and offers pay-now. The current
 * TableOrder is kept in mTableOrder and pushed to both fragments by updateTableOrder. It arrives
 * either through a TableOrderDataSource listener, once a table order id exists and the customer is
 * checked in, or through request callbacks. Placing items runs as a chain: create a seating when
 * no table order id is stored, require a complete profile, fetch the table order if absent, then
 * add the items and switch to the right tab. Guests are first sent to sign-in, and SignedInAction
 * or ProfileCompletedAction resumes the interrupted step from the parameters stored at launch.
 */
package com.lorlalin.core.features.dinein;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerSeating;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.TableOrderDataSource;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.features.login.SignInActivity;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.StartActivityForResultFragment;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.PaymentTypePickerFragmentV2;
import com.lorlalin.core.old.fragments.dialogs.QuestionAlertFragment;
import com.lorlalin.core.old.fragments.dialogs.TableOrderDialogFragment;
import com.lorlalin.core.utils.DataSourceHandlerV2;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DineInOrderActivity extends BaseOrderActivity implements TableOrderDialogFragment.Callback, TableOrderFragment.ReorderCallback
        , DineInLeftTabFragment.Callback, DineInRightTabFragment.Callback, PaymentTypePickerFragmentV2.Callback, View.OnClickListener {

    /**
     * Bundle keys for the state restored in onCreate and written in onSaveInstanceState.
     * KEY_TABLE_ORDER is also a parameter key for SignedInAction and ProfileCompletedAction.
     */
    private static final String KEY_GETTING_FEW_FLAG = "GETTING_FEW_FLAG";
    private static final String KEY_REORDER_SHOWN_FOR = "REORDER_SHOWN_FOR";
    private static final String KEY_TABLE_ORDER = "TABLE_ORDER";
    /**
     * Request code for the payment screen opened from onPositiveChosen; a RESULT_OK under this
     * code makes onActivityResult create a table seating.
     */
    public static final int REQUEST_CODE_ADD_CARD = 1002;

    /**
     * Both fragments are created anew on every setupTabFragment call, so references held elsewhere
     * become stale after a rebuild.
     */
    private DineInLeftTabFragment mDineInLeftTabFragment;
    private DineInRightTabFragment mDineInRightTabFragment;

    /**
     * Last table order received, or null before one is loaded. When non-null, the options menu
     * item opens the checked-in guests list instead of starting a seating.
     */
    private TableOrder mTableOrder;
    /**
     * Parameter key for SignedInAction: tells it which of the three BTN_ actions to resume after a
     * successful sign-in.
     */
    private static final String KEY_BTN = "BTN";
    private static final int BTN_PAY_NOW = 1;
    private static final int BTN_PLACE_ORDER = 2;
    private static final int BTN_TABLE_ORDER = 3;
    /**
     * Parameter key for a single item to place. When the parameter is missing, the resumed
     * placeOrder gets null and places every cart item.
     */
    private static final String KEY_ORDER_ITEM = "ORDER_ITEM";
    /**
     * Set when the user picks the "getting few" option in the reorder dialog; while set, further
     * reorder clicks skip the dialog. Cleared after items reach the right tab and in
     * onTableSeatingCreated.
     */
    private boolean mGettingFewFlag;
    /**
     * Reset to "" whenever the tab fragments are rebuilt because the checked-in state changed, or
     * a new seating was created.
     */
    private String mReorderShownFor = "";
    /**
     * Items handed over by onPickUpFromBarClick and priced later in proceedPayment; set to null
     * when a new seating is created.
     */
    private ArrayList<OrderMenuItem> mOrderItems;
    /**
     * Created once by initDataSource; the handler below is its listener and feeds every loaded
     * order into updateTableOrder.
     */
    private TableOrderDataSource mTableOrderDataSource;
    private DataSourceHandlerV2<TableOrder> mDataSourceHandler;
    private RelativeLayout orderingMyQueue;
    private TextView mOrderCount,mRightTabBtn;
    private Button mLeftTabBtn;
    /**
     * Highlight state of the two tab buttons. It becomes 1 after ordering_table_order_btn is
     * pressed, which shows the right tab fragment, and 0 after ordering_my_queue_tab_text is
     * pressed, which shows the left one. It starts at 0, so a first tap on the queue text does
     * nothing.
     */
    int mCurrentPageNum=0;


    /**
     * Restores saved state before the layout exists. updateTableOrder then runs while both
     * fragment fields are still null, so it only stores the order and applies the discount rule.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mGettingFewFlag = savedInstanceState.getBoolean(KEY_GETTING_FEW_FLAG);
            mReorderShownFor = savedInstanceState.getString(KEY_REORDER_SHOWN_FOR);
            updateTableOrder((TableOrder) savedInstanceState.getParcelable(KEY_TABLE_ORDER));
        }

        setContentView(R.layout.activity_dine_in);

        orderingMyQueue = (RelativeLayout)findViewById(R.id.ordering_my_queue_btn);
        mOrderCount =(TextView)findViewById(R.id.ordering_my_queue_tv);
        mRightTabBtn =(TextView)findViewById(R.id.ordering_my_queue_tab_text) ;
        mRightTabBtn.setOnClickListener(this);
        mLeftTabBtn =(Button)findViewById(R.id.ordering_table_order_btn) ;
        mLeftTabBtn.setOnClickListener(this);

        // Must follow the restore so the new right fragment is filled with the restored order and
        // the data source is started for it.
        setupTabFragment();

        // If setupTabFragment already created the data source, this issues one more
        // reloadData(false, false) on it.
        updateDataSource();
    }

    /**
     * Builds the listener that turns data source updates into UI updates, then attaches it and
     * triggers a load for the table order id stored in the order manager.
     */
    private void initDataSource(final BaseActivity activity, final OrderServiceManager orderManager, final Restaurant restaurant) {
        mDataSourceHandler = new DataSourceHandlerV2<TableOrder>(activity, true) {
            @Override
            public void onLoadingStarted(DataSourceV2<TableOrder> dataSource) {
                // The default loading indicator is shown only while no table order is displayed
                // yet, so refreshes of an existing order run without it.
                if (getTableOrder() == null) {
                    super.onLoadingStarted(dataSource);
                }
            }

            @Override
            public void onUpdateStarted(DataSourceV2<TableOrder> dataSource) {
                super.onUpdateStarted(dataSource);
            }

            @Override
            public void onDataUpdated(DataSourceV2<TableOrder> dataSource) {
                final TableOrder tableOrder = dataSource.getData();
                updateTableOrder(tableOrder);
                final DineInOrderActivity orderActivity = DineInOrderActivity.this;
                // A closed table order ends dine-in: the manager completes the table order and the
                // receipt screen opens with the cash payment type.
                if (tableOrder.isClosed()) {
                    orderManager.completeTableOrder();
                    ActivityNav.gotoReceipt(orderActivity, getMenuType(), restaurant, false, tableOrder, null, Restaurant.PaymentType.Cash, null, true, "", "", mTacitApp.getReceiptActivity());
                } else {
                    // updateUI pushes item changes to the left fragment and the order to the right
                    // one; updateTableOrder then refreshes both fragments again.
                    updateUI();
                    updateTableOrder(tableOrder);
                }
            }

            @Override
            protected void onError(DataSourceV2<TableOrder> dataSource, ResponseError error) {
                super.onError(dataSource, error);
            }
        };

        // A reload is started here only when the data source is not already loading, so attaching
        // to an in-flight load does not start a second one.
        final int orderId = orderManager.getTableOrderId();
        mTableOrderDataSource = activity.getDataManager().getTableOrderDataSource(restaurant, orderId);
        mTableOrderDataSource.addListener(mDataSourceHandler);
        if (!mTableOrderDataSource.getState().isDataLoading()) {
            mTableOrderDataSource.reloadData();
        }
    }

    /**
     * Saves the three fields that onCreate restores; the table order travels as a Parcelable and
     * may be null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_GETTING_FEW_FLAG, mGettingFewFlag);
        outState.putString(KEY_REORDER_SHOWN_FOR, mReorderShownFor);
        outState.putParcelable(KEY_TABLE_ORDER, getTableOrder());
    }

    public TableOrder getTableOrder() {
        return mTableOrder;
    }

    /**
     * Stores the order, which may be null, and refreshes whichever fragments exist. When the order
     * carries any discount, the restaurant-level discount is set to null on the restaurant object.
     */
    public void updateTableOrder(TableOrder tableOrder) {
        mTableOrder = tableOrder;
        if (tableOrder != null && Utils.hasAnyDiscount(tableOrder))
            getRestaurant().setRestaurantDiscount(null);

        if (mDineInLeftTabFragment != null) {
            mDineInLeftTabFragment.update(false);
        }

        if (mDineInRightTabFragment != null) {
            mDineInRightTabFragment.update(tableOrder);
        }
    }

    /**
     * A restaurant update can bring its discount back, so the same clearing rule is applied again
     * when a discounted table order is held.
     */
    @Override
    public void onRestaurantUpdated(Restaurant restaurant) {
        super.onRestaurantUpdated(restaurant);
        final TableOrder tableOrder = getTableOrder();
        if (tableOrder != null && Utils.hasAnyDiscount(tableOrder))
            getRestaurant().setRestaurantDiscount(null);
    }

    /**
     * Does nothing unless a table order id is stored (the manager returns -1 when none is) and the
     * customer is checked in at this restaurant. Otherwise it creates the data source on first use
     * and reloads it on every call.
     */
    public void updateDataSource() {
        final OrderServiceManager orderManager = getOrderManager();
        final Restaurant restaurant = getRestaurant();

        if (orderManager.getTableOrderId() != -1 && orderManager.isCheckedIn(restaurant)) {
            if (mTableOrderDataSource == null) {
                initDataSource(this, orderManager, restaurant);
            }

            mTableOrderDataSource.reloadData(false, false);
        }
    }

    private void setupTabFragment() {
        final OrderServiceManager orderManager = getOrderManager();
        // The left fragment is told at creation whether the manager holds a table order for this
        // restaurant; onRestart and onOrderChanged compare its isCheckedIn() with the manager's
        // state.
        mDineInLeftTabFragment = DineInLeftTabFragment.newInstance(orderManager.hasTableOrder(getRestaurant()));

        mDineInRightTabFragment = DineInRightTabFragment.newInstance();

        final TableOrder tableOrder = getTableOrder();
        // When an order is already known, the right fragment gets it immediately, and the data
        // source is started if it does not exist yet.
        if (tableOrder != null) {
            mDineInRightTabFragment.update(tableOrder);
            if (mTableOrderDataSource == null) {
                updateDataSource();
            }
        }

        // The left tab is shown for guests, when there is no table order, or when the manager has
        // added items not yet placed; otherwise the table order tab is shown.
        // commitAllowingStateLoss lets this run after state has been saved, for example from
        // onRestart.
        if (getCustomerManager().getCustomer().isGuest()
                || !orderManager.hasTableOrder(getRestaurant()) || orderManager.hasAddedOrderItems()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInLeftTabFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInRightTabFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Request code 8 returns an edited order item under the "orderItem" extra; if the extra is
     * missing, the cache manager's extra item is used, and the manager applies it for this
     * restaurant and menu type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8: {
                if (resultCode == RESULT_OK) {
                    OrderMenuItem orderMenuItem = (OrderMenuItem) data.getParcelableExtra("orderItem");
                    if (orderMenuItem == null) {
                        orderMenuItem = getCacheManager().getExtraOrderMenuItem();
                    }
                    getOrderManager().updateOrderItemOrOption(orderMenuItem, getRestaurant(), getMenuType());
                }
                break;
            }

            // Returning from the add-card payment screen with success continues straight into
            // seating creation.
            case REQUEST_CODE_ADD_CARD: {
                if (resultCode == RESULT_OK) {
                    createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * If the checked-in state changed while the activity was stopped, both tabs are rebuilt so the
     * left fragment's creation flag matches again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (getOrderManager().isCheckedIn(getRestaurant()) != mDineInLeftTabFragment.isCheckedIn()) {
            mReorderShownFor = "";
            setupTabFragment();
        }
    }

    /**
     * Broadcast-driven refresh. The left fragment learns whether an item was just added, the right
     * fragment's badge is updated, and the tabs are rebuilt when the checked-in state no longer
     * matches.
     */
    @Override
    protected void onOrderChanged(Intent intent) {
        super.onOrderChanged(intent);
        boolean orderItemAddedFlag = intent.getBooleanExtra("OrderServiceManager.ORDER_ITEM_ADDED", false);
        mDineInLeftTabFragment.update(orderItemAddedFlag);
        mDineInRightTabFragment.updateBageCountUI();
        if (getOrderManager().isCheckedIn(getRestaurant()) != mDineInLeftTabFragment.isCheckedIn()) {
            mReorderShownFor = "";
            setupTabFragment();
        }
    }

    @Override
    public void onReOrderClick(DineInLeftTabFragment fragment, OrderMenuItem orderMenuItem) {
        reorderItem(orderMenuItem);
    }

    @Override
    public void onTabClick(DineInLeftTabFragment fragment) {
        gotoRightTabFragment();
    }

    /**
     * Opens the table order tab, making sure a seating exists first. If the customer is not
     * checked in, it switches tabs directly. A checked-in guest is sent to sign-in, and
     * SignedInAction calls this method again afterwards.
     */
    private void gotoRightTabFragment() {
        final OrderServiceManager orderManager = getOrderManager();
        if (orderManager.isCheckedIn(getRestaurant())) {
            if (getCustomerManager().getCustomer().isGuest()) {
                StartActivityForResultFragment
                        .newInstance(new Intent(this, SignInActivity.class).putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_see_table)),
                                new DineInOrderActivity.SignedInAction().setParam(KEY_BTN, BTN_TABLE_ORDER))
                        .setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
                        .start(this);

                return;
            }

            // With no stored table order id, a seating is created on the server first. On success
            // the method calls itself again, rechecking the same conditions with the seating now
            // set up.
            if (orderManager.getTableOrderId() == -1) {
                orderManager.createSeating(orderManager.getTableRestaurantId(), orderManager.getTableNum(),
                        orderManager.getSeatingNum(), new RequestStateHandler<TableOrder>(this) {
                            @Override
                            protected void onSuccess(TableOrder tableOrder) {
                                updateTableOrder(tableOrder);

                                String message = tableOrder.getProcessingMessage();
                                // A non-empty processing message means the server did not seat the
                                // customer: the local seating is removed and the message is shown.
                                if (!TextUtils.isEmpty(message)) {
                                    orderManager.removeTableSeating(false);
                                    showErrorAlert(message);
                                    return;
                                }

                                final CustomerSeating seating = tableOrder.getCustomerSeating(getCustomerManager().getCustomer().getId(), orderManager.getSeatingNum());
                                // The response must contain a seating for this customer and seat
                                // number; without it the local seating is dropped and a generic
                                // error is shown.
                                if (seating == null) {
                                    orderManager.removeTableSeating(false);
                                    showErrorAlert();
                                    return;
                                }

                                final int id = tableOrder.getId();
                                final long seatingID = seating.getId();
                                // Records the server's table order id and seating id in the
                                // manager before the data source is started, since
                                // updateDataSource needs the stored id.
                                orderManager.setupTableSeating(getRestaurant(), id, orderManager.getTableNum(), orderManager.getSeatingNum(), seatingID);
                                if (mTableOrderDataSource == null) {
                                    updateDataSource();
                                }
                                gotoRightTabFragment();
                            }

                            @Override
                            protected void onError(RequestContext requestContext, ResponseError error) {
                                // A failed request also drops the local seating, so the next
                                // attempt starts a new one.
                                orderManager.removeTableSeating(false);
                                super.onError(requestContext, error);
                            }
                        });
                return;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInRightTabFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPickUpFromBarClick(DineInLeftTabFragment fragment, ArrayList<OrderMenuItem> orderMenuItems) {
        // The items are kept for proceedPayment, which runs after the user picks a payment type in
        // the picker.
        mOrderItems = orderMenuItems;
        final List<Restaurant.PaymentType> paymentTypes = getRestaurant().getSupportedPaymentTypes(getMenuType());
        if (paymentTypes.isEmpty()) {
            showToast(getString(R.string.msg_no_payments_methods));
        } else {
            // Only the credit-card path opens the picker. It first fetches the customer's masked
            // cards so the picker can show the first card's mask.
            if (paymentTypes.contains(Restaurant.PaymentType.CreditCard)) {
                final String giftFinal = (getRestaurant().getGiftProgram() != null) ? getRestaurant().getGiftProgram().getProgramName() : null;
                final String loyaltyFinal = getRestaurant().getLoyaltyProgram().getProgramName();

                Utils.showProgressDialog(this);
                getPaymentManager().getMaskedCardByCustomerId(getCustomerManager().getCustomer().getId(),
                        new ResponseListener<MaskedCard[]>() {
                            @Override
                            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<MaskedCard[]> response) {
                                Utils.hideProgressDialog(DineInOrderActivity.this);
                                // With no result, the picker gets an empty card mask.
                                String cardMask = "";
                                if (response.hasResult()) {
                                    final MaskedCard[] maskedCards = response.getResult();
                                    cardMask = Utils.getCardMask(maskedCards[0]);
                                }
                                // The picker is built and shown only when the restaurant has a
                                // gift program; it is given the loyalty and gift program names.
                                if (getRestaurant().getGiftProgram() != null) {
                                    final PaymentTypePickerFragmentV2 paymentTypePickerFragment = PaymentTypePickerFragmentV2.newInstance(3, paymentTypes, false,
                                            loyaltyFinal, giftFinal, getRestaurant().getGiftProgram().getProgramName(),
                                            getRestaurant().getLoyaltyProgram().getProgramName(), cardMask);
                                    if (!paymentTypePickerFragment.isVisible()) {
                                        paymentTypePickerFragment.show(getSupportFragmentManager(), "PAYMENT_TYPE_CHOOSER");
                                    }
                                }
                            }
                        });

            }
        }
    }

    /**
     * Places every cart item. A guest is sent to sign-in first, and SignedInAction resumes with
     * BTN_PLACE_ORDER and no item, which again means place all.
     */
    @Override
    public void onPlaceMyOrderClick(DineInLeftTabFragment fragment) {
        if (getCustomerManager().getCustomer().isGuest()) {
            StartActivityForResultFragment.newInstance(
                    new Intent(this, SignInActivity.class).putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_see_table)),
                    new SignedInAction().setParam(KEY_BTN, BTN_PLACE_ORDER))
                    .setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
                    .start(this);
            return;
        }
        placeOrder();
    }

    /**
     * Switches back to the left tab without touching the button highlight state kept in onClick.
     */
    @Override
    public void onTabClick(DineInRightTabFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInLeftTabFragment).commitAllowingStateLoss();
    }

    /**
     * Prices the bar items as an in-restaurant table order through calcTotals. On success it
     * merges discounts and prices from the inherited mOrderMenuItems into the returned items, then
     * opens the order summary with the chosen payment type, card and the response's table check.
     */
    private void proceedPayment(Restaurant.PaymentType paymentType, String card) {
        getOrderManager().calcTotals(this, getRestaurant(), getMenuType(), mOrderItems, true, null, OrderType.InRestaurantTableOrder.format(), null, false, new RequestStateHandler<CalcTotals>(this) {
            @Override
            protected void onSuccess(CalcTotals calcTotals) {
                calcTotals.setOrderMenuItems(Utils.applyDiscountsAndPrices(DineInOrderActivity.this.mOrderMenuItems, calcTotals.getOrderMenuItems()));
                Restaurant restaurant = getRestaurant();
                ActivityNav.gotoOrderSummary(DineInOrderActivity.this, restaurant, getMenuType(), new ArrayList<OrderMenuItem>(calcTotals.getOrderMenuItems()), null, null, null,
                        paymentType, card, -1.0d, calcTotals.getTableCheck(), calcTotals.getProcessingMessage(), false, calcTotals.isDelayed(), null, mTacitApp.getOrderSummaryActivityClass());
            }
        }, null);
    }

    /**
     * Reached from the payment picker; availableCard is passed through to the order summary
     * unchanged.
     */
    @Override
    public void onPaymentTypeChosen(PaymentTypePickerFragmentV2 fragment, Restaurant.PaymentType paymentType, String availableCard) {
        proceedPayment(paymentType, availableCard);
    }

    @Override
    public void onCancel(PaymentTypePickerFragmentV2 fragment) {

    }

    /**
     * A new seating starts a fresh ordering round: pending bar items, the getting-few choice and
     * the reorder marker are reset before the tabs are rebuilt around the new order.
     */
    @Override
    protected void onTableSeatingCreated(Restaurant restaurant, TableOrder tableOrder) {
        mOrderItems = null;
        mGettingFewFlag = false;
        mReorderShownFor = "";
        setupTabFragment();
        updateTableOrder(tableOrder);
    }

    @Override
    protected void handleEmptyTableOrder() {
    }


    /**
     * Sends the inherited mItemsToUpdate and mItemsToRemove lists to the left fragment and the
     * current order to the right one. Both fragments must already exist, which setupTabFragment in
     * onCreate ensures.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        mDineInLeftTabFragment.setItemsToUpdateAndRemove(mItemsToUpdate, mItemsToRemove);
        mDineInRightTabFragment.update(getTableOrder());
    }

    @Override
    public void markItemAsSoldOut() {

    }

    @Override
    public void markItemAsNotAvailable() {

    }


    /**
     * Once "getting few" has been chosen, later reorders skip the dialog. They patch the item's
     * price and options and add it directly; otherwise the dialog offers the choices handled by
     * onGettingFew and onPlaceOrder.
     */
    @Override
    public void onReorderItemClick(TableOrderFragment fragment, OrderMenuItem orderMenuItem) {
        if (mGettingFewFlag) {
            orderMenuItem.patchPriceAndOptions();
            reorderItem(orderMenuItem);
        } else {
            TableOrderDialogFragment.newInstance(orderMenuItem).show(this, "REORDER_TYPE");
        }
    }

    @Override
    public void onCancel(TableOrderDialogFragment fragment) {
    }

    /**
     * Remembers the choice for later reorder clicks, then adds the item the same way as the direct
     * path.
     */
    @Override
    public void onGettingFew(TableOrderDialogFragment fragment, OrderMenuItem orderMenuItem) {
        mGettingFewFlag = true;
        orderMenuItem.patchPriceAndOptions();
        reorderItem(orderMenuItem);
    }

    /**
     * Three cases. An item with a menu item goes through the inherited addToOrder flow. An item
     * without one that is flagged as not mapped is copied straight into the cart. Any other item
     * has its details loaded first and attached to a copy, so the original item is never modified.
     */
    private void reorderItem(final OrderMenuItem orderMenuItem) {
        if (orderMenuItem.getMenuItem() == null) {
            if (orderMenuItem.getNotMappedFlag()) {
                addItemInCache(orderMenuItem.copy());
            } else {
                getRestaurantManager().loadMenuItemDetails(getRestaurant(), orderMenuItem.getMenuItemId(),
                        new RequestStateHandler<MenuItemDetails>(this) {
                            @Override
                            protected void onSuccess(MenuItemDetails menuItem) {
                                OrderMenuItem copyItem = orderMenuItem.copy();
                                copyItem.setMenuItem(menuItem);
                                addItemInCache(copyItem);
                            }
                        });
            }
        } else {
            addToOrder(orderMenuItem.getMenuItem(), null, null);
        }

    }

    /**
     * Adds a reordered copy to the local cart. A cart that belongs to another restaurant is
     * discarded first, so the cart holds one restaurant's items.
     */
    private void addItemInCache(OrderMenuItem copyItem) {
        final OrderServiceManager orderManager = getOrderManager();
        final Restaurant restaurant = getRestaurant();
        final MenuItem item = copyItem.getMenuItem();
        final int menuType = getMenuType();

        if (orderManager.hasAnotherRestaurantOrder(restaurant)) {
            orderManager.removeOrderFromCache();
        }

        if (item != null) {
            // The quantity limit is checked only when the maximum is above 1. For example, with a
            // maximum of 3, 2 already in the cart and a copy of quantity 2, the total is 4 > 3, so
            // the alert names the limit and the item is not added.
            int maxOrderItemQuantity = item.getMaxOrderItemQuantity();
            if (maxOrderItemQuantity > 1) {
                final int cartItemCount = orderManager.getOrderItemQuantity(item.getId());
                int currentItemCount = copyItem.getOrderItemQuantity();

                if ((cartItemCount + currentItemCount) > maxOrderItemQuantity) {
                    AlertFragment.newInstance(String.format(getString(R.string.dialog_max_order_item_quantity), maxOrderItemQuantity,
                            item.getName()))
                            .show(this);
                    return;
                }
            }
        }

        orderManager.addOrderItem(copyItem, restaurant, menuType);
    }

    /**
     * Places one item from the reorder dialog. A guest is sent to sign-in with the item stored as
     * a parameter, and otherwise a copy is placed so the table order's own item stays unchanged.
     */
    @Override
    public void onPlaceOrder(TableOrderDialogFragment fragment, OrderMenuItem orderMenuItem) {
        if (getCustomerManager().getCustomer().isGuest()) {
            StartActivityForResultFragment.newInstance(
                    new Intent(this, SignInActivity.class).putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_see_table)),
                    new SignedInAction().setParam(KEY_BTN, BTN_PLACE_ORDER).setParam(KEY_ORDER_ITEM, orderMenuItem))
                    .setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
                    .start(this);
            return;
        }
        placeOrder(orderMenuItem.copy());
    }

    /**
     * A null item means every cart item is placed.
     */
    private void placeOrder() {
        placeOrder(null);
    }

    /**
     * Makes sure a seating exists before placing. When it does not, the seating is created and
     * validated the same way as in gotoRightTabFragment, and placing continues with the freshly
     * returned table order.
     */
    private void placeOrder(final OrderMenuItem orderMenuItem) {
        final Customer customer = getCustomerManager().getCustomer();
        final OrderServiceManager orderManager = getOrderManager();
        if (orderManager.getTableOrderId() == -1) {
            orderManager.createSeating(orderManager.getTableRestaurantId(), orderManager.getTableNum(), orderManager.getSeatingNum(),
                    new RequestStateHandler<TableOrder>(this) {
                        @Override
                        protected void onSuccess(TableOrder tableOrder) {

                            String message = tableOrder.getProcessingMessage();
                            if (!TextUtils.isEmpty(message)) {
                                orderManager.removeTableSeating(false);
                                showErrorAlert(message);
                                return;
                            }

                            final CustomerSeating seating = tableOrder.getCustomerSeating(customer.getId(), orderManager.getSeatingNum());
                            if (seating == null) {
                                orderManager.removeTableSeating(false);
                                showErrorAlert();
                                return;
                            }

                            final int id = tableOrder.getId();
                            final long seatingID = seating.getId();
                            orderManager.setupTableSeating(getRestaurant(), id, orderManager.getTableNum(), orderManager.getSeatingNum(), seatingID);
                            placeOrder(tableOrder, orderMenuItem);
                        }

                        @Override
                        protected void onError(RequestContext requestContext, ResponseError error) {
                            orderManager.removeTableSeating(false);
                            super.onError(requestContext, error);
                        }
                    });
            return;
        }
        // With a stored id, the held order is used; it may still be null, in which case the next
        // step fetches it.
        placeOrder(getTableOrder(), orderMenuItem);
    }

    /**
     * Requires a complete customer profile before sending items. A non-null msg lists the missing
     * fields, and the profile screen opens with a phone number required. ProfileCompletedAction
     * then resumes with the same order and item.
     */
    private void placeOrder(TableOrder tableOrder, final OrderMenuItem orderMenuItem) {
        final Customer customer = getCustomerManager().getCustomer();
        final OrderServiceManager orderManager = getOrderManager();
        final int id = orderManager.getTableOrderId();
        final String msg = Utils.formatProfileRequirements(this, customer, true, false);
        if (msg != null) {
            // The first name is cut to 25 characters before it is put into the message.
            final String infoMsg = String.format(getString(R.string.dialog_you_need_to_specify),
                    Utils.cropString(customer.getFirst(), 25), msg);
            StartActivityForResultFragment.newInstance(
                    new Intent(DineInOrderActivity.this, ProfileActivity.class)
                            .putExtra("PHONE_NUM_REQUIRED", true)
                            .putExtra("POPUP_INFO", infoMsg),
                    new ProfileCompletedAction()
                            .setParam(KEY_TABLE_ORDER, tableOrder)
                            .setParam(KEY_ORDER_ITEM, orderMenuItem))
                    .setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
                    .start(this);
            return;
        }

        // Without an order object, it is fetched using the stored table order id before the items
        // are added.
        if (tableOrder == null) {
            orderManager.getTableOrder(getRestaurant(), id, new RequestStateHandler<TableOrder>(this) {
                @Override
                protected void onSuccess(TableOrder tableOrder) {
                    addItemsToTableOrder(tableOrder, orderMenuItem);
                }
            });
            return;
        }

        addItemsToTableOrder(tableOrder, orderMenuItem);
    }

    /**
     * Sends either one item or the whole cart to the server as part of this customer's seating,
     * then shows the table order tab.
     */
    private void addItemsToTableOrder(TableOrder tableOrder, final OrderMenuItem orderMenuItem) {
        final OrderServiceManager orderManager = getOrderManager();
        final long seatingID = orderManager.getSeatingID();
        final boolean isPlaceAll = (orderMenuItem == null);
        final int customerId = getCustomerManager().getCustomer().getId();
        final String orderTableSeatingNumber = orderManager.getSeatingNum();

        final CustomerSeating customerSeating = tableOrder.getCustomerSeating(customerId, orderTableSeatingNumber);
        // The seating id found in the table order for this customer and seat number wins; the
        // manager's stored seating id is the fallback.
        final long seatingId = (customerSeating != null) ? customerSeating.getId() : seatingID;

        final List<OrderMenuItem> orderItems;
        if (!isPlaceAll) {
            orderItems = new ArrayList<>();
            orderItems.add(orderMenuItem);
        } else {
            // Place-all takes every cart item for this restaurant from the manager. Item-level
            // discounts are cleared when the table order already carries a discount.
            orderItems = orderManager.fetchAll(getRestaurant(), 3, tableOrder);
            if (Utils.hasAnyDiscount(tableOrder))
                Utils.clearItemDiscounts(orderItems);
        }

        // With nothing to send, no request is made. The table order is shown, the seating is
        // recorded if the order lacked one for this customer, and the getting-few flag is reset.
        if (orderItems.isEmpty()) {
            mDineInRightTabFragment.update(tableOrder);
            if (mTableOrderDataSource == null) {
                updateDataSource();
            }

            if (customerSeating == null) {
                orderManager.setupTableSeating(getRestaurant(), tableOrder.getId(),
                        tableOrder.getTable(), orderTableSeatingNumber, (int) seatingID);
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInRightTabFragment).commitAllowingStateLoss();
            mGettingFewFlag = false;
            return;
        }

        orderManager.addItemsToTableOrder(getRestaurant(), getMenuType(), seatingId, orderItems, new RequestStateHandler<TableOrder>(this) {
            @Override
            protected void onSuccess(TableOrder tableOrder) {
                // Only a place-all request empties the local cart; a single placed item leaves the
                // other cart items in place.
                if (isPlaceAll) {
                    orderManager.removeOrderItems();
                }

                // When the seating was not in the earlier order, its table order id is now read
                // from the response and stored with the fallback seating id.
                if (customerSeating == null) {
                    orderManager.setupTableSeating(getRestaurant(), tableOrder.getCustomerSeating(customerId, orderTableSeatingNumber).getTableOrderID(),
                            tableOrder.getTable(), orderTableSeatingNumber, (int) seatingID);
                }

                // The response is handed to an existing data source through updateData and
                // cacheData; otherwise the data source is created after updateTableOrder.
                if (mTableOrderDataSource != null) {
                    mTableOrderDataSource.updateData(tableOrder);
                    mTableOrderDataSource.cacheData(tableOrder);
                }

                updateTableOrder(tableOrder);
                if (mTableOrderDataSource == null) {
                    updateDataSource();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInRightTabFragment).commitAllowingStateLoss();
                // executePendingTransactions applies the replace at once, so the right fragment is
                // attached before it is asked to scroll to the newest items.
                getSupportFragmentManager().executePendingTransactions();
                mDineInRightTabFragment.scrollDown();
                mGettingFewFlag = false;
            }

            @Override
            protected void onError(RequestContext requestContext, ResponseError error) {
                if (error instanceof ApiError) {
                    final String errorCode = ((ApiError) error).getCode();
                    // The seating is no longer valid on the server, so start a new one
                    if ("ERR022".equals(errorCode) || "ERR026".equals(errorCode)) {
                        getOrderManager().removeTableSeating(false);
                        createTableSeating();
                        return;
                    }
                }
                // All other failures go to the default handler.
                super.onError(requestContext, error);
            }
        });
    }

    /**
     * Pays for the whole table order. A guest signs in first, and SignedInAction then opens the
     * same table order screen using the stored order.
     */
    @Override
    public void onPayNow(DineInRightTabFragment fragment, TableOrder tableOrder) {
        if (getCustomerManager().getCustomer().isGuest()) {
            StartActivityForResultFragment.newInstance(
                    new Intent(this, SignInActivity.class).putExtra("POPUP_INFO", getString(R.string.msg_sign_in_to_see_table)),
                    new SignedInAction().setParam(KEY_BTN, BTN_PAY_NOW).setParam(KEY_TABLE_ORDER, tableOrder))
                    .setAnimType(ActivityNav.AnimType.SlideFromBottomToTop)
                    .start(this);
            return;
        }

        ActivityNav.gotoTableOrder((ActivityNav.ActivityStarter) this, getRestaurant(), tableOrder);
    }

    /**
     * Positive answer in the add-card dialog: the payment screen opens for a result, and a
     * RESULT_OK comes back as REQUEST_CODE_ADD_CARD.
     */
    @Override
    public void onPositiveChosen(QuestionAlertFragment fragment) {
        final Intent paymentIntent = new Intent(this, PaymentActivity.class);

        paymentIntent.putExtra("placeMyOrder", true);
        paymentIntent.putExtra("fromOrder", true);

        startActivityForResult(paymentIntent, REQUEST_CODE_ADD_CARD);
    }

    @Override
    public void onCancel(QuestionAlertFragment fragment) {}

    public String getReorderShownFor() {
        return mReorderShownFor;
    }

    public void setReorderShownFor(String reorderShownFor) {
        mReorderShownFor = reorderShownFor;
    }

    /**
     * Runs on the activity when sign-in returns. The activity arrives as an argument, and as a
     * static nested class this action holds no reference to it. Only RESULT_OK acts, dispatching
     * on the stored KEY_BTN value.
     */
    public static final class SignedInAction extends StartActivityForResultFragment.ActivityResultAction<DineInOrderActivity> {
        @Override
        public void onActivityResult(DineInOrderActivity activity, Fragment component, StartActivityForResultFragment stub, int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                switch (getIntParam(KEY_BTN)) {
                    case BTN_TABLE_ORDER:
                        activity.gotoRightTabFragment();
                        break;
                    case BTN_PLACE_ORDER: {
                        OrderMenuItem item = (OrderMenuItem) getParcelableParam(KEY_ORDER_ITEM);
                        // The stored item is copied before placing, as in onPlaceOrder; no stored
                        // item means place all.
                        activity.placeOrder((item == null) ? null : item.copy());
                    }
                    break;
                    case BTN_PAY_NOW: {
                        TableOrder tableOrder = (TableOrder) getParcelableParam(KEY_TABLE_ORDER);
                        ActivityNav.gotoTableOrder((ActivityNav.ActivityStarter) activity, activity.getRestaurant(), tableOrder);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Resumes placeOrder after the profile screen returns RESULT_OK, with the order and item
     * stored at launch. Either may be null: a null order is fetched and a null item means place
     * all.
     */
    public static final class ProfileCompletedAction extends StartActivityForResultFragment.ActivityResultAction<DineInOrderActivity> {
        @Override
        public void onActivityResult(DineInOrderActivity activity, Fragment component, StartActivityForResultFragment stub, int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                TableOrder tableOrder = (TableOrder) getParcelableParam(KEY_TABLE_ORDER);
                OrderMenuItem orderItem = (OrderMenuItem) getParcelableParam(KEY_ORDER_ITEM);

                activity.placeOrder(tableOrder, (orderItem == null) ? null : orderItem.copy());
            }
        }
    }

    /**
     * This activity is finished before the inherited navigation runs.
     */
    @Override
    protected void gotoOrder(Restaurant restaurant, int orderType, boolean singleRestaurantOrder, boolean forceToReset) {
        finish();
        super.gotoOrder(restaurant, orderType, singleRestaurantOrder, forceToReset);
    }

    /**
     * Exposes the queue count text view found in onCreate.
     */
    public TextView getOrderCount(){
        return mOrderCount;
    }

    /**
     * Each tab button restyles both buttons and the queue container, then swaps fragments. The
     * mCurrentPageNum guard makes repeated taps on the active button do nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ordering_table_order_btn) {//left
            if(mCurrentPageNum !=1){
                mCurrentPageNum =1;
                mLeftTabBtn.setBackground(getResources().getDrawable(R.drawable.white_btn_bg));
                mLeftTabBtn.setTextColor(getResources().getColor(R.color.mgn_primary));
                mRightTabBtn.setTextColor(getResources().getColor(R.color.white));
                mRightTabBtn.setBackground(getResources().getDrawable(R.drawable.round_courner_btn_bg_red));
                orderingMyQueue.setBackground(getResources().getDrawable(R.color.transparent));
                gotoRightTabFragment();
            }
        } else if (viewId == R.id.ordering_my_queue_tab_text) {//right
            if(mCurrentPageNum !=0){
                mCurrentPageNum =0;
                mRightTabBtn.setBackground(getResources().getDrawable(R.drawable.white_btn_bg));
                mLeftTabBtn.setBackground(getResources().getDrawable(R.drawable.round_courner_btn_bg_red));
                orderingMyQueue.setBackground(getResources().getDrawable(R.drawable.white_btn_bg));
                mRightTabBtn.setTextColor(getResources().getColor(R.color.mgn_primary));
                mLeftTabBtn.setTextColor(getResources().getColor(R.color.white));
                getSupportFragmentManager().beginTransaction().replace(R.id.dine_in_fragment, mDineInLeftTabFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The dine-in icon shows the checked-in state only when the restaurant allows in-restaurant
     * ordering, the menu type is dine-in or none, and the customer is checked in here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_restaurant_search, menu);
        final android.view.MenuItem menuItem = menu.findItem(R.id.right_slide_item);
        if (getRestaurant().getPreferences().getInRestaurantOrderFlag() &&
                (getMenuType() == MENU_TYPE_DINE_IN ||
                        getMenuType() == MENU_TYPE_NONE) &&
                getOrderManager().isCheckedIn(getRestaurant())) {
            menuItem.setIcon(R.drawable.ic_dine_in_checked_in);
        } else {
            menuItem.setIcon(R.drawable.ic_dine_in);
        }

        return true;
    }
    /**
     * The dine-in item opens the checked-in guests list when an order is known. Otherwise, if the
     * restaurant is open, it starts a seating, first asking for a card when the restaurant
     * requires card validation and the customer has no card in the vault. A closed restaurant gets
     * no action, and the method always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.right_slide_item) {
            if (mTableOrder != null) {
                ActivityNav.gotoCheckedInGuests(this, getRestaurant(), mTableOrder.getId());
            } else if (getOrderManager().isRestaurantOpen(getRestaurant())) {
                if (getCustomerManager().getCustomer() != null &&
                        !getCustomerManager().getCustomer().hasCardInVaultFlag() &&
                        getRestaurant().isCardValidationRequired(getMenuType())) {
                    openAddCardDialog();
                } else {
                    createTableSeating(ActivityNav.AnimType.SlideFromBottomToTop);
                }
            }
        }else if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The dialog's positive button leads to onPositiveChosen and the payment screen; cancel does
     * nothing.
     */
    private void openAddCardDialog() {
        final QuestionAlertFragment fragment =  QuestionAlertFragment.newInstance(
                String.format(getString(R.string.dine_in_requires_card), getRestaurant().getName()),
                getString(R.string.enter_card), getString(R.string.cancel));

        fragment.show(this);
    }

    /**
     * Fixed name this screen reports for tracking.
     */
    @Override
    public String getTrackableName() {
        return "DineInOrder";
    }
}
