/*
 * Prepares an SDK session and sends it to the screen the host asked for. The constructor stores
 * the injected collaborators and reads the exchange-order, placed-order, receipt and reservation
 * parcels from the extras bundle, and it can also clear the basket. start() resets local customer
 * state when the configured token differs from the stored one, and logs in when there is no
 * customer or only a guest. It then records the token and dispatches on the navigation type. Most
 * branches end in a view call, either directly or after an asynchronous restaurant, order or card
 * load, and failures are reported to the view as SDKError values.
 */
package com.lorlalin.core.sdk.prepare;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.Discount;
import com.lorlalin.core.core.api.model.Field;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentConvertedUnit;
import com.lorlalin.core.core.api.model.PaymentData;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableCheckTax;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.managers.CustomerServiceDataSource;
import com.lorlalin.core.core.managers.DataManager;
import com.lorlalin.core.core.managers.OrderCacheManager;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.core.managers.datasource.RestaurantDetailDataSource;
import com.lorlalin.core.features.data.HistoryRepository;
import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.MGNExchangeDiscount;
import com.lorlalin.core.sdk.MGNExchangePayment;
import com.lorlalin.core.sdk.MGNExchangePaymentData;
import com.lorlalin.core.sdk.MGNExchangePaymentTax;
import com.lorlalin.core.sdk.MGNExchangePlacedOrderInfo;
import com.lorlalin.core.sdk.MGNOrderExchangeOrder;
import com.lorlalin.core.sdk.ShowReceiptByOrderIdSdkRequest;
import com.lorlalin.core.sdk.app.SDKError;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

class PrepareSDKPresenter implements PrepareSDKContract.Presenter {

    /**
     * Source of the customer token; it is read at construction and again when the customer
     * changes.
     */
    private CustomerAppConfig mAppConfig;
    /**
     * Token this session logs in with. It is taken from the config at construction and re-read in
     * reInitializeTacit, and storeIdThatUsing saves it as the current id.
     */
    private String mCustomerToken;
    private TacitApp mTacitApp;
    private final CustomerServiceDataSource mCustomerManager;
    private OrderServiceManager mOrderServiceManager;
    private final CustomerCardsDataSource mCustomerCardDataSource;
    /**
     * This and the next two fields are filled only from the extras bundle in initExtraData. Each
     * stays null when its key is absent, which the place-order and receipt branches report as an
     * error.
     */
    private MGNOrderExchangeOrder mMgnOrderExchangeOrder;
    private MGNExchangePlacedOrderInfo mMgnExchangePlacedOrderInfo;
    private ShowReceiptByOrderIdSdkRequest mShowReceiptByOrderIdSdkRequest;
    /**
     * Selects the branch in prepareToNavigate and, for menu loads, the screen shown in
     * onRestaurantMenuUpdate.
     */
    private int mNavigationType;
    private Integer mBrandId;
    /**
     * May be replaced by the reservation request's order type in initExtraData; it is converted to
     * a menu type whenever a menu is shown.
     */
    private OrderType mOrderType;
    /**
     * Restaurant the detail and menu data sources are created for; the reservation flow overwrites
     * it with the loaded restaurant's id.
     */
    private int mRestaurantId;
    private HistoryRepository mHistoryRepository;
    private final PrepareSDKContract.View mView;
    private final DataManager mDataManager;
    /**
     * This and the next field are created lazily on first use and then reused. Both come from the
     * same DataManager factory and mRestaurantId, but they are registered on different view
     * handler lists.
     */
    private RestaurantDetailDataSource mRestaurantDetailDataSource;
    private RestaurantDetailDataSource mRestaurantMenuDataSource;
    /**
     * Kept so the reservation branch can re-read its request after construction.
     */
    private Bundle initExtraBundeData;


