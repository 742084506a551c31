/*
 * Shows the summary of a dine-in table check and lets the customer pay their own items or the
 * whole check. onCreate builds the screen and adds a TableOrderFragment that calls back into
 * onListHeaderViewCreated and onListFooterViewCreated to fill in the payment label, tip slider,
 * paid amount, service charge, outstanding total and tax rows. The inherited confirm flow calls
 * placeOrder, which re-reads the table order from the server and then either jumps to the receipt
 * or calls closeOrder to pay. Payment errors lead to alerts, a 3-D Secure page or a payment-type
 * picker. On a kiosk phone the amount is sent to a payment device, and its result opens the
 * receipt.
 */
package com.lorlalin.core.features.dinein;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.ExecutionStateListener;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.MaskedCard;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantDiscount;
import com.lorlalin.core.core.api.model.SecureCardResponse;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.errors.ApiError;
import com.lorlalin.core.features.order.BaseOrderSummaryActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.old.fragments.controllers.CreditCardDataController;
import com.lorlalin.core.old.fragments.dialogs.AlertFragment;
import com.lorlalin.core.old.fragments.dialogs.PaymentTypePickerFragmentV2;
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the intent extras TABLE_ORDER, CHECKED_ITEMS and DISPLAY_MODE throughout, reading them
 * again on each call instead of caching them. Bit 4 of DISPLAY_MODE drives the order items,
 * subtotal and paid/service-charge rows. Bit 1 drives the outstanding amount, the total and the
 * receipt's full-payment flag.
 */
public class TableOrderSummaryActivity extends BaseOrderSummaryActivity implements TableOrderFragment.Callback, View.OnClickListener, PaymentTypePickerFragmentV2.Callback {

    /**
     * Tag used to find the table order fragment again after the activity is recreated, so a second
     * copy is not added.
     */
    private static final String FTAG_TABLE_ORDER = "TABLE_ORDER";
    /**
     * Request code for the profile screen, which placeOrder opens when required customer details
     * are missing.
     */
    private static final int REQUEST_CODE_PROFILE = 1;
    /**
     * Request code for the kiosk payment device. A RESULT_OK under it opens the receipt in
     * onActivityResult.
     */
    private static final int REQUEST_PIN_PAD_INTERACTION = 2;

    /**
     * Outstanding amount before tips. Set in onListFooterViewCreated and added to the tip for the
     * displayed total and for the kiosk payment amount.
     */
    private float mOutAmount;

    /**
     * Either recovered from the fragment manager by FTAG_TABLE_ORDER or created in onCreate.
     */
    private TableOrderFragment mTableOrderFragment;

    /**
     * These three views are assigned in onListFooterViewCreated and updated by the tip seek bar
     * listener each time the slider moves.
     */
    private TextView mOutstandingAmountView;
    private TextView mTipNameView;
    private TextView mTipAmountView;
    /**
     * Menu type cached by choosePaymentMethods so the asynchronous masked-card callbacks can build
     * the picker with the same value.
     */
    int menuType;
    /**
     * Set to true when placeOrder receives error ERR137 and shows the card-security alert.
     */
    boolean secureFailed = false;
    /**
     * True when the order subtotal is more than the gift card balance. Passed to the payment type
     * picker together with a reload label built from the gift program name and balance.
     */
    boolean openReload;
    /**
     * Last payment type picker built by choosePaymentMethods. Shown under the tag
     * PAYMENT_TYPE_CHOOSER unless it is already visible.
     */
    public PaymentTypePickerFragmentV2 paymentFragment;

    /**
     * Builds the screen from the intent. TABLE_ORDER must be present, because its table number is
     * formatted into the toolbar title right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        TableOrder tableOrder = i.getParcelableExtra("TABLE_ORDER");
        final int displayMode = i.getIntExtra("DISPLAY_MODE", 0);

        setContentView(R.layout.activity_table_order_summary);

        // The basket icon is kept invisible rather than gone, so it still takes up its space in
        // the toolbar layout.
        findViewById(R.id.basket).setVisibility(View.INVISIBLE);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.toolbarTitle)).setText(
                String.format(getResources().getString(R.string.title_activity_table_order_with_table_num), tableOrder.getTable()));

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // table order
        mTableOrderFragment = (TableOrderFragment) getSupportFragmentManager().findFragmentByTag(FTAG_TABLE_ORDER);
        // The fragment is only created on a fresh start. After recreation the fragment manager
        // restores it under FTAG_TABLE_ORDER, and CHECKED_ITEMS is not read again.
        if (mTableOrderFragment == null) {
            final ArrayList<OrderMenuItem> checkedItems = i.getParcelableArrayListExtra("CHECKED_ITEMS");


            // The fragment receives the inherited mTableCheck together with the intent's table
            // order and checked items. The true flag and the header/footer layouts make it call
            // back into onListHeaderViewCreated and onListFooterViewCreated.
            mTableOrderFragment = TableOrderFragment.newInstance(
                    tableOrder,
                    mTableCheck,
                    checkedItems,
                    R.layout.list_header_table_order_summary,
                    R.layout.list_footer_table_order_summary,
                    true
            );
            // Sets the 0x20 bit on top of whatever mode bits came with the intent, so the intent's
            // own bits such as 1 and 4 are kept.
            mTableOrderFragment.setDisplayMode(
                    displayMode |
                    0x20);
            // replace, rather than add, leaves only this fragment in table_order_content_frame.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.table_order_content_frame, mTableOrderFragment).commit();
        }

        // Sizes the confirm button from the screen width. For a 1080 px wide screen: 1080 * 0.64 =
        // 691.2, giving a width of 691 and a height of (int) 138.24 = 138.
        Button confirmOrder = (Button) findViewById(R.id.btn_confirm_order);
        LinearLayout.LayoutParams bookTableParams = (LinearLayout.LayoutParams) confirmOrder.getLayoutParams();
        double buttonWidth = width * 0.64;
        bookTableParams.width = (int) buttonWidth;
        bookTableParams.height = (int) (buttonWidth * 0.2);
        confirmOrder.setLayoutParams(bookTableParams);

        confirmOrder.setOnClickListener(this);

        // Only Cash changes the button label here, to the "get check" text. For a credit card,
        // onCreditCardUpdated sets the label once the card mask is known.
        switch (mPaymentType) {
            case CreditCard:
                i.getStringExtra("maskedCard");
                break;
            case Cash:
                confirmOrder.setText(R.string.label_order_get_check);
                break;
            default:
                break;
        }
    }


    /**
     * Rebuilds the confirm button label whenever the selected card changes.
     */
    @Override
    protected void onCreditCardUpdated(String cardMask) {
     super.onCreditCardUpdated(cardMask);
        Button confirmOrder = (Button) findViewById(R.id.btn_confirm_order);
        // An empty or null mask leaves the plain confirmation label.
        if(TextUtils.isEmpty(cardMask)) {
            confirmOrder.setText(R.string.btn_confirmation);
        } else {
            // Joins the confirmation text, the upper-cased "with" word and the mask, each
            // separated by a single space.
            String buttonText = getString(R.string.btn_confirmation) + " " + getString(R.string.part_with).toUpperCase()+" "+cardMask;
            confirmOrder.setText(buttonText);
        }
    }

