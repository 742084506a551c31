/*
 * Entry point for a host app: a process-wide singleton that holds the customer configuration and
 * opens SDK screens. initialize builds or replaces the instance. Its constructor validates the
 * CustomerAppConfig, copies flags from the extra settings Bundle into it and persists it through
 * PersistenceAppSettingsManager. Each present, show, edit or place method builds an Intent for
 * PrepareSDKActivity, with a navigation_type_key that selects the screen plus screen-specific
 * extras, then launches it with startActivityForResult on the caller's activity so the result
 * returns there. Three entry points also record the calling activity, and resetBasket arms a
 * one-shot flag that the next launch consumes.
 */
package com.lorlalin.core.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.sdk.intent_data.PayCheckIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.sdk.intent_data.VerificationCodeIntentData;
import com.lorlalin.core.sdk.prepare.PrepareSDKActivity;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.Utils;

import java.util.Date;
import java.util.UUID;

public class ZenbelioSDK {

   public static final String RESULT_CODE = "result_code";
   public static final String RESULT_DATA = "result_data";
   public static final String RESULT_ERROR = "result_error_code";

   public static final String RESULT_PLACED_ORDER_INFO = "result_placed_order_info";

   public static final String RESULT_PREPARE_ORDER = "result_prepare_order";

   public static final String RESULT_PLACE_ORDER = "result_place_order_result";

   public static final String RESULT_TABLE_ORDER = "result_table_order";

   public static final String REQUEST_CALLBACK = "request_callback";

   private static final Logger DEFAULT_LOGGER = new DefaultLogger();

   /**
    * The singleton keeps the context taken from ZenbelioConfig for as long as the instance lives.
    */
   @SuppressLint("StaticFieldLeak")
   private static volatile ZenbelioSDK sInstance;
   private final Context mContext;
   private final CustomerAppConfig mCustomerAppConfig;
   /**
    * Add params to configure user flow
    */
   private final Bundle mExtraAppSettings;

   /**
    * One-shot flag: set by resetBasket and cleared by the next startActivityForResult after that
    * call adds the reset_basket extra.
    */
   private boolean mResetBasket;

   /**
    * Returns whatever createZenbelio left in place. When an instance exists and the customer token
    * id is unchanged, that instance is returned and the new config is not applied.
    */
   public static ZenbelioSDK initialize(ZenbelioConfig zenbelioConfig) {
      createZenbelio(zenbelioConfig);
      return sInstance;
   }

   /**
    * Throws IllegalStateException until initialize has run at least once.
    */
   @SuppressWarnings("unused") public static ZenbelioSDK getInstance() {
      checkInitialized();
      return sInstance;
   }

   /**
    * The brand check throws before anything is persisted or launched. The caller is saved before
    * the launch, so the record exists by the time the SDK screen starts.
    */
   public void presentRestaurantList(@NonNull Activity activity, Integer brandId, @NonNull int requestCode) {
      validateBrand(brandId);
      Intent intent = createRestaurantListIntent(activity, brandId);
      saveCustomerActivity(activity, requestCode);
      startActivityForResult(activity, intent, requestCode);
   }

   /**
    * No brand check here. The order type travels inside RestaurantListWithOrderFlowIntentData
    * instead of as a separate extra.
    */
   public void presentRestaurantListWithOrderFlow(@NonNull Activity activity, @NonNull OrderType orderType, @NonNull int requestCode) {
      Intent intent = createRestaurantListIntentWithOrderFlow(activity, orderType);
      saveCustomerActivity(activity, requestCode);
      startActivityForResult(activity, intent, requestCode);
   }

   /**
    * Same order as presentRestaurantList: validate the brand, build the intent, record the caller,
    * then launch.
    */
   public void presentRestaurant(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull Integer discountId, @NonNull Integer brandId, @NonNull Integer requestCode) {
      validateBrand(brandId);
      Intent intent = createRestaurantIntent(activity, restaurantId, discountId, brandId);
      saveCustomerActivity(activity, requestCode);
      startActivityForResult(activity, intent, requestCode);
   }