    /**
     * Converts the host's payment data into the model placed with the order, and returns null when
     * the order carries no payment data. Amounts go through formatPrice, so a zero or negative
     * total or tip becomes null rather than a formatted zero.
     */
    @Nullable
    private PaymentData getPaymentDataFromExchangeOrder(@Nullable MGNOrderExchangeOrder order) {
        final MGNExchangePaymentData sdkPaymentData = order.getPaymentData();
        if (sdkPaymentData == null) {
            return null;
        }

        PaymentData paymentData = new PaymentData();
        paymentData.setExternalPaymentId(sdkPaymentData.getExternalPaymentId());
        paymentData.setExternalPaymentObject(sdkPaymentData.getExternalPaymentObject());
        paymentData.setPayments(getPaymentConvertedUnitList(sdkPaymentData.getPayments()));
        paymentData.setTotalAmount(formatPrice(sdkPaymentData.getTotalAmount()));
        paymentData.setTipAmount(formatPrice(sdkPaymentData.getTipAmount()));

        return paymentData;
    }

    /**
     * Maps each host payment one to one and keeps list order. A null list gives null, an empty
     * list gives an empty list, and null entries stay null elements.
     */
    @Nullable
    private List<PaymentConvertedUnit> getPaymentConvertedUnitList(@Nullable List<MGNExchangePayment> sdkPayments) {
        if (sdkPayments == null) {
            return null;
        }
        List<PaymentConvertedUnit> paymentConvertedUnitList = new ArrayList<>();
        for (MGNExchangePayment sdkPayment : sdkPayments) {
            paymentConvertedUnitList.add(getPaymentConvertedUnit(sdkPayment));
        }
        return paymentConvertedUnitList;
    }

    /**
     * Serializes the host's external payment object to JSON with Gson so it travels as a string.
     * The paid amount is formatted the same way as totals, so a zero amount becomes null.
     */
    @Nullable
    private PaymentConvertedUnit getPaymentConvertedUnit(@Nullable MGNExchangePayment sdkPayment) {
        if (sdkPayment == null) {
            return null;
        }
        Gson gson = new Gson();
        return new PaymentConvertedUnit.Builder()
                .setPaymentMethod(sdkPayment.getPaymentMethod())
                .setPaidAmount(formatPrice(sdkPayment.getPaidAmount()))
                .setExternalPaymentObject(gson.toJson(sdkPayment.getExternalPaymentObject()))
                .build();
    }

    /**
     * Copies the amount and name of each host tax into a check tax. Null or empty input yields
     * null rather than an empty list.
     */
    @Nullable
    private List<TableCheckTax> getTableCheckTaxes(@Nullable List<MGNExchangePaymentTax> tableCheckTaxes) {
        if (tableCheckTaxes == null || tableCheckTaxes.isEmpty()) {
            return null;
        }
        List<TableCheckTax> datasourceTaxes = new ArrayList<>();
        for (MGNExchangePaymentTax tableCheckTax : tableCheckTaxes) {
            TableCheckTax datasourceTax = new TableCheckTax();
            datasourceTax.setAmount(tableCheckTax.getAmount());
            datasourceTax.setTaxName(tableCheckTax.getTaxName());
            datasourceTaxes.add(datasourceTax);
        }
        return datasourceTaxes;
    }

    /**
     * Returns null for zero or negative amounts. For example, 0f becomes null, while 12.5f is
     * passed to Utils.formatPrice with its second argument set to true.
     */
    @Nullable
    private String formatPrice(float payment) {
        return payment > 0 ? Utils.formatPrice(payment, true) : null;
    }