    /**
     * Returns the customer's own items from the table order. When DISPLAY_MODE has bit 4, it
     * returns an empty list, which makes closeOrder fall back to an empty unpaid-item list when no
     * CHECKED_ITEMS are given.
     */
    @Override
    protected ArrayList<OrderMenuItem> getOrderItems() {
        final int mode = getIntent().getIntExtra("DISPLAY_MODE", 0);
        // Masking with 4 tests only that bit. For example, mode 5 (binary 101) passes and mode 3
        // (binary 011) does not.
        if ((mode & 4) == 4) {
            return new ArrayList<>(0);
        }

        // Needs a logged-in customer, because the customer id picks which items of the shared
        // table order belong to them.
        TableOrder tableOrder = getIntent().getParcelableExtra("TABLE_ORDER");
        return Utils.getCustomerOrderItems(getCustomerManager().getCustomer().getId(), tableOrder);
    }

    /**
     * With bit 4 the subtotal comes from the whole table check. Otherwise it is summed from the
     * CHECKED_ITEMS extra.
     */
    @Override
    protected double getSubtotal() {
        final int dm = getIntent().getIntExtra("DISPLAY_MODE", 0);
        if ((dm & 4) == 4) {
            return mTableCheck.getSubtotalAmount();
        }

        final ArrayList<OrderMenuItem> items = getIntent().getParcelableArrayListExtra("CHECKED_ITEMS");
        return Utils.getSubtotal(items);
    }

    /**
     * Same bit-4 test as getOrderItems and getSubtotal. It controls whether the paid and
     * service-charge rows appear in the footer.
     */
    private boolean isFullPayment() {
        return (getIntent().getIntExtra("DISPLAY_MODE", 0) & 4)
                == 4;
    }


    @Override
    protected double calcTips(double tipPercentage) {
        return super.calcTips(tipPercentage);
    }

    @Override
    public void onAdapterUpdated(TableOrderAdapter adapter) {
    }

