/*
 * Entry-point activity for SDK requests: it checks the network, reads the launching intent's
 * extras, stores the brand id in the persisted app config, builds a PrepareSDKPresenter and starts
 * it once the customer manager reports it is initialized. Initialization is polled every 200 ms,
 * and a 15-second timeout starts the presenter anyway. The presenter then calls back into the view
 * methods, which mostly launch a target screen under REQUEST_CODE_SDK, tagged with a navigation
 * type. onActivityResult copies selected extras from that screen into this activity's own result
 * and finishes, so each SDK request ends with this activity closing. Two data-source handlers
 * forward restaurant updates and errors to the presenter.
 */
package com.lorlalin.core.sdk.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PendingTransition;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.TableCheck;
import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.core.managers.datasource.DataSourceV2;
import com.lorlalin.core.core.managers.datasource.RestaurantDetailDataSource;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.cards.MyCardsActivity;
import com.lorlalin.core.features.history.OrdersActivity;
import com.lorlalin.core.features.menu.MenuActivityNew;
import com.lorlalin.core.features.pay_check.PayCheckActivity;
import com.lorlalin.core.features.payment.PaymentActivity;
import com.lorlalin.core.features.setup_customer.CustomerSetupActivity;
import com.lorlalin.core.features.verification_code.VerificationCodeActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.old.fragments.dialogs.BarcodeDialog;
import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.MGNExchangePlaceOrderResult;
import com.lorlalin.core.sdk.MGNExchangePlacedOrderInfo;
import com.lorlalin.core.sdk.MGNOrderExchangeCalcTotals;
import com.lorlalin.core.sdk.ZenbelioSDK;
import com.lorlalin.core.sdk.PersistenceAppSettingsManager;
import com.lorlalin.core.sdk.PersistenceCustomerActivityManager;
import com.lorlalin.core.sdk.app.SDKError;
import com.lorlalin.core.sdk.intent_data.PayCheckIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.sdk.intent_data.VerificationCodeIntentData;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.utils.DataSourceHandlerV2WithError;
import com.lorlalin.core.utils.NetworkUtil;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the presenter's view and the barcode dialog's listener. REQUEST_CODE_SDK,
 * RESULT_CODE_SDK, mTacitApp, createIntent, finishActivity and setReturnResultBack are not
 * declared here and are inherited.
 */
