/*
 * Shows a dine-in table's order and lets the diner pay either for items they tick or for the whole
 * table. onCreate reads the TableOrder from the launching intent, sets up the toolbar, the two
 * toggle buttons and the payment button, and attaches a TableOrderFragment that it finds again by
 * tag after recreation. The toggles set the fragment's display mode, and that shared state later
 * decides which items are paid. The payment button opens a payment-type picker, and the choice
 * returns through onPaymentTypeChosen to proceedPayment. proceedPayment fetches the table order
 * again and then opens either the receipt or the order summary, after applying an order discount
 * or calculating totals where needed.
 */
package com.lorlalin.core.features.dinein;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CalcTotals;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.features.order.BaseOrderActivity;
import com.lorlalin.core.old.fragments.dialogs.PaymentTypePickerFragmentV2;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TableOrderActivity extends BaseOrderActivity implements
        TableOrderFragment.Callback, View.OnClickListener, PaymentTypePickerFragmentV2.Callback{
    /**
     * Used both as the intent extra key for the TableOrder and as the fragment tag, so the two
     * lookups share one string.
     */
    private final static String FTAG_TABLE_ORDER = "TABLE_ORDER";
    private ImageButton mOwnItemsBtn;
    private ImageButton mAllItemsBtn;
    private TableOrderFragment mTableOrderFragment;
    private View mChooseItemsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // This extra must be present: its table number is read for the toolbar title just below,
        // and getOrderItems reads it again later.
        TableOrder tableOrder = getIntent().getParcelableExtra(FTAG_TABLE_ORDER);

        setContentView(R.layout.activity_table_order);
        // The basket is made invisible rather than gone, so it still takes up its place in the
        // toolbar layout.
        findViewById(R.id.basket).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        ((TextView) findViewById(R.id.toolbarTitle)).setText(String.format(getResources().getString(R.string.title_activity_table_order_with_table_num), tableOrder.getTable()));
        mOwnItemsBtn = (ImageButton) findViewById(R.id.btn_own_items);
        mOwnItemsBtn.setSelected(false);
        mOwnItemsBtn.setOnClickListener(this);
        mAllItemsBtn = (ImageButton) findViewById(R.id.btn_all_items);
        mAllItemsBtn.setSelected(true);
        mAllItemsBtn.setOnClickListener(this);
        // After a configuration change the fragment manager restores the fragment under this tag,
        // so a new one is created and added only on a first start.
        mTableOrderFragment = (TableOrderFragment) getSupportFragmentManager().findFragmentByTag(FTAG_TABLE_ORDER);
        if (mTableOrderFragment == null) {
            mTableOrderFragment = TableOrderFragment.newInstance(tableOrder, null, R.layout.list_header_table_order, false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.table_order_content_frame, mTableOrderFragment, FTAG_TABLE_ORDER).commit();
        }

        Button proceedPaymentBtn = (Button) findViewById(R.id.btn_proceed_to_payment);
        // This list is read once here only to choose the button label; the click handler reads it
        // again when tapped.
        List<Restaurant.PaymentType> supportedPaymentTypes = getRestaurant().getSupportedPaymentTypes(getMenuType());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) proceedPaymentBtn.getLayoutParams();
        // The button is sized from the screen width: on a 1080 px wide screen the width is
        // (int)(0.64 × 1080) = 691 px, and the height is (int)(691 × 0.2) = 138 px.
        layoutParams.width = (int) (0.64 * width);
        layoutParams.height = (int) (layoutParams.width * 0.2);
        proceedPaymentBtn.setLayoutParams(layoutParams);

        // When Cash is the only supported payment type, the button shows the confirm-check label
        // instead of the default one.
        if(supportedPaymentTypes.size() == 1 && supportedPaymentTypes.contains(Restaurant.PaymentType.Cash)) {
            proceedPaymentBtn.setText(R.string.label_order_confirm_check);
        }

        proceedPaymentBtn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Read again at tap time, so the picker gets the restaurant's current
                        // types; with an empty list a toast is shown and no picker opens.
                        List<Restaurant.PaymentType> supportedPaymentTypes = getRestaurant().getSupportedPaymentTypes(getMenuType());
                        if(supportedPaymentTypes.isEmpty()) {
                            showToast(getString(R.string.msg_no_payments_methods));
                            return;
                        }

                        String giftProgramName = "";

                        // The gift program name stays an empty string if the program, its name, or
                        // the name's text is missing; the picker receives whatever results.
                        if(getRestaurant().getGiftProgram() != null && getRestaurant().getGiftProgram().getProgramName() != null && !getRestaurant().getGiftProgram().getProgramName().isEmpty()) {
                            giftProgramName = getRestaurant().getGiftProgram().getProgramName();
                        }
                        String loyaltyProgramName = "";
                        // The loyalty program name is guarded the same way, defaulting to an empty
                        // string.
                        if(getRestaurant().getLoyaltyProgram() != null && getRestaurant().getLoyaltyProgram().getProgramName() != null && !getRestaurant().getLoyaltyProgram().getProgramName().isEmpty()) {
                            loyaltyProgramName = getRestaurant().getLoyaltyProgram().getProgramName();
                        }

                        // The picker's choice comes back through onPaymentTypeChosen, or through
                        // onCancel, which does nothing.
                        PaymentTypePickerFragmentV2.newInstance(
                                getMenuType(),
                                supportedPaymentTypes,
                                false,
                                "",
                                giftProgramName,
                                loyaltyProgramName,
                                ""
                        ).show(TableOrderActivity.this);

                    }
                }
        );
    }

    @Override
    public String getTrackableName() {
        return "TableOrder";
    }

    @Override
    public void updateOrderCount() {

    }

    /**
     * Called by the fragment once its list header exists, which is when mChooseItemsView is first
     * assigned; onClick relies on it being set.
     */
    @Override
    public void onListHeaderViewCreated(View headerView) {
        mChooseItemsView = headerView.findViewById(R.id.choose_items_frame);
        mChooseItemsView.setVisibility(View.GONE);
        // Acts as a tap on the own-items toggle, so the screen starts in selected-items mode (17)
        // even though onCreate marked the all-items button as selected.
        onClick(mOwnItemsBtn);

    }

    @Override
    public void onListFooterViewCreated(View view) {

    }

    /**
     * Sets both enabled and clickable together, so the button's state and its response to taps
     * stay in step.
     */
    private void initProceedToPaymentButton(boolean enabled) {
        findViewById(R.id.btn_proceed_to_payment).setEnabled(enabled);
        findViewById(R.id.btn_proceed_to_payment).setClickable(enabled);
    }

    /**
     * Handles only the two toggle buttons; clicking any other view leaves the mode unchanged and
     * marks both toggles as not selected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_own_items) {
            // Mode 17 has bit 1 set (17 & 1 = 1), which proceedPayment and getOrderItems read as
            // "selected items only".
            mTableOrderFragment.setDisplayMode(17);
            mChooseItemsView.setVisibility(View.VISIBLE);
            mAllItemsBtn.setBackground(getResources().getDrawable(R.drawable.round_courner_btn_bg_red));
            mOwnItemsBtn.setBackground(getResources().getDrawable(R.drawable.white_btn_bg));
            // In own-items mode, payment is enabled only when the adapter exists and at least one
            // item is checked.
            initProceedToPaymentButton(mTableOrderFragment.getAdapter() != null && mTableOrderFragment.getAdapter().getCheckedItemsCount() > 0);
        } else if (v.getId() == R.id.btn_all_items) {
            // Mode 20 has bit 4 set and bit 1 clear (20 & 4 = 4, 20 & 1 = 0), which is read as
            // "entire order".
            mTableOrderFragment.setDisplayMode(20);
            mChooseItemsView.setVisibility(View.GONE);
            mAllItemsBtn.setBackground(getResources().getDrawable(R.drawable.white_btn_bg));
            mOwnItemsBtn.setBackground(getResources().getDrawable(R.drawable.round_courner_btn_bg_red));
            initProceedToPaymentButton(true);
        }
        mOwnItemsBtn.setSelected(v.getId() == R.id.btn_own_items);
        mAllItemsBtn.setSelected(v.getId() == R.id.btn_all_items);
    }

    /**
     * Starts by fetching the table order again by its stored id, so a table closed or changed
     * since the screen opened is handled with fresh data rather than the intent's copy.
     */
    private void proceedPayment(final Restaurant.PaymentType paymentType, final String cardNo) {
        final OrderServiceManager orderManager = getOrderManager();
        final Restaurant restaurant = getRestaurant();

        orderManager.getTableOrder(restaurant, orderManager.getTableOrderId(), new RequestStateHandler<TableOrder>(this){
            @Override
            protected void onSuccess(final TableOrder tableOrder) {
                // The fetch is asynchronous; if the activity is already finishing when it returns,
                // no navigation happens.
                if(isFinishing()) {
                    return;
                }
                // A closed order is marked complete in the order manager and the user goes
                // straight to the receipt, always passing Cash as the payment type.
                if (tableOrder.isClosed()) {
                    orderManager.completeTableOrder();

                    ActivityNav.gotoReceipt(
                            TableOrderActivity.this
                            , getMenuType()
                            , restaurant
                            , false
                            , tableOrder
                            , null
                            , Restaurant.PaymentType.Cash
                            , null
                            , true
                            , ""
                            , ""
                            , mTacitApp.getReceiptActivity());
                } else {
                    // display mode bit 1: selected items only, bit 4: entire order
                    int displayMode = 0;
                    // Bit 1 is checked first, so it wins over bit 4. Traced: mode 17 gives 1, mode
                    // 20 gives 4, and a mode with neither bit gives 0, which pays not-paid items
                    // with no selected list.
                    if ((mTableOrderFragment.getDisplayMode() & 1) == 1) {
                        displayMode = 1;
                    } else if ((mTableOrderFragment.getDisplayMode() & 4) == 4) {
                        displayMode = 4;
                    }
                    boolean applyAllItems = (displayMode & 4) == 4;

                    // Stays null unless in selected-items mode; the summary screen receives it
                    // as-is.
                    ArrayList<OrderMenuItem> orderItems = null;
                    if (displayMode == 1) {
                        orderItems = mTableOrderFragment.getSelectedItems();
                    }
                    // Copied into final locals so the anonymous callbacks below can capture them.
                    final ArrayList<OrderMenuItem> selectedItems = orderItems;
                    final int finalDisplayMode = displayMode;

                    // Cash and Membership payments are passed on to the summary as auto-confirmed;
                    // any other type is not.
                    final boolean autoConfirmOrder = paymentType == Restaurant.PaymentType.Cash || paymentType == Restaurant.PaymentType.Membership;
                    if (applyAllItems) {
                        final RestaurantDiscount tmpOrderDiscount;

                        // An order discount is applied only when the restaurant has one for this
                        // menu type, it is order-level, and the fetched order carries no discount
                        // yet.
                        RestaurantDiscount orderDiscount = restaurant.getDiscount(getMenuType());
                        if(orderDiscount != null && orderDiscount.isOrderDiscount() && !Utils.hasAnyDiscount(tableOrder)) {

                            // The subtotal is taken from every item of the freshly fetched order,
                            // not only the selected ones.
                            float subtotalWithoutDiscounts = Utils.getSubtotal(Utils.getAllOrderItems(tableOrder));
                            // The same subtotal is passed as both amounts. Items come from
                            // the order just fetched, so this is the whole current order.
                            float calculatedDiscountAmount = Utils.calcDiscount(orderDiscount, subtotalWithoutDiscounts, subtotalWithoutDiscounts);

                            // A zero result gives no discount object, so the flow goes straight to
                            // the summary without updating the order on the server.
                            if(calculatedDiscountAmount > 0f ) {
                                tmpOrderDiscount = orderDiscount.copyForRequest(calculatedDiscountAmount);
                            }else{
                                tmpOrderDiscount = null;
                            }

                        }else{
                            tmpOrderDiscount = null;
                        }
                        if(tmpOrderDiscount == null) {
                            ActivityNav.gotoTableOrderSummary(
                                    TableOrderActivity.this,
                                    getRestaurant(),
                                    tableOrder,
                                    selectedItems,
                                    finalDisplayMode,
                                    paymentType,
                                    cardNo,
                                    tableOrder.getTableCheck(),
                                    autoConfirmOrder);
                        }else {
                            // The order is updated on the server with the discount first. The
                            // summary then gets the updated order and its table check instead of
                            // the fetched one.
                            getOrderManager().updateOrder(
                                    restaurant
                                    , tableOrder
                                    , tmpOrderDiscount
                                    , new RequestStateHandler<TableOrder>(TableOrderActivity.this) {
                                        @Override
                                        protected void onSuccess(TableOrder updatedOrder) {
                                            ActivityNav.gotoTableOrderSummary(
                                                    TableOrderActivity.this,
                                                    getRestaurant(),
                                                    updatedOrder,
                                                    selectedItems,
                                                    finalDisplayMode,
                                                    paymentType,
                                                    cardNo,
                                                    updatedOrder.getTableCheck(),
                                                    autoConfirmOrder);
                                        }
                                    }
                            );
                        }
                    } else {
                        // only the items not paid yet
                        ArrayList<OrderMenuItem> itemsToPay = Utils.filterNotPaidItems(getOrderItems());

                        // Passed to calcTotals as not a pre-order; a table order is already
                        // placed.
                        boolean isPreOrder = false;

                        // Totals are calculated for the not-paid items of getOrderItems, which
                        // come from the order stored in the intent rather than the one just
                        // fetched.
                        getOrderManager().calcTotals(
                                TableOrderActivity.this, restaurant
                                , getMenuType()
                                , itemsToPay
                                , isPreOrder
                                , null
                                , OrderType.InRestaurantTableOrder.format()
                                , null
                                , false
                                , new RequestStateHandler<CalcTotals>(TableOrderActivity.this) {
                                    @Override
                                    protected void onSuccess(CalcTotals calcTotals) {
                                        // The returned item list is replaced by the result of
                                        // Utils.applyDiscountsAndPrices on this activity's
                                        // mOrderMenuItems and the server's items. The summary then
                                        // uses the table check from these totals.
                                        calcTotals.setOrderMenuItems(Utils.applyDiscountsAndPrices(mOrderMenuItems, calcTotals.getOrderMenuItems()));

                                        ActivityNav.gotoTableOrderSummary(
                                                TableOrderActivity.this,
                                                getRestaurant(),
                                                tableOrder,
                                                selectedItems,
                                                finalDisplayMode,
                                                paymentType,
                                                cardNo,
                                                calcTotals.getTableCheck(),
                                                autoConfirmOrder);
                                    }
                                },
                                null);
                    }
                }

            }
        });
    }

    /**
     * Returns the fragment's checked items when bit 1 of the display mode is set. Otherwise it
     * returns every item of the TableOrder taken from the launching intent, which is the order as
     * it stood when the screen opened.
     */
    private ArrayList<OrderMenuItem> getOrderItems() {
        TableOrder tableOrder = getIntent().getParcelableExtra(FTAG_TABLE_ORDER);
        boolean selectedItemsOnly = (mTableOrderFragment.getDisplayMode() & 1) == 1;
        ArrayList<OrderMenuItem> orderItems;
        if (selectedItemsOnly) {
            orderItems = mTableOrderFragment.getSelectedItems();
        } else {
            orderItems = Utils.getAllOrderItems(tableOrder);
        }
        return orderItems;
    }

    @Override
    public void onCancel(PaymentTypePickerFragmentV2 fragment) {

    }


    /**
     * The picker's result, either a payment type or a card, is passed straight to proceedPayment.
     */
    @Override
    public void onPaymentTypeChosen(PaymentTypePickerFragmentV2 fragment, Restaurant.PaymentType paymentType, String creditCard) {
        proceedPayment(paymentType, creditCard);
    }

    @Override
    public void onAdapterUpdated(TableOrderAdapter adapter) {
        initProceedToPaymentButton(mTableOrderFragment.showEntireOrder() || adapter.getCheckedItemsCount() > 0);
    }

    @Override
    public void markItemAsSoldOut() {

    }
    @Override
    public void markItemAsNotAvailable() {

    }

    /**
     * Reuses the restaurant search menu resource and only changes the icon of its right slide item
     * to the dine-in icon; returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_restaurant_search, menu);
        MenuItem item = menu.findItem(R.id.right_slide_item);
        menu.findItem(R.layout.bubble_layout);
        item.setIcon(R.drawable.dine_in);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
