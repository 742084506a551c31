/*
 * Holds the app's runtime configuration, drawn from three stores: an environment properties
 * Config, a Bundle of extra feature flags merged in by applyExtraSettings, and SharedPreferences
 * reached through AppPreferences. prepareSettings builds the instance. When a persisted SDK app
 * config exists, its environment picks the properties file and its values are written over the
 * loaded properties; otherwise a settings file names the environment, and a saved copy in the
 * files directory replaces it when changes are allowed. Getters read these stores with fixed
 * defaults, so setAppPreferences must run before any preference-backed method and
 * applyExtraSettings before flags are read. Outside Prod, swapEnvConfig, saveConfig and
 * editCustomConfig write files under the files directory that readConfig can later prefer over the
 * assets.
 */
package com.lorlalin.core.core.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ellaza.asyncrequest.config.Config;
import com.ellaza.asyncrequest.config.ConfigLoader;
import com.lorlalin.core.R;
import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.core.managers.GateWay;
import com.lorlalin.core.core.managers.ZeroExternalPayManager;
import com.lorlalin.core.features.data.local.BrandsDataSourceLocal;
import com.lorlalin.core.features.data.local.CustomerCardsDataSourceLocal;
import com.lorlalin.core.sdk.CustomerAppConfig;
import com.lorlalin.core.sdk.PersistenceAppSettingsManager;
import com.lorlalin.core.utils.DbgUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The constructor is protected and stores only the context, so prepareSettings fills every other
 * field. Instances made another way have no Config, and most getters would then fail.
 */
public class Settings implements Consts {
    /**
     * Plain strings of the kind getSignInOptions returns after trimming; nothing in this class
     * compares against them.
     */
    public static final String SIGN_IN_OPT_TW = "twitter";
    public static final String SIGN_IN_OPT_FB = "facebook";
    public static final String SIGN_IN_OPT_TACIT = "tacit";
    /**
     * Use this action to detect the environment has been changed
     */
    public static final String ACTION_ENVIRONMENT_CHANGED
            = "com.lorlalin.core.app.ENVIRONMENT_CHANGED";

    /**
     * Keys of the mExtraSettings Bundle. Each getter passes one of these with its own default, so
     * a key never applied through applyExtraSettings yields that default. A value stored under a
     * different type also reads as the default, because the typed Bundle getters return the
     * default on a type mismatch.
     */
    public static final class SettingNames {

        // DisplayDistance (boolean). true - default.
        public static final String DisplayDistance = "DisplayDistance";

        public static final String DisplayBrandLogo = "DisplayBrandLogo";

        public static final String DisplayFavourites = "DisplayFavourites";

        public static final String CCAddressValidation = "CCAddressValidation";

        public static final String DisplayOrderUntil = "DisplayOrderUntil";

        public static final String DisplayOrderFlowIcons = "DisplayOrderFlowIcons";

        public static final String DisplayDeliveryAddresses = "DisplayDeliveryAddresses";

        public static final String UseAccessCodes = "UseAccessCodes";

        /**
         * Read as a boolean, default true, by getAccessCodeFormat.
         */
        public static final String AccessCodeFormat = "AccessCodeFormat";

        /**
         * Read with getInt, default 0, by getAccessCodeLength.
         */
        public static final String AccessCodeLength = "AccessCodeLength";

        public static final String DietaryPreferences = "DietaryPreferences";

        public static final String ShowDietaryFilters = "ShowDietaryFilters";

        public static final String SignUpWithLoyalty = "SignUpWithLoyalty";

        public static final String ClientAppLoyaltyProgram = "ClientAppLoyaltyProgram";

        public static final String CustomFeedbackEmail = "CustomFeedbackEmail";

        public static final String OrderFlowTextOnly = "OrderFlowTextOnly";

        public static final String OnboardingProcess = "OnboardingProcess";

        public static final String ZendeskEnabled = "ZendeskEnabled";

        public static final String ClearTextPassword = "ClearTextPassword";

        public static final String AcceptPayPalPayments = "AcceptPayPalPayments";

        // Indicates that the mobile platform is in kiosk mode.
        public static final String KioskMode = "KioskMode";

        public static final String LockScreen = "LockScreen";

        public static final String RemotePresence = "RemotePresence";

        public static final String AppLabel = "AppLabel";

        /**
         * Read as a string by both getAdminPresets and isKioskPhone; the latter caches its
         * comparison on its first call.
         */
        public static final String AdminParamPreset = "AdminParamPreset";

        public static final String CutAppLabelPrefixFromName = "CutAppLabelPrefixFromName";

        public static final String KioskMultipleBrands = "KioskMultipleBrands";

        public static final String GenerateElectronicLoyaltyFlag = "GenerateElectronicLoyaltyFlag";

        public static final String SendPushNotifications = "SendPushNotifications";

        public static final String KioskDayParts = "KioskDayParts";

        public static final String DeliveryOrderEnabled = "DeliveryOrderEnabled";

        public static final String PoweredByZenbelio = "PoweredByZenbelio";

        public static final String HideLoyaltyInDrawer = "HideLoyaltyInDrawer";

        public static final String DisplayOnlyGiftCards = "DisplayOnlyGiftCards";

        public static final String DisplaySubscribeToPromotions = "DisplaySubscribeToPromotions";

        public static final String DisplayConfirmEmail = "DisplayConfirmEmail";

        public static final String CheckInEnabled = "CheckInEnabled";

        public static final String DisplayReceiveSMS = "DisplayReceiveSMS";

        public static final String StandardSpinner = "StandardSpinner";

        public static final String DisplayItemDetailsOnAdd = "DisplayItemDetailsOnAdd";
        /**
         * String value, empty rather than null when unset.
         */
        public static final String GoogleMapsFilterCountry = "GoogleMapsFilterCountry";

        // SignUpRequired (boolean). false - default.
        public static final String SignUpRequired = "SignUpRequired";

        public static final String DisplayTermsAndConditionAndPrivacyPolicyOnSignUpPage = "DisplayTermsAndConditionAndPrivacyPolicyOnSignUpPage";

        // SingleRestaurantShowInside false - default
        public static final String SingleRestaurantShowInside = "SingleRestaurantShowInside";

        public static final String OldVersionOs = "OldVersionOs";

        public static final String ExternalAccountProvider = "ExternalAccountProvider";

        public static final String UseSerialNumberAsDeviceId = "UseSerialNumberAsDeviceId";

        public static final String DisplayShareWithFriendsButton = "DisplayShareWithFriendsButton";

        public static final String DisplayAsCampus = "DisplayAsCampus";

        public static final String DisplayFacebookEnabled = "DisplayFacebookEnabled";

        public static final String SingleFragment = "SingleFragment";

        public static final String HasOffers = "HasOffers";

        public static final String ClientAppScope = "ClientAppScope";
        public static final String DisplayTwitterEnabled = "DisplayTwitterEnabled";

        public static final String HideOffersAndPromoInRestaurantPage = "HideOffersAndPromoInRestaurantPage";

        /**
         * The only string key whose getter returns null, not an empty string, when unset.
         */
        public static final String RestaurantNameCutString = "RestaurantNameCutString";

        public static final String DisplayMenuTitle = "DisplayMenuTitle";
        /**
         * Read with getInt and default -1, then boxed to Integer, so its getter never returns
         * null.
         */
        public static final String FilterBySelectBrandId = "FilterBySelectBrandId";
        public static final String DisplaySelectAllLabel = "DisplaySelectAllLabel";

        public static final String CollectLoyaltyProgramBirthYear = "CollectLoyaltyProgramBirthYear";

        /**
         * These six strings equal the matching ConfigKeys values. No getter reads them from the
         * Bundle; the client app name, brand selector and the four flags are read from mConfig
         * under the same strings.
         */
        public static final String ClientAppName = "client_app_name";
        public static final String BrandSelector = "brand_selector";
        public static final String InitiateExternalPaymentFlow = "initiate_external_payment_flow";
        public static final String ManageCustomerProfile = "manage_customer_profile";
        public static final String ManagePaymentInstrument = "manage_payment_instrument";
        public static final String DisplayOrderTypeBar = "display_order_type_bar";