public class PrepareSDKActivity extends BaseExternalActivity
        implements PrepareSDKContract.View, BarcodeDialog.onBarcodeInterAction {

    private static final String TAG = PrepareSDKActivity.class.getSimpleName();

    /**
     * Request code shared by both card-entry screens opened from showCreditCardAdd.
     * onActivityResult checks it before the generic SDK code, so a successful card add reaches the
     * presenter without finishing this activity.
     */
    private static final int REQUEST_CODE_CREATE_CARD = 2;
    public static final String BRAND_ID_KEY = "brands_id_key";
    public static final String RESTAURANT_ID_KEY = "restaurant_id_key";
    /**
     * Read from the launching extras in initPresenter, and written by createInitialIntent into
     * most of the intents this activity starts, so the target screen knows which SDK flow it
     * serves.
     */
    public static final String NAVIGATION_TYPE_KEY = "navigation_type_key";

    public static final String EXTRA_PLACED_ORDER_INFO = "extra_placed_order_info";
    /**
     * When the launching extras contain this key, no presenter is built and the parcelable is
     * handed straight back through returnSuccess. onActivityResult also reads it from a child
     * result and returns it as result_table_order.
     */
    public static final String EXTRA_TABLE_ORDER = "extra_table_order";
    public static final String EXTRA_EXCHANGED_ORDER = "extra_exchanged_order";
    public static final String CALLBACK_KEY = "call_back_key";
    public static final String PRESENT_TYPE_KEY = "present_type_key";
    /**
     * Key a child screen uses to return its place-order result; onActivityResult forwards it under
     * result_place_order_result.
     */
    public static final String EXTRA_EXCHANGED_PLACE_ORDER_RESULT= "extra_exchanged_place_order_result";
    public static final String RESET_BASKET = "reset_basket";
    public static final String ADDITIONAL_CUSTOMER_INFO_KEY = "additional_customer_info_key";
    public static final String DISCOUNT_ID_KEY = "discount_id_key";


    public static final String EXTRA_SHOW_RECEIPT_BY_ORDER_ID_SDK_REQUEST = "EXTRA_SHOW_RECEIPT_BY_ORDER_ID_SDK_REQUEST";


    private final boolean isReturnDataToOnActivityResult = true;
    /**
     * Milliseconds to wait for the customer manager before the presenter is started regardless of
     * its state.
     */
    private static final long INITIALIZE_TIMEOUT = 15000;
    /**
     * Stays at the invalid key unless initPresenter reaches the branch that reads
     * NAVIGATION_TYPE_KEY; getInt yields 0 when that key is absent. onDestroy compares it against
     * the reservation flow.
     */
    private int sdkNavigationKey = SdkNavigationKeys.INVALID_NAVIGATION_KEY;

    /**
     * Remains null when there is no network, no extras, or a table order in the extras. The
     * handlers below and onActivityResult therefore check it before use.
     */
    private PrepareSDKPresenter mPresenter;
    private static final int PERMISSION_REQUEST_CODE = 0x1;

    /**
     * Listener for the restaurant detail source, attached and detached through addViewHandler and
     * removeViewHandler. It routes data to onDataUpdate and errors to onErrorReceived.
     */
    private final DataSourceHandlerV2WithError<Restaurant> mDataDetailSourceHandler =
            new DataSourceHandlerV2WithError<Restaurant>(this) {
                @Override
                public void onDataUpdated(DataSourceV2<Restaurant> dataSource) {
                    if (mPresenter != null) {
                        mPresenter.onDataUpdate(dataSource);
                    }
                }

        @Override
        public void onErrorReceived(DataSourceV2<Restaurant> dataSource, ResponseError error) {
            if (mPresenter != null) {
                mPresenter.onErrorReceived(dataSource, error);
            }
        }
    };

    /**
     * Second listener for the same kind of source, used for the menu load. Updates go to
     * onRestaurantMenuUpdate, but errors share onErrorReceived with the detail handler.
     */
    private final DataSourceHandlerV2WithError<Restaurant> mRestaurantMenuSourceHandler =
            new DataSourceHandlerV2WithError<Restaurant>(this) {
                @Override
                public void onDataUpdated(DataSourceV2<Restaurant> dataSource) {
                    if (mPresenter != null) {
                        mPresenter.onRestaurantMenuUpdate(dataSource);
                    }
                }

                @Override
                public void onErrorReceived(DataSourceV2<Restaurant> dataSource, ResponseError error) {
                    if (mPresenter != null) {
                        mPresenter.onErrorReceived(dataSource, error);
                    }
                }
            };



    /**
     * One polling step; waitUntilServiceInitialized re-posts this runnable until the customer
     * manager is ready.
     */
    private final Runnable initializeRunnable = new Runnable() {
        public void run() {
            waitUntilServiceInitialized();
        }
    };
    /**
     * A Handler built with no arguments uses the looper of the thread constructing the activity,
     * so the polling runs on the main thread.
     */
    private final Handler initializeHandler = new Handler();

    /**
     * Fires after INITIALIZE_TIMEOUT. If the manager is still not initialized, it cancels the
     * pending poll so the presenter cannot be started a second time, then starts it anyway.
     */
    private final Runnable timeOutInitializeRunnable = new Runnable() {
        public void run() {
            if (getCustomerManager() != null && !getCustomerManager().isInitialized()) {
                initializeHandler.removeCallbacks(initializeRunnable);
                mPresenter.start();
            }
        }
    };
    private final Handler timeOutInitializeHandler = new Handler();

    /**
     * setReturnResultBack(false) is called first. Extra settings are applied before initPresenter
     * so the presenter and the services it uses already see the merged settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setReturnResultBack(false);
        initExtraAppSettings();
        initPresenter();
    }

    /**
     * Merges settings handed to the SDK singleton into the app's Settings; a null or empty bundle
     * leaves them untouched.
     */
    private void initExtraAppSettings() {
        Bundle bundle = ZenbelioSDK.getInstance().getExtraAppSettings();
        if (bundle != null && !bundle.isEmpty()) {
            final Settings mainSettings = mTacitApp.getSettings();
            mainSettings.applyExtraSettings(bundle);
        }
    }

    /**
     * Decides the whole flow. With no network it returns an error; with a table order it returns
     * it at once. Otherwise it parses the extras, persists the brand id and starts the presenter,
     * immediately or after polling. When the extras are null nothing is started.
     */
    protected void initPresenter() {

        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        if(!isNetworkAvailable){
            // returnError finishes with RESULT_CANCELED, and mPresenter stays null.
            returnError(new SDKError(SDKError.MGN_ERROR_CODE_NETWORK_CODE, "No network"));
        }else {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                if (bundle.containsKey(EXTRA_TABLE_ORDER)) {
                    returnSuccess(bundle.getParcelable(EXTRA_TABLE_ORDER));
                } else {
                    // A missing restaurant id becomes 0; for example, a brand-only request reaches
                    // the presenter with restaurantId 0.
                    int restaurantId = bundle.containsKey(RESTAURANT_ID_KEY) ? bundle.getInt(RESTAURANT_ID_KEY) : 0;
                    sdkNavigationKey = bundle.getInt(NAVIGATION_TYPE_KEY);
                    String orderTypeName = bundle.containsKey("orderType") ? bundle.getString("orderType") : null;


                    OrderType orderType = null;
                    // valueOf needs the exact constant name, case included. A value such as "Foo"
                    // throws IllegalArgumentException, which is only printed, leaving orderType
                    // null rather than failing the launch.
                    if (!TextUtils.isEmpty(orderTypeName)) {
                        try {
                            orderType = OrderType.valueOf(orderTypeName);
                        } catch (IllegalArgumentException iae) {
                            iae.printStackTrace();
                        }
                    }


                    // A missing brand id defaults to -1, and that value is written both to the
                    // runtime settings and to the stored config.
                    final Integer brandId = bundle.getInt(BRAND_ID_KEY, -1);
                    getAppSettings().setBrandId(brandId);

                    // The stored config is updated and saved before it is passed to the presenter,
                    // so the presenter receives the object already carrying the new brand id.
                    PersistenceAppSettingsManager storageSettingsManager = new PersistenceAppSettingsManager(this);
                    CustomerAppConfig customerAppConfig = storageSettingsManager.getAppConfig();

                    customerAppConfig.setBrandId(brandId);
                    storageSettingsManager.saveAppConfig(customerAppConfig);


                    mPresenter = new PrepareSDKPresenter(sdkNavigationKey,
                            brandId, restaurantId,
                            orderType, customerAppConfig,
                            CustomerAdditionalDataSourceLocal.getInstance(this),
                            mTacitApp, this,
                            mTacitApp.getCustomerManager(),
                            Injection.INSTANCE.provideHistory(this),
                            mTacitApp.getOrderManager(),
                            getExtraInitialData(getIntent())
                    );

                    // If the manager is not ready, the progress dialog is shown and polling
                    // starts. The timeout is armed at the same time; whichever path starts the
                    // presenter first cancels the other.
                    if (getCustomerManager().isInitialized()) {
                        mPresenter.start();
                    } else {
                        showProgressDialog();
                        waitUntilServiceInitialized();
                        timeOutInitializeHandler.postDelayed(timeOutInitializeRunnable, INITIALIZE_TIMEOUT);
                    }
                }
            }
        }
    }

    /**
     * On success it cancels the timeout, hides the dialog and starts the presenter. Example: if
     * initialization finishes at 650 ms, the checks at 0, 200, 400 and 600 ms fail, and the one at
     * 800 ms starts the presenter.
     */
    private void waitUntilServiceInitialized() {
        if (!getCustomerManager().isInitialized()) {
            initializeHandler.postDelayed(initializeRunnable, 200);
        } else {
            timeOutInitializeHandler.removeCallbacks(timeOutInitializeRunnable);
            hideProgressDialog();
            mPresenter.start();
        }
    }

    /**
     * Called only after initPresenter has found the extras non-null, which is what the NonNull
     * annotation relies on here.
     */
    @NonNull
    private Bundle getExtraInitialData(Intent intent) {
        return intent.getExtras();
    }


    @Override
    public void showRestaurantList(Integer brandId) {
        Intent intent = new Intent(this, LandingActivity.class);
        intent.putExtra(BRAND_ID_KEY, brandId);
        intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }

    @Override
    public void showRestaurantListWithOrderFlow() {
        Intent intent = createInitialIntent(LandingActivity.class, SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW);
        RestaurantListWithOrderFlowIntentData sdkRequest = getIntent().getParcelableExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST");
        intent.putExtra(BRAND_ID_KEY, sdkRequest.getBrandId());
        intent.putExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST", sdkRequest);
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }

    @Override
    public void showCards(List<CustomerCard> cards) {
        Intent intent = new Intent(this, MyCardsActivity.class);
        intent.putExtra("customer_cards_extra", new ArrayList(cards));
        intent.putExtra("PENDING_TRANSITION", new PendingTransition(R.anim.slide_out, R.anim.slide_in_down));
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }


    @Override
    public void showDetailActivity(Restaurant restaurant) {
        ActivityNav.showRestaurantDetails(this, restaurant, null, false, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
                break;

        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void hideProgressDialog() {
        Utils.hideProgressDialog(this);
    }

    @Override
    public void showProgressDialog() {
        Utils.showProgressDialog(this);
    }

    @Override
    public void addViewHandler(RestaurantDetailDataSource restaurantListDataSource) {
        restaurantListDataSource.addListener(mDataDetailSourceHandler);
    }

    @Override
    public void removeViewHandler(RestaurantDetailDataSource restaurantListDataSource) {
        restaurantListDataSource.removeListener(mDataDetailSourceHandler);
    }

    @Override
    public void addRestaurantMenuViewHandler(RestaurantDetailDataSource restaurantListDataSource) {
        restaurantListDataSource.addListener(mRestaurantMenuSourceHandler);
    }

    @Override
    public void removeRestaurantMenuViewHandler(RestaurantDetailDataSource restaurantListDataSource) {
        restaurantListDataSource.removeListener(mRestaurantMenuSourceHandler);
    }


    /**
     * Rather than setting a result, it starts the customer activity class stored by
     * PersistenceCustomerActivityManager. That intent carries the stored callback, RESULT_OK and
     * the data, and this activity then finishes.
     */
    protected void returnSuccess(Parcelable data) {
        PersistenceCustomerActivityManager persistenceCustomerActivityManager = new PersistenceCustomerActivityManager(getApplicationContext());
        Class customerActivityRestoredIntent = persistenceCustomerActivityManager.getCustomerActivityRestoredIntent();
        Intent resultIntent = new Intent(this, customerActivityRestoredIntent);
        resultIntent.putExtra("request_callback", persistenceCustomerActivityManager.getCustomerActivityConfig().getCallBack());
        resultIntent.putExtra("result_code", RESULT_OK);
        resultIntent.putExtra("result_data", data);
        startActivity(resultIntent);
        finish();
    }




    @Override
    public void returnError(SDKError error) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result_error_code", error);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    public void showHistory() {
        Intent historyIntent = new Intent(this, OrdersActivity.class);
        historyIntent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
        startActivityForResult(historyIntent, REQUEST_CODE_SDK);
    }


    @Override
    public void showCreditCard(Integer brandId) {
        Intent creditCardIntent = new Intent(PrepareSDKActivity.this, PaymentActivity.class);
        creditCardIntent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
        startActivityForResult(creditCardIntent, REQUEST_CODE_SDK);
    }

    @Override
    public void showBarcode(Integer brandId) {
        BarcodeDialog.newInstance().show(this);
    }


    @Override
    public void showCreditCardAdd(Integer brandId) {
        Settings settings = mTacitApp.getSettings();
        if ("FreedomPay".equalsIgnoreCase(settings.getPaymentProcessor())) {
            ActivityNav.gotoFreedomPay(PrepareSDKActivity.this, REQUEST_CODE_CREATE_CARD);
        } else {
            ActivityNav.gotoCreditCardScanner(PrepareSDKActivity.this, REQUEST_CODE_CREATE_CARD, true, settings.getCCAddressValidation());
        }
    }

    @Override
    public void showRestaurantMenu(Restaurant restaurant, int menuType) {
        startActivityForResult(getBaseRestaurantMenuIntent(restaurant, menuType, SdkNavigationKeys.NAVIGATION_RESTAURANT_MENU), REQUEST_CODE_SDK);
    }

    @Override
    public void showRestaurantMenuAndOrderToEdit(Restaurant restaurant, int menuType) {
        startActivityForResult(getBaseRestaurantMenuIntent(restaurant, menuType, SdkNavigationKeys.NAVIGATION_EDIT_ORDER), REQUEST_CODE_SDK);
    }

    /**
     * Shared builder for every menu flow; only the navigation type differs. It unboxes the
     * delivery types into an int array, and a null last-update time becomes "".
     * FLAG_ACTIVITY_CLEAR_TOP replaces any flags set on the intent earlier. The restaurant must be
     * non-null, because its id is read.
     */
    private Intent getBaseRestaurantMenuIntent(Restaurant restaurant, int menuType, int navigationType) {
        Intent intent = createInitialIntent(MenuActivityNew.class, navigationType);
        List<Integer> deliveryTypesTmp = Utils.convertToDeliveryTypes(menuType);
        int[] deliveryTypes = new int[deliveryTypesTmp.size()];
        for (int i = 0; i < deliveryTypesTmp.size(); ++i) {
            deliveryTypes[i] = deliveryTypesTmp.get(i);
        }
        intent.putExtra("restaurant", (Parcelable) restaurant);
        intent.putExtra("menuType", menuType);
        intent.putExtra("restaurant_id_extra", restaurant.getId());
        intent.putExtra("restaurant_last_update_time",
                restaurant.getLastUpdatedDatetime() == null ? "" : restaurant.getLastUpdatedDatetime());
        intent.putExtra("delivery_types_extra", deliveryTypes);
        intent.putExtra("company_brand_extra", (Parcelable) restaurant.getCompanyBrand());
        intent.putExtra("in_restaurant_order_flag_extra", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }


    @Override
    public void showRestaurantMenuForReservation(Restaurant restaurant, int menuType) {
        Intent intent = getBaseRestaurantMenuIntent(restaurant, menuType, SdkNavigationKeys.NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION);

        RestaurantMenuReservationIntentData reservationIntentData =
                getIntent().getParcelableExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST");


        // Without the reservation request the menu is not opened. An error toast is shown and the
        // activity finishes without setting a result.
        if (reservationIntentData == null) {
            showErrorToast(new Exception("SDK request data cannot be null"));
            finish();
            return;
        }
        intent.putExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST", reservationIntentData);
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }

    @Override
    public void showOrderReceipt(MGNExchangePlacedOrderInfo placedOrderInfo) {
        TableCheck tableCheck = placedOrderInfo.getTableOrder().getTableCheck();
        // The receipt opens only when a check exists, its total is at least 0, and no
        // ReceiptActivity is active. For example, a total of 0 opens it and -1 does not; in the
        // skipped cases this activity simply stays open. The payment type is fixed to credit card.
        if (tableCheck != null && tableCheck.getTotalAmount() >= 0 && !ReceiptActivity.active) {
            Intent reviewIntent = createInitialIntent(ReceiptActivity.class, SdkNavigationKeys.NAVIGATION_SHOW_ORDER_RECEIPT)
                    .putExtra("menuType", placedOrderInfo.getMenuType())
                    .putExtra("paymentType", (Parcelable) Restaurant.PaymentType.CreditCard)
                    .putExtra("restaurant", (Parcelable) placedOrderInfo.getRestaurant())
                    .putExtra("PAY_FOR_OWN_ITEMS", placedOrderInfo.isPayForOwnItems())
                    .putExtra("TABLE_CHECK", (Parcelable) tableCheck)
                    .putExtra("TABLE_ORDER", (Parcelable) placedOrderInfo.getTableOrder())
                    .putExtra("CHECKED_ITEMS", placedOrderInfo.getOrderMenuItems())
                    .putExtra("ORDER_CLOSED", false)
                    .putExtra("EXTRA_DIGITAL_RECEIPT_NOTES", placedOrderInfo.getDigitalReceiptNotes());

            ActivityNav.applyAnimAndStartActivityForResult(this, reviewIntent,
                    REQUEST_CODE_SDK, ActivityNav.AnimType.SlideFromRightToLeft);
        }
    }

    @Override
    public void showOrderReceiptByOrderId(int menuType, Restaurant restaurant,
                                          boolean isPayForOwnItems, TableOrder tableOrder,
                                          ArrayList<OrderMenuItem> checkedItems, Restaurant.PaymentType paymentType,
                                          String digitalReceiptNotes) {
        TableCheck tableCheck = tableOrder.getTableCheck();
        // Same gate as showOrderReceipt, but every receipt field, including the payment type,
        // comes from the caller instead of a placed-order object.
        if (tableCheck != null && tableCheck.getTotalAmount() >= 0 && !ReceiptActivity.active) {
            Intent reviewIntent = createInitialIntent(ReceiptActivity.class, SdkNavigationKeys.NAVIGATION_SHOW_ORDER_RECEIPT)
                    .putExtra("menuType", menuType)
                    .putExtra("paymentType", (Parcelable) paymentType)
                    .putExtra("restaurant", (Parcelable) restaurant)
                    .putExtra("PAY_FOR_OWN_ITEMS", isPayForOwnItems)
                    .putExtra("TABLE_CHECK", (Parcelable) tableCheck)
                    .putExtra("TABLE_ORDER", (Parcelable) tableOrder)
                    .putExtra("CHECKED_ITEMS", checkedItems)
                    .putExtra("ORDER_CLOSED", false)
                    .putExtra("EXTRA_DIGITAL_RECEIPT_NOTES", digitalReceiptNotes);

            ActivityNav.applyAnimAndStartActivityForResult(this, reviewIntent,
                    REQUEST_CODE_SDK, ActivityNav.AnimType.SlideFromRightToLeft);
        }
    }

    @Override
    public void onOrderPlaced(MGNExchangePlacedOrderInfo orderInfo) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result_placed_order_info", orderInfo);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showVerificationCode() {
        Intent intent = createInitialIntent(VerificationCodeActivity.class, SdkNavigationKeys.NAVIGATION_VERIFICATION_CODE);
        intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
        // The verification request is forwarded as found in the launching intent; when absent,
        // null is put.
        VerificationCodeIntentData sdkRequest = getIntent().getParcelableExtra("EXTRA_VERIFICATION_CODE_SDK_REQUEST");
        intent.putExtra("EXTRA_VERIFICATION_CODE_SDK_REQUEST", sdkRequest);
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }

    @Override
    public void showCustomerSetup() {
        Intent intent = createInitialIntent(CustomerSetupActivity.class, SdkNavigationKeys.NAVIGATION_CUSTOMER_SETUP);
        intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }

    @Override
    public void showPayCheck() {
        // Forwards the pay-check request from the launching intent to PayCheckActivity unchanged.
        Intent intent = createInitialIntent(PayCheckActivity.class, SdkNavigationKeys.NAVIGATION_PAY_CHECK);
        intent.putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
        PayCheckIntentData sdkRequest = getIntent().getParcelableExtra("EXTRA_PAY_CHECK_REQUEST");
        intent.putExtra("EXTRA_PAY_CHECK_REQUEST", sdkRequest);
        startActivityForResult(intent, REQUEST_CODE_SDK);
    }


    /**
     * Every target built here receives the navigation type and the SDK request code, which the
     * child screens use to know they run inside an SDK request.
     */
    private Intent createInitialIntent(Class<?> activity, int navigationType) {
        return createIntent(activity)
                .putExtra(NAVIGATION_TYPE_KEY, navigationType)
                .putExtra("EXTRA_REQUEST_CODE_SDK_KEY", REQUEST_CODE_SDK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter is rebuilt first when null, so the card branch below can reach it.
        if (mPresenter == null) {
            initPresenter();
        }

        // Returns without finishing, so the presenter can continue the flow after a card is added.
        if (requestCode == REQUEST_CODE_CREATE_CARD && resultCode == RESULT_OK) {
            mPresenter.onCardAddedSuccessful();
            return;
        }

        // Only a child that finished with RESULT_CODE_SDK produces RESULT_OK. Its extras are
        // renamed for the caller: EXTRA_TABLE_ORDER becomes result_table_order,
        // result_prepare_order keeps its name, and the place-order result becomes
        // result_place_order_result. Any other combination yields RESULT_CANCELED.
        if (requestCode == REQUEST_CODE_SDK
                && resultCode == RESULT_CODE_SDK) {
            Intent resultIntent = new Intent();
            if (data != null) {
                if (data.hasExtra(EXTRA_TABLE_ORDER)) {
                    resultIntent.putExtra("result_table_order",
                            (Parcelable) data.getParcelableExtra(EXTRA_TABLE_ORDER));
                }

                if (data.hasExtra("result_prepare_order")) {
                    resultIntent.putExtra("result_prepare_order",
                            (MGNOrderExchangeCalcTotals)data.getParcelableExtra("result_prepare_order"));
                }


                if (data.hasExtra(EXTRA_EXCHANGED_PLACE_ORDER_RESULT)) {
                    resultIntent.putExtra("result_place_order_result",
                            (MGNExchangePlaceOrderResult)data.getParcelableExtra(EXTRA_EXCHANGED_PLACE_ORDER_RESULT));
                }
            }
            Log.e(TAG, "onActivityResult: ");
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

        // Every result except a successful card add closes this activity, ending the SDK request.
        finish();
    }

    @Override
    public void onBarcodeDone() {
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    protected boolean displayTopShadow() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Only the reservation menu flow refreshes the menus repository when this activity is torn
        // down.
        if (sdkNavigationKey == SdkNavigationKeys.NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION) {
            Injection.INSTANCE.provideMenusRepository(TacitApp.getInstance(this)).refreshMenus();
        }
        // The timeout and the polling are removed so they cannot start the presenter after this
        // activity is destroyed.
        timeOutInitializeHandler.removeCallbacks(timeOutInitializeRunnable);
        initializeHandler.removeCallbacks(initializeRunnable);
        super.onDestroy();
    }

    @Override
    public String getTrackableName() {
        return "Landing";
    }
}
