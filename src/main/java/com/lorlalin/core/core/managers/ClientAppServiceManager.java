/*
 * Loads the client app's server-side settings and copies them into the Settings object that other
 * code reads. getAppSettings sends a GET for this app's settings list. Its wrapper listener
 * applies any returned array through setSettings before handing the same response to the caller's
 * listener, so the caller already sees the updated Settings. setSettings maps each known setting
 * name to a Settings setter, converting text with the three parse helpers, and gathers the
 * numbered Google Pay network and auth-method entries into lists. The request URL is built by
 * buildURL from the current Settings.
 */
package com.lorlalin.core.core.managers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.AppSetting;
import com.lorlalin.core.core.app.ServiceManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientAppServiceManager extends BaseServiceManager {

    private static final String SETTING_PRIVACY_POLICY_URL = "SignupEmail.PrivacyPolicy.Url";
    private static final String SETTING_TERMS_AND_CONDITIONS_URL = "SignupEmail.TermsAndConditions.Url";
    private static final String SETTING_GOOGLE_PAY_ENABLED = "PaymentMethod.GooglePay";
    private static final String SETTING_CREDIT_CARD_ENABLED = "PaymentMethod.CreditCard";
    private static final String SETTING_GOOGLE_PAY_MERCHANT_ACCOUNT_ID = "GooglePay.MerchantAccountId";
    private static final String SETTING_MONERIS_COUNTRY_CODE = "Payments.Moneris.CountryCode";
    private static final String SETTING_GOOGLE_PAY_CURRENCY_CODE = "GooglePay.CurrencyCode";
    private static final String SETTING_GOOGLE_PAY_COUNTRY_CODE = "GooglePay.CountryCode";
    private static final String SETTING_GOOGLE_PAY_PAYMENT_NETWORK_1 = "GooglePay.PaymentNetwork1";
    private static final String SETTING_GOOGLE_PAY_PAYMENT_NETWORK_2 = "GooglePay.PaymentNetwork2";
    private static final String SETTING_GOOGLE_PAY_PAYMENT_NETWORK_3 = "GooglePay.PaymentNetwork3";
    private static final String SETTING_GOOGLE_PAY_PAYMENT_NETWORK_4 = "GooglePay.PaymentNetwork4";
    private static final String SETTING_GOOGLE_PAY_PAYMENT_NETWORK_5 = "GooglePay.PaymentNetwork5";
    private static final String SETTING_GOOGLE_PAY_PAYMENT_NETWORK_6 = "GooglePay.PaymentNetwork6";
    private static final String SETTING_GOOGLE_PAY_ALLOWED_AUTH_METHOD_1 = "GooglePay.AllowAuthMethod1";
    private static final String SETTING_GOOGLE_PAY_ALLOWED_AUTH_METHOD_2 = "GooglePay.AllowAuthMethod2";
    private static final String SETTING_MIN_VERSION = "MinVersion.Android";
    private static final String SETTING_RESTAURANT_MIN_TIP = "Restaurant.MinTipValue";
    private static final String SETTING_PREAUTH_GUEST_AMOUNT = "PreAuthGuestAmount";
    private static final String SETTING_RESTAURANT_DETAILS_DISCOUNT_NOT_SELECTABLE = "RestaurantDetails.DiscountNotSelectable";
    private static final String SETTING_RESTAURANT_DETAILS_DISPLAY_MASKED_CARD_NUM = "RestaurantDetails.DisplayMaskedCardNum";
    private static final String SETTING_SUPPORT_EMAIL_CLIENT_APP_LEVEL = "EmailAddress.Support";
    private static final String SETTING_SUPPORT_EMAIL_USE_BRAND_LEVEL_EMAIL = "SupportEmail.UseBrandLevelEmail";
    private static final String SETTING_MENU_ITEM_HIDE_DISCOUNT = "MenuItem.HideDiscount";
    private static final String SETTING_PIN_PAD_TERMINAL_ID = "PinPad.TerminalId";
    private static final String SETTING_PIN_PAD_AUTHORIZATION = "PinPad.Authorization";
    private static final String SETTING_ALLOW_CUSTOMER_CANCEL_ORDER = "AllowCustomerOrderCancel";

    /**
     * setSettings writes into this instance, captured once at construction, while buildURL calls
     * getSettings() afresh on each request.
     */
    private Settings mSettings;

    public ClientAppServiceManager(ServiceManagerContext managerContext) {
        super(managerContext);

        mSettings = getManagerContext().getSettings();
    }

    @Override
    protected String buildURL(String path) {
        Settings settings = getManagerContext().getSettings();
        // Joins the base URL, the service name, "v" plus the API version, and the path, with no
        // separator between base URL and service name; e.g. base "B/", service "apps", version "2"
        // and path "x" give "B/apps/v2/x".
        return String.format("%s%s/v%s/%s", settings.getBaseUrl(), settings.getClientAppServiceName(), settings.getApiVersion(), path);
    }

    public AsyncResult<AppSetting[]> getAppSettings(@Nullable final ResponseListener<AppSetting[]> listener) {
        // The app name goes into the path as is, with no escaping, giving
        // clientApps/NAME/settings.
        String appName = getManagerContext().getSettings().getAppName();
        return request(RequestMethod.GET, buildURL("clientApps/" + appName + "/settings"), AppSetting[].class, new ResponseListener<AppSetting[]>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<AppSetting[]> response) {
                // Settings are applied only when the response carries a result; an error response
                // still reaches the caller's listener below, with Settings left unchanged.
                if (response.hasResult()) {
                    AppSetting[] settings = response.getResult();

                    setSettings(settings);
                }
                // The caller's listener is optional; it runs after setSettings, so it can read the
                // updated values.
                if (listener != null) {
                    listener.onResponseReceive(requestContext, response);
                }
            }
        });
    }

    private void setSettings(AppSetting[] settings) {
        // A null or empty array returns at once and keeps every current value, including the two
        // Google Pay lists, which would otherwise be replaced below.
        if (settings != null && settings.length > 0) {
            ArrayList<String> paymentNetworks = new ArrayList<>();
            ArrayList<String> allowAuthMethods = new ArrayList<>();
            // Names that match no case are skipped; if a name repeats, the last value wins for
            // single settings, while list entries are all kept.
            for (AppSetting item : settings) {
                switch (item.getName()) {
                    case "PaymentMethod.CreditCard":
                        // parseBooleanValue returns null for anything but "1" or "0", so e.g.
                        // "true" reaches the setter as null.
                        mSettings.setCreditCardEnabled(parseBooleanValue(item.getValue()));
                        break;
                    case "PaymentMethod.GooglePay":
                        mSettings.setGooglePayEnabled(parseBooleanValue(item.getValue()));
                        break;
                    case "GooglePay.MerchantAccountId":
                        mSettings.setGooglePayMerchantAccountId(item.getValue());
                        break;
                    case "Payments.Moneris.CountryCode":
                        mSettings.setGooglePayMonerisCountryCode(item.getValue());
                        break;
                    case "GooglePay.CurrencyCode":
                        mSettings.setGooglePayCurrencyCode(item.getValue());
                        break;
                    case "GooglePay.CountryCode":
                        mSettings.setGooglePayCountryCode(item.getValue());
                        break;
                    // Both auth-method entries go into one list in response order, regardless of
                    // the 1 or 2 suffix.
                    case "GooglePay.AllowAuthMethod1":
                    case "GooglePay.AllowAuthMethod2":
                        allowAuthMethods.add(item.getValue());
                        break;
                    case "GooglePay.PaymentNetwork1":
                    case "GooglePay.PaymentNetwork2":
                    case "GooglePay.PaymentNetwork3":
                    case "GooglePay.PaymentNetwork4":
                    case "GooglePay.PaymentNetwork5":
                    case "GooglePay.PaymentNetwork6":
                        // Network names are uppercased, e.g. "visa" becomes "VISA", and appended
                        // in the order the server sends them, not by suffix number.
                        paymentNetworks.add(item.getValue().toUpperCase());
                        break;
                    case "MinVersion.Android":
                        mSettings.setMinVersion(item.getValue());
                        break;
                    case "Restaurant.MinTipValue":
                        // Parsed as a whole number: "15" gives 15, while "15.5" or a blank value
                        // gives null.
                        mSettings.setDefaultRestaurantTipAmount(parseIntValue(item.getValue()));
                        break;
                    case "PreAuthGuestAmount":
                        // Parsed as a float: "25.50" gives 25.5; blank or non-numeric text gives
                        // null.
                        mSettings.setPreAuthGuestAmount(parseFloatValue(item.getValue()));
                        break;
                    case "SignupEmail.PrivacyPolicy.Url":
                        mSettings.setPrivacyPolicyUrl(item.getValue());
                        break;
                    case "SignupEmail.TermsAndConditions.Url":
                        mSettings.setTermsAndConditionsUrl(item.getValue());
                        break;
                    case "RestaurantDetails.DisplayMaskedCardNum":
                        mSettings.setDisplayMaskedCardNum(parseBooleanValue(item.getValue()));
                        break;
                    case "RestaurantDetails.DiscountNotSelectable":
                        mSettings.setDiscountNotSelectable(parseBooleanValue(item.getValue()));
                        break;
                    case "EmailAddress.Support":
                        mSettings.setSupportEmailClientAppLevel(item.getValue());
                        break;
                    case "SupportEmail.UseBrandLevelEmail":
                        mSettings.setIsUseBrandLevelEmail(parseBooleanValue(item.getValue()));
                        break;
                    case "MenuItem.HideDiscount":
                        mSettings.setMenuItemHideDiscount(parseBooleanValue(item.getValue()));
                        break;
                    case "PinPad.TerminalId":
                        mSettings.setPinPadTerminalId(item.getValue());
                        break;
                    case "PinPad.Authorization":
                        mSettings.setPinPadAuthorization(item.getValue());
                        break;
                    case "CCPaymentProcessor":
                        mSettings.setPaymentProcessor(item.getValue());
                        break;
                    case "AllowCustomerOrderCancel":
                        mSettings.setAllowCustomerOrderCancel(parseBooleanValue(item.getValue()));
                        break;
                }
            }
            // Both lists are set even when no matching entries arrived, so a settings response
            // without network entries leaves an empty list in place of the old one.
            mSettings.setGooglePayPaymentNetwork(paymentNetworks);
            mSettings.setGooglePayAllowAuthMethods(allowAuthMethods);
        }
    }

    /**
     * Returns null for blank text and for anything Integer.valueOf rejects, such as null, decimals
     * or values beyond int range; the exception is dropped without a trace.
     */
    @Nullable
    private Integer parseIntValue(String value) {
        Integer intValue = null;
        if (!TextUtils.isBlank(value)) {
            try {
                intValue = Integer.valueOf(value);
            } catch (NumberFormatException nfe) {

            }
        }
        return intValue;
    }

    /**
     * Same contract as parseIntValue but using Float.valueOf, which also accepts forms such as
     * "1e3" (1000.0).
     */
    @Nullable
    private Float parseFloatValue(String value) {
        Float floatValue = null;
        if (!TextUtils.isBlank(value)) {
            try {
                floatValue = Float.valueOf(value);
            } catch (NumberFormatException nfe) {

            }
        }
        return floatValue;
    }

    /**
     * Only the exact strings "1" and "0" are recognised; "01", " 1" or null give null, which
     * callers pass on unchanged to Settings.
     */
    @Nullable
    private Boolean parseBooleanValue(String value) {
        Boolean isSet = null;
        if ("1".equals(value)) {
            isSet = true;
        } else if ("0".equals(value)) {
            isSet = false;
        }
        return isSet;
    }

}