        public static final String HideReorderFlag = "HideReorderFlag";

        public static final String ShowMenuItemWholeImage = "ShowMenuItemWholeImage";
        public static final String DisplayGetDirectionButton = "DisplayGetDirectionButton";

        public static final String MenuItemPhotoSharing = "MenuItemPhotoSharing";

        /**
         * Read with getFloat, default 0.6f.
         */
        public static final String MenuCategoryImageWidthScale = "MenuCategoryImageWidthScale";

        public static final String SignInMandatory = "SignInMandatory";

        /**
         * The only SettingNames key this class also writes, through
         * setShareWithFriendsRestaurantLevel.
         */
        public static final String DisplayShareWithFriendsButtonRestaurant = "DisplayShareWithFriendsButtonRestaurant";
    }

    /**
     * Property names in the environment Config. Extending the library's ConfigKeys interface also
     * brings its constants into scope here. The SDK branch of prepareSettings writes several of
     * these keys over the values loaded from a file, so the file and those writes share one
     * namespace, and the writes win.
     */
    private interface ConfigKeys extends com.ellaza.asyncrequest.config.ConfigKeys {

        String KEY_DEVICE_TYPE = "device_type";

        String KEY_DEVICE_OS_VERSION = "Device_os_version";

        String KEY_ORDER_TYPE = "order_type";

        String KEY_PHONE_NUMBER = "phone_number";

        String KEY_CHECK_NUMBER = "check_number";

        String KEY_RESTAURANT_NAME = "restaurant_name";

        String KEY_ORDER_TIME_DUE_TIME = "order_time_due_time";

        String KEY_APP_VERSION = "app_version";

        String KEY_ZENDESK_URL = "zendesk_url";

        String KEY_ZENDESK_APPLICATION_ID = "zendesk_application_id";

        String KEY_ZENDESK_OAUTH_CLIENT_ID = "zendesk_oauth_client_id";

        String KEY_SIGN_IN_OPTIONS = "sign_in_options";

        String KEY_CLEAR_CACHE = "clear_cache";

        String KEY_CLIENT_APP_ID = "client_app_id";

        String KEY_HOCKEYAPP_APP_ID = "hockeyapp_app_id";

        /**
         * Set to "true" by the SDK branch of prepareSettings; isFromSdk reads it once and caches
         * the answer.
         */
        String KEY_FROM_SDK = "key_from_sdk";

        String KEY_CLIENT_APP_NAME = "client_app_name";
        
        /**
         * API related keys
         **/
        String KEY_BASE_URL = "zenbelio_api_base_url";

        String KEY_API_CHARSET = "zenbelio_api_charset";

        String KEY_API_VERSION = "zenbelio_api_version";

        String KEY_SERVICE_CUSTOMER = "zenbelio_api_service_customer";

        String KEY_SERVICE_RESTAURANT = "zenbelio_api_service_restaurant";

        String KEY_IMAGES_BASE_URL = "zenbelio_images_url";

        String KEY_SERVICE_MENU_BROWSE = "zenbelio_api_menu_browse";

        String KEY_SERVICE_MENU = "zenbelio_api_service_menu";

        String KEY_SERVICE_ORDER = "zenbelio_api_service_order";

        String KEY_SERVICE_APP_CLIENT = "zenbelio_api_service_client_app";

        String KEY_SERVICE_PAYMENT = "zenbelio_api_service_payment";

        String KEY_COMPANY_BRAND_SERVICE = "zenbelio_api_company_brand_service";

        String KEY_CC_PAYMENT_PROCESSOR = "cc_payment_processor";

        String KEY_KIOSK_SERVICE_ORDER = "zenbelio_api_kiosk_service_order";

        /**
         * Filled from the SDK app config. getSdkCustomerToken returns an empty string when it is
         * absent.
         */
        String KEY_CUSTOMER_TOKEN_ID = "customer_token_id";
        /**
         * Written as the decimal string of the SDK brand id, so 42 becomes "42". No getter here
         * reads it; getSdkBrandId returns the separate brandId field.
         */
        String KEY_BRAND_ID_FOR_FILTER = "brand_id_for_filter";
        String KEY_SERVICE_CARD_PAYMENT = "zenbelio_api_card_service_payment";

        String KEY_GOOGLE_API_KEY = "google_api_key";

        String KEY_GOOGLE_MAPS_API_URL = "google_maps_api_url";

        String KEY_GA_GLOBAL_TRACKING_ID = "ga_global_trackingId";

        String KEY_GA_APP_TRACKING_ID = "ga_app_trackingId";

        String KEY_GA_PAYMENT_TRACKING_ID = "ga_payment_trackingId";

        String KEY_SERVICE_LOG = "zenbelio_api_service_log";

        String KEY_SERVICE_JUST_LEAVE = "zenbelio_api_service_just_leave";

        String KEY_SERVICE_ACCESS_CODES = "zenbelio_api_service_accesscodes";

        String KEY_BRAND_SELECTOR = "brand_selector";

        String KEY_INITIATE_EXTERNAL_PAYMENT_FLOW = "initiate_external_payment_flow";

        String KEY_MANAGE_CUSTOMER_PROFILE = "manage_customer_profile";

        String KEY_MANAGE_PAYMENT_INSTRUMENT = "manage_payment_instrument";

        String KEY_DISPLAY_ORDER_TYPE_BAR = "display_order_type_bar";
    }

    /**
     * ARGB colors as lowercase hex with no prefix, from Integer.toHexString. For example, an
     * opaque 0xFF3F51B5 gives "ff3f51b5". An alpha below 0x10 loses its leading zero, so the
     * string can be shorter than eight digits.
     */
    private String mAppAccentColor;
    private String mAppPrimaryColor;
    /**
     * Used for the default URL resources and to reach TacitApp in isGooglePayEnabled.
     */
    private Context mContext;
    private String mAppName;
    /**
     * Replaced whole by swapEnvConfig, so a reference taken earlier through getConfig keeps
     * pointing at the old object.
     */
    private Config mConfig;
    /**
     * Null until setAppPreferences runs. Every method backed by SharedPreferences dereferences it,
     * so that call must come first.
     */
    private AppPreferences mAppPreferences;
    /**
     * Boxed so that null means not read yet. isKioskMode, isKioskDayPartsMenu, isKioskPhone and
     * isFromSdk fill these on their first call and never refresh them, so bundles applied or
     * configs swapped afterwards leave their answers unchanged.
     */
    private Boolean mKioskMode;
    private Boolean mKioskDayParts;
    private Boolean mKioskPhone;
    private Boolean mIsFromSdk;
    /**
     * Starts empty and only grows; each applyExtraSettings call merges into it, and a later bundle
     * overwrites keys it shares with an earlier one.
     */
    private Bundle mExtraSettings = new Bundle();
    /**
     * Loaded once from resources in prepareSettings, so they follow the locale in effect at that
     * moment.
     */
    private String[] mLocalizedDaysOfWeek;
    private String mLocalizedToday;
    /**
     * The environment mConfig was loaded for; saveConfig writes to its path.
     */
    private EnvConfigPath mEnvConfigPath;
    /**
     * Relative path of the settings file that names the environment. The same path is looked up in
     * the assets and under the files directory, and swapEnvConfig writes to it.
     */
    private String mSettingsPath;
    /**
     * Never true for Prod. saveConfig, swapEnvConfig and editCustomConfig throw when it is false.
     */
    private boolean mAllowConfigChanges;

    /**
     * Property in the settings file. Its value goes through EnvConfigPath.valueOf, so it must be
     * exactly a constant name such as Beta.
     */
    private static final String ENV_CONFIG_KEY = "config";

    /**
     * Null until setMinVersion stores a value, which is kept as given.
     */
    private String minAppVersion;

    /**
     * Zero until setBrandId runs; it is not derived from the Config.
     */
    private int brandId;