    /**
     * The last steps depend on order: initExtraData may replace the order type passed in, and
     * refreshBasket clears the current order before start() can place or edit one. The customer
     * token is captured here from the config and changes only in reInitializeTacit.
     */
    PrepareSDKPresenter(int navigationType, @Nullable Integer brandId, int restaurantId,
                        @Nullable OrderType orderType,
                        @NonNull CustomerAppConfig config,
                        @NonNull CustomerAdditionalDataSource additionalDataStore,
                        @NonNull TacitApp tacitApp,
                        @NonNull PrepareSDKContract.View view,
                        @NonNull CustomerServiceDataSource customerManager,
                        @NonNull HistoryRepository historyRepository,
                        OrderServiceManager orderServiceManager,
                        Bundle extras) {

        this.mAdditionalDataStore = additionalDataStore;
        this.mDataManager = tacitApp.getDataManager();
        this.mNavigationType = navigationType;
        this.mBrandId = brandId;
        this.mRestaurantId = restaurantId;
        this.mOrderType = orderType;
        this.mAppConfig = config;
        this.mHistoryRepository = historyRepository;
        this.mCustomerToken = mAppConfig.getCustomerTokenId();
        this.mView = view;
        this.mTacitApp = tacitApp;
        this.mCustomerManager = customerManager;
        this.mOrderServiceManager = orderServiceManager;
        this.mCustomerCardDataSource = tacitApp.getDataManager().getCustomerCardDataSource();
        this.initExtraBundeData = extras;
        initExtraData(extras);
        refreshBasket(extras);
    }

    /**
     * Clears the order only when the extras carry reset_basket set to true; a missing bundle or
     * key leaves the basket untouched.
     */
    private void refreshBasket(Bundle extras) {
        boolean value = extras != null && extras.getBoolean("reset_basket", false);
        if (value) {
            mOrderServiceManager.clearOrder();
        }
    }

    /**
     * Each parcel is read only when its key is present, so the matching field otherwise stays
     * null. From the reservation request only the order type is taken here, overriding the
     * constructor argument; the whole request is read again in showRestaurantMenuForReservation.
     */
    private void initExtraData(Bundle extras) {
        if (extras == null) {
            return;
        }

        if (extras.containsKey("extra_exchanged_order")) {
            mMgnOrderExchangeOrder = extras.getParcelable("extra_exchanged_order");
        }

        if (extras.containsKey("extra_placed_order_info")) {
            mMgnExchangePlacedOrderInfo = extras.getParcelable("extra_placed_order_info");
        }

        if (extras.containsKey("EXTRA_SHOW_RECEIPT_BY_ORDER_ID_SDK_REQUEST")) {
            mShowReceiptByOrderIdSdkRequest = extras.getParcelable("EXTRA_SHOW_RECEIPT_BY_ORDER_ID_SDK_REQUEST");
        }

        if (extras.containsKey("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST")) {
            final RestaurantMenuReservationIntentData requestData = extras.getParcelable("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST");
            mOrderType = requestData.getOrderType();
        }
    }

    /**
     * The customer reset must run before the sign-in check, because reInitializeTacit installs a
     * default profile that then decides whether login is needed. The token is stored only once a
     * signed-in customer is known, either here or in the login callback.
     */
    @Override
    public void start() {
        if (isCustomerChanged()) {
            reInitializeTacit();
        }
        if (isUserNotSignIn()) {
            login();
        } else {
            storeIdThatUsing();
            prepareToNavigate();
        }
    }

    /**
     * True only when a token was stored earlier and differs from the configured one. A first run
     * with nothing stored counts as unchanged, so no reset happens.
     */
    private boolean isCustomerChanged() {
        String userId = mAdditionalDataStore.getCurrentTokenId();
        String newUserId = mAppConfig.getCustomerTokenId();
        return (userId != null && !userId.equals(newUserId));
    }