    /**
     * Sets the payment label in the list header from the current mPaymentType. Types not listed in
     * the switch leave the layout's default text.
     */
    @Override
    public void onListHeaderViewCreated(View view) {
        TextView paymentType = (TextView) view.findViewById(R.id.payment_type);
        RelativeLayout paypal = (RelativeLayout) view.findViewById(R.id.lbl_payment_type_paypal);
        switch (mPaymentType) {
            case CreditCard:
                paymentType.setText(getString(R.string.label_pay_with_credit_card));
                break;
            case Cash:
                paymentType.setText(getString(R.string.label_pay_with_server));
                break;
            case Bitcoin:
                paymentType.setText(getString(R.string.label_pay_with_bitcoin));
                break;

            case Membership: {
                paymentType.setText(getString(R.string.label_pay_with_membership));
                break;
            }
            // PayPal hides the text label entirely and shows a separate PayPal layout in its
            // place.
            case PayPal: {
                paymentType.setVisibility(View.GONE);
                paypal.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Reuses the restaurant search menu, changing only the right-hand item's icon to the dine-in
     * drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_restaurant_search, menu);
        MenuItem menuItem =  menu.findItem(R.id.right_slide_item);
        menu.findItem(R.layout.bubble_layout);
        menuItem.setIcon(R.drawable.dine_in);
        return true;
    }

    /**
     * Fills the list footer. The outstanding amount, tip slider and tax rows are set up here, so
     * mOutAmount and the three tip/total views only become valid after the fragment has built its
     * footer.
     */
    @Override
    public void onListFooterViewCreated(View view) {
        TableOrder tableOrder = getIntent().getParcelableExtra("TABLE_ORDER");
        TableCheck tableCheck = tableOrder.getTableCheck();
        final int mode = getIntent().getIntExtra("DISPLAY_MODE", 0);
        // Bit 1 takes the total of the inherited mTableCheck as the outstanding amount. Otherwise
        // the outstanding amount comes from the check inside the intent's table order.
        final boolean fullPayment = (mode & 1) == 1;
        double paidAmount = tableCheck.getPaidAmount();
        if (fullPayment) {
            mOutAmount = mTableCheck.getTotalAmount();
        } else {
            mOutAmount = tableCheck.getOutAmount();
        }

        // setup tip section
        if (mPaymentType != Restaurant.PaymentType.Cash) {
            // The tip section is built only for non-cash payments, and only when the restaurant
            // offers at least one tip option for this menu type.
            double[] tips = getRestaurant().getTipOptions(getMenuType());
            if (tips.length > 0) {
                // A tip already chosen (non-zero) is kept. Only a zero tip gets the default, which
                // is the second option when there is more than one. For example, options {10, 15,
                // 20} give 15, and a single option {35} is capped to 30.
                if (mTipPercentage == 0) {
                    mTipPercentage = tips.length > 1 ? tips[1] : tips[0];
                    mTipPercentage = Math.min(mTipPercentage, 30);
                    mTipAmount = calcTips(mTipPercentage);
                }

                // The slider runs from 0 to 30 in whole percent, matching the cap applied to the
                // default above. Casting to int drops any fraction, so a 12.5 % default shows at
                // position 12.
                SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
                seekBar.setMax(30);
                // setProgress is called before the listener is attached, so it cannot trigger
                // onProgressChanged while the tip and outstanding views are still unassigned.
                seekBar.setProgress((int) mTipPercentage);
                // Each slider move recomputes the tip from the new whole percentage and refreshes
                // the tip label, the tip amount and the outstanding total.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        mTipPercentage = progress;
                        mTipAmount = calcTips(mTipPercentage);
                        mTipNameView.setText(formatTipName(mTipPercentage));
                        mTipAmountView.setText(Utils.formatBillPrice(mTipAmount));
                        // The outstanding total shown is mOutAmount plus the tip. For example,
                        // 40.00 outstanding with a 15 % tip of 6.00 shows 46.00.
                        mOutstandingAmountView.setText(Utils.formatBillPrice(mOutAmount + mTipAmount));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                view.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);

                mTipNameView = (TextView) view.findViewById(R.id.tip_text);
                mTipNameView.setText(formatTipName(mTipPercentage));

                mTipAmountView = (TextView) view.findViewById(R.id.tip_price);
                mTipAmountView.setText(Utils.formatBillPrice(mTipAmount));
            }
        }

        // setup paid section
        if (isFullPayment() && paidAmount > 0) {
            // Shows what has already been paid on the check, but only under bit 4 and when that
            // amount is positive.
            view.findViewById(R.id.paid_layout).setVisibility(View.VISIBLE);
            TextView paid = (TextView) view.findViewById(R.id.paid_price);
            paid.setText(Utils.formatBillPrice(paidAmount));
        }



        // setup service charges section
        double tipsAmount = tableCheck.getTipsAmount();
        // Shows the check's existing tip amount as a service charge, under the same bit-4
        // condition.
        if (isFullPayment() && tipsAmount > 0) {
            view.findViewById(R.id.service_charge_layout).setVisibility(View.VISIBLE);
            TextView serviceCharges = (TextView) view.findViewById(R.id.service_charge_price);
            serviceCharges.setText(Utils.formatBillPrice(tipsAmount));
        }

        // setup outstanding section
        view.findViewById(R.id.outstanding_layout).setVisibility(View.VISIBLE);
        // Always shown. It is kept in a field so the slider listener can refresh it.
        mOutstandingAmountView = (TextView) view.findViewById(R.id.outstanding_price);
        mOutstandingAmountView.setText(Utils.formatBillPrice(mOutAmount + mTipAmount));

        // dynamically add taxes
        final LayoutInflater inflater = getLayoutInflater();
        // Adds one inflated row per tax in mTableCheck. A tax with a null name is labelled with
        // the generic taxes text.
        final LinearLayout taxLayout = (LinearLayout) view.findViewById(R.id.tax_layout);
        for (int i = 0; i < mTableCheck.getTableCheckTaxes().size(); i++) {
            View itemView = inflater.inflate(R.layout.item_summary_tax, taxLayout, false);
            TextView taxName = (TextView) itemView.findViewById(R.id.taxes_lbl);
            TextView taxPrice = (TextView) itemView.findViewById(R.id.taxes_price);
            taxName.setText(mTableCheck.getTableCheckTaxes().get(i).getTaxName() == null ?
                    getString(R.string.label_taxes) :
                    mTableCheck.getTableCheckTaxes().get(i).getTaxName());
            taxPrice.setText(Utils.formatBillPrice(mTableCheck.getTableCheckTaxes().get(i).getAmount()));
            taxLayout.addView(itemView);
        }
    }