    protected Settings(Context context) {
        mContext = context;
    }

    /**
     * Chooses one of two sources. With a persisted SDK app config, that config's environment picks
     * the file, a files-directory copy is preferred, and SDK values are written over the loaded
     * properties. Without one, the settings file in the assets names the environment, and a saved
     * choice replaces it when changes are allowed. Colors and localized day names load last in
     * both cases.
     */
    static Settings prepareSettings(Context context, String path) {
        Settings settings = new Settings(context);

        // A non-null result selects the SDK setup; null selects the settings-file route in the
        // else branch.
        CustomerAppConfig appConfig = new PersistenceAppSettingsManager(context).getAppConfig();
        if (appConfig != null) {
            // Each case uses the same file as its EnvConfigPath constant. readConfig is told to
            // prefer a files-directory copy, so a config written earlier by saveConfig replaces
            // the asset.
            switch (appConfig.getEnvironment()) {
                case TEST:
                    settings.mConfig = readConfig(context, "config/test.test.config.properties", true);
                    settings.mEnvConfigPath = EnvConfigPath.Test;
                    break;
                case DEMO:
                    settings.mConfig = readConfig(context, "config/demo.test.config.properties", true);
                    settings.mEnvConfigPath = EnvConfigPath.Demo;
                    break;
                case BETA:
                    settings.mConfig = readConfig(context, "config/beta.test.config.properties", true);
                    settings.mEnvConfigPath = EnvConfigPath.Beta;
                    break;
                case PROD:
                    settings.mConfig = readConfig(context, "config/prd.config.properties", true);
                    settings.mEnvConfigPath = EnvConfigPath.Prod;
                    break;
            }

            // Uses the debug flag of the config just loaded, so it must follow the switch; Prod
            // always yields false.
            settings.mAllowConfigChanges = isAllowConfigChanges(context, settings.mEnvConfigPath, settings.isDebug());
            settings.mSettingsPath = path;
            // These values stay in memory only and sit over whatever the file held. A later
            // swapEnvConfig reloads the Config without them.
            settings.mConfig.setProperty(ConfigKeys.KEY_FROM_SDK, "true");
            settings.mConfig.setProperty(ConfigKeys.KEY_CUSTOMER_TOKEN_ID, appConfig.getCustomerTokenId());
            settings.mConfig.setProperty(ConfigKeys.KEY_CLIENT_APP_NAME, appConfig.getClientAppName());
            settings.mConfig.setProperty(ConfigKeys.KEY_BRAND_SELECTOR, appConfig.getBrandSelector());
            settings.mConfig.setProperty(ConfigKeys.KEY_BRAND_ID_FOR_FILTER, String.valueOf(appConfig.getBrandId()));
            // Booleans are stored as the strings true or false. The getters compare them back
            // differently: isDisplayOrderTypeBar ignores case, while getSdkManageCustomerProfile
            // uses exact equals.
            settings.mConfig.setProperty(ConfigKeys.KEY_INITIATE_EXTERNAL_PAYMENT_FLOW,
                    appConfig.isInitiateExternalPaymentFlow() ? "true" : "false");
            settings.mConfig.setProperty(ConfigKeys.KEY_MANAGE_CUSTOMER_PROFILE,
                    appConfig.isManageCustomerProfile() ? "true" : "false");
            settings.mConfig.setProperty(ConfigKeys.KEY_MANAGE_PAYMENT_INSTRUMENT,
                    appConfig.isManagePaymentInstrument() ? "true" : "false");
            settings.mConfig.setProperty(ConfigKeys.KEY_DISPLAY_ORDER_TYPE_BAR,
                    appConfig.isDisplayOrderTypeBar() ? "true" : "false");

        } else {
            // Passing factoryReset as true reads the settings file from the assets only, so this
            // first pass ignores any saved environment choice.
            EnvConfigPath envPath = getEnvConfigPath(context, path, true);
            String envConfigPath = envPath.getPath();

            settings.mSettingsPath = path;
            // On this route only Custom prefers a files-directory copy; every other environment
            // loads from the assets.
            settings.mConfig = readConfig(context, envConfigPath, envPath == EnvConfigPath.Custom);
            settings.mEnvConfigPath = envPath;
            // Same rule as isAllowConfigChanges: never for Prod; otherwise allowed when the asset
            // config has debug set to true, or when DbgUtils.isRelease returns false.
            settings.mAllowConfigChanges = envPath != EnvConfigPath.Prod &&
                    (settings.isDebug() || DbgUtils.isRelease(context) == false);

            // When config changes are allowed, switch to the environment saved in the files dir.
            if (settings.mAllowConfigChanges) {
                try {
                    // Reads the saved settings file and falls back to the asset copy when the
                    // saved one is missing or unreadable. For example, a saved config=Custom
                    // switches to config/custom.config.properties, preferring the copy written by
                    // editCustomConfig.
                    EnvConfigPath temp = getEnvConfigPath(context, path, false);// loading saved path

                    settings.mConfig = readConfig(context, temp.getPath(), temp == EnvConfigPath.Custom);
                    settings.mEnvConfigPath = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // ContextCompat.getColor returns a packed ARGB int; the field comment shows the resulting
        // string form.
        settings.mAppAccentColor = Integer.toHexString(ContextCompat.getColor(context, R.color.mgn_accent));
        settings.mAppPrimaryColor = Integer.toHexString(ContextCompat.getColor(context, R.color.mgn_primary));

        settings.mLocalizedDaysOfWeek = context.getResources().getStringArray(R.array.days_of_week_array);
        settings.mLocalizedToday = context.getResources().getString(R.string.label_today);

        return settings;
    }

    /**
     * Prod never allows changes. Any other environment allows them when isDebug is true or when
     * DbgUtils.isRelease returns false.
     */
    private static boolean isAllowConfigChanges(Context context, EnvConfigPath path, boolean isDebug) {
        return path != EnvConfigPath.Prod &&
                (isDebug || DbgUtils.isRelease(context) == false);
    }

    /**
     * With swapted true, a file at the same relative path under the files directory wins. If that
     * file is absent or fails to load, the asset at the path is used. An asset that cannot be
     * opened becomes a RuntimeException naming the path.
     */
    private static Config readConfig(Context context, String path, boolean swapted) {

        try {
            InputStream in = null;

            if (swapted) { // try to load config from the filesDir
                File swapFile = new File(context.getFilesDir(), path);

                // If loading the copy throws, the stream is closed and control falls through to
                // the asset, so a corrupt saved file still leaves a config to load.
                if (swapFile.exists()) {
                    try {
                        in = new FileInputStream(swapFile);
                        return ConfigLoader.getInstance().loadConfig(context, in);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }

            // load config from assets by default
            in = context.getAssets().open(path);
            return ConfigLoader.getInstance().loadConfig(context, in);

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot find config path: " + path);
        }
    }

    /**
     * Resolves the settings file's config property to an EnvConfigPath. With factoryReset false, a
     * copy in the files directory is tried first. Any failure there, including a missing property
     * or an unknown name (valueOf throws for both), falls back to the asset. A failure on the
     * asset becomes a RuntimeException.
     */
    private static EnvConfigPath getEnvConfigPath(Context context, String path, boolean factoryReset) {

        EnvConfigPath envPath = null;

        try {
            // try to find a corrected environment settings
            FileInputStream in = null;

            if (factoryReset == false) {
                File file = new File(context.getFilesDir(), path);
                if (file.exists()) {
                    in = new FileInputStream(file);
                }
            }

            if (in != null) {
                Config config = ConfigLoader.getInstance().loadConfig(context, in);
                String env = config.getProperty(ENV_CONFIG_KEY);

                // valueOf is case-sensitive and needs the constant name, such as Demo. A value
                // like demo or a file path throws and is caught below.
                envPath = EnvConfigPath.valueOf(env);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // is it corrected ? If no - use default settings
        if (envPath == null) {
            try {
                InputStream in = context.getAssets().open(path);
                Config config = ConfigLoader.getInstance().loadConfig(context, in);
                String env = config.getProperty(ENV_CONFIG_KEY);

                envPath = EnvConfigPath.valueOf(env);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException("Cannot find env settings: " + path);
            }
        }

        return envPath;
    }

    public AppPreferences getAppPreferences() {
        return mAppPreferences;
    }

    public void setAppPreferences(AppPreferences appPreferences) {
        this.mAppPreferences = appPreferences;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }


    public String getAppAccentColor() {
        return mAppAccentColor;
    }

    public String getAppPrimaryColor() {
        return mAppPrimaryColor;
    }

    public String getAppName() {
        return mAppName;
    }
    /**
     * Build.SERIAL is deprecated since API 26, and recent Android releases return Build.UNKNOWN to
     * apps without privileged access.
     */
    public String getDeviceSerialNumber() {
        return Build.SERIAL;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public boolean getCustomFeedbackEmail() {
        return mExtraSettings.getBoolean(SettingNames.CustomFeedbackEmail, false);
    }

    /**
     * A missing key gives -1; a value that is not a number makes parseLong throw
     * NumberFormatException.
     */
    public long getDeviceTypeID() {
        String strValue = mConfig.getProperty(ConfigKeys.KEY_DEVICE_TYPE);

        if (strValue == null) return -1;

        return Long.parseLong(strValue);
    }

    public long getDeviceOsVersionID() {
        String strValue = mConfig.getProperty(ConfigKeys.KEY_DEVICE_OS_VERSION);

        if (strValue == null) return -1;

        return Long.parseLong(strValue);
    }

    /**
     * The order_type key must be present and numeric, because parseLong throws
     * NumberFormatException for null as well as for text.
     */
    public long getOrderTypeID() {
        return Long.parseLong(mConfig.getProperty(ConfigKeys.KEY_ORDER_TYPE));
    }

    /**
     * Unlike the device getters, a missing key gives 0 here rather than -1.
     */
    public long getPhoneNumberID() {
        String strValue = mConfig.getProperty(ConfigKeys.KEY_PHONE_NUMBER);

        if(strValue == null) return 0;

        return Long.parseLong(strValue);
    }

    public long getCheckNumberID() {
        String strValue = mConfig.getProperty(ConfigKeys.KEY_CHECK_NUMBER);

        if(strValue == null) return 0;

        return Long.parseLong(strValue);
    }

    /**
     * replaceNull turns a missing key into "0", so the result is 0. A value that is present but
     * not numeric still throws.
     */
    public long getRestaurantNameID() {
        return Long.parseLong(replaceNull(mConfig.getProperty(ConfigKeys.KEY_RESTAURANT_NAME)));
    }

    public long getOrderTimeDueTimeID() {
        return Long.parseLong(replaceNull(mConfig.getProperty(ConfigKeys.KEY_ORDER_TIME_DUE_TIME)));
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    private String replaceNull(String string) {
        return string == null ? String.valueOf(0) : string;
    }

    public long getAppVersionID() {
        String strValue = mConfig.getProperty(ConfigKeys.KEY_APP_VERSION);

        if(strValue == null) return 0;

        return Long.parseLong(strValue);
    }

    public String getZendeskUrl() {
        return mConfig.getProperty(ConfigKeys.KEY_ZENDESK_URL);
    }

    public String getZendeskApplicationId() {
        return mConfig.getProperty(ConfigKeys.KEY_ZENDESK_APPLICATION_ID);
    }

    public String getZendeskOauthClientId() {
        return mConfig.getProperty(ConfigKeys.KEY_ZENDESK_OAUTH_CLIENT_ID);
    }

    public boolean getSignUpWithLoyalty() {
        return mExtraSettings.getBoolean(SettingNames.SignUpWithLoyalty, false);
    }

    public boolean getPoweredByZenbelio() {
        return mExtraSettings.getBoolean(SettingNames.PoweredByZenbelio, false);
    }

    public boolean getShowDietaryFilters() {
        return mExtraSettings.getBoolean(SettingNames.ShowDietaryFilters, true);
    }

    public boolean getOrderFlowTextOnly() {
        return mExtraSettings.getBoolean(SettingNames.OrderFlowTextOnly, false);
    }

    public boolean getZendeskEnabled() {
        return mExtraSettings.getBoolean(SettingNames.ZendeskEnabled, false);
    }

    public boolean getClearTextPassword() {
        return mExtraSettings.getBoolean(SettingNames.ClearTextPassword, false);
    }

    public boolean getAcceptPayPalPayments() {
        return mExtraSettings.getBoolean(SettingNames.AcceptPayPalPayments, false);
    }

    public boolean getClientAppLoyaltyProgram() {
        return mExtraSettings.getBoolean(SettingNames.ClientAppLoyaltyProgram, false);
    }

    /**
     * True only when the debug property equals true in any letter case; a missing key gives false.
     * prepareSettings calls it while building the instance, after mConfig is set.
     */
    public boolean isDebug() {
        return "true".equalsIgnoreCase(mConfig.getProperty("debug"));
    }

    public String getBaseUrl() {
        return mConfig.getProperty(ConfigKeys.KEY_BASE_URL);
    }

    /**
     * Each service-name and URL getter in this group returns the raw property, or null when the
     * loaded file lacks the key; none applies a default.
     */
    public String getCustomerServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_CUSTOMER);
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Compares only the language part of the default locale, so fr-CA and fr-FR both count.
     */
    public boolean isLocaleFrench() {
        return Locale.getDefault().getLanguage().equals("fr");
    }

    public String[] getLocalizedDaysOfWeek() {
        return mLocalizedDaysOfWeek;
    }

    public String getLocalizedToday() {
        return mLocalizedToday;
    }

    public String getAccessCodeService() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_ACCESS_CODES);
    }

    public String getClientAppServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_APP_CLIENT);
    }

    public String getRestaurantServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_RESTAURANT);
    }

    public String getMenuBrowseServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_MENU_BROWSE);
    }