   /**
    * Does not record the caller. Only presentRestaurantList, presentRestaurantListWithOrderFlow
    * and presentRestaurant call saveCustomerActivity.
    */
   public void presentRestaurantMenu(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull String orderType, @NonNull Integer discountId, @NonNull Integer requestCode) {
      startActivityForResult(activity, createRestaurantMenuIntent(activity, restaurantId, orderType, discountId), requestCode);
   }

   /**
    * requestDate is passed as a Date inside RestaurantMenuReservationIntentData and is not
    * formatted here.
    */
   public void presentRestaurantMenuForReservation(@NonNull Activity activity, @NonNull String restaurantGlobalId, @NonNull OrderType orderType, @NonNull String guestName, @NonNull Date requestDate, @NonNull Integer requestCode) {
      startActivityForResult(activity, createRestaurantMenuForReservationIntent(activity, restaurantGlobalId, orderType, guestName, requestDate), requestCode);
   }

   public void editOrderDetails(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull String orderType, @NonNull Integer discountId, @NonNull Integer requestCode) {
      startActivityForResult(activity, createEditOrderIntent(activity, restaurantId, orderType, discountId), requestCode);
   }

   public void placeOrder(@NonNull Activity activity, @NonNull MGNOrderExchangeOrder mgnOrderExchangeOrder, @NonNull Integer requestCode) {
      startActivityForResult(activity, createPlaceOrderIntent(activity, mgnOrderExchangeOrder), requestCode);
   }

   public void showRestaurantReceipt(@NonNull Activity activity, @NonNull MGNExchangePlacedOrderInfo mgnExchangePlacedOrderInfo, @NonNull Integer requestCode) {
      startActivityForResult(activity, createShowReceiptIntent(activity, mgnExchangePlacedOrderInfo), requestCode);
   }

   /**
    * This overload wraps the ids and optional note in a ShowReceiptByOrderIdSdkRequest, in place
    * of a placed-order object.
    */
   public void showRestaurantReceipt(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull Integer orderId, @Nullable String digitalReceiptNote, @NonNull Integer requestCode) {
      startActivityForResult(activity, createShowReceiptByOrderIdIntent(activity, new ShowReceiptByOrderIdSdkRequest(restaurantId, orderId, digitalReceiptNote)), requestCode);
   }

   public void presentGiftCards(@NonNull Activity activity, @NonNull Integer brandId, @NonNull Integer requestCode) {
      validateBrand(brandId);
      startActivityForResult(activity, createGiftCardIntent(activity, brandId), requestCode);
   }

   public void presentOrderHistory(@NonNull Activity activity, int requestCode) {
      startActivityForResult(activity, createHistoryIntent(activity), requestCode);
   }

   /**
    * brandId is nullable in the signature, but validateBrand rejects both null and 0 with a
    * RuntimeException.
    */
   public void presentCreditCardSelect(@NonNull Activity activity, Integer brandId, int requestCode) {
      validateBrand(brandId);
      startActivityForResult(activity, createCreditCardSelectIntent(activity, brandId), requestCode);
   }

   public void presentBarcode(@NonNull Activity activity, @NonNull Integer brandId, int requestCode) {
      validateBrand(brandId);
      startActivityForResult(activity, createBarcodeIntent(activity, brandId), requestCode);
   }

   /**
    * When the intent is built, requestDate is formatted through Utils.formatDate and a random
    * request id is attached.
    */
   public void presentVerificationCode(@NonNull Activity activity, int numberCodeLength, Date requestDate, String requestTitle, String personName, String personEmail, String phoneNumber, String addressLine1, String city, String zip, int requestCode) {
      startActivityForResult(activity, createVerificationCodeIntent(activity, numberCodeLength, requestDate, requestTitle, personName, personEmail, phoneNumber, addressLine1, city, zip), requestCode);
   }