    /**
     * This activity is registered as the click listener only for the confirm button, so only that
     * id is handled.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() ==  R.id.btn_confirm_order){
            confirmOrder();
        }
    }

    @Override
    public void onCancel(PaymentTypePickerFragmentV2 fragment) {

    }

    /**
     * Called from the inherited confirm flow. It first makes sure the profile is complete, then
     * fetches the latest table order before paying, so a check that was closed meanwhile is not
     * charged again.
     */
    @Override
    protected void placeOrder(PlaceOrderCallback listener) {
        final Customer customer = getCustomerManager().getCustomer();
        // A non-null result lists the missing profile fields and stops the order from going ahead.
        String missingReq = Utils.formatProfileRequirements(this, customer, true, false);

        if (missingReq != null) {
            String text = String.format(getString(R.string.dialog_you_need_to_specify),
                    Utils.cropString(customer.getFirst(), 25), missingReq);
            // Opens the profile screen from the bottom with the missing fields in the popup text
            // and the phone number marked required. The customer's first name is cut to 25
            // characters.
            ActivityNav.applyAnimAndStartActivityForResult(
                    this,
                    new Intent(TableOrderSummaryActivity.this, ProfileActivity.class)
                            .putExtra("POPUP_INFO", text)
                            .putExtra("PHONE_NUM_REQUIRED", true),
                    REQUEST_CODE_PROFILE,
                    ActivityNav.AnimType.SlideFromBottomToTop
            );
            // Returns without calling the listener. The order is only placed through a later
            // confirm.
            return;
        }

        final Restaurant restaurant = getRestaurant();
        final OrderServiceManager osm = getOrderManager();
     // The state handler is bound to this activity. Its success and error callbacks update the UI.
     osm.getTableOrder(getRestaurant(), osm.getTableOrderId(), new RequestStateHandler<TableOrder>(this) {

         @Override
            protected void onSuccess(TableOrder tableOrder) {
                // The activity may have been closed while the request was running, so nothing
                // further is done.
                if (isFinishing()) {
                    return;
                }
                // A table order that is already closed is completed locally and goes straight to
                // the receipt with the Cash payment type, without calling closeOrder.
                if (tableOrder.isClosed()) {
                    osm.completeTableOrder();
                    ActivityNav.gotoReceipt(
                            TableOrderSummaryActivity.this,
                            getMenuType(),
                            restaurant,
                            false,
                            tableOrder,
                            null,
                            Restaurant.PaymentType.Cash,
                            null,
                            true,
                            "",
                            "",
                            mTacitApp.getReceiptActivity()
                    );
                } else {
                    // Still open, so the customer's items are paid through closeOrder, which
                    // reports back through the same listener.
                    closeOrder(listener);
                }
            }

            @Override
            protected void onError(RequestContext ctx, ResponseError err) {
                // The default error handling always runs first. ERR137 then also shows an alert
                // whose positive button starts the 3-D Secure flow through CreditCardSecureAction.
                super.onError(ctx, err);
                if (err instanceof ApiError) {
                    ApiError error = (ApiError) err;
                    if ("ERR137".equalsIgnoreCase(error.getCode())) {
                        AlertFragment alert = AlertFragment.newInstance(error.getLocalizedMessage())
                                .setDisplayCloseIcon(true)
                                .setPositiveButtonText(getString(R.string.ok));
                        alert.setPositiveButtonBackground(R.drawable.alert_positive_button);
                        secureFailed = true;
                        alert.setAction(new CreditCardSecureAction()).show(getSupportFragmentManager());
                        return;
                    }
                }
            }
        });
    }

    /**
     * Click handler for the ERR125 alert raised in closeOrder. Which of its buttons appear is set
     * by the alert that uses it.
     */
    @SuppressLint("ParcelCreator")
    public final class PayPalErrAction extends AlertFragment.ClickAction<BaseOrderSummaryActivity> {