    public String getMenuServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_MENU);
    }

    public String getOrderServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_ORDER);
    }

    public String getKioskOrderServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_KIOSK_SERVICE_ORDER);
    }

    public String getCompanyBrandServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_COMPANY_BRAND_SERVICE);
    }

    public String getPaymentServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_PAYMENT);
    }

    public String getCardPaymentServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_CARD_PAYMENT);
    }

    public String getLogServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_LOG);
    }

    public String getJustLeaveServiceName() {
        return mConfig.getProperty(ConfigKeys.KEY_SERVICE_JUST_LEAVE);
    }

    public String getImagesBaseUrl() {
        return mConfig.getProperty(ConfigKeys.KEY_IMAGES_BASE_URL);
    }

    public String getApiVersion() {
        return mConfig.getProperty(ConfigKeys.KEY_API_VERSION);
    }

    public String getApiCharset() {
        return mConfig.getProperty(ConfigKeys.KEY_API_CHARSET);
    }

    /**
     * storeString skips null and empty values, so this method can replace a stored processor but
     * never clear it.
     */
    public void setPaymentProcessor(String paymentProcessor) {
        storeString("CCPaymentProcessor", paymentProcessor);
    }

    /**
     * A stored preference overrides the config's cc_payment_processor. When neither exists the
     * result is an empty string, never null.
     */
    public String getPaymentProcessor() {
        String paymentProcessor = mAppPreferences.getPrefs().getString("CCPaymentProcessor", null);
        if (paymentProcessor == null) {
            paymentProcessor = mConfig.getProperty(ConfigKeys.KEY_CC_PAYMENT_PROCESSOR);
        }
        return paymentProcessor == null ? "" : paymentProcessor;
    }

    /**
     * Matches the processor name against two known names, ignoring case. An empty or unknown name
     * falls back to the same gateway as the first match.
     */
    public GateWay getGooglePayGateWay() {

        String paymentProcessor = getPaymentProcessor();
        if(paymentProcessor.equalsIgnoreCase("Moneris")) return GateWay.Moneris.INSTANCE;
        if(paymentProcessor.equalsIgnoreCase("FreedomPay")) return GateWay.FreedomPay.INSTANCE;

        return GateWay.Moneris.INSTANCE;
    }
    

    public String getGoogleApiKey() {
        return mConfig.getProperty(ConfigKeys.KEY_GOOGLE_API_KEY);
    }

    /** Base address of the Google Maps web services (geocoding, distance matrix), ending in "/". */
    public String getGoogleMapsApiUrl() {
        return mConfig.getProperty(ConfigKeys.KEY_GOOGLE_MAPS_API_URL);
    }

    /**
     * The tracking ids come straight from the active environment file, so they change after
     * swapEnvConfig.
     */
    public String getGAGlobalTrackingId() {
        return mConfig.getProperty(ConfigKeys.KEY_GA_GLOBAL_TRACKING_ID);
    }

    public String getGAAppTrackingId() {
        return mConfig.getProperty(ConfigKeys.KEY_GA_APP_TRACKING_ID);
    }

    public String getGAPaymentTrackingId() {
        return mConfig.getProperty(ConfigKeys.KEY_GA_PAYMENT_TRACKING_ID);
    }

    public String getHockeyappAppId() {
        return mConfig.getProperty(ConfigKeys.KEY_HOCKEYAPP_APP_ID);
    }

    /**
     * Expects a bracketed, comma-separated list. For example, " [twitter, facebook] " is trimmed,
     * stripped of its brackets, split on commas and trimmed again, giving twitter and facebook. A
     * missing value, "[]" or a value without brackets gives an empty array, while "[ ]" gives one
     * empty string.
     */
    public String[] getSignInOptions() {
        String value = mConfig.getProperty(ConfigKeys.KEY_SIGN_IN_OPTIONS);

        if (TextUtils.isEmpty(value) == false) {
          value = value.trim();

          if (value.length() >= 3 && value.startsWith("[") && value.endsWith("]")) {
                  value = value.substring(1, value.length() - 1);

                  String[] options = value.split(",");

                  for (int i = 0; i < options.length; i++)
                      options[i] = options[i].trim();

                  return options;
          }
        }

        return new String[0];
    }

    /**
     * True only for clear_cache equal to true in any case. editCustomConfig writes true into the
     * Custom file, so the flag is set once that file is loaded.
     */
    public boolean getClearCacheFlag() {
        return Boolean.TRUE.toString().equalsIgnoreCase(mConfig.getProperty(ConfigKeys.KEY_CLEAR_CACHE));
    }

    /**
     * Changes only the in-memory Config; saveConfig is needed to keep it across starts.
     */
    public void setClearCacheFlag(boolean value) {
        mConfig.setProperty(ConfigKeys.KEY_CLEAR_CACHE, Boolean.toString(value));
    }

    public String getSdkCustomerToken() {
        return mConfig.getProperty(ConfigKeys.KEY_CUSTOMER_TOKEN_ID, "");
    }

    /**
     * Boxes the brandId field, so the result is 0 until setBrandId runs and is never null.
     */
    public Integer getSdkBrandId() {
        return brandId;
    }

    public String getSdkClientAppName() {
        return mConfig.getProperty(ConfigKeys.KEY_CLIENT_APP_NAME);
    }

    public boolean isDisplayOrderTypeBar() {
        return Boolean.TRUE.toString().equalsIgnoreCase(mConfig.getProperty(ConfigKeys.KEY_DISPLAY_ORDER_TYPE_BAR));
    }

    public String getSdkBrandSelector() {
        return mConfig.getProperty(ConfigKeys.KEY_BRAND_SELECTOR);
    }

    public boolean isInitiateExternalPaymentFlowEnabled() {
        return Boolean.TRUE.toString().equalsIgnoreCase(mConfig.getProperty(ConfigKeys.KEY_INITIATE_EXTERNAL_PAYMENT_FLOW));
    }

    /**
     * Computed on the first call and cached. Only the SDK branch of prepareSettings writes true to
     * key_from_sdk, unless the loaded file already holds it.
     */
    public boolean isFromSdk() {
        if (mIsFromSdk == null) {
            mIsFromSdk = mConfig.getProperty(ConfigKeys.KEY_FROM_SDK, "").equals("true");
        }
        return mIsFromSdk;
    }

    /**
     * Uses exact, case-sensitive equals, and requires the key to be present, since calling equals
     * on a missing value throws NullPointerException. The same holds for the next method.
     */
    public boolean getSdkManageCustomerProfile() {
        return mConfig.getProperty(ConfigKeys.KEY_MANAGE_CUSTOMER_PROFILE).equals("true");
    }

    public boolean getSdkManagePaymentInstrument() {
        return mConfig.getProperty(ConfigKeys.KEY_MANAGE_PAYMENT_INSTRUMENT).equals("true");
    }

    /**
     * Same flag as isDisplayItemDetailsOnAdd.
     */
    public boolean isShowMenuOptionsAsList() {
        return isDisplayItemDetailsOnAdd();
    }
    
    public boolean isDisplayItemDetailsOnAdd() {
        return mExtraSettings.getBoolean(SettingNames.DisplayItemDetailsOnAdd, false);
    }

    @Nullable
    public String getRestaurantNameCutString() {
        return mExtraSettings.getString(SettingNames.RestaurantNameCutString, null);
    }

    public Integer getFilterBySelectBrandId() {
        return mExtraSettings.getInt(SettingNames.FilterBySelectBrandId, -1);
    }

    public boolean isMenuItemPhotoSharing() {
        return mExtraSettings.getBoolean(SettingNames.MenuItemPhotoSharing, true);
    }

    public boolean isCheckInEnabled() {
        return mExtraSettings.getBoolean(SettingNames.CheckInEnabled, true);
    }

    public boolean isDeliveryOrderEnabled() {
        return mExtraSettings.getBoolean(SettingNames.DeliveryOrderEnabled, true);
    }

    public boolean isShareWithFriendsEnabled() {
        return mExtraSettings.getBoolean(SettingNames.DisplayShareWithFriendsButton, true);
    }

    public boolean isShareWithFriendsRestaurantLevel() {
        return mExtraSettings.getBoolean(SettingNames.DisplayShareWithFriendsButtonRestaurant, false);
    }

    public void setShareWithFriendsRestaurantLevel(boolean value) {
        mExtraSettings.putBoolean(SettingNames.DisplayShareWithFriendsButtonRestaurant, value);
    }

    public boolean getGenerateElectronicLoyaltyFlag() {
        return mExtraSettings.getBoolean(SettingNames.GenerateElectronicLoyaltyFlag, false);
    }

    public boolean isAppUseAccessCodes() {
        return mExtraSettings.getBoolean(SettingNames.UseAccessCodes, false);
    }

    public boolean getAccessCodeFormat() {
        return mExtraSettings.getBoolean(SettingNames.AccessCodeFormat, true);
    }

    public boolean getSignUpRequired() {
        return mExtraSettings.getBoolean(SettingNames.SignUpRequired, false);
    }

    public boolean isSingleRestaurantShowInside(){
        return mExtraSettings.getBoolean(SettingNames.SingleRestaurantShowInside, false);
    }

    public boolean isStandardSpinner(){
        return mExtraSettings.getBoolean(SettingNames.StandardSpinner, false);
    }

    public boolean isHideLoyaltyInDrawer(){
        return mExtraSettings.getBoolean(SettingNames.HideLoyaltyInDrawer, false);
    }

    public boolean isDisplayOnlyGiftCards(){
        return mExtraSettings.getBoolean(SettingNames.DisplayOnlyGiftCards, false);
    }

    public boolean isSingleFragment(){
        return mExtraSettings.getBoolean(SettingNames.SingleFragment, false);
    }

    public boolean isHideOffersAndPromoInRestaurantPage(){
        return mExtraSettings.getBoolean(SettingNames.HideOffersAndPromoInRestaurantPage, false);
    }

    public boolean isHideReorderBtnOnHistoryPage(){
        return mExtraSettings.getBoolean(SettingNames.HideReorderFlag, false);
    }

    /**
     * A null argument leaves the stored value unchanged. The same guard appears in every later
     * setter whose parameter is a Boolean, Integer or Float.
     */
    public void  setAllowCustomerOrderCancel(Boolean allowCancel) {
        if (allowCancel == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("AllowCustomerOrderCancel", allowCancel).apply();
    }

    public boolean isAllowCustomerOrderCancel(){
        return mAppPreferences.getPrefs().getBoolean("AllowCustomerOrderCancel", false);
    }

    public boolean isSendPushNotifications(){
        return mExtraSettings.getBoolean(SettingNames.SendPushNotifications, false);
    }

    public boolean isKioskMode() {
        if (mKioskMode == null) {
            mKioskMode = mExtraSettings.getBoolean(SettingNames.KioskMode, false);
        }
        return mKioskMode;
    }

    public boolean isKioskDayPartsMenu() {
        if (mKioskDayParts == null) {
            mKioskDayParts = mExtraSettings.getBoolean(SettingNames.KioskDayParts, false);
        }
        return mKioskDayParts;
    }

    public boolean isLockScreen() {
        return mExtraSettings.getBoolean(SettingNames.LockScreen, false);
    }

    public boolean isUseRemotePresence() {
        return mExtraSettings.getBoolean(SettingNames.RemotePresence, false);
    }

    public String getAdminPresets() {
        return mExtraSettings.getString(SettingNames.AdminParamPreset, "");
    }

    /**
     * True only when the admin preset equals one fixed preset string exactly. The result is cached
     * on the first call, like isKioskMode.
     */
    public boolean isKioskPhone() {
        if (mKioskPhone == null) {
            mKioskPhone = mExtraSettings.getString(SettingNames.AdminParamPreset, "").equals("clover");
        }
        return mKioskPhone;
    }

    public boolean isKioskMultipleBrands() {
        return mExtraSettings.getBoolean(SettingNames.KioskMultipleBrands, false);
    }

    public boolean isCutAppLabelPrefixFromName() {
        return mExtraSettings.getBoolean(SettingNames.CutAppLabelPrefixFromName, false);
    }

    public String getAppLabel() {
        return mExtraSettings.getString(SettingNames.AppLabel, "");
    }

    public boolean isSignInMandatory() {
        return mExtraSettings.getBoolean(SettingNames.SignInMandatory, false);
    }

    public boolean getHasOffers() {
        return mExtraSettings.getBoolean(SettingNames.HasOffers, false);
    }

    /**
     * Needs both the stored flag and an external pay manager other than ZeroExternalPayManager, so
     * a stored true still reads false while that manager is in place.
     */
    public boolean isGooglePayEnabled() {
        return mAppPreferences.getPrefs().getBoolean("GooglePayEnabled", false) &&
                !(TacitApp.getInstance(mContext).getExternalPayManager() instanceof ZeroExternalPayManager);
    }

    /**
     * The flag and the three codes are always written, and a null code removes its key, as
     * SharedPreferences does for a null string. The two sets are written only when non-empty, so
     * an empty or null list keeps the previous set. Converting to HashSet drops duplicates and
     * order.
     */
    public void setGooglePaySettings(boolean enabled, String currencyCode, String countryCode,
                                     String monerisCountryCode,
                                     ArrayList<String> paymentNetwork,
                                     ArrayList<String> allowAllowedMethods) {
        SharedPreferences.Editor editor = mAppPreferences.getPrefs().edit();
        editor.putBoolean("GooglePayEnabled", enabled)
              .putString("GooglePayCurrencyCode", currencyCode)
              .putString("GooglePayCountryCode", countryCode)
              .putString("PaymentsMonerisCountryCode", monerisCountryCode);

        if (paymentNetwork != null && !paymentNetwork.isEmpty()) {
            editor.putStringSet("GooglePayPaymentNetwork", new HashSet<String>(paymentNetwork));
        }
        if (allowAllowedMethods != null && !allowAllowedMethods.isEmpty()){
            editor.putStringSet("GooglePayAllowAuthMethods", new HashSet<String>(allowAllowedMethods));
        }
        editor.apply();
    }

    public void setCreditCardEnabled(@Nullable Boolean creditCardEnabled) {
        if (creditCardEnabled == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("creditCardEnabled", creditCardEnabled).apply();
    }

    public boolean isCreditCardEnabled() {
        return mAppPreferences.getPrefs().getBoolean("creditCardEnabled", true);
    }

    public void setGooglePayEnabled(@Nullable Boolean googlePayEnabled) {
        if (googlePayEnabled == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("GooglePayEnabled", googlePayEnabled).apply();
    }

    /**
     * Returns an empty string, not null, when nothing is stored.
     */
    @Nullable
    public String getGooglePayMerchantAccountId() {
        return mAppPreferences.getPrefs().getString("GooglePay.MerchantAccountId", "");
    }

    /**
     * Passing null removes the key, after which the getter returns an empty string.
     */
    public void setGooglePayMerchantAccountId(String accountId) {
        mAppPreferences.getPrefs().edit().putString("GooglePay.MerchantAccountId", accountId).apply();
    }

    @Nullable
    public String getGooglePayCurrencyCode() {
        return mAppPreferences.getPrefs().getString("GooglePayCurrencyCode", null);
    }

    /**
     * Unlike storeString, this passes null through, which removes the key; the getter then returns
     * null.
     */
    public void setGooglePayCurrencyCode(String currencyCode) {
        mAppPreferences.getPrefs().edit().putString("GooglePayCurrencyCode", currencyCode).apply();
    }

    @Nullable
    public String getGooglePayCountryCode() {
        return mAppPreferences.getPrefs().getString("GooglePayCountryCode", null);
    }

    public void setGooglePayCountryCode(String countryCode) {
        mAppPreferences.getPrefs().edit().putString("GooglePayCountryCode", countryCode).apply();
    }

    @Nullable
    public String getGooglePayMonerisCountryCode() {
        return mAppPreferences.getPrefs().getString("PaymentsMonerisCountryCode", null);
    }

    public void setGooglePayMonerisCountryCode(String countryCode) {
        mAppPreferences.getPrefs().edit().putString("PaymentsMonerisCountryCode", countryCode).apply();
    }

    @Nullable
    public List<String> getGooglePayPaymentNetwork() {
        // The order is that of the stored set, not of the list passed in, and duplicates were
        // dropped when it was stored.
        Set<String> strings = mAppPreferences.getPrefs().getStringSet("GooglePayPaymentNetwork", null);
        return strings != null ? new ArrayList<>(strings) : null;
    }

    /**
     * A null or empty list is ignored, so the previous set cannot be cleared through this method.
     */
    public void setGooglePayPaymentNetwork(ArrayList<String> paymentNetwork) {
        if (paymentNetwork == null || paymentNetwork.isEmpty()) { return; }
        mAppPreferences.getPrefs().edit().putStringSet("GooglePayPaymentNetwork", new HashSet<String>(paymentNetwork)).apply();
    }

    @Nullable
    public List<String> getGooglePayAllowAuthMethods() {
        Set<String> strings = mAppPreferences.getPrefs().getStringSet("GooglePayAllowAuthMethods", null);
        return strings != null ? new ArrayList<>(strings) : null;
    }

    public void setGooglePayAllowAuthMethods(ArrayList<String> allowAllowedMethods) {
        if (allowAllowedMethods == null || allowAllowedMethods.isEmpty()) { return; }
        mAppPreferences.getPrefs().edit().putStringSet("GooglePayAllowAuthMethods", new HashSet<String>(allowAllowedMethods)).apply();
    }

    public String getGoogleMapsFilterCountry() {
        return mExtraSettings.getString(SettingNames.GoogleMapsFilterCountry, "");
    }

    public void setDefaultRestaurantTipAmount(Integer defaultRestaurantTipAmount) {
        if (defaultRestaurantTipAmount == null)
            return;
        mAppPreferences.getPrefs().edit().putInt("DefaultRestaurantTipAmount", defaultRestaurantTipAmount).apply();
    }

    /**
     * 0 when never set.
     */
    public int getDefaultRestaurantTipAmount() {
        return mAppPreferences.getPrefs().getInt("DefaultRestaurantTipAmount", 0);
    }

    public void setPreAuthGuestAmount(Float preAuthGuestAmount) {
        if (preAuthGuestAmount == null)
            return;
        mAppPreferences.getPrefs().edit().putFloat("PreAuthGuestAmount", preAuthGuestAmount).apply();
    }

    /**
     * 75.0f when never set.
     */
    public float getPreAuthGuestAmount() {
        return mAppPreferences.getPrefs().getFloat("PreAuthGuestAmount", 75.0f);
    }

    public void setSupportEmailClientAppLevel(@Nullable String email) {
        storeString("SupportEmail.ClientAppLevel", email);
    }

    /**
     * Returns a hard-coded fallback when nothing is stored. Its setter goes through storeString,
     * so once stored the value can be replaced but not removed.
     */
    public String getSupportEmailClientAppLevel() {
        return mAppPreferences.getPrefs().getString("SupportEmail.ClientAppLevel", "support@mail.example");
    }

    public void setIsUseBrandLevelEmail(@Nullable Boolean isUseBrandLevelEmail) {
        if (isUseBrandLevelEmail == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("SupportEmail.UseBrandLevelEmail", isUseBrandLevelEmail).apply();
    }

    public boolean isUseBrandLevelEmail() {
        return mAppPreferences.getPrefs().getBoolean("SupportEmail.UseBrandLevelEmail", true);
    }

    public void setTermsAndConditionsUrl(@Nullable String termsAndConditionsUrl) {
        storeString("TermsAndConditionsURL", termsAndConditionsUrl);
    }

    /**
     * Falls back to the url_terms_of_service string resource, looked up on each call, so the
     * fallback follows the current locale.
     */
    public String getTermsAndConditionsUrl() {
        return mAppPreferences.getPrefs().getString("TermsAndConditionsURL", mContext.getString(R.string.url_terms_of_service));
    }

    public void setPrivacyPolicyUrl(@Nullable String privacyPolicyUrl) {
        storeString("PrivacyPolicyURL", privacyPolicyUrl);
    }

    public void setPinPadTerminalId(@Nullable String terminalId) {
        storeString("PinPadTerminalId", terminalId);
    }

    public void setPinPadAuthorization(@Nullable String authorization) {
        storeString("PinPadAuthorization", authorization);
    }

    /**
     * Empty when unset; the matching setters ignore empty values.
     */
    public String getPinPadTerminalId() {return mAppPreferences.getPrefs().getString("PinPadTerminalId", "");}

    public String getPinPadAuthorization() {return mAppPreferences.getPrefs().getString("PinPadAuthorization", "");}

    /**
     * Shared by the string setters. Null or empty values return early, so stored strings can be
     * replaced but never removed through them.
     */
    private void storeString(String key, @Nullable String value) {
        if (TextUtils.isEmpty(value))
            return;
        mAppPreferences.getPrefs().edit().putString(key, value).apply();
    }

    /**
     * Falls back to the url_privacy_policy resource, looked up on each call.
     */
    public String getPrivacyPolicyUrl() {
        return mAppPreferences.getPrefs().getString("PrivacyPolicyURL", mContext.getString(R.string.url_privacy_policy));
    }

    /**
     * Across the Bundle-backed boolean getters, the keys that default to true are DisplayDistance,
     * DisplayFavourites, DisplayOrderUntil, DisplayOrderFlowIcons, DisplayMenuTitle,
     * ShowDietaryFilters, MenuItemPhotoSharing, CheckInEnabled, DeliveryOrderEnabled,
     * DisplayShareWithFriendsButton, AccessCodeFormat, CollectLoyaltyProgramBirthYear,
     * DisplaySelectAllLabel and DisplayGetDirectionButton. The rest default to false.
     */
    public boolean getDisplayDistance() {
        return mExtraSettings.getBoolean(SettingNames.DisplayDistance, true);
    }

    public boolean getDisplayBrandLogo() {
        return mExtraSettings.getBoolean(SettingNames.DisplayBrandLogo, false);
    }

    public boolean getDisplayFavourites() {
        return mExtraSettings.getBoolean(SettingNames.DisplayFavourites, true);
    }

    public boolean getCCAddressValidation() {
        return mExtraSettings.getBoolean(SettingNames.CCAddressValidation, false);
    }

    public boolean geDisplayOrderUntil() {
        return mExtraSettings.getBoolean(SettingNames.DisplayOrderUntil, true);
    }

    public boolean getDisplayOrderFlowIcons() {
        return mExtraSettings.getBoolean(SettingNames.DisplayOrderFlowIcons, true);
    }

    public boolean getDisplayDeliveryAddresses() {
        return mExtraSettings.getBoolean(SettingNames.DisplayDeliveryAddresses, false);
    }

    public boolean isDisplaySubscribeToPromotions() {
        return mExtraSettings.getBoolean(SettingNames.DisplaySubscribeToPromotions, false);
    }

    public boolean isDisplayConfirmEmail() {
        return mExtraSettings.getBoolean(SettingNames.DisplayConfirmEmail, false);
    }

    public boolean isDisplayMenuTitle() {
        return mExtraSettings.getBoolean(SettingNames.DisplayMenuTitle, true);
    }

    public boolean isDisplayReceiveSMS() {
        return mExtraSettings.getBoolean(SettingNames.DisplayReceiveSMS, false);
    }

    public int getAccessCodeLength() {
        return mExtraSettings.getInt(SettingNames.AccessCodeLength, 0);
    }

    public boolean getDietaryPreferences() {
        return mExtraSettings.getBoolean(SettingNames.DietaryPreferences, false);
    }

    public boolean isFacebookEnabled() {
        return mExtraSettings.getBoolean(SettingNames.DisplayFacebookEnabled, false);
    }

    public boolean isClientAppScope(){
        return mExtraSettings.getBoolean(SettingNames.ClientAppScope, false);
    }

    public boolean isOldVersionOs() {
        return mExtraSettings.getBoolean(SettingNames.OldVersionOs, false);
    }

    public boolean isExternalAccountProvider() {
        return mExtraSettings.getBoolean(SettingNames.ExternalAccountProvider, false);
    }

    public boolean isUseSerialNumberAsDeviceId() {
        return mExtraSettings.getBoolean(SettingNames.UseSerialNumberAsDeviceId, false);
    }

    public boolean isTwitterEnabled() {
        return mExtraSettings.getBoolean(SettingNames.DisplayTwitterEnabled, false);
    }

    public boolean isCollectLoyaltyProgramBirthYear() {
        return mExtraSettings.getBoolean(SettingNames.CollectLoyaltyProgramBirthYear, true);
    }

    public boolean isDisplayAsCampus() {
        return mExtraSettings.getBoolean(SettingNames.DisplayAsCampus, false);
    }

    public boolean isDisplaySelectAllLabelOnAllBrandsPage() {
        return mExtraSettings.getBoolean(SettingNames.DisplaySelectAllLabel, true);
    }

    public boolean displayGetDirectionButton() {
        return mExtraSettings.getBoolean(SettingNames.DisplayGetDirectionButton, true);
    }

    public boolean isDisplayTermsAndCondAndPrivacyPolicyOnSingUpScreen() {
        return mExtraSettings.getBoolean(SettingNames.DisplayTermsAndConditionAndPrivacyPolicyOnSignUpPage, false);
    }

    public float getMenuCategoryImageWidthScale() {
        return mExtraSettings.getFloat(SettingNames.MenuCategoryImageWidthScale, 0.6f);
    }

    public boolean isShowWholeMenuItemImage() {
        return mExtraSettings.getBoolean(SettingNames.ShowMenuItemWholeImage, false);
    }

    /**
     * A constant true, not read from any store.
     */
    public boolean isSupportTimeSlotsAfterMidnight() {
        return true;
    }

    /**
     * putAll copies each entry, overwriting keys that are already present and keeping all others.
     * Answers already cached by isKioskMode, isKioskDayPartsMenu and isKioskPhone stay as they
     * were.
     */
    public void applyExtraSettings(Bundle extra) {
        mExtraSettings.putAll(extra);
    }

    /**
     * Returns current environment configuration path.
     *
     * @return Current environment configuration path
     */
    public EnvConfigPath getEnvConfigPath() {
        return mEnvConfigPath;
    }

    /**
     * Indicates a possibility to swap an active environment configuration.
     *
     * @return True if swaps are allowed in the current app instance
     */
    public boolean isConfigSwapAllowed() {
        return mAllowConfigChanges;
    }

    /**
     * Returns modifiable environments list.
     *
     * @return Environments list to swap
     */
    public List<EnvConfigPath> getAvailableEnvConfigs() {
        // Every constant except Prod, in declaration order: Test, Beta, Demo, Custom and Mock. A
        // new list is built on each call, so callers may change it.
        List<EnvConfigPath> list = new ArrayList<>(Arrays.asList(EnvConfigPath.values()));
        list.remove(EnvConfigPath.Prod);

        return list;
    }

    /**
     * Writes the in-memory Config to the files directory under the active environment's path,
     * including SDK values and setClearCacheFlag changes. readConfig prefers that copy for Custom
     * on the settings-file route, and for each environment on the SDK route.
     */
    public void saveConfig(ManagerContext manager) {
        if (mAllowConfigChanges == false) {
            throw new RuntimeException("Environment configuration changes are not allowed.");
        }

        Context context = manager.getAppContext();
        String path = mEnvConfigPath.getPath();

        File configFile = new File(context.getFilesDir(), path);
        // Creates the config subdirectory on the first save. The result of mkdirs is not checked,
        // so a failure shows up as an IOException when the stream opens.
        File parentDir = configFile.getParentFile();

        if (parentDir.exists() == false) {
            parentDir.mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(configFile);
            ConfigLoader.getInstance().saveConfig(context, mConfig, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException becomes a RuntimeException with a fixed message.
            throw new RuntimeException("Cannot save config");
        }
    }

    /**
     * Swaps the current active environment.
     *
     * @param manager    is the reference to application context
     * @param configPath configuration name
     */
    public void swapEnvConfig(ManagerContext manager, EnvConfigPath configPath) {
        // Changes the environment in three steps, in this order. First the choice is saved to the
        // settings file, then the new config is loaded into memory, then listeners are notified.
        // Because of this order, receivers of ACTION_ENVIRONMENT_CHANGED already see the new
        // config. mSettingsPath is set in both branches of prepareSettings.
        if (mAllowConfigChanges == false) {
            throw new RuntimeException("Environment configuration changes are not allowed.");
        }

        Context context = manager.getAppContext();

        // save chosen environment
        File settingsFile = new File(context.getFilesDir(), mSettingsPath);

        try {
            FileOutputStream out = new FileOutputStream(settingsFile);
            // A fresh Config holding only the config key, such as config=Test, replaces the whole
            // settings file. getEnvConfigPath reads it back on the next start when changes are
            // allowed.
            Config config = new Config();

            config.put(ENV_CONFIG_KEY, configPath.toString());
            ConfigLoader.getInstance().saveConfig(context, config, out);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot save env settings: " + settingsFile.getAbsolutePath());
        }

        // load environment settings
        mConfig = readConfig(context, configPath.getPath(), configPath == EnvConfigPath.Custom);
        // Set after mConfig so both change before the broadcast. Properties written for the SDK
        // route are not carried into the reloaded Config.
        mEnvConfigPath = configPath;

        // Notify services and other components
        manager.sendLocalBroadcast(new Intent(ACTION_ENVIRONMENT_CHANGED));
    }

    /**
     * Rewrites the Custom file in the files directory, starting from its current copy or the
     * asset, with both base URLs replaced and clear_cache set to true. mConfig and mEnvConfigPath
     * are left as they are. The new values take effect once Custom is loaded, for example through
     * swapEnvConfig with EnvConfigPath.Custom, or on a later start with Custom saved.
     */
    public void editCustomConfig(ManagerContext manager, String apiUrl, String imgUrl) {
        if (mAllowConfigChanges == false) {
            throw new RuntimeException("Environment configuration changes are not allowed.");
        }

        Context context = manager.getAppContext();
        String path = EnvConfigPath.Custom.getPath();
        // Reading with swapted true keeps earlier custom edits to every key except the three set
        // below.
        Config config = readConfig(context, path, true);

        config.setProperty(ConfigKeys.KEY_BASE_URL, apiUrl);
        config.setProperty(ConfigKeys.KEY_IMAGES_BASE_URL, imgUrl);
        config.setProperty(ConfigKeys.KEY_CLEAR_CACHE, String.valueOf(true));

        File configFile = new File(context.getFilesDir(), path);
        File parentDir = configFile.getParentFile();

        if (parentDir.exists() == false) {
            parentDir.mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(configFile);
            ConfigLoader.getInstance().saveConfig(context, config, out);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Cannot save custom config");
        }
    }

    /**
     * The parameters shadow the mContext field, so the context passed in is used, not the one this
     * instance holds. Both brand lists and the stored cards are removed; preferences and config
     * are left unchanged.
     */
    public void clearUserData(Context mContext, CacheManager mCacheManager) {
        BrandsDataSourceLocal
                .getInstance(mContext)
                .removeAllBrandsList();
        BrandsDataSourceLocal
                .getInstance(mContext)
                .removeSelectedBrandsList();
        CustomerCardsDataSourceLocal.getInstance(mContext, mCacheManager).removeCards();
    }

    public void setMinVersion(String minVersion){
        minAppVersion = minVersion;
    }
    
    public void setMenuItemHideDiscount(Boolean menuItemHideDiscount) {
        if (menuItemHideDiscount == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("MenuItemHideDiscount", menuItemHideDiscount).apply();
    }

    public void setDiscountNotSelectable(Boolean discountNotSelectable) {
        if (discountNotSelectable == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("RestaurantDetailsDiscountNotSelectable", discountNotSelectable).apply();
    }

    public void setDisplayMaskedCardNum(Boolean maskedCardNum) {
        if (maskedCardNum == null)
            return;
        mAppPreferences.getPrefs().edit().putBoolean("RestaurantDetailsDisplayMaskedCardNum", maskedCardNum).apply();
    }

    public boolean isMenuItemHideDiscount() {
        return mAppPreferences.getPrefs().getBoolean("MenuItemHideDiscount", false);
    }

    public boolean isDiscountNotSelectable() {
        return mAppPreferences.getPrefs().getBoolean("RestaurantDetailsDiscountNotSelectable", false);
    }

    public boolean displayMaskedCardNum() {
        return mAppPreferences.getPrefs().getBoolean("RestaurantDetailsDisplayMaskedCardNum", false);
    }

    /**
     * Constant names double as values of the settings file's config property, written by toString
     * and read by valueOf, so renaming a constant breaks saved and asset settings files. The paths
     * are relative and serve both as asset names and as paths under the files directory.
     */
    public enum EnvConfigPath {
        Test("config/test.test.config.properties"),
        Beta("config/beta.test.config.properties"),
        Demo("config/demo.test.config.properties"),
        /**
         * On the settings-file route, the only environment whose files-directory copy readConfig
         * prefers, and the one editCustomConfig writes.
         */
        Custom("config/custom.config.properties"),
        /**
         * Left out of getAvailableEnvConfigs. When Prod is the environment, the save, swap and
         * edit methods throw.
         */
        Prod("config/prd.config.properties"),
        Mock("config/mock.config.properties");

        private final String mConfigPath;

        EnvConfigPath(String configPath) {
            mConfigPath = configPath;
        }

        public String getPath() {
            return mConfigPath;
        }
    }
}