   public void presentCustomerSetup(@NonNull Activity activity, int requestCode) {
      startActivityForResult(activity, createCustomerSetupIntent(activity), requestCode);
   }

   /**
    * When the intent is built, pickupDate is formatted and a random transaction id is attached.
    */
   public void presentPayCheck(@NonNull Activity activity, String firstName, Date pickupDate, String lastName, String phoneNumber, int requestCode) {
      startActivityForResult(activity, createPayCheckIntent(activity, firstName, pickupDate, lastName, phoneNumber), requestCode);
   }

   /**
    * Supports chaining, for example getInstance().resetBasket().presentOrderHistory(activity, 1).
    * The flag applies only to the next launch made through this object.
    */
   public ZenbelioSDK resetBasket() {
      mResetBasket = true;
      return getInstance();
   }

   private void startActivityForResult(@NonNull Activity activity, Intent intent, int requestCode) {
      // The extra is added and the flag cleared together, so a reset affects exactly one launch. A
      // second launch without another resetBasket call carries no reset_basket extra.
      if (mResetBasket) {
         intent.putExtra("reset_basket", true);
         mResetBasket = false;
      }
      activity.startActivityForResult(intent, requestCode);
   }

   /**
    * Synchronized so the check-and-replace runs as one step. sInstance is volatile, so the
    * assigned instance is visible to getInstance on other threads.
    */
   private static synchronized ZenbelioSDK createZenbelio(ZenbelioConfig zenbelioConfig) {
      // The short-circuit keeps isCustomerIdChanged from running while sInstance is null. A
      // different customer token id rebuilds the instance, which re-runs validation and
      // persistence. The same id keeps the old instance and ignores the new config.
      if (sInstance == null || isCustomerIdChanged(zenbelioConfig)) {
         sInstance = new ZenbelioSDK(zenbelioConfig);
      }

      return sInstance;
   }

   private static boolean isCustomerIdChanged(ZenbelioConfig zenbelioConfig) {
      // Calls equals on the current instance's token id, so that id must be non-null.
      return !sInstance.getCustomerAppConfig().getCustomerTokenId().equals(zenbelioConfig.mCustomerAppConfig.getCustomerTokenId());
   }

   private static void checkInitialized() {
      if (sInstance == null) {
         throw new IllegalStateException("Must initialize ZenbelioSdk before using getInstance()");
      }
   }

   private void validateBrand(Integer brandId) {
      // Null is checked first so the unboxing in brandId == 0 never receives null. For example, 5
      // passes, while 0 and null both throw.
      if (brandId == null || brandId == 0) {
         throw new RuntimeException("The brand id should not be zero or null");
      }
   }

   private ZenbelioSDK(ZenbelioConfig zenbelioConfig) {
      // The context is kept for later persistence calls, in both this constructor and
      // saveCustomerActivity.
      mContext = zenbelioConfig.mContext;

      // Fails fast with IllegalArgumentException. Because the exception propagates out of
      // createZenbelio, sInstance keeps its previous value.
      if (zenbelioConfig.mCustomerAppConfig == null) {
         throw new IllegalArgumentException("Customer app config must not be null.");
      } else {
         mCustomerAppConfig = zenbelioConfig.mCustomerAppConfig;
      }

      // Rejects a client app name that is null, empty or the literal "undefined".
      if (TextUtils.isEmpty(mCustomerAppConfig.getClientAppName()) || mCustomerAppConfig.getClientAppName()
            .equals("undefined")) {
         throw new IllegalArgumentException("Client app name should be defined in CustomerAppConfig");
      }

      // The Bundle must be non-null, because the lines below call getString and getBoolean on it.
      mExtraAppSettings = zenbelioConfig.getExtraAppSettings();
      // Each flag falls back to a default when the Bundle lacks its key: "User" for brand_selector
      // and false for each boolean. The setters change the caller's own CustomerAppConfig object,
      // since the field holds the same reference.
      mCustomerAppConfig.setBrandSelector(mExtraAppSettings.getString("brand_selector", "User"));
      mCustomerAppConfig.setManageCustomerProfile(mExtraAppSettings.getBoolean(
            "manage_customer_profile", false));
      mCustomerAppConfig.setInitiateExternalPaymentFlow(mExtraAppSettings.getBoolean(
            "initiate_external_payment_flow",
            false));
      mCustomerAppConfig.setManagePaymentInstrument(mExtraAppSettings.getBoolean(
            "manage_payment_instrument",
            false));
      mCustomerAppConfig.setDisplayOrderTypeBar(mExtraAppSettings.getBoolean(
            "display_order_type_bar",
            false));
      mCustomerAppConfig.setExternalPayManagerClass(zenbelioConfig.getExternalPayManagerClass());

      // Runs after every flag is applied so the stored JSON includes them. It overwrites any
      // config stored by an earlier instance.
      new PersistenceAppSettingsManager(mContext).saveAppConfig(mCustomerAppConfig);

      if (zenbelioConfig.mLogger == null) {
         Logger logger = DEFAULT_LOGGER;
      } else {
         Logger logger = zenbelioConfig.mLogger;
      }
   }