    /**
     * Shows progress and logs in with the current token. On success it continues the way start()
     * does for a signed-in customer; on failure the error goes to the view and no navigation
     * happens.
     */
    private void login() {
        mView.showProgressDialog();
        mCustomerManager.loginCustomer(mCustomerToken, new ResponseListener<Customer>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Customer> response) {
                mView.hideProgressDialog();
                if (!response.hasResult()) {
                    returnError(response);
                } else {
                    storeIdThatUsing();
                    prepareToNavigate();
                }
            }
        });
    }

    /**
     * Saves the token so the next start() can detect a change of customer.
     */
    private void storeIdThatUsing() {
        mAdditionalDataStore.saveCustomerCurrentId(mCustomerToken);
    }

    /**
     * Drops state tied to the previous customer. It takes the new token, resets the profile to a
     * default customer, reapplies app settings, and clears stored cards and history.
     */
    private void reInitializeTacit() {
        mCustomerToken = mAppConfig.getCustomerTokenId();
        mCustomerManager.setCustomerProfile(Customer.createDefaultCustomer(), true);
        mTacitApp.applySettings();
        mCustomerCardDataSource.removeCards();
        mHistoryRepository.clear();
    }

    /**
     * Logs the server message when there is one. It then reports a server-code SDKError whose text
     * ends with that message, or with an empty string when the response has no error.
     */
    private void returnError(@NonNull Response<Customer> response) {
        if (response.getError() != null) {
            Log.d("MGNSDK ERROR:", response.getError().getMessage() + "");
        }
        mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error: "
                + (response.getError() != null ? response.getError().getMessage() : "")));
    }

    /**
     * Dispatches on the navigation type; a value matching no case shows nothing. Branches that
     * load data asynchronously finish in their callbacks or in onDataUpdate and
     * onRestaurantMenuUpdate.
     */
    private void prepareToNavigate() {
        switch (mNavigationType) {
            case NAVIGATION_LIST:
                mView.showRestaurantList(mBrandId);
                break;
            case NAVIGATION_DETAIL:
                // Loads the restaurant given by mRestaurantId through a data source whose result
                // arrives in onDataUpdate.
                initRestaurantDetailDataSource(mBrandId);
                break;
            case NAVIGATION_HISTORY:
                mView.showHistory();
                break;
            case NAVIGATION_CREDIT_CARD:
                mView.showCreditCard(mBrandId);
                break;
            case NAVIGATION_BARCODE:
                // A barcode needs a card in the vault; without one the view is sent to add a card.
                // onCardAddedSuccessful later re-runs this dispatch.
                if (mCustomerManager.getCustomer().hasCardInVaultFlag()) {
                    mView.showBarcode(mBrandId);
                } else {
                    mView.showCreditCardAdd(mBrandId);
                }
                break;
            case NAVIGATION_GIFT_CARDS:
                initPaymentCards();
                break;
            case NAVIGATION_RESTAURANT_MENU:
                showRestaurantMenu();
                break;
            case NAVIGATION_PLACE_ORDER:
                // Placing an order requires the exchange order read from the extras.
                validateOrder();
                break;
            case NAVIGATION_SHOW_ORDER_RECEIPT:
                showOrderReceipt();
                break;
            case NAVIGATION_SHOW_ORDER_RECEIPT_BY_ORDER_ID:
                showOrderReceiptByOrderId();
                break;
            // Editing uses the same menu data source path as a plain menu; onRestaurantMenuUpdate
            // tells the two apart by the navigation type.
            case NAVIGATION_EDIT_ORDER:
                editExchangedOrder();
                break;
            case NAVIGATION_VERIFICATION_CODE:
                gotoVerificationCode();
                break;
            case NAVIGATION_CUSTOMER_SETUP:
                gotoCustomerSetup();
                break;
            case NAVIGATION_PAY_CHECK:
                gotoPayCheck();
                break;
            case NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW:
                mView.showRestaurantListWithOrderFlow();
                break;
            case NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION:
                showRestaurantMenuForReservation();
                break;
        }
    }

    private void editExchangedOrder() {
        initRestaurantMenuDataSource();
    }

    private void gotoVerificationCode() {
        mView.showVerificationCode();
    }

    private void gotoCustomerSetup() {
        mView.showCustomerSetup();
    }

    private void gotoPayCheck() {
        mView.showPayCheck();
    }

    /**
     * Shows the placed-order info handed in through the extras, or reports invalid order data when
     * none was given.
     */
    private void showOrderReceipt() {
        if (mMgnExchangePlacedOrderInfo == null) {
            mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_INVALID_EXCHANGE_PLACED_ORDER_INFO_CODE, "Order data is invalid"));
            return;
        }

        mView.showOrderReceipt(mMgnExchangePlacedOrderInfo);
    }

    /**
     * Runs two chained loads: first the restaurant by the request's id, then the order by its id
     * under that restaurant's id. Progress stays visible until the second response arrives or the
     * first one fails.
     */
    private void showOrderReceiptByOrderId() {
        if (mShowReceiptByOrderIdSdkRequest == null) {
            mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_INVALID_REQUEST_DATA, "Invalid Request Data"));
            return;
        }
        mOrderServiceManager.clearOrderCache();
        int rid = mShowReceiptByOrderIdSdkRequest.getRestaurantId();
        int externalIdToFetch = mShowReceiptByOrderIdSdkRequest.getOrderId();
        String digitalNotes = mShowReceiptByOrderIdSdkRequest.getDigitalReceiptNote();

        mView.showProgressDialog();
        mTacitApp.getRestaurantManager().loadRestaurantDetail(rid, new ResponseListener<Restaurant>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant> response) {
                if (response.hasResult()) {
                    final Restaurant restaurant = response.getResult();
                    final Field fields[] = new Field[]{Field.ID, Field.EffectiveDatetime, Field.OrderStatus,
                            Field.OrderType, Field.POSOrderId, Field.TableChecks, Field.CustomerSeatings};
                    mOrderServiceManager.getOrderInfo(restaurant.getId(), externalIdToFetch, fields,
                            new ResponseListener<TableOrder>() {
                                @Override
                                public void onResponseReceive(
                                        @NonNull RequestContext context,
                                        @NonNull Response<TableOrder> response) {
                                    mView.hideProgressDialog();
                                    if (response.hasResult()) {
                                        TableOrder order = response.getResult();
                                        List orderMenuItems = null;
                                        // Menu items come from the first seating only, and only
                                        // when the seating list is non-empty and its first entry
                                        // has items. Otherwise an empty list is used, so the view
                                        // never receives null items.
                                        if (order.getCustomerSeatings() != null && !order.getCustomerSeatings().isEmpty() &&
                                                order.getCustomerSeatings()
                                                        .get(0) != null && !order.getCustomerSeatings()
                                                .get(0)
                                                .getOrderMenuItems()
                                                .isEmpty()) {
                                            orderMenuItems = order.getCustomerSeatings()
                                                    .get(0)
                                                    .getOrderMenuItems();
                                        }
                                        if (orderMenuItems == null) {
                                            orderMenuItems = Collections.emptyList();
                                        }
                                        // The menu type comes from the loaded order's own type,
                                        // not from mOrderType.
                                        final int menuType = RestaurantUtils.orderTypeToMenuType(order.getOrderType());
                                        // The view gets a copy of the items, and the payment type
                                        // is fixed to credit card.
                                        mView.showOrderReceiptByOrderId(menuType, restaurant, true, order, new ArrayList<>(orderMenuItems), Restaurant.PaymentType.CreditCard, digitalNotes);
                                    } else {
                                        mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE,
                                                "Server returned an error: " + response.getError().getLocalizedMessage()));
                                    }
                                }
                            });
                } else {
                    mView.hideProgressDialog();
                    mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE,
                            "Server returned an error: " + response.getError().getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Stops without a server call when no exchange order was supplied; isExchangeOrderValid has
     * already reported the error.
     */
    private void validateOrder() {

        if (!isExchangeOrderValid(mMgnOrderExchangeOrder)) {
            return;
        }

        placeExchangeOrderOnServer(mMgnOrderExchangeOrder, mCustomerManager);
    }

    /**
     * Values from the host order are computed before the restaurant load. Parsing the target time
     * needs the restaurant's time zone, so placing the order waits for that load.
     */
    private void placeExchangeOrderOnServer(final MGNOrderExchangeOrder mgnOrderExchangeOrder,
                                            CustomerServiceDataSource customerManager) {

        final int cid = customerManager.getCustomer()
                .getId();
        // An empty or unrecognised order type string becomes a null enum, which is then converted
        // like any other value.
        final int menuType = getMenuTypeFromOrderType(mgnOrderExchangeOrder.getOrderType());
        final ArrayList orderMenuItems = new ArrayList<>(mgnOrderExchangeOrder.getOrderMenuItems());
        final String tableReference = mgnOrderExchangeOrder.getTableReference();
        final PaymentData paymentData = getPaymentDataFromExchangeOrder(mgnOrderExchangeOrder);
        final int rid = mgnOrderExchangeOrder.getLocationId();
        mTacitApp.getRestaurantManager().loadRestaurantDetail(rid, new ResponseListener<Restaurant>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant> response) {
                if (response.hasResult()) {
                    final Restaurant restaurant = response.getResult();
                    Discount discount = null;
                    // Only the first host discount is carried over; further entries are not used.
                    if (mgnOrderExchangeOrder.getDiscounts() != null && !mgnOrderExchangeOrder.getDiscounts()
                            .isEmpty()) {
                        MGNExchangeDiscount exchangeDiscount = mgnOrderExchangeOrder.getDiscounts()
                                .get(0);
                        discount = new Discount();
                        discount.setExternalId(exchangeDiscount.getExternalId());
                        discount.setName(exchangeDiscount.getName());
                        discount.setValue(exchangeDiscount.getValue());

                    }

                    // Points the shared current order info at this restaurant and menu type before
                    // placeOrder runs.
                    OrderCacheManager.OrderInfo info = mTacitApp.getOrderManager()
                            .getCurrentOrderInfo();
                    info.setRestaurantID(rid);
                    info.setMenuType(menuType);
                    // The host's target time (dd-MM-yyyy_HH-mm-ss, restaurant time) is the pick-up time.
                    SimpleDateFormat targetFormat = new SimpleDateFormat(Consts.HUMAN_DATE_FORMAT, Locale.US);
                    targetFormat.setTimeZone(restaurant.getTimeZone());
                    // SimpleDateFormat.parse with a ParsePosition returns null instead of throwing
                    // when the text does not match. An unparseable target time therefore gives a
                    // null pick-up time, the same as a missing one.
                    Date pickUpTime = mgnOrderExchangeOrder.getTargetTime() == null ? null
                            : targetFormat.parse(mgnOrderExchangeOrder.getTargetTime(), new ParsePosition(0));

                    // The null arguments are values this flow has no data for. The customer id,
                    // items, discount, table reference, payment data and pick-up time all come
                    // from the host order.
                    mTacitApp.getOrderManager()
                            .placeOrder(cid,
                                    menuType,
                                    restaurant,
                                    orderMenuItems,
                                    discount,
                                    null,
                                    tableReference,
                                    null,
                                    null,
                                    paymentData,
                                    null,
                                    null,
                                    pickUpTime,
                                    new UseCase.Callback<TableOrder>() {
                                        @Override
                                        public void onDataLoaded(TableOrder order) {
                                            mView.hideProgressDialog();

                                            // Fill in the check taxes from the exchanged order when the server returned none
                                            if (mgnOrderExchangeOrder.getPaymentData() != null && mgnOrderExchangeOrder.getPaymentData()
                                                    .getTaxes() != null && !mgnOrderExchangeOrder.getPaymentData()
                                                    .getTaxes()
                                                    .isEmpty() && order != null && order.getTableCheck() !=
                                                    null && (order.getTableCheck()
                                                    .getTableCheckTaxes() == null
                                                    || order.getTableCheck()
                                                    .getTableCheckTaxes()
                                                    .isEmpty())) {
                                                order.getTableCheck()
                                                        .setTableCheckTaxes(getTableCheckTaxes(mgnOrderExchangeOrder.getPaymentData()
                                                                .getTaxes()));
                                            }

                                            // Bundles the menu type, restaurant and items used for
                                            // placing, plus the host's receipt notes, and hands
                                            // them to the view.
                                            MGNExchangePlacedOrderInfo sdkPlacedOrderInfo = new MGNExchangePlacedOrderInfo(
                                                    menuType,
                                                    restaurant,
                                                    true,
                                                    order,
                                                    orderMenuItems,
                                                    mgnOrderExchangeOrder.getDigitalReceiptNotes());
                                            mView.onOrderPlaced(sdkPlacedOrderInfo);
                                        }

                                        @Override
                                        public void onDataNotAvailable(@NotNull Failure error) {
                                            mView.hideProgressDialog();
                                            // The failure's details are not included in the
                                            // message passed to the view.
                                            mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error"));
                                        }
                                    });
                } else {
                    mView.hideProgressDialog();
                    mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error: " + response.getError()
                            .getMessage()));
                }
            }
        });
    }

    /**
     * Reports the invalid-order error itself, so callers only need to stop on false.
     */
    private boolean isExchangeOrderValid(@Nullable MGNOrderExchangeOrder mgnOrderExchangeOrder) {
        if (mgnOrderExchangeOrder == null) {
            mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_INVALID_EXCHANGE_ORDER_CODE, "Placed order is invalid"));
            return false;
        }
        return true;
    }

    private void showRestaurantMenu() {
        initRestaurantMenuDataSource();
    }

    /**
     * Does nothing when no extras bundle was given. Otherwise it finds the restaurant by the
     * request's external id, stores its internal id in mRestaurantId, and shows its menu using the
     * order type set in initExtraData.
     */
    private void showRestaurantMenuForReservation() {
        if (initExtraBundeData == null) {
            return;
        }

        final RestaurantMenuReservationIntentData requestData = initExtraBundeData.getParcelable("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST");
        mDataManager.getRestaurantsDataSource()
                .getRestaurantByExternalId(
                        requestData.getExternalRestaurantId(),
                        new LoadDataCallback<Restaurant>() {

                            @Override
                            public void onDataLoaded(Restaurant restaurant) {
                                mRestaurantId = restaurant.getId();
                                mView.showRestaurantMenuForReservation(
                                        restaurant,
                                        RestaurantUtils.orderTypeToMenuType(mOrderType)
                                );
                            }

                            @Override
                            public void onDataNotAvailable(String cause) {
                                mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error: " + cause));
                            }
                        }
                );
    }

    /**
     * Loads the customer's cards with balances and shows them; a failure becomes a server-code
     * error that carries the given cause.
     */
    private void initPaymentCards() {
        mCustomerCardDataSource.getCardsWithBalance(new LoadDataCallback<List<CustomerCard>>() {
            @Override
            public void onDataLoaded(List<CustomerCard> cards) {
                mView.showCards(cards);
            }

            @Override
            public void onDataNotAvailable(String cause) {
                mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error: " + cause));
            }
        });
    }

    /**
     * A missing customer and a guest customer both require login.
     */
    private boolean isUserNotSignIn() {
        return mCustomerManager.getCustomer() == null || mCustomerManager.getCustomer()
                .isGuest();
    }

    /**
     * Holds the token id used last time; isCustomerChanged compares against it and
     * storeIdThatUsing writes it.
     */
    private CustomerAdditionalDataSource mAdditionalDataStore;

    /**
     * The string must match an OrderType constant name exactly, case included. Otherwise the stack
     * trace is printed and null is converted instead.
     */
    private int getMenuTypeFromOrderType(@Nullable String orderType) {
        OrderType orderTypeEnum = null;
        if (!TextUtils.isEmpty(orderType)) {
            try {
                orderTypeEnum = OrderType.valueOf(orderType);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return RestaurantUtils.orderTypeToMenuType(orderTypeEnum);
    }

    /**
     * Only the detail data source handler is removed here; the menu handler is removed when its
     * update arrives.
     */
    @Override
    public void stop() {
        removeRestaurantDataHandler();
    }

    private void removeRestaurantDataHandler() {
        if (mRestaurantDetailDataSource != null) {
            mView.removeViewHandler(mRestaurantDetailDataSource);
        }
    }

    private void removeRestaurantMenuHandler() {
        if (mRestaurantMenuDataSource != null) {
            mView.removeRestaurantMenuViewHandler(mRestaurantMenuDataSource);
        }
    }

    /**
     * The data source is created once and reused. Each call registers it with the view again and
     * asks it to reload, and the result arrives in onDataUpdate.
     */
    private void initRestaurantDetailDataSource(Integer brandId) {
        if (mRestaurantDetailDataSource == null) {
            mRestaurantDetailDataSource = mDataManager.getRestaurantDetailDataSource(mRestaurantId);
        }
        mView.addViewHandler(mRestaurantDetailDataSource);
        mRestaurantDetailDataSource.reloadData(false, false);
    }

    /**
     * Unlike initRestaurantDetailDataSource, no reloadData call is made here; the result arrives
     * in onRestaurantMenuUpdate.
     */
    private void initRestaurantMenuDataSource() {
        if (mRestaurantMenuDataSource == null) {
            mRestaurantMenuDataSource = mDataManager.getRestaurantDetailDataSource(mRestaurantId);
        }
        mView.addRestaurantMenuViewHandler(mRestaurantMenuDataSource);
    }

    /**
     * Once a restaurant arrives, unregisters the handler so later updates are not handled again,
     * then opens the detail screen. No data means a server error.
     */
    @Override
    public void onDataUpdate(DataSourceV2<Restaurant> restaurantDataSource) {
        Restaurant restaurant = restaurantDataSource.getData();
        mView.hideProgressDialog();
        if (restaurant != null) {
            removeRestaurantDataHandler();
            mView.showDetailActivity(restaurant);
        } else {
            mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error"));
        }
    }

    /**
     * After unregistering the handler, shows either the edit screen or the plain menu depending on
     * the navigation type. Any other type shows nothing.
     */
    @Override
    public void onRestaurantMenuUpdate(DataSourceV2<Restaurant> restaurantDataSource) {
        Restaurant restaurant = restaurantDataSource.getData();
        mView.hideProgressDialog();
        if (restaurant != null) {
            removeRestaurantMenuHandler();
            switch (mNavigationType) {
                case NAVIGATION_EDIT_ORDER:
                    mView.showRestaurantMenuAndOrderToEdit(restaurant, RestaurantUtils.orderTypeToMenuType(mOrderType));
                    break;
                case NAVIGATION_RESTAURANT_MENU:
                    mView.showRestaurantMenu(restaurant, RestaurantUtils.orderTypeToMenuType(mOrderType));
                    break;
            }
        } else {
            mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_SERVER_CODE, "Server returned an error"));
        }
    }

    /**
     * Every restaurant load error is reported as incorrect credentials, whatever the error
     * contains.
     */
    void onErrorReceived(DataSourceV2<Restaurant> restaurantDataSource, ResponseError error) {
        mView.returnError(new SDKError(SDKError.MGN_ERROR_CODE_INCORRECT_CREDENTIALS_CODE, "Incorrect credentials"));
    }

    /**
     * Re-runs the dispatch with the same navigation type, so the barcode branch checks the vault
     * flag again.
     */
    void onCardAddedSuccessful() {
        prepareToNavigate();
    }
}