        @Override
        public void onClick(BaseOrderSummaryActivity activity, AlertFragment fragment, int which) {
            // which holds one of the DialogInterface button constants. Any other value is ignored.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // Add new card: scan one, and the order is confirmed once a card is chosen.
                    CreditCardDataController on = activity.createDataController(CreditCardDataController.class);
                    on.setAction(new CreditCardChosenAction());
                    on.scanCreditCard(null);
                    break;
                }
                // The neutral and negative buttons only close the alert, leaving the order unpaid.
                case DialogInterface.BUTTON_NEUTRAL: {
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                    fragment.dismiss();
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE: {
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Bit 1 takes the total from the base class. Otherwise the total is the outstanding amount of
     * the check in the intent's table order, which ignores the tip.
     */
    @Override
    protected double getTotalAmount() {
        final int mode = getIntent().getIntExtra("DISPLAY_MODE", 0);
        final boolean fullPayment = (mode & 1) == 1;
        if (fullPayment) {
            return super.getTotalAmount();
        } else {
            TableOrder tableOrder = getIntent().getParcelableExtra("TABLE_ORDER");
            TableCheck tableCheck = tableOrder.getTableCheck();

            // For example, a 60.00 check with 20.00 already paid would give 40.00 here if the
            // check reports that difference as its outstanding amount.
            return tableCheck.getOutAmount();
        }
    }

    /**
     * Restarts the same summary in TransparentTableOrderSummaryActivity. Copying the current
     * intent carries over TABLE_ORDER, CHECKED_ITEMS and DISPLAY_MODE, with Cash added as the
     * payment type.
     */
    @Override
    protected void payWithCache() {

        Intent intent = new Intent(getIntent());
        intent.setClass(TableOrderSummaryActivity.this, TransparentTableOrderSummaryActivity.class);
        // PaymentType is an enum, so it is Serializable as well as Parcelable. The cast picks the
        // Parcelable overload of putExtra.
        intent.putExtra("paymentType", (Parcelable) Restaurant.PaymentType.Cash);
        startActivity(intent);
    }


    /**
     * Sends the items being paid, the check discount and mPaymentData to close the table order on
     * the server. It then either hands off to the kiosk payment device or reports to the listener.
     */
    private void closeOrder(final PlaceOrderCallback listener) {
        final OrderServiceManager osm = getOrderManager();
        final ArrayList<OrderMenuItem> items = getIntent().getParcelableArrayListExtra("CHECKED_ITEMS");
        // CHECKED_ITEMS wins when it holds items. Otherwise it falls back to the customer's unpaid
        // items from getOrderItems, which are empty under bit 4.
        final ArrayList<OrderMenuItem> checkedItems = items != null && !items.isEmpty() ?
                items :
                Utils.filterNotPaidItems(getOrderItems());
        osm.closeTableOrder(getRestaurant(), osm.getTableOrderId(), checkedItems, mTableCheck.getDiscount(), mPaymentData, new RequestStateHandler<TableOrder>(this) {
            @Override
            protected void onSuccess(TableOrder tableOrder) {
                // Payment data is cleared after a successful close so it is not sent again. On a
                // non-kiosk device the listener is told the order is placed.
                mPaymentData = null;
                final int mode = getIntent().getIntExtra("DISPLAY_MODE", 0);
                final boolean fullPayment = (mode & 1) == 1;

               // On a kiosk phone the closed order and the amount due are passed to the payment
               // device, and the receipt waits for its result in onActivityResult.
               if (mTacitApp.getSettings().isKioskPhone()) {
                    Intent i = new Intent(TableOrderSummaryActivity.this, mTacitApp.getKioskPaymentDevice());
                    i.putExtra(mTacitApp.getKioskPaymentDeviceTableOrderTableOrder(), (Parcelable) tableOrder);
                    // Cuts the total to five decimals and then rounds up to whole cents. For
                    // example, 12.3456 * 100000 = 1234560, / 1000 = 1234.56, ceil gives 1235, and
                    // / 100 gives 12.35. An exact 10.00 stays 10.00.
                    i.putExtra(mTacitApp.getKioskPaymentDeviceTableOrderToPay(), Math.ceil(Math.floor((mOutAmount + mTipAmount) * 100000) / 1000) / 100);
                    startActivityForResult(i, REQUEST_PIN_PAD_INTERACTION);
                } else listener.onPlaceOrderCompleted(tableOrder, fullPayment);
            }

            @Override
            protected void onError(RequestContext ctx, ResponseError err) {


                // Card errors ERR016, ERR100 and ERR031 are split on whether mPaymentData names
                // PayPal. ERR125 has its own alert. Each of these handled branches returns early
                // and keeps mPaymentData, which onPaymentTypeChosen later writes into.
                if (err instanceof ApiError) {
                    ApiError error = (ApiError) err;
                    String errorCode = error.getCode();
                    if(("ERR016".equalsIgnoreCase(errorCode)
                            || "ERR100".equalsIgnoreCase(errorCode)
                            || "ERR031".equalsIgnoreCase(errorCode))
                            && !(mPaymentData != null && mPaymentData.getPaymentMethod().equals(Restaurant.PaymentType.PayPal.name()))){
                        String text = error.getMessage();
                        int mType =    getMenuType();
                        AlertFragment  alert = AlertFragment.newInstance(text).setDisplayCloseIcon(true).
                                setPositiveButtonText(R.string.btn_scan_new_card);
                        // The neutral button offers cash only when the restaurant supports cash
                        // for this menu type. Otherwise a negative Cancel button is used.
                        if (getRestaurant().getSupportedPaymentTypes(mType).contains(Restaurant.PaymentType.Cash)){
                            alert.setNeutralButtonText(Utils.getPayWithCashLabel(getResources(), mType));
                        }else{
                            alert.setNegativeButtonText(R.string.button_cancel);
                        }
                            alert.setAction(new CreditCardErrAction()).show(getSupportFragmentManager());
                        return;
                    } else if(("ERR016".equalsIgnoreCase(errorCode)
                            || "ERR100".equalsIgnoreCase(errorCode)
                            || "ERR031".equalsIgnoreCase(errorCode))
                            && mPaymentData != null && mPaymentData.getPaymentMethod().equals(Restaurant.PaymentType.PayPal.name())) {
                        // For PayPal card errors, the payment type picker is offered when the
                        // restaurant supports more than one type. Otherwise a plain try-again
                        // alert is shown with no action attached.
                        String text = error.getMessage();
                        int mType =    getMenuType();
                        if (getRestaurant().getSupportedPaymentTypes(mType) != null
                                && getRestaurant().getSupportedPaymentTypes(mType).size() > 1){
                            choosePaymentMethods();
                        }else{
                            AlertFragment  alert = AlertFragment.newInstance(error.getMessage()).setDisplayCloseIcon(false).
                            setPositiveButtonText(getString(R.string.try_again));
                            alert.setPositiveButtonBackground(R.drawable.alert_positive_button);
                            alert.setNegativeButtonBackground(R.drawable.alert_negative_button);
                            alert.show(getSupportFragmentManager());
                        }
                        return;
                    } else if("ERR125".equalsIgnoreCase(errorCode)){
                        // ERR125 offers to add a new card through PayPalErrAction, or to cancel.
                        AlertFragment alert = AlertFragment.newInstance(error.getMessage()).setDisplayCloseIcon(true).
                                setPositiveButtonText(getString(R.string.btn_add_new_card)).
                                setNegativeButtonText(getString(R.string.cancel));
                        alert.setPositiveButtonBackground(R.drawable.alert_positive_button);
                        alert.setNegativeButtonBackground(R.drawable.alert_negative_button);
                        alert.setAction(new PayPalErrAction()).show(getSupportFragmentManager());
                        return;
                    }
                }

                // Any other error drops the payment data so a stale method is not reused, then
                // falls back to the default error handling.
                mPaymentData = null;
                super.onError(ctx, err);
            }
        });
    }

    /**
     * Builds the list of payment types the customer can use right now and shows
     * PaymentTypePickerFragmentV2. Gift and loyalty types are removed when the customer has no
     * matching card or no balance, and openReload is set when the gift balance cannot cover the
     * subtotal.
     */
    private void choosePaymentMethods() {
        List<CustomerCard> loyaltyCards = new ArrayList<>();
        List<CustomerCard> giftCards = new ArrayList<>();
        double loyaltyBalance = 0;
        double giftBalance = 0;
        // Reset on each call, so a reload state left over from an earlier picker does not carry
        // over.
        openReload = false;
        menuType = getMenuType();
        List<Restaurant.PaymentType> paymentTypes = getRestaurant().getSupportedPaymentTypes(getMenuType());
        Customer customer = getCustomerManager().getCustomer();

        // Guests and customers without cards contribute no gift or loyalty cards. Only cards whose
        // program id matches the restaurant's loyalty or gift program are collected.
        if (customer != null && !customer.isGuest()) {
            List<CustomerCard> cards = customer.getCustomerCards();
            if (customer.getCustomerCards() != null && !customer.getCustomerCards().isEmpty()) {
                for (CustomerCard card : cards) {
                    if (card.getCardType().equals(Card.CardType.Loyalty.name())) {
                        if (getRestaurant().getLoyaltyProgram() != null && getRestaurant().getLoyaltyProgram().getProgramId() == card.getPaymentCardProgram().getProgramId()) {
                            loyaltyCards.add(card);
                        }
                    } else if (card.getCardType().equals(Card.CardType.Gift.name())) {
                        if (getRestaurant().getGiftProgram() != null && getRestaurant().getGiftProgram().getProgramId() == card.getPaymentCardProgram().getProgramId()) {
                            giftCards.add(card);
                        }
                    }
                }
            }
        }
        // A program id of -1 skips this check. The loop keeps the last customer card in the gift
        // program, and its balance for that program decides openReload.
        if(getRestaurant().getGiftProgram() != null && getRestaurant().getGiftProgram().getProgramId() != -1){
            CustomerCard cc = null;
            if(getCustomerManager().getCustomer().getCustomerCards().size() != 0){
                for (CustomerCard customerCard : getCustomerManager().getCustomer().getCustomerCards()){
                    if(customerCard.getPaymentCardProgram().getProgramId() == getRestaurant().getGiftProgram().getProgramId()){
                        cc = customerCard;
                    }
                }
            }

            if(cc != null) {
                float subtotal = Utils.getSubtotal(mOrderMenuItems);
                RestaurantDiscount discount = getRestaurant().getDiscount(menuType);
                if(discount != null) {
                    Utils.calcDiscount(discount, subtotal, subtotal);
                }
                if (getCustomerManager().getCustomer() != null) {
                    PaymentCardBalance balance = getCustomerManager().getCustomer().getCurrentRestaurantCardBalance(getRestaurant().getGiftProgram().getProgramId());
                    if (balance != null) {
                        double availableAmount = balance.getTotalAvailableAmount();
                        // openReload turns on only when the subtotal is above the available gift
                        // balance. For example, a subtotal of 25 against a balance of 20 sets it.
                        if (subtotal <= availableAmount) {
                            if (getRestaurant().getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.GiftCard)
                                    && (paymentTypes == null || !(availableAmount > 0.0))
                                    && availableAmount <= 0) {
                                paymentTypes.remove(Restaurant.PaymentType.GiftCard);
                            }
                            openReload = false;
                        } else {
                            openReload = true;
                        }
                    }
                }
            }
        }


        // When gift cards were found, openReload is set again from the default gift card balance,
        // replacing the value from the block above. A zero or negative balance, or no gift cards
        // at all, removes GiftCard from the offered types.
        if (!giftCards.isEmpty()) {
            if (customer.getDefaultGiftCardBalance() != null) {
                giftBalance = customer.getDefaultGiftCardBalance().getTotalAvailableAmount();
            }
            float subtotal = Utils.getSubtotal(mOrderMenuItems);
            RestaurantDiscount discount = getRestaurant().getDiscount(menuType);
            if(discount != null) {
                Utils.calcDiscount(discount, subtotal, subtotal);
            }
            if (subtotal <= giftBalance){
                openReload = false;
            }else{
                openReload = true;
            }
            if ((giftBalance > 0)) {
                if (paymentTypes == null) {
                    paymentTypes = new ArrayList<>();
                }
            } else {
                if (getRestaurant().getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.GiftCard)) {
                    paymentTypes.remove(Restaurant.PaymentType.GiftCard);
                }
            }
        } else {
            if (getRestaurant().getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.GiftCard)) {
                paymentTypes.remove(Restaurant.PaymentType.GiftCard);
            }
        }

