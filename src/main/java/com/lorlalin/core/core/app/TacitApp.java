/*
 * Acts as the process-wide hub that builds app configuration, user preferences and every service
 * manager, and hands them out to the rest of the app. getInstance loads the subclass named in the
 * manifest, gives it the application context and runs initialize once. initialize loads Settings,
 * attaches an AppPreferencesImpl, merges resource flags, creates and initializes the managers,
 * then trims the cache. Managers receive this object as their ServiceManagerContext and reach
 * settings, other managers, local broadcasts and common request headers through it. The order
 * matters: mAppContext must be set before initialize, and settings must load before preferences
 * because the preference file name comes from the settings.
 */
package com.lorlalin.core.core.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.AppVer;
import com.lorlalin.core.core.managers.BaseManager;
import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.core.managers.ClientAppServiceManager;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.DataManager;
import com.lorlalin.core.core.managers.ExternalPayManager;
import com.lorlalin.core.core.managers.FeatureServiceManager;
import com.lorlalin.core.core.managers.GoogleApiServiceManager;
import com.lorlalin.core.core.managers.JustLeaveService;
import com.lorlalin.core.core.managers.LocationIdentifierManager;
import com.lorlalin.core.core.managers.LogServiceManager;
import com.lorlalin.core.core.managers.OrderServiceManager;
import com.lorlalin.core.core.managers.PaymentServiceManager;
import com.lorlalin.core.core.managers.RequestManager;
import com.lorlalin.core.core.managers.RestaurantServiceManager;
import com.lorlalin.core.core.managers.SocialHubManager;
import com.lorlalin.core.core.managers.ZeroExternalPayManager;
import com.lorlalin.core.core.managers.ZeroIdentifier;
import com.lorlalin.core.core.managers.ZeroSocialHub;
import com.lorlalin.core.core.view.ProgressBehaviour;
import com.lorlalin.core.core.view.SpinnerBindingBehaviour;
import com.lorlalin.core.features.binding.SpinnerBinding;
import com.lorlalin.core.features.menu.navigation.CoreNavigationBehaviour;
import com.lorlalin.core.features.menu.navigation.NavigationBehaviour;
import com.lorlalin.core.features.order.OrderActivity;
import com.lorlalin.core.features.order.OrderSummaryActivity;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.ReceiptActivity;
import com.lorlalin.core.old.activities.ReceiptActivityHelper;
import com.lorlalin.core.old.activities.ReceiptActivityHelperOperations;
import com.lorlalin.core.old.activities.SearchRestaurantsActivityV2;
import com.lorlalin.core.sdk.PersistenceAppSettingsManager;
import com.lorlalin.core.sdk.landing.LandingActivity;
import com.lorlalin.core.utils.DbgUtils;
import com.lorlalin.core.utils.PicassoFactory;
import com.lorlalin.core.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TacitApp implements ServiceManagerContext, ProjectDifference {

    /**
     * Path handed to Settings.prepareSettings by applySettings to load the base configuration.
     */
    protected static final String SETTINGS_PATH = "settings.properties";
    /**
     * Shared instance created by getInstance, replaced by setInstance and dropped by clear, after
     * which the next getInstance builds and initializes a fresh one.
     */
    private static TacitApp sInstance;

    /**
     * Set only as the last step of initialize, so if any earlier step throws it stays false and a
     * later initialize call starts over from the beginning.
     */
    protected volatile boolean mInitialized;

    protected Context mAppContext;
    protected String mAppLabel;

    protected Settings mSettings;
    /**
     * Lazily filled answers for supportsTextMessaging and supportsPhoneCalls; null means the
     * PackageManager has not been asked yet, so each query runs at most once per instance.
     */
    private Boolean mSupportsTextMessaging;
    private Boolean mSupportsPhoneCalls;

    protected AppVer mAppVer;

    protected FragmentFactory mFragmentFactory;

    /**
     * Filled by createManagers during initialize; the plain getters for these fields return null
     * until then, while the customer, order, social hub and external pay getters create instances
     * on demand.
     */
    protected RequestManager mRequestManager;
    protected CustomerServiceManager mCustomerManager;
    protected FeatureServiceManager mFeatureManager;
    protected RestaurantServiceManager mRestaurantManager;
    protected OrderServiceManager mOrderManager;
    protected PaymentServiceManager mPaymentManager;
    protected GoogleApiServiceManager mGoogleApiManager;
    protected LogServiceManager mLogManager;
    protected DataManager mDataManager;
    protected CacheManager mCacheManager;
    protected SocialHubManager mSocialManager;
    protected ExternalPayManager mExternalPayManager;
    protected ClientAppServiceManager mClientAppServiceManager;
    protected JustLeaveService mJustLeaveService;

    /**
     * Created in initialize after settings are loaded and attached back to Settings; reset calls
     * its init to reread the file name and behaviours.
     */
    protected AppPreferences mAppPreferences;

    /**
     * Builds the single instance from the class named in the manifest meta-data
     * "com.lorlalin.core.tacitApp", so each app picks its own TacitApp subclass. That
     * class needs a public no-argument constructor. The method is synchronized so concurrent first
     * calls create only one instance.
     */
    public static synchronized TacitApp getInstance(Context context) {
        if (sInstance == null) {
            Bundle applicationInfo = null;
            try {
                // Reads this package's own manifest meta-data; a missing package is rethrown
                // unchecked rather than returning a half-built instance.
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            String tacitAppClassName = applicationInfo.getString("com.lorlalin.core.tacitApp");

            try {
                TacitApp.sInstance = (TacitApp) TacitApp.class.getClassLoader().
                        loadClass(tacitAppClassName).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // Stores the application context, not the caller's, so the long-lived singleton does
            // not keep an Activity alive; it must be set before initialize because every later
            // step reads getAppContext.
            TacitApp.sInstance.mAppContext = context.getApplicationContext();
            try {
                // Exceptions from initialize are printed and swallowed, so the returned instance
                // may have mInitialized false and some managers null; callers can check
                // isInitialized.
                TacitApp.sInstance.initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TacitApp.sInstance;
    }

    public synchronized void initialize() {
        // Makes repeated calls no-ops once a run has completed; the method is synchronized so two
        // threads cannot both pass this check.
        if (mInitialized) {
            return;
        }
        Context context = getAppContext();

        // Must run first: AppPreferencesImpl calls getPrefsName, which reads mSettings, and
        // Settings receives the preferences object right after.
        applySettings(context);

        mAppPreferences = new AppPreferencesImpl(this);
        mSettings.setAppPreferences(mAppPreferences);

        // Resource-based flags are gathered by the overridable applyExtraSettings so a subclass
        // can add or change keys before Settings sees them.
        Bundle extraSettings = new Bundle();
        applyExtraSettings(extraSettings);
        mSettings.applyExtraSettings(extraSettings);

        // Light mode is forced only when the subclass does not opt into a dark theme and the app
        // is not running as an SDK; in SDK mode the process-wide default night mode is left
        // untouched.
        if (!isSupportDarkTheme()) {
            if (!mSettings.isFromSdk()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }

        mAppVer = AppVer.getPackageVer(context);
        // Resource label, kept separate from getName, which returns the name chosen in
        // applySettings.
        mAppLabel = context.getString(R.string.app_label);

        if (mSettings.isDebug()) {
            Utils.trustAllHosts();
            DbgUtils.waitamoment();
        }

        // The image loader is prepared before the managers are created.
        PicassoFactory.setUp(getAppContext());
        mFragmentFactory = createFragmentFactory();
        createManagers();
        // With the Custom environment path and the clear flag set, cleanUpCache gets -1 instead of
        // the size bound, then the flag is cleared and saved so this happens on one launch only;
        // every other case passes 1024 * 1024 * 5 = 5,242,880.
        if (mSettings.getEnvConfigPath() == Settings.EnvConfigPath.Custom) {
            if (mSettings.getClearCacheFlag()) {
                mCacheManager.cleanUpCache(-1);
                mSettings.setClearCacheFlag(false);
                mSettings.saveConfig(this);
            } else {
                mCacheManager.cleanUpCache(1024 * 1024 * 5);
            }
        } else {
            mCacheManager.cleanUpCache(1024 * 1024 * 5);
        }
        mInitialized = true;
    }

    /**
     * Loads Settings, then picks the app name: the SDK client name from settings, else
     * getExternalAppName, else R.string.app_name. Example: settings name "" and a subclass
     * returning null give the string resource. Settings are read through getAppContext; the
     * parameter only supplies the fallback string.
     */
    public void applySettings(Context context) {
        mSettings = Settings.prepareSettings(getAppContext(), SETTINGS_PATH);

        String sdkClientAppName = mSettings.getSdkClientAppName();
        if (sdkClientAppName == null || sdkClientAppName.isEmpty()) {
            sdkClientAppName = getExternalAppName();
        }
        mSettings.setAppName(sdkClientAppName == null || sdkClientAppName.isEmpty() ? context.getString(R.string.app_name) : sdkClientAppName);
    }

    /**
     * Reloads settings after startup. Because a new Settings object replaces the old one, the
     * existing preferences and the extra resource flags are attached again here; managers and
     * preferences themselves are not recreated.
     */
    public void applySettings() {
        applySettings(getAppContext());

        mSettings.setAppPreferences(mAppPreferences);
        Bundle extraSettings = new Bundle();
        applyExtraSettings(extraSettings);
        mSettings.applyExtraSettings(extraSettings);
    }

    /**
     * Request, data and cache managers come first, and customer and order go through their lazy
     * getters so an instance already set, for example by a subclass, is reused. Only the ten
     * managers passed to initManagers get their initializer run here; social hub, external pay and
     * client app managers do not.
     */
    protected void createManagers() {
        mRequestManager = new RequestManager(this);
        mDataManager = new DataManager(this);
        mCacheManager = new CacheManager(this);
        mCustomerManager = getCustomerServiceManager();
        mOrderManager = getOrderServiceManager();
        mPaymentManager = new PaymentServiceManager(this);
        mRestaurantManager = new RestaurantServiceManager(this);
        mFeatureManager = new FeatureServiceManager(this);
        // getSocialHubManager falls back to ZeroSocialHub, and getExternalPayManager tries an
        // SDK-configured class before falling back to ZeroExternalPayManager.
        mSocialManager = getSocialHubManager();
        mExternalPayManager = getExternalPayManager();
        mClientAppServiceManager = new ClientAppServiceManager(this);
        mGoogleApiManager = new GoogleApiServiceManager(this);
        mLogManager = new LogServiceManager(this);
        initManagers(mRequestManager, mDataManager, mCacheManager, mCustomerManager, mOrderManager,
                mPaymentManager, mRestaurantManager, mFeatureManager, mGoogleApiManager, mLogManager);
    }

    /**
     * Created on first request so createManagers and any subclass override share one instance;
     * subclasses can override it to supply a subtype.
     */
    @NonNull
    protected CustomerServiceManager getCustomerServiceManager() {
        if (mCustomerManager == null) {
            mCustomerManager = new CustomerServiceManager(this);
        }
        return mCustomerManager;
    }

    @NonNull
    protected OrderServiceManager getOrderServiceManager() {
        if (mOrderManager == null) {
            mOrderManager = new OrderServiceManager(this);
        }
        return mOrderManager;
    }

    /**
     * Created on first request and kept, but never passed through initManagers.
     */
    @Override
    @NonNull
    public JustLeaveService getJustLeaveService() {
        if (mJustLeaveService == null) {
            mJustLeaveService = new JustLeaveService(this);
        }
        return mJustLeaveService;
    }

    /**
     * Returns a new navigation object on each call, bound to the given FragmentManager.
     */
    @NonNull
    public NavigationBehaviour getNavigation(FragmentManager fragmentManager) {
        return new CoreNavigationBehaviour(getAppContext(), fragmentManager);
    }

    /**
     * Runs each manager's initializer in argument order; reset reuses this to reinitialise only
     * the order, customer and data managers.
     */
    protected void initManagers(BaseManager... managers) {
        for (BaseManager manager : managers) {
            manager.getInitializer().init();
        }
    }

    protected FragmentFactory createFragmentFactory() {
        return new FragmentFactory();
    }

    public String getLabel() {
        return mAppLabel;
    }

    public String getName() {
        return mSettings.getAppName();
    }

    public Class<? extends BaseActivity> getLandingActivityClass() {
        return LandingActivity.class;
    }

    public Class<? extends BaseActivity> getSearchRestaurantsActivityClass() {
        return SearchRestaurantsActivityV2.class;
    }

    @Override
    public ReceiptActivityHelperOperations getReceiptHelperClass() {
        return new ReceiptActivityHelper();
    }

    public synchronized boolean isInitialized() {
        return mInitialized;
    }

    /**
     * True only if at least one activity handles ACTION_DIAL; the answer is cached, so apps
     * installed later are not noticed during this instance's lifetime.
     */
    public synchronized boolean supportsPhoneCalls() {
        if (mSupportsPhoneCalls == null) {
            PackageManager pm = getAppContext().getPackageManager();
            List<ResolveInfo> ris = pm.queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0);
            mSupportsPhoneCalls = ris != null && !ris.isEmpty();
        }
        return mSupportsPhoneCalls;
    }

    /**
     * Probes for an activity that views the SMS/MMS type with an empty body, using the same
     * cache-once rule as supportsPhoneCalls.
     */
    public synchronized boolean supportsTextMessaging() {
        if (mSupportsTextMessaging == null) {
            PackageManager pm = getAppContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", "");
            intent.setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);
            mSupportsTextMessaging = ris != null && !ris.isEmpty();
        }
        return mSupportsTextMessaging;
    }

    /**
     * Prefixes the lower-cased environment path so each environment gets its own preference file;
     * if the path's toString is "Custom" and the template is "APP_PREFS", the result is
     * "custom_APP_PREFS.prefs". toLowerCase uses the default locale.
     */
    public String getPrefsName(String templateName) {
        return mSettings.getEnvConfigPath().toString().toLowerCase()
                + "_" + templateName + ".prefs";
    }

    /**
     * Replaces the shared instance without running initialize, so the caller must pass one that is
     * already set up.
     */
    public static void setInstance(TacitApp instance) {
        sInstance = instance;
    }

    /**
     * Returns a fixed name under the storage content URI, so each call points at the same photo
     * location and a new capture overwrites the previous one.
     */
    public Uri getTempPhotoContentUri() {
        return Uri.withAppendedPath(Utils.getStorageContentUri(getAppContext()), "temp_photo.jpg");
    }

    public FragmentFactory getFragmentFactory() {
        return mFragmentFactory;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public Settings getSettings() {
        return mSettings;
    }

    @Override
    public RequestManager getRequestManager() {
        return mRequestManager;
    }

    @Override
    public CustomerServiceManager getCustomerManager() {
        return mCustomerManager;
    }

    @Override
    public FeatureServiceManager getFeatureManager() {
        return mFeatureManager;
    }

    @Override
    public RestaurantServiceManager getRestaurantManager() {
        return mRestaurantManager;
    }

    @Override
    public OrderServiceManager getOrderManager() {
        return mOrderManager;
    }

    @Override
    public PaymentServiceManager getPaymentManager() {
        return mPaymentManager;
    }

    @Override
    public GoogleApiServiceManager getGoogleApiManager() {
        return mGoogleApiManager;
    }

    @Override
    public LogServiceManager getLogManager() {
        return mLogManager;
    }

    @Override
    public DataManager getDataManager() {
        return mDataManager;
    }

    @Override
    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    /**
     * Falls back to ZeroSocialHub, caching it, when no subclass or earlier call supplied a
     * manager.
     */
    @Override
    public SocialHubManager getSocialHubManager() {
        if (mSocialManager == null) {
            mSocialManager = new ZeroSocialHub();
        }
        return mSocialManager;
    }

    /**
     * On first use tries the SDK-configured class and, if that leaves the field null, stores
     * ZeroExternalPayManager, so later calls return the cached object without retrying the lookup.
     */
    @Override
    public ExternalPayManager getExternalPayManager() {
        if (mExternalPayManager == null) {
            initializeExternalPayManagerForSDK();
            if (mExternalPayManager == null) {
                mExternalPayManager = new ZeroExternalPayManager();
            }

        }
        return mExternalPayManager;
    }

    /**
     * Acts only in SDK mode. It reads a class name from the persisted app config and builds it
     * through its public no-argument constructor, keeping the object only if it is an
     * ExternalPayManager. Reflection failures, including exceptions thrown inside the constructor,
     * are printed and leave the field null so the caller falls back.
     */
    private void initializeExternalPayManagerForSDK() {
        if (mSettings.isFromSdk()) {
            String externalManagerClassName = new PersistenceAppSettingsManager(mAppContext).getAppConfig()
                    .getExternalPayManagerClass();

            if (!TextUtils.isEmpty(externalManagerClassName)) {
                try {
                    Class<?> externalManagerClass = Class.forName(externalManagerClassName);
                    Object object = externalManagerClass.getConstructor().newInstance();
                    if (object instanceof ExternalPayManager) {
                        this.mExternalPayManager = (ExternalPayManager) object;
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new ZeroIdentifier on every call; nothing is cached.
     */
    @Override
    public LocationIdentifierManager getLocalIdentifierManager() {
        return new ZeroIdentifier();
    }

    @Override
    public ClientAppServiceManager getClientAppServiceManager() {
        return mClientAppServiceManager;
    }

    /**
     * These three methods route through LocalBroadcastManager on the application context, so
     * broadcasts stay inside this process; setDietaryFilterOn uses sendLocalBroadcast to announce
     * changes.
     */
    @Override
    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(receiver);
    }

    @Override
    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
    }

    /**
     * Saves the same five managers that loadState restores, in the same order; both need
     * initialize to have created them.
     */
    @Override
    public void saveState(Bundle icicle) {
        mCustomerManager.onSaveInstanceState(icicle);
        mOrderManager.onSaveInstanceState(icicle);
        mPaymentManager.onSaveInstanceState(icicle);
        mRestaurantManager.onSaveInstanceState(icicle);
        mFeatureManager.onSaveInstanceState(icicle);
    }

    @Override
    public void loadState(Bundle icicle) {
        mCustomerManager.onRestoreInstanceState(icicle);
        mOrderManager.onRestoreInstanceState(icicle);
        mPaymentManager.onRestoreInstanceState(icicle);
        mRestaurantManager.onRestoreInstanceState(icicle);
        mFeatureManager.onRestoreInstanceState(icicle);
    }

    /**
     * Compares the lower-cased brand against a substring, so any brand string containing it, in
     * any letter case, maps to BlackBerry.
     */
    public Platform getPlatform() {
        if (Build.BRAND.toLowerCase().contains("blackberry")) {
            return Platform.BlackBerry;
        } else {
            return Platform.Android;
        }
    }

    public AppVer getAppVer() {
        return mAppVer;
    }

    /**
     * Rereads the preference file name and behaviours, since the environment may have changed, and
     * then reinitialises three managers. In-memory caches in AppPreferencesImpl, such as language
     * mode, keep their values because init only fills them when they are null.
     */
    public void reset() {
        mAppPreferences.init();
        initManagers(getOrderManager(), getCustomerManager(), getDataManager());
    }

    /**
     * Drops only the static reference; the next getInstance builds and initializes a new instance.
     */
    public void clear() {
        sInstance = null;
    }

    @Override
    public AppPreferences getAppPreferences() {
        return mAppPreferences;
    }

    /**
     * Builds a fresh map on every call: charset, language, API version, device model, type and id,
     * then the optional app version and bearer token. In SDK mode it also adds the app name and
     * the default locale's language.
     */
    @Override
    public Map<String, String> generateCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        Settings settings = getSettings();
        headers.put(Headers.AcceptCharset.getName(), settings.getApiCharset());
        headers.put(Headers.AcceptLanguage.getName(), Utils.getDeviceLanguage());
        headers.put(Headers.RestolinkxVERSION.getName(), settings.getApiVersion());

        String appVersion = Utils.getAppVersion(getAppContext());
        // The app version header is left out instead of being sent with a null value.
        if (appVersion != null) {
            headers.put(Headers.AppVersion.getName(), appVersion);
        }

        headers.put(Headers.DeviceModel.getName(), Utils.getDeviceName());
        headers.put(Headers.DeviceType.getName(), Utils.getDeviceType());
        headers.put(Headers.DeviceId.getName(), getDeviceId());

        setupAuthHeader(headers);

        if (getSettings().isFromSdk()) {
            headers.put(Headers.AppName.getName(), getName());
            headers.put(Headers.AppLanguage.getName(), Locale.getDefault().getLanguage());
        }

        return headers;
    }

    /**
     * Settings decide the source: Build.SERIAL when the serial-number flag is on, otherwise
     * Utils.getDeviceID.
     */
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        String deviceId;
        if (getSettings().isUseSerialNumberAsDeviceId()) {
            deviceId = Build.SERIAL;
        } else {
            deviceId = Utils.getDeviceID(getAppContext());
        }

        return deviceId;
    }

    /**
     * Adds an Authorization header only when the current customer has a token; a token "abc"
     * yields "Bearer abc". The customer manager and its customer must be non-null.
     */
    @Override
    public void setupAuthHeader(Map<String, String> headers) {
        String token = getCustomerManager().getCustomer().getToken();
        if (token != null) {
            headers.put(Headers.Authorization.getName(), "Bearer " + token);
        }
    }

    /**
     * Copies boolean and string resources into the bundle under the names Settings reads, so the
     * values can differ per resource qualifier; subclasses override to add keys, usually after
     * calling this.
     */
    protected void applyExtraSettings(Bundle out) {
        out.putBoolean("SingleRestaurantShowInside",
                getAppContext().getResources().getBoolean(R.bool.isSingleRestaurantShowInside));

        out.putBoolean("SingleFragment",
                getAppContext().getResources().getBoolean(R.bool.isSingleFragment));

        out.putBoolean("SignInMandatory",
                getAppContext().getResources().getBoolean(R.bool.isSignInMandatory));

        out.putBoolean("StandardSpinner",
                getAppContext().getResources().getBoolean(R.bool.StandardSpinner));

        out.putBoolean("HideLoyaltyInDrawer",
                getAppContext().getResources().getBoolean(R.bool.HideLoyaltyInDrawer));

        out.putBoolean("HideOffersAndPromoInRestaurantPage",
                getAppContext().getResources().getBoolean(R.bool.HideOffersAndPromoInRestaurantPage));

        out.putBoolean("SendPushNotifications",
                getAppContext().getResources().getBoolean(R.bool.isSendPushNotifications));

        out.putBoolean("KioskMode",
                getAppContext().getResources().getBoolean(R.bool.kiosk_mode));

        out.putBoolean("KioskDayParts",
                getAppContext().getResources().getBoolean(R.bool.kiosk_day_parts_menu));

        out.putBoolean("CutAppLabelPrefixFromName",
                getAppContext().getResources().getBoolean(R.bool.cutAppLabelPrefixFromName));
        out.putBoolean("OldVersionOs",
                getAppContext().getResources().getBoolean(R.bool.old_device_os));
        out.putString("AppLabel",
                getAppContext().getResources().getString(R.string.app_label));
        mSettings.applyExtraSettings(out);
    }

    /**
     * Default behaviour picked up by AppPreferencesImpl.init; subclasses override to change
     * progress display app-wide.
     */
    protected ProgressBehaviour getProgressBehaviour() {
        return new ProgressBehaviour.DefaultImplementationProgressBehaviour();
    }

    /**
     * Default spinner binding picked up by AppPreferencesImpl.init; subclasses can override it.
     */
    protected SpinnerBindingBehaviour getSpinnerBindingBehaviour() {
        return new SpinnerBinding();
    }

    /**
     * The kiosk hooks in the base class throw, so only subclasses that override them may reach
     * kiosk flows.
     */
    public Class<?> getKioskFirstScreen() {
        throw new RuntimeException("getKioskFirstScreen not implemented");
    }

    public Class<?> getOrderActivityClass() {
        return OrderActivity.class;
    }

    public Class<?> getOrderSummaryActivityClass() {
        return OrderSummaryActivity.class;
    }

    public Class<?> getReceiptActivity() {
        return ReceiptActivity.class;
    }

    public Class<?> getKioskPaymentDevice() {
        throw new RuntimeException("getKioskPaymentDevice not implemented");
    }

    public String getKioskPaymentDeviceTableOrderToPay() {
        throw new RuntimeException("getKioskPaymentDeviceTableOrderToPay not implemented");
    }

    public String getKioskPaymentDeviceTableOrderTableOrder() {
        throw new RuntimeException("getKioskPaymentDeviceTableOrderTableOrder not implemented");
    }

    /**
     * Null means no name override, so applySettings falls back to the string resource.
     */
    protected String getExternalAppName() {
        return null;
    }

    /**
     * With false, initialize forces light mode unless running as an SDK.
     */
    public boolean isSupportDarkTheme() {
        return false;
    }

    /**
     * Stores user preferences in a private SharedPreferences file whose name comes from
     * getPrefsName, so each environment has its own file. Most getters read the file on every
     * call, while dietary filter, landing permission, language mode and language session are
     * cached in nullable fields, with null meaning not yet loaded.
     */
    protected static final class AppPreferencesImpl implements AppPreferences {
        public static final String SETTING_PRIVACY_POLICY_URL = "PrivacyPolicyURL";
        public static final String SETTING_TERMS_AND_CONDITIONS_URL = "TermsAndConditionsURL";
        public static final String SUPPORT_EMAIL_USE_BRAND_LEVEL_EMAIL = "SupportEmail.UseBrandLevelEmail";
        public static final String SUPPORT_EMAIL_CLIENT_APP_LEVEL = "SupportEmail.ClientAppLevel";
        public static final String SETTING_ALLOW_CUSTOMER_CANCEL_ORDER = "AllowCustomerOrderCancel";
        public static final String GooglePayEnabled = "GooglePayEnabled";
        public static final String GooglePayPaymentNetwork = "GooglePayPaymentNetwork";
        public static final String GooglePayAllowAuthMethods = "GooglePayAllowAuthMethods";
        public static final String GooglePayCountryCode = "GooglePayCountryCode";
        public static final String GooglePayCurrencyCode = "GooglePayCurrencyCode";
        public static final String CREDIT_CARD_ENABLED = "CREDIT_CARD_ENABLED";
        public static final String DefaultRestaurantTipAmount = "DefaultRestaurantTipAmount";
        public static final String GooglePayMonerisCountryCode = "PaymentsMonerisCountryCode";
        public static final String PreAuthGuestAmount = "PreAuthGuestAmount";
        public static final String KEY_PRE_AUTH_GUEST_AMOUNT = "PreAuthGuestAmount";
        public static final String KEY_GOOGLE_PAY_ENABLED = "GooglePayEnabled";
        public static final String KEY_GOOGLE_PAY_PAYMENT_NETWORK = "GooglePayPaymentNetwork";
        public static final String KEY_GOOGLE_PAY_ALLOW_AUTH_METHODS = "GooglePayAllowAuthMethods";
        public static final String KEY_GOOGLE_PAY_COUNTRY_CODE = "GooglePayCountryCode";
        public static final String KEY_GOOGLE_PAY_CURRENCY_CODE = "GooglePayCurrencyCode";
        public static final String KEY_SETTING_PRIVACY_POLICY_URL = "PrivacyPolicyURL";
        public static final String KEY_SETTING_TERMS_AND_CONDITIONS_URL = "TermsAndConditionsURL";
        public static final String KEY_SUPPORT_EMAIL_USE_BRAND_LEVEL_EMAIL = "SupportEmail.UseBrandLevelEmail";
        public static final String KEY_SUPPORT_EMAIL_CLIENT_APP_LEVEL = "SupportEmail.ClientAppLevel";
        public static final String KEY_GOOGLE_PAY_MERCHANT_ACCOUNT_ID = "GooglePay.MerchantAccountId";
        public static final String KEY_CC_PAYMENT_PROCESSOR = "CCPaymentProcessor";
        public static final String KEY_PAYMENTS_MONERIS_COUNTRY_CODE = "PaymentsMonerisCountryCode";
        public static final String KEY_PIN_PAD_TERMINAL_ID = "PinPadTerminalId";
        public static final String KEY_PIN_PAD_AUTHORIZATION = "PinPadAuthorization";
        public static final String KEY_MENU_ITEM_HIDE_DISCOUNT = "MenuItemHideDiscount";
        public static final String KEY_RESTAURANT_DETAILS_DISPLAY_MASKED_CARD_NUM = "RestaurantDetailsDisplayMaskedCardNum";
        public static final String KEY_RESTAURANT_DETAILS_DISCOUNT_NOT_SELECTABLE = "RestaurantDetailsDiscountNotSelectable";
        public static final String KEY_CREDIT_CARD_ENABLED = "creditCardEnabled";
        public static final String KEY_DEFAULT_RESTAURANT_TIP_AMOUNT = "DefaultRestaurantTipAmount";

        /**
         * Keys used only inside this class for per-user values.
         */
        private static final String KEY_FIND_RESTAURANTS_RADIUS = "findRestaurantsRadius";
        private static final String KEY_FIND_RESTAURANTS_IN_RADIUS_ENABLED = "findRestaurantsInRadiusEnabled";
        private static final String KEY_MY_LOCATION = "myLocation ";
        private static final String KEY_ASKED_LANDING_PERMISSION = "askedLandingPermission ";
        private static final String KEY_CUSTOMER_SURVEYS = "customerSurveys";

        private static final String KEY_FIND_CURBSIDE = "curbSide";
        private static final String KEY_USER_READ_CURBSIDE_MANUAL = "userReadCurbSideManual";

        private static final String KEY_LAST_ORDERED_LOCATION_ID = "lastOrderedLocationId";
        private static final String KEY_LAST_ORDERED_LOCATION_NAME = "lastOrderedLocationName";
        private static final String KEY_LOCKED_RESTAURANT_ID = "lockedRestaurantId";
        private static final String KEY_CARD_IS_REQUESTED = "cardIsRequested";
        private static final String KEY_IS_DIETARY_FILTER_ON = "isDietaryFilterOn";
        private static final String KEY_RECEIVE_SMS = "receiveSms";
        private static final String KEY_RECEIVE_EMAIL = "receiveEmail";
        private static final String KEY_PRINTER_NAME = "printerName";
        private static final String KEY_PRINTER_ADDRESS = "printerAddress";
        private static final String KEY_LANGUAGE_MODE = "languageMode";
        private static final String KEY_LANGUAGE_SESSION = "languageSession";

        private static final String APP_PREFS_NAME = "APP_PREFS";

        private TacitApp mTacitApp;
        private ProgressBehaviour mProgressBehaviour;
        private SpinnerBindingBehaviour mSpinnerBindingBehaviour;
        private String mAppPrefsName;
        private Boolean mIsDietryFilterOn;
        private Boolean mAskedLandingLocationPermission;
        private Integer mAppLanguageMode;
        private Integer mAppLanguageSession;

        /**
         * Runs init right away, so the TacitApp passed in must already have its settings loaded
         * for getPrefsName to work.
         */
        public AppPreferencesImpl(TacitApp tacitApp) {
            mTacitApp = tacitApp;
            init();
        }

        @Override
        public void init() {
            // The file name is fixed here; after an environment change, init must run again, as
            // reset does, for later reads to use the new file.
            mAppPrefsName = mTacitApp.getPrefsName(APP_PREFS_NAME);
            mProgressBehaviour = mTacitApp.getProgressBehaviour();
            mSpinnerBindingBehaviour = mTacitApp.getSpinnerBindingBehaviour();

            mAppLanguageMode = getLanguageMode();

        }

        /**
         * Looked up on every call from the application context and opened in private mode, so it
         * always uses the name set by the latest init.
         */
        @Override
        public SharedPreferences getPrefs() {
            return mTacitApp.getAppContext().getSharedPreferences(
                    mAppPrefsName, Context.MODE_PRIVATE);
        }

        @Override
        public boolean isDietaryFilterOn() {
            // Reads the stored value once and serves later calls from the cached field.
            if (mIsDietryFilterOn == null) {
                mIsDietryFilterOn = getPrefs().getBoolean(KEY_IS_DIETARY_FILTER_ON,
                        false);
            }
            return mIsDietryFilterOn;
        }

        /**
         * Updates the cache first, then writes and broadcasts only when the stored value differs.
         * With false stored, setting true writes and broadcasts; setting true again returns early
         * with no broadcast.
         */
        @Override
        public void setDietaryFilterOn(boolean enabled) {
            mIsDietryFilterOn = enabled;
            SharedPreferences prefs = getPrefs();
            final boolean oldValue = prefs.getBoolean(KEY_IS_DIETARY_FILTER_ON, false);
            if (oldValue == enabled) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_IS_DIETARY_FILTER_ON, enabled);
            editor.apply();
            Intent intent = new Intent("com.lorlalin.core.ACTION_DIETARY_PREFS_CHANGED");
            mTacitApp.sendLocalBroadcast(intent);
        }

        @Override
        public boolean isUseLocToFindRestaurantsOn() {
            // Defaults to true when nothing has been stored.
            return getPrefs().getBoolean(KEY_MY_LOCATION, true);
        }

        @Override
        public void setUseLocToFindRestaurantsOn(boolean enabled) {
            getPrefs().edit().putBoolean(KEY_MY_LOCATION, enabled).apply();
        }

        @Override
        public void setAskedLandingLocationPermission(boolean asked) {
            // Updates the cache and the file together so isAskedLandingLocationPermission stays
            // consistent without rereading.
            mAskedLandingLocationPermission = asked;
            getPrefs().edit().putBoolean(KEY_ASKED_LANDING_PERMISSION, asked).apply();
        }

        @Override
        public boolean isAskedLandingLocationPermission() {
            if (mAskedLandingLocationPermission == null) {
                mAskedLandingLocationPermission = getPrefs().getBoolean(KEY_ASKED_LANDING_PERMISSION, false);
            }
            return mAskedLandingLocationPermission;
        }

        @Override
        public boolean isCustomerSurveysOn() {
            // Defaults to true when nothing has been stored.
            return getPrefs().getBoolean(KEY_CUSTOMER_SURVEYS, true);
        }

        @Override
        public ProgressBehaviour getProgressBehaviour() {
            return mProgressBehaviour;
        }

        @Override
        public void setCustomerSurveysOn(boolean enabled) {
            getPrefs().edit().putBoolean(KEY_CUSTOMER_SURVEYS, enabled).apply();
        }

        @Override
        public int getFindRestaurantsRadius() {
            // Returns 50 until a radius has been saved; the unit is set by the callers.
            return getPrefs().getInt(KEY_FIND_RESTAURANTS_RADIUS, 50); // 50 is default value
        }

        @Override
        public void setFindRestaurantsRadius(int radius) {
            getPrefs().edit().putInt(KEY_FIND_RESTAURANTS_RADIUS, radius).apply();
        }

        @Override
        public void setCurbside(Set<String> values) {
            // Saves the whole set under one key; getCurbside returns a new empty set when none is
            // stored.
            getPrefs().edit().putStringSet(KEY_FIND_CURBSIDE, values).apply();
        }

        @Override
        public Set<String> getCurbside() {
            // Per the SharedPreferences contract, callers should copy the returned set rather than
            // change it in place.
            return getPrefs().getStringSet(KEY_FIND_CURBSIDE, new HashSet<String>());
        }

        @Override
        public void setUserReadCurbsideManual(boolean isRead) {
            getPrefs().edit().putBoolean(KEY_USER_READ_CURBSIDE_MANUAL, isRead).apply();
        }

        @Override
        public boolean isUserReadCurbsideManual() {
            // Defaults to true, so a user with no stored value is treated as having read the
            // manual.
            return getPrefs().getBoolean(KEY_USER_READ_CURBSIDE_MANUAL, true);
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener
                                                                     listener) {
            // Registers on the current file only, and SharedPreferences holds listeners weakly, so
            // the caller must keep a strong reference.
            getPrefs().registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public boolean isFindRestaurantsInRadiusEnabled() {
            return getPrefs().getBoolean(KEY_FIND_RESTAURANTS_IN_RADIUS_ENABLED, false);
        }

        @Override
        public void setFindRestaurantsInRadiusEnabled(boolean enabled) {
            getPrefs().edit().putBoolean(KEY_FIND_RESTAURANTS_IN_RADIUS_ENABLED, enabled).apply();
        }

        @Override
        public void setLastOrderedLocation(int lastOrderedLocationId, String lastOrderedLocationName) {
            // Id and name go in two separate edits, each applied asynchronously.
            getPrefs().edit().putInt(KEY_LAST_ORDERED_LOCATION_ID, lastOrderedLocationId).apply();
            getPrefs().edit().putString(KEY_LAST_ORDERED_LOCATION_NAME, lastOrderedLocationName).apply();
        }

        @Override
        public Pair<Integer, String> getLastOrderedLocation() {
            // Returns (-1, "") when nothing has been saved yet.
            int id = getPrefs().getInt(KEY_LAST_ORDERED_LOCATION_ID, -1);
            String name = getPrefs().getString(KEY_LAST_ORDERED_LOCATION_NAME, "");
            return Pair.create(id, name);
        }

        @Override
        public SpinnerBindingBehaviour getSpinnerBindingBehaviour() {
            return mSpinnerBindingBehaviour;
        }

        @Override
        public boolean canLockRestaurant() {
            // Locking depends on the tablet resource boolean, so on other devices the locked id
            // reads as 0 and writes are ignored.
            return mTacitApp.getAppContext().getResources().getBoolean(R.bool.tablet);
        }

        @Override
        public int getLockedRestaurantId() {
            // 0 stands for no locked restaurant, both when locking is unsupported and when no id
            // is stored.
            if (!canLockRestaurant()) return 0;

            return getPrefs().getInt(KEY_LOCKED_RESTAURANT_ID, 0);
        }

        @Override
        public void setLockedRestaurantId(int id) {
            if (!canLockRestaurant()) return;

            // Passing 0 removes the key rather than storing 0, so a later read falls back to the
            // default 0.
            if (id == 0) {
                getPrefs().edit().remove(KEY_LOCKED_RESTAURANT_ID).apply();
            } else {
                getPrefs().edit().putInt(KEY_LOCKED_RESTAURANT_ID, id).apply();
            }
        }

        @Override
        public boolean isCardRequested() {
            return getPrefs().getBoolean(KEY_CARD_IS_REQUESTED, false);
        }

        @Override
        public void setCardIsRequested(boolean isRequested) {
            getPrefs().edit().putBoolean(KEY_CARD_IS_REQUESTED, isRequested).apply();
        }

        @Override
        public boolean isSmsReceivingOn() {
            return getPrefs().getBoolean(KEY_RECEIVE_SMS, false);
        }

        @Override
        public void setRecieveSms(boolean enabled) {
            getPrefs().edit().putBoolean(KEY_RECEIVE_SMS, enabled).apply();
        }

        @Override
        public boolean isEmailReceivingOn() {
            return getPrefs().getBoolean(KEY_RECEIVE_EMAIL, false);
        }

        @Override
        public void setRecieveEmail(boolean enabled) {
            getPrefs().edit().putBoolean(KEY_RECEIVE_EMAIL, enabled).apply();
        }

        @Override
        public String getPrinterName() {
            return getPrefs().getString(KEY_PRINTER_NAME, "");
        }

        @Override
        public void setPrinterName(String printerName) {
            getPrefs().edit().putString(KEY_PRINTER_NAME, printerName).apply();
        }

        @Override
        public String getPrinterAddress() {
            return getPrefs().getString(KEY_PRINTER_ADDRESS, "");
        }

        @Override
        public void setPrinterAddress(String printerAddress) {
            getPrefs().edit().putString(KEY_PRINTER_ADDRESS, printerAddress).apply();
        }

        @Override
        public int getLanguageMode() {
            // Loaded once with a default of 0; later calls use the cached value.
            if (mAppLanguageMode == null) {
                mAppLanguageMode = getPrefs().getInt(KEY_LANGUAGE_MODE, 0);
            }
            return mAppLanguageMode;
        }

        @Override
        public void setLanguageMode(int mode) {
            mAppLanguageMode = mode;
            getPrefs().edit().putInt(KEY_LANGUAGE_MODE, mode).apply();
        }

        /**
         * In kiosk mode the session comes from the file, defaulting to 0. Otherwise it comes from
         * the device language, 1 for French and 0 for anything else, and that derived value is not
         * written back. The result is cached after the first call.
         */
        @Override
        public int getLanguageSession() {
            if (mAppLanguageSession == null) {
                Settings settings = mTacitApp.getSettings();
                if (settings.isKioskMode()) {
                    mAppLanguageSession = getPrefs().getInt(KEY_LANGUAGE_SESSION, 0);
                } else {
                    mAppLanguageSession = Utils.isDeviceLanguageFrench() ? 1 : 0;
                }
            }
            return mAppLanguageSession;
        }

        @Override
        public void setLanguageSession(int session) {
            // Caches and persists the session; outside kiosk mode a new instance ignores the
            // stored value and derives it from the device language again.
            mAppLanguageSession = session;
            getPrefs().edit().putInt(KEY_LANGUAGE_SESSION, session).apply();
        }
    }
}