   /**
    * Every builder targets PrepareSDKActivity. navigation_type_key carries the SdkNavigationKeys
    * value that selects the screen, and the remaining extras are specific to that screen.
    */
   @NonNull private Intent createRestaurantIntent(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull Integer discountId, Integer brandId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("brands_id_key", brandId);
      intent.putExtra("restaurant_id_key", restaurantId);
      intent.putExtra("discount_id_key", discountId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_DETAIL);
      return intent;
   }

   @NonNull private Intent createRestaurantListIntent(@NonNull Activity activity, Integer brandId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("brands_id_key", brandId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_LIST);
      return intent;
   }

   @NonNull private Intent createRestaurantListIntentWithOrderFlow(@NonNull Activity activity, OrderType orderType) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      // This screen receives its data as one object under
      // EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST, not as separate keys.
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW);
      intent.putExtra("EXTRA_RESTAURANT_LIST_WITH_ORDER_FLOW_REQUEST", new RestaurantListWithOrderFlowIntentData(-1, orderType));
      return intent;
   }

   @NonNull private Intent createRestaurantMenuIntent(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull String orderType, @NonNull Integer discountId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("restaurant_id_key", restaurantId);
      // orderType is a String here, unlike the OrderType object used by the order-flow and
      // reservation builders.
      intent.putExtra("orderType", orderType);
      intent.putExtra("discount_id_key", discountId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_RESTAURANT_MENU);
      return intent;
   }

   @NonNull private Intent createRestaurantMenuForReservationIntent(@NonNull Activity activity, @NonNull String restaurantGlobalId, @NonNull OrderType orderType, @NonNull String guestName, @NonNull Date requestDate) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("EXTRA_RESTAURANT_MENU_RESERVATION_FLOW_REQUEST", new RestaurantMenuReservationIntentData(restaurantGlobalId, orderType, guestName, requestDate));
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION);
      return intent;
   }

   @NonNull private Intent createPlaceOrderIntent(@NonNull Activity activity, @NonNull MGNOrderExchangeOrder mgnOrderExchangeOrder) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_PLACE_ORDER);
      intent.putExtra("extra_exchanged_order", mgnOrderExchangeOrder);
      return intent;
   }

   /**
    * Same extras as createRestaurantMenuIntent; only the navigation type differs.
    */
   @NonNull private Intent createEditOrderIntent(@NonNull Activity activity, @NonNull Integer restaurantId, @NonNull String orderType, @NonNull Integer discountId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("restaurant_id_key", restaurantId);
      intent.putExtra("orderType", orderType);
      intent.putExtra("discount_id_key", discountId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_EDIT_ORDER);
      return intent;
   }

   @NonNull private Intent createShowReceiptIntent(@NonNull Activity activity, @NonNull MGNExchangePlacedOrderInfo mgnExchangePlacedOrderInfo) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_SHOW_ORDER_RECEIPT);
      intent.putExtra("extra_placed_order_info", mgnExchangePlacedOrderInfo);
      return intent;
   }

   /**
    * The request object is Parcelable, so it crosses into the intent through putExtra's Parcelable
    * overload.
    */
   @NonNull private Intent createShowReceiptByOrderIdIntent(@NonNull Activity activity, ShowReceiptByOrderIdSdkRequest sdkRequest) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_SHOW_ORDER_RECEIPT_BY_ORDER_ID);
      intent.putExtra("EXTRA_SHOW_RECEIPT_BY_ORDER_ID_SDK_REQUEST", sdkRequest);
      return intent;
   }

   @NonNull private Intent createHistoryIntent(@NonNull Activity activity) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_HISTORY);
      return intent;
   }

   @NonNull private Intent createGiftCardIntent(@NonNull Activity activity, Integer brandId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("brands_id_key", brandId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_GIFT_CARDS);
      return intent;
   }

   @NonNull private Intent createCreditCardSelectIntent(Activity activity, Integer brandId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("brands_id_key", brandId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_CREDIT_CARD);
      return intent;
   }

   @NonNull private Intent createBarcodeIntent(Activity activity, Integer brandId) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("brands_id_key", brandId);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_BARCODE);
      return intent;
   }

   @NonNull private Intent createVerificationCodeIntent(Activity activity, int numberCodeLength, Date requestDate, String requestTitle, String personName, String personEmail, String phoneNumber, String addressLine1, String city, String zip) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_VERIFICATION_CODE);
      // The date is turned into a string before it goes into the request data, so the receiving
      // screen gets text rather than a Date.
      String dateFrom = Utils.formatDate(requestDate);
      // A fresh UUID on each call, so two launches with identical arguments still carry different
      // request ids.
      String requestId = UUID.randomUUID().toString();
      intent.putExtra("EXTRA_VERIFICATION_CODE_SDK_REQUEST", new VerificationCodeIntentData(numberCodeLength, dateFrom, requestId, requestTitle, personName, personEmail, phoneNumber, addressLine1, city, zip));
      return intent;
   }

   @NonNull private Intent createCustomerSetupIntent(Activity activity) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_CUSTOMER_SETUP);
      return intent;
   }

   @NonNull private Intent createPayCheckIntent(Activity activity, String firstName, Date pickupDate, String lastName, String phoneNumber) {
      Intent intent = new Intent(activity, PrepareSDKActivity.class);
      intent.putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_PAY_CHECK);
      String pickupDateFormatted = Utils.formatDate(pickupDate);
      // A new UUID per launch gives each pay-check request its own transaction id.
      String transactionId = UUID.randomUUID().toString();
      intent.putExtra("EXTRA_PAY_CHECK_REQUEST", new PayCheckIntentData(firstName, pickupDateFormatted, lastName, phoneNumber, transactionId));
      return intent;
   }

   /**
    * Stores the caller's package, full class name and request code. Each call overwrites the
    * previous entry.
    */
   private void saveCustomerActivity(@NonNull Activity activity, @NonNull int requestCode) {
      // Builds a new manager, and so a new PreferenceStoreImpl, on every call. It uses mContext
      // from the config, not the activity passed in.
      new PersistenceCustomerActivityManager(mContext).saveActivityConfig(activity, requestCode);
   }

   /**
    * Used by isCustomerIdChanged to compare the current token id with a new config.
    */
   private CustomerAppConfig getCustomerAppConfig() {
      return mCustomerAppConfig;
   }

   /**
    * Returns the same Bundle the config supplied. Later changes to it do not reach
    * mCustomerAppConfig, whose flags were copied once in the constructor.
    */
   public Bundle getExtraAppSettings() {
      return mExtraAppSettings;
   }
}