        // Adds up the available balances of all matching loyalty cards. A total of zero, or no
        // loyalty cards at all, removes LoyaltyCard from the offered types.
        if (!loyaltyCards.isEmpty()) {
            for (CustomerCard loyalty : loyaltyCards) {
                if (loyalty != null) {
                    if (loyalty.getCardType().equals(Card.CardType.Loyalty.name())) {
                        if (getRestaurant().getLoyaltyProgram() != null && getRestaurant().getLoyaltyProgram().getProgramId() == loyalty.getPaymentCardProgram().getProgramId()) {
                            loyaltyBalance += loyalty.getPaymentCardBalance().getTotalAvailableAmount();
                        }
                    }
                }
            }
            float subtotal = Utils.getSubtotal(mOrderMenuItems);
            RestaurantDiscount discount = getRestaurant().getDiscount(menuType);
            if(discount != null) {
                Utils.calcDiscount(discount, subtotal, subtotal);
            }
            if (loyaltyBalance > 0) {
                if (paymentTypes == null) {
                    paymentTypes = new ArrayList<>();
                }
            } else {

                if (getRestaurant().getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.LoyaltyCard)) {
                    paymentTypes.remove(Restaurant.PaymentType.LoyaltyCard);
                }

            }
        } else {
            if (getRestaurant().getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.LoyaltyCard)) {
                paymentTypes.remove(Restaurant.PaymentType.LoyaltyCard);
            }

        }

        // With reload on, the picker is passed the reload label, the gift program name and the
        // gift balance text instead of a plain gift amount. The loyalty amount is only filled when
        // LoyaltyCard is still offered.
        if(openReload){
            String loyaltyAmount = "";

            if(paymentTypes.contains(Restaurant.PaymentType.LoyaltyCard))
                loyaltyAmount = String.valueOf(loyaltyBalance);
            // When credit cards are offered, the customer's saved masked cards are fetched first
            // so the picker can show the first card's mask. A progress dialog covers the wait.
            if(paymentTypes.contains(Restaurant.PaymentType.CreditCard)){
                Utils.showProgressDialog(this);

                final List<Restaurant.PaymentType> paymentTypesFinal = paymentTypes;
                final String loyaltyAmountFinal = loyaltyAmount;
                final double totalAvailableAmountGiftFinal = giftBalance;
                getPaymentManager().getMaskedCardByCustomerId(getCustomerManager().getCustomer().getId(), new ResponseListener<MaskedCard[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull final Response<MaskedCard[]> response) {
                        String mask = "";
                        if(response.hasResult()){
                            // Only the first masked card in the response is used. With no result
                            // the mask stays empty.
                            mask = Utils.getCardMask(response.getResult()[0]);
                        }
                        if(getRestaurant().getGiftProgram() != null) {
                            String giftCardName = getRestaurant().getGiftProgram().getProgramName();

                            paymentFragment = PaymentTypePickerFragmentV2.newInstance(menuType, paymentTypesFinal, openReload, loyaltyAmountFinal, String.format(getString(R.string.label_reload_with_credit_card), giftCardName) + String.valueOf(totalAvailableAmountGiftFinal), getRestaurant().getGiftProgram().getProgramName(), getRestaurant().getLoyaltyProgram().getProgramName(), mask);
                            Utils.hideProgressDialog(TableOrderSummaryActivity.this);
                            if (!paymentFragment.isVisible()) { paymentFragment.show(TableOrderSummaryActivity.this, "PAYMENT_TYPE_CHOOSER");}
                        }
                    }
                });

            }else{
                // Without credit card in the list there is nothing to fetch, so the picker is
                // built at once with an empty mask.
                if(getRestaurant().getGiftProgram() != null){
                    String giftCardName = getRestaurant().getGiftProgram().getProgramName();
                    paymentFragment = PaymentTypePickerFragmentV2.newInstance(menuType, paymentTypes, openReload, loyaltyAmount, String.format(getString(R.string.label_reload_with_credit_card), giftCardName) + String.valueOf(giftBalance), getRestaurant().getGiftProgram().getProgramName(), getRestaurant().getLoyaltyProgram().getProgramName(), "");
                    Utils.hideProgressDialog(TableOrderSummaryActivity.this);
                }

                if (!paymentFragment.isVisible()) { paymentFragment.show(TableOrderSummaryActivity.this, "PAYMENT_TYPE_CHOOSER"); }
            }

        }else {
            // Without reload, the gift and loyalty amounts are passed as plain balance strings,
            // each filled only when its type is still offered.
            String loyaltyAmount = "";
            String giftAmount = "";

            if(paymentTypes.contains(Restaurant.PaymentType.LoyaltyCard))
                loyaltyAmount = String.valueOf(loyaltyBalance);
            if(paymentTypes.contains(Restaurant.PaymentType.GiftCard))
                giftAmount = String.valueOf(giftBalance);
            if(paymentTypes.contains(Restaurant.PaymentType.CreditCard)){
                Utils.showProgressDialog(this);

                final List<Restaurant.PaymentType> paymentTypesFinal = paymentTypes;
                final String loyaltyAmountFinal = loyaltyAmount;
                final String giftAmountFinal = giftAmount;
                getPaymentManager().getMaskedCardByCustomerId(getCustomerManager().getCustomer().getId(), new ResponseListener<MaskedCard[]>() {
                    @Override
                    public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull final Response<MaskedCard[]> response) {
                        // Here the progress dialog is hidden as soon as the response arrives,
                        // before the picker is built.
                        Utils.hideProgressDialog(TableOrderSummaryActivity.this);
                        String mask = "";
                        if(response.hasResult()){
                            mask = Utils.getCardMask(response.getResult()[0]);
                        }
                        if(getRestaurant().getGiftProgram() != null) {
                            String programName = getRestaurant().getGiftProgram().getProgramName();
                            paymentFragment = PaymentTypePickerFragmentV2.newInstance(menuType, paymentTypesFinal, openReload, loyaltyAmountFinal, giftAmountFinal, getRestaurant().getGiftProgram().getProgramName(), getRestaurant().getLoyaltyProgram().getProgramName(), mask);
                            if (!paymentFragment.isVisible()) { paymentFragment.show(TableOrderSummaryActivity.this, "PAYMENT_TYPE_CHOOSER");}
                        }
                    }
                });

            }else{
                if(getRestaurant().getGiftProgram() != null) {
                    String programName = getRestaurant().getGiftProgram().getProgramName();
                    paymentFragment = PaymentTypePickerFragmentV2.newInstance(menuType, paymentTypes, openReload, loyaltyAmount, giftAmount, getRestaurant().getGiftProgram().getProgramName(), getRestaurant().getLoyaltyProgram().getProgramName(), "");
                }
                if (!paymentFragment.isVisible()) { paymentFragment.show(TableOrderSummaryActivity.this, "PAYMENT_TYPE_CHOOSER"); }
            }
        }
    }


    /**
     * Stores the chosen type in mPaymentData and in mPaymentType. The order is not confirmed here.
     */
    @Override
    public void onPaymentTypeChosen(PaymentTypePickerFragmentV2 dialog, Restaurant.PaymentType paymentType, String var) {
        mPaymentData.setPaymentMethod(paymentType.name());
        mPaymentType = paymentType;
    }

    /**
     * Result code 1244 confirms the order again from any request, but only once a payment type is
     * set. A successful kiosk payment device result opens the receipt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1244) {
            if (mPaymentType != null) {
                confirmOrder();
            }
        } else if (requestCode == REQUEST_PIN_PAD_INTERACTION && resultCode == RESULT_OK) {
            // The receipt gets the table order returned by the payment device under the same key
            // it was sent with, plus the checked items, payment type, check and the bit-1
            // full-payment flag.
            ArrayList<OrderMenuItem> checkedItems = getIntent().getParcelableArrayListExtra("CHECKED_ITEMS");
            ActivityNav.gotoReceipt(
                    TableOrderSummaryActivity.this,
                    getMenuType(),
                    getRestaurant(),
                    (getIntent().getIntExtra("DISPLAY_MODE", 0) & 1) == 1,
                    (TableOrder) data.getParcelableExtra(mTacitApp.getKioskPaymentDeviceTableOrderTableOrder()),
                    checkedItems,
                    mPaymentType,
                    mTableCheck,
                    mTacitApp.getReceiptActivity()
            );
        }
    }

    /**
     * Requests the card security page for the customer, restaurant and subtotal. This is called
     * from the positive button of the ERR137 alert.
     */
    private void secure(){
        final OrderServiceManager osm = getOrderManager();
        osm.getSecurePageByRestaurant(
                getCustomerManager().getCustomer().getId(),
                getRestaurant().getId(),
                mSubtotal,
                new ExecutionStateListener<>(new RequestStateHandler<SecureCardResponse>(this) {
                    @Override
                    protected void onSuccess(SecureCardResponse response) {
                        // A null response does nothing, so the user stays on the summary with no
                        // message.
                        if (response != null) {
                            // When the server says a form is needed, its HTML is opened in
                            // WebViewDialog with request code 2300. Without HTML, an
                            // unsupported-card alert is shown. When no form is needed, the order
                            // is confirmed directly if a payment type is set.
                            if (!response.isProceedPaymentWithoutForm()) {
                                String htmlForm = response.getHtmlForm();
                                if (htmlForm != null) {
                                    Intent webView = new Intent(TableOrderSummaryActivity.this, WebViewDialog.class);
                                    webView.putExtra("html", htmlForm);
                                    startActivityForResult(webView, 2300);
                                } else {
                                    AlertFragment.newInstance("3-D Secure Protocol is not supported for your credit card.").show(TableOrderSummaryActivity.this);
                                }
                            } else {
                                if (mPaymentType != null) {
                                    confirmOrder();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(RequestContext ctx, ResponseError err) {
                        if (err != null) {
                            AlertFragment.newInstance(err.getLocalizedMessage()).show(TableOrderSummaryActivity.this);
                        }
                    }
                }));
    }


    /**
     * Click handler for the ERR137 alert. The positive button runs secure(), and the negative and
     * neutral buttons only close the alert.
     */
    public final class CreditCardSecureAction extends AlertFragment.ClickAction<BaseOrderSummaryActivity> {

        @Override
        public void onClick(BaseOrderSummaryActivity activity, AlertFragment fragment, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {secure(); break;}
                case DialogInterface.BUTTON_NEGATIVE: {if (fragment != null) {fragment.dismiss();} break;}
                case DialogInterface.BUTTON_NEUTRAL: {if (fragment != null) {fragment.dismiss();}fragment.dismiss();break;}
                default:break;
            }
        }
    }

    /**
     * Fixed screen name reported for tracking, shared with the other order summary screens that
     * use the same string.
     */
    @Override
    public String getTrackableName() {
        return "OrderSummary";
    }

    /**
     * Both sold-out callbacks are left empty, so item availability changes do not alter this
     * summary.
     */
    @Override
    public void markItemAsSoldOut() {

    }

    @Override
    public void markItemAsNotAvailable() {

    }
}
