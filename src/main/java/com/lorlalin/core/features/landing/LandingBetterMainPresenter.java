/*
 * Drives the landing screen: it decides whether the customer must sign in, complete a profile or
 * enter an access code, then resolves location and brand selection and loads restaurants page by
 * page from the restaurants data source. Each loaded page is sorted favorites first, merged with
 * earlier pages, filtered by mobile ordering, by selected or nearest brand and, in the SDK order
 * flow, by order type. The result goes to the all, pick-up, delivery and dine-in sub-presenters,
 * and list-contract calls such as binding and clicks are routed to them by view type. The
 * sub-presenters are injected through setters and must be set before start can reset or show
 * lists. State such as mSelectedBrands, mBrandsForCurrentRequest, mAllBrands, mOffset and
 * mLocation is shared by these asynchronous callbacks.
 */
package com.lorlalin.core.features.landing;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.AppPreferences;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.permission.PermissionManager;
import com.lorlalin.core.core.app.permission.PermissionType;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.core.managers.DataManager;
import com.lorlalin.core.core.managers.PaymentServiceManager;
import com.lorlalin.core.core.managers.RestaurantServiceManager;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.BrandsDataSource;
import com.lorlalin.core.features.data.CommonDataSource;
import com.lorlalin.core.features.data.LocationRepository;
import com.lorlalin.core.features.data.MessagingSource;
import com.lorlalin.core.features.data.RestaurantsDataSource;
import com.lorlalin.core.features.landing.pages.BaseRestaurantsListContract;
import com.lorlalin.core.features.landing.pages.BaseRestaurantsListPresenter;
import com.lorlalin.core.features.landing.pages.CardsContract;
import com.lorlalin.core.features.landing.pages.CardsPresenter;
import com.lorlalin.core.features.landing.pages.DeliveryRestaurantsContract;
import com.lorlalin.core.features.landing.pages.DeliveryRestaurantsPresenter;
import com.lorlalin.core.features.landing.pages.DineInRestaurantsPresenter;
import com.lorlalin.core.features.landing.pages.OffersContract;
import com.lorlalin.core.features.landing.pages.OffersPresenter;
import com.lorlalin.core.features.landing.pages.PickUpRestaurantsContract;
import com.lorlalin.core.features.landing.pages.PickUpRestaurantsPresenter;
import com.lorlalin.core.features.landing.pages.ViewTypes;
import com.lorlalin.core.features.landing.pages.adapter.ItemClickListener;
import com.lorlalin.core.features.landing.pages.adapter.RepositoryRowView;
import com.lorlalin.core.sdk.app.SDKErrorCodes;
import com.lorlalin.core.sdk.intent_data.BaseSdkIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Acts as the presenter for the landing view and for every tab contract at once. It also receives
 * location updates through LoadDataCallback<Location>, which only store the newest fix.
 */
public class LandingBetterMainPresenter implements LandingBetterContract.Presenter, BaseRestaurantsListContract.Presenter,
        PickUpRestaurantsContract.Presenter, DeliveryRestaurantsContract.Presenter, OffersContract.Presenter, CardsContract.Presenter,
        LoadDataCallback<Location> {

    private static final String TAG = "LandingBetterMainPresenter";

    /**
     * Current View.
     */
    @NonNull
    private final LandingBetterContract.View mView;

    /**
     * Data source repositories.
     */
    @NonNull
    private final BrandsDataSource mBrandsDataSource;
    @NonNull
    private final CommonDataSource mCommonDataSource;
    @NonNull
    private RestaurantsDataSource mRestaurantsDataSource;
    @NonNull
    private final MessagingSource mMessagingDataSource;
    @Nullable
    private final LocationRepository mLocationDataSource;

    @NonNull
    private final CustomerServiceManager mCustomerManager;

    @NonNull
    private final RestaurantServiceManager mRestaurantManager;

    @NonNull
    private final Settings mSettings;

    @NonNull
    private final PaymentServiceManager mPaymentService;

    /**
     * Current user information.
     */
    @NonNull
    private Customer mCustomer;

    /**
     * Current user location data.
     */
    @Nullable
    private Location mLocation;

    /**
     * All restaurants and presenters.
     */
    private List<Restaurant> mAllRestaurants = new ArrayList<>();
    /**
     * Sub-presenters stay null until their setters run. Most routing methods and showRestaurants
     * null-check only pick-up, delivery and dine-in; the all-restaurants presenter is used without
     * a check.
     */
    private PickUpRestaurantsPresenter mPickUpPresenter;
    private DineInRestaurantsPresenter mDineInPresenter;
    private DeliveryRestaurantsPresenter mDeliveryPresenter;
    private BaseRestaurantsListPresenter mAllRestaurantsPresenter;
    private OffersPresenter mOffersPresenter;

    /**
     * Restaurants filtered by selected brands.
     */
    private List<Restaurant> mFilteredBySelectedBrandsRestaurants = new ArrayList<>();

    /**
     * Last page indicator.
     */
    private boolean mLastPage;

    /**
     * All brands.
     */
    private List<CompanyBrand> mAllBrands;

    /**
     * Selected brands.
     */
    private List<CompanyBrand> mSelectedBrands;

    /**
     * Brands for current request.
     */
    private List<CompanyBrand> mBrandsForCurrentRequest;

    /**
     * Offset.
     */
    private int mOffset = 0;
    /**
     * Page size used for every restaurant request. The server skip value is mOffset * 25, so page
     * index 2 skips 50 restaurants.
     */
    private final int LANDING_RESTAURANTS_COUNT = 25;

    /**
     * Load data from cache only.
     */
    private boolean mLoadInCacheOnly = false;

    /**
     * Permission manager.
     */
    private PermissionManager mPermissionManager;

    /**
     * Application context.
     */
    private Context mContext;

    /**
     * Indicates whether the application is configured to have the ability to select campuses or brands in the landing.
     */
    private boolean mIsLandingUseCampusesOrBrands;

    /**
     * Internet flag.
     */
    private boolean mIsNowInternetFlag = false;

    /**
     * Last tab visibility sent to the view; changeTabs compares against these so showTabs runs
     * only when one of them flips.
     */
    private boolean mShowPickUpTab = true;
    private boolean mShowDeliveryTab = true;

    /**
     * Set when the cards button is pressed before cards are loaded, so the load callback can
     * replay onFabClicked once and then clear it.
     */
    private boolean mFabClicked;

    /**
     * SDK navigation data.
     */
    private boolean mFromSdk;
    /**
     * Stays INVALID_NAVIGATION_KEY until setSdkData runs; only
     * NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW changes how restaurants are requested and
     * filtered.
     */
    private int sdkNavigationKey = SdkNavigationKeys.INVALID_NAVIGATION_KEY;
    private BaseSdkIntentData sdkNavigationIntentData = null;

    /**
     * Filled by filterByNearestBrand with the single nearest brand, and offered by onBrandsClick
     * when nothing is selected.
     */
    private List<CompanyBrand> mNearestCompanyBrandsByUserLocation = null;

    /**
     * Prevents a second permission prompt while one is open; both prompt callbacks clear it.
     */
    private boolean isLocationPermissionDialogShown;
    /**
     * Null until the messaging instance id arrives, so start asks for it only once per presenter;
     * an empty token is stored but not registered.
     */
    private String mNotificationToken;
    /**
     * Guards getAllBrands so overlapping calls, for example from getSelectedBrands and
     * onNetworkStatusChanged, issue one request.
     */
    private boolean isAllBrandsLoading = false;

    /**
     * Brand id from settings that restricts the landing to one brand; -1 means no such
     * restriction.
     */
    private int mFilterBySelectBrandId;
    private boolean mShowRestaurantsFromSelectedBrand = false;
    private boolean isCampusesShown;
    private List<CustomerCard> mCustomerCards;
    private final CustomerCardsDataSource mCustomerCardDataSource;

    /**
     * Null means not computed yet; only onUserAccessCodeChanged clears it, so later changes to
     * mAllBrands reuse the cached answer.
     */
    private Boolean mIsAllBrandsMobileOrderingOff; /* Expensive check so cache. */

    /**
     * Pulls data sources and managers from the context. mFilterBySelectBrandId must be read before
     * initBrand, which branches on it.
     */
    public LandingBetterMainPresenter(@NonNull ManagerContext context,
                                final boolean isLandingUseCampusesOrBrands,
                                final int brandId,
                                @NonNull LandingBetterContract.View view) {
        mContext = context.getAppContext();
        mIsLandingUseCampusesOrBrands = isLandingUseCampusesOrBrands;
        // Get data source repositories.
        final DataManager dataManager = context.getDataManager();
        mBrandsDataSource = dataManager.getBrandsDataSource();
        mCommonDataSource = dataManager.getCommonDataSource();
        mRestaurantsDataSource = dataManager.getRestaurantsDataSource();
        mMessagingDataSource = dataManager.getMessagingSource();
        mLocationDataSource = dataManager.getLocationDataSource();

        // Get managers.
        mCustomerManager = context.getCustomerManager();
        mRestaurantManager = context.getRestaurantManager();
        mSettings = context.getSettings();
        mPaymentService = context.getPaymentManager();

        mCustomer = mCustomerManager.getCustomer();
        mPermissionManager = dataManager.getPermissionManager();
        mFilterBySelectBrandId = mSettings.getFilterBySelectBrandId();
        initBrand(brandId);

        mFromSdk = mSettings.isFromSdk();
        mCustomerCardDataSource = dataManager.getCustomerCardDataSource();
        mView = view;
    }

    /**
     * Builds the initial selection as a single brand that carries only an id. The settings filter
     * wins over the passed brandId and is the only one persisted and flagged in
     * mShowRestaurantsFromSelectedBrand. For example, filter 7 with brandId 3 selects [7]; both -1
     * leave an empty selection. mBrandsForCurrentRequest then refers to the same list object.
     */
    private void initBrand(int brandId) {
        mSelectedBrands = new ArrayList<>();
        CompanyBrand companyBrand = new CompanyBrand();
        if (mFilterBySelectBrandId != -1) {
            mShowRestaurantsFromSelectedBrand = true;
            companyBrand.setId(mFilterBySelectBrandId);
            mSelectedBrands.add(companyBrand);
            mBrandsDataSource.saveSelectedBrands(mSelectedBrands);
        } else if (brandId != -1) {
            companyBrand.setId(brandId);
            mSelectedBrands.add(companyBrand);
        }
        mBrandsForCurrentRequest = mSelectedBrands;
    }

    /**
     * Entry point of the landing flow. It is re-entered after the customer loads, after an SDK
     * login, and by the view. invalidateCaches runs before mCustomer is refreshed, so it can
     * compare the previous customer with the manager's current one.
     */
    @Override
    public void start() {
        // Invalidate caches if the user or the data has changed.
        invalidateCaches();

        mCustomer = mCustomerManager.getCustomer();

        // A customer without a token is fetched first, and loadCustomer calls start again once it
        // has one.
        if (mCustomer != null && mCustomer.getToken() != null) {
            // Check if the sign in is mandatory, first time the app has started and, if so, sign in.
            if (isSignInMandatory() && isUserNotSignIn()) {
                // Mandatory sign-in for a guest stops the flow here; nothing loads until sign-in
                // completes.
                signIn();
                return;
            } else if (isFirstTimeAppOpen() && !isSignInMandatory()) {
                // On first launch with optional sign-in, the sign-in screen is shown, but loading
                // continues in cache-only mode. The restaurant callback then fills mAllRestaurants
                // without showing anything.
                signIn();
                // Set app opened.
                setFirstTimeAppOpened();
                setLoadInCacheOnly(true);
            } else if (mSettings.isAppUseAccessCodes() && "".equals(Utils.getAccessCodeID(mContext)) && isUserNotSignIn() && !isFirstTimeAppOpen()) {
                // Access-code apps with no stored code and a returning guest stop here, either to
                // sign in or to ask for a code through checkIfAccessCodeAvailable.
                if (isSignInMandatory()) {
                    signIn();
                } else {
                    checkIfAccessCodeAvailable();
                }
                return;
            } else {
                setLoadInCacheOnly(false);
            }

            // Profile and push checks apply only to signed-in, non-guest customers; an incomplete
            // profile blocks loading.
            if (!isUserNotSignIn()) {
                // Check if mandatory fields were entered.
                if (isUserMandatoryFieldsNotEntered()) {
                    mView.showFillProfile();
                    return;
                }

                if (isSendPushNotifications() && mNotificationToken == null) {
                    registerNotification();
                }
            }

            // Zendesk is set up only outside SDK mode.
            if (!mFromSdk) {
                setZenDesk();
            }

            // Check network connection.
            if (!mCommonDataSource.isNetworkInternetConnectedOrConnecting()) {
                // Loading still proceeds offline. The flag lets onNetworkStatusChanged reload
                // brands once the connection returns, and it stops getAllBrands failures from
                // retrying through getSelectedBrands.
                mView.showNoNetwork();
                mIsNowInternetFlag = true;
            }

            // Will load landing page. We should first check location.
            if (mIsLandingUseCampusesOrBrands && !mFromSdk) {
                // Campus or brand landings resolve permission, location and brands first; those
                // paths end in loadRestaurants. In all other cases restaurants load immediately.
                isCampusesShown = false;
                enableRetrieveCurrentLocation();
            } else {
                loadRestaurants(false, true);
            }

        } else {
            loadCustomer();
        }
    }

    /**
     * Retries itself on every response without a result, with no limit or delay, and calls start
     * once a customer arrives.
     */
    public void loadCustomer() {
        mCustomerManager.getLoadedCustomer(new ResponseListener<Customer>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
                if (response.hasResult()) {
                    mCustomer = response.getResult();
                    start();
                } else {
                    loadCustomer();
                }
            }
        });
    }

    /**
     * In SDK mode, logs in with the SDK customer token and restarts start on success. A failed
     * login finishes the view with the server error code. Outside SDK mode, it only asks the view
     * to show sign-in.
     */
    protected void signIn() {
        if (mFromSdk) {
            mView.showProgress();
            mCustomerManager.loginCustomer(mSettings.getSdkCustomerToken(), new ResponseListener<Customer>() {
                @Override
                public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Customer> response) {
                    mView.hideProgress();
                    if (response.hasResult()) {
                        start();
                    } else {
                        mView.finishWithResult(SDKErrorCodes.MGNErrorCodeServer.getCode());
                    }
                }
            });
        } else {
            mView.showSignIn();
        }
    }

    private void registerNotification() {
        mMessagingDataSource.getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                // Runs asynchronously after start has continued, so mCustomer here is whatever the
                // field holds when the token arrives.
                mNotificationToken = instanceIdResult.getToken();
                if (mNotificationToken != null && !mNotificationToken.isEmpty()) {
                    mCustomerManager.registerForTheNotification(mCustomer, mNotificationToken);
                }
            }
        });
    }

    /**
     * Only the token obtained by this presenter instance is unregistered; with none, nothing is
     * sent.
     */
    private void unRegisterNotification() {
        if (mNotificationToken != null && !mNotificationToken.isEmpty()) {
            mCustomerManager.unregisterForTheNotification(mCustomer, mNotificationToken);
        }
    }

    /**
     * Check if customer put all mandatory fields.
     *
     * @return true if some mandatory fields are missing.
     */
    private boolean isUserMandatoryFieldsNotEntered() {
        return !mCustomer.isAllMandatoryFieldsEntered();
    }

    private boolean isSignInMandatory() {
        return mSettings.isSignInMandatory();
    }

    private boolean isSendPushNotifications() {
        return mSettings.isSendPushNotifications();
    }

    private boolean isAppLoyaltyProgramEnabled() {
        return mSettings.getClientAppLoyaltyProgram();
    }

    /**
     * When true, the restaurant callback stops after building mAllRestaurants and does not hide
     * loading or show lists.
     */
    private void setLoadInCacheOnly(boolean flag) {
        mLoadInCacheOnly = flag;
    }

    /**
     * Skips Zendesk entirely when no customer is held.
     */
    private void setZenDesk() {
        if (mCustomer != null) {
            initZendesk(mCustomer);
        }
    }

    /**
     * Initializes Zendesk and sets the identity of the given customer.
     *
     * @param customer Current customer.
     */
    private void initZendesk(final Customer customer) {
        if (!mSettings.getZendeskEnabled()) {
            return;
        }

        String zendeskUrl = mSettings.getZendeskUrl();
        String zendeskApplicationId = mSettings.getZendeskApplicationId();
        String zendeskOauthClientId = mSettings.getZendeskOauthClientId();

        // Any missing Zendesk setting logs the values and leaves Zendesk uninitialised.
        if (TextUtils.isEmpty(zendeskUrl) || TextUtils.isEmpty(zendeskApplicationId) || TextUtils.isEmpty(zendeskOauthClientId)) {
            Log.e(TAG, "Invalid Zendesk configuration: url:" + zendeskUrl + " applicationId:" + zendeskApplicationId + " oauthClientId:" + zendeskOauthClientId);
            return;
        }

        ZendeskConfig.INSTANCE.init(mContext, zendeskUrl, zendeskApplicationId, zendeskOauthClientId);
        // Guests get an empty email and name, but the identity still carries the customer id as
        // its external identifier.
        String customerEmail = "";
        String customerName = "";
        if (customer != null && !customer.isGuest()) {
            customerEmail = customer.getEmail();
            customerName = customer.getFirst() + " " + customer.getLast();
        }

        Log.e("zendesk customername", "" + customerName);
        Log.e("zendesk customerEmail", "" + customerEmail);
        Log.e("zendesk customerId", "" + customer.getId());
        Identity identity = new AnonymousIdentity.Builder()
                .withEmailIdentifier(customerEmail)
                .withNameIdentifier(customerName)
                .withExternalIdentifier(String.valueOf(customer.getId()))
                .build();

        ZendeskConfig.INSTANCE.setIdentity(identity);
    }

    /**
     * Invalidate caches if the user has changed or is data changed.
     */
    private void invalidateCaches() {
        // Triggers a full reset when the customer id differs from the one held before this start,
        // or when the restaurant manager flags changed data. The flag is cleared first so the
        // reset happens once.
        Customer currentCustomer = mCustomerManager.getCustomer();
        if ((mCustomer != null && mCustomer.getId() != currentCustomer.getId()) || mRestaurantManager.isDataChanged()) {
            mRestaurantManager.setDataChanged(false);
            onUserAccessCodeChanged(false);
            refreshCaches();
            resetStates();
        }
    }

    /**
     * Refresh cached restaurants.
     */
    private void refreshCaches() {
        mRestaurantsDataSource.refreshRestaurants();
    }

    /**
     * Loads cards with balances, stores them here and on the manager's customer, then shows the
     * loyalty total. If the cards button was pressed meanwhile, it replays that press so the cards
     * open.
     */
    private void getCustomerCards() {
        mView.showLoading();
        mCustomerCardDataSource.getCardsWithBalance(new LoadDataCallback<List<CustomerCard>>() {
            @Override
            public void onDataLoaded(List<CustomerCard> customerCards) {
                mView.hideLoading();
                mCustomerCards = customerCards;
                mCustomerManager.getCustomer().setCustomerCards(customerCards);
                // Points are summed from mCustomer's card balances, not from the list just
                // received.
                double amount = calculateEarnPoints();
                mView.showEarnedPoints(amount);
                if (mFabClicked) {
                    mFabClicked = false;
                    onFabClicked();
                }
            }

            @Override
            public void onDataNotAvailable(String message) {
                mView.hideLoading();
                mView.showDataNotAvailable();
            }
        });
    }

    // Helper functions.
    private boolean isUserNotSignIn() {
        // A missing customer counts as not signed in, the same as a guest.
        return mCustomer == null || mCustomer.isGuest();
    }

    /**
     * Opens sign in when access codes are used, no access code is stored and no brand filter is set.
     */
    void checkIfAccessCodeAvailable() {
        if (mSettings.isAppUseAccessCodes() &&
                "".equals(Utils.getAccessCodeID(mContext)) && mFilterBySelectBrandId == -1) {
            signIn();
        }
    }

    /**
     * Sums getTotalAmount over balances whose card type equals the Loyalty enum name and skips
     * null entries. For example, Loyalty 120, Loyalty 30 and a 50 balance of another type give
     * 150.
     */
    private double calculateEarnPoints() {
        double earnPoints = 0;
        for (PaymentCardBalance cb : mCustomer.getCustomerCardsBalance()) {
            if (cb != null && cb.getCardType() != null && cb.getCardType().equals(Card.CardType.Loyalty.name())) {
                earnPoints += cb.getTotalAmount();
            }
        }
        return earnPoints;
    }

    /**
     * The first time, it asks through the view and records that it asked once either answer comes
     * back. Later calls check the granted permission directly. While a prompt is open, calls do
     * nothing.
     */
    private void enableRetrieveCurrentLocation() {
        final AppPreferences preferences = mSettings.getAppPreferences();
        if (!preferences.isAskedLandingLocationPermission() && !isLocationPermissionDialogShown) {
            isLocationPermissionDialogShown = true;
            mView.checkLocationPermission(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    onLocationPermissionAllowed();
                    isLocationPermissionDialogShown = false;
                    // Recording the answer makes the next start take the permission-manager path
                    // instead of prompting again.
                    preferences.setAskedLandingLocationPermission(true);
                    return null;
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    onLocationPermissionDenied();
                    isLocationPermissionDialogShown = false;
                    preferences.setAskedLandingLocationPermission(true);
                    return null;
                }
            });
            return;
        } else if (!isLocationPermissionDialogShown) {
            if (mPermissionManager.isGranted(mContext, PermissionType.LOCATION)) {
                onLocationPermissionAllowed();
            } else {
                onLocationPermissionDenied();
            }
        }
    }

    /**
     * The last known location is stored before brands are resolved, so the load that
     * getSelectedBrands starts can filter and sort by it.
     */
    private void onLocationPermissionAllowed() {
        // Take the last known location.
        mLocation = mLocationDataSource.getLastKnownLocation();

        getSelectedBrands();
        // Later fixes arrive in onDataLoaded and only replace mLocation; they do not trigger a
        // reload.
        mLocationDataSource.getLocationData(this);
        mLocationDataSource.enableRetrieveLocationData();
    }

    private void onLocationPermissionDenied() {
        getSelectedBrands();
    }

    private void setFirstTimeAppOpened() {
        mCommonDataSource.setIsFirstTimeAppStarted(false);
    }

    private boolean isFirstTimeAppOpen() {
        return mCommonDataSource.isFirstTimeAppStarted();
    }

    /**
     * A non-empty stored selection becomes both the selection and the request brands. An empty
     * one, or a failure, loads with the settings brand filter when it is active, and otherwise
     * fetches all brands.
     */
    private void getSelectedBrands() {
        mBrandsDataSource.getSelectedBrands(new LoadDataCallback<List<CompanyBrand>>() {
            @Override
            public void onDataLoaded(List<CompanyBrand> companyBrands) {
                if (companyBrands.size() > 0) {
                    mSelectedBrands = companyBrands;
                    mBrandsForCurrentRequest = companyBrands;
                    loadRestaurants(false, true);
                } else {
                    // if the filter by a selected brand is enabled
                    if (mShowRestaurantsFromSelectedBrand) {
                        loadRestaurants(false, true);
                    } else {
                        getAllBrands();
                    }
                }
            }

            @Override
            public void onDataNotAvailable(String message) {
                if (mShowRestaurantsFromSelectedBrand) {
                    loadRestaurants(false, true);
                } else {
                    getAllBrands();
                }
            }
        });
    }

    /**
     * On success with brands, all of them are requested, while mSelectedBrands keeps its value. An
     * empty result loads nothing. A failure while online falls back to getSelectedBrands, which
     * can call back here. While offline, the retry waits for onNetworkStatusChanged.
     */
    private void getAllBrands() {
        if (isAllBrandsLoading) {
            return;
        }
        isAllBrandsLoading = true;
        mBrandsDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
            @Override
            public void onDataLoaded(List<CompanyBrand> companyBrands) {
                isAllBrandsLoading = false;
                if (companyBrands.size() > 0) {
                    mAllBrands = companyBrands;
                    mBrandsForCurrentRequest = companyBrands;
                    loadRestaurants(false, true);
                }
            }

            @Override
            public void onDataNotAvailable(String message) {
                isAllBrandsLoading = false;
                if (!mIsNowInternetFlag) {
                    getSelectedBrands();
                }
            }
        });
    }

    /**
     * Takes the remote brand list as the full selection and persists it before loading. An empty
     * or failed result falls back to getAllBrands.
     */
    private void getSelectedBrandsLive() {
        mBrandsDataSource.getBrandsFromRemoteDataSource(new LoadDataCallback<List<CompanyBrand>>() {
            @Override
            public void onDataLoaded(List<CompanyBrand> companyBrands) {
                if (companyBrands.size() > 0) {
                    mAllBrands = companyBrands;
                    mSelectedBrands = companyBrands;
                    mBrandsForCurrentRequest = companyBrands;
                    mBrandsDataSource.saveSelectedBrands(companyBrands);
                    loadRestaurants(false, true);
                } else {
                    getAllBrands();
                }
            }

            @Override
            public void onDataNotAvailable(String message) {
                getAllBrands();
            }
        });
    }

    /**
     * Loads the page at mOffset; shouldRefresh first refreshes the restaurants data source. The
     * force flag is not read.
     */
    public void loadRestaurants(boolean shouldRefresh, boolean force) {
        if (shouldRefresh) {
            mRestaurantsDataSource.refreshRestaurants();
        }

        Location localizationData = mLocation != null ? new Location(mLocation) : null;

        // A campus landing with no location and no selection opens the brand picker once, with an
        // empty list, instead of requesting restaurants.
        if (mIsLandingUseCampusesOrBrands && localizationData == null &&
                (mSelectedBrands == null || mSelectedBrands.isEmpty()) && !isCampusesShown) {
            /*
             * If user can select campuses or brands on landing and current location is not available,
             * show the brands instead of loading restaurants.
             */
            isCampusesShown = true;
            // isCampusesShown is set first so repeated loads do not reopen the picker; start
            // resets it before resolving location.
            mView.showBrands(new ArrayList<>(), true);
            return;
        }

        LoadDataCallback<Restaurant[]> callback = new LoadDataCallback<Restaurant[]>() {
            @Override
            public void onDataLoaded(Restaurant[] restaurants) {
                // Arrays.sort on objects is stable, so favorites move to the front while each
                // group keeps the server order.
                Arrays.sort(restaurants, getComparator());
                List<Restaurant> restaurantList = Arrays.asList(restaurants);

                if (mSettings.isCutAppLabelPrefixFromName()) {
                    cutLabelFromTitle(mSettings.getAppLabel(), restaurantList);
                }

                // Merges this page into the list built from earlier pages, and only then drops
                // brands without mobile ordering.
                mAllRestaurants = formFullList(restaurantList, mOffset, LANDING_RESTAURANTS_COUNT);

                // only display mobile ordering restaurants for customers.
                mAllRestaurants = filterByMobileOrdering(mAllRestaurants);

                // In cache-only mode, state is updated but the screen is left as is.
                if (mLoadInCacheOnly) {
                    return;
                }

                // Filter by selected campuses or brands if the landing uses them.
                if (mIsLandingUseCampusesOrBrands) {
                    // No selection means the nearest brand to the location is used, or no brand
                    // filter at all without a location. A selection filters by brand id and, with
                    // a location, orders favorites first and then by distance.
                    if (mSelectedBrands == null || mSelectedBrands.isEmpty()) {
                        if (mLocation != null) {
                            // If a location is available filter by the brand nearest to that location.
                            mFilteredBySelectedBrandsRestaurants = filterByNearestBrand(mLocation, mAllRestaurants);
                        } else {
                            mFilteredBySelectedBrandsRestaurants = mAllRestaurants;
                        }
                    } else {
                        mFilteredBySelectedBrandsRestaurants = filterBySelectedCampuses();
                        if (mLocation != null) {
                            // If a location is available sort by distance from users location.
                            mFilteredBySelectedBrandsRestaurants =
                                    sortByNearestLocationsWithFavorite(mLocation, mFilteredBySelectedBrandsRestaurants);
                        }
                    }
                } else {
                    mFilteredBySelectedBrandsRestaurants = mAllRestaurants;
                }

                mView.hideLoading();

                // The SDK order flow additionally keeps only restaurants supporting the requested
                // order type.
                if (mFromSdk && sdkNavigationKey == SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW) {
                    mFilteredBySelectedBrandsRestaurants = filterBySupportedOrderType(mFilteredBySelectedBrandsRestaurants);
                }

                // Must follow the assignment above, because isTheLastPage reads the filtered list
                // when the page comes back empty.
                mLastPage = isTheLastPage(restaurants);
                showRestaurants(mFilteredBySelectedBrandsRestaurants, mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);

                changeTabs();
            }

            @NonNull
            Comparator<Restaurant> getComparator() {
                // Orders favorites before non-favorites and treats every other pair as equal.
                return new Comparator<Restaurant>() {
                    @Override
                    public int compare(Restaurant o1, Restaurant o2) {
                        if (o1.isFavoriteFlag() && !o2.isFavoriteFlag()) {
                            return -1;
                        }

                        if (o2.isFavoriteFlag() && !o1.isFavoriteFlag()) {
                            return 1;
                        }

                        return 0;
                    }
                };
            }

            @Override
            public void onDataNotAvailable(String error) {
                mView.showDataNotAvailable();
            }
        };

        // In SDK order flow the request sends no location, so results are not tied to the device
        // position; every other mode sends mLocation.
        if (!mFromSdk) {
            mRestaurantsDataSource.getRestaurants(mLocation,
                    mBrandsForCurrentRequest,
                    LANDING_RESTAURANTS_COUNT,
                    mOffset * LANDING_RESTAURANTS_COUNT,
                    mCommonDataSource.getRadiusForSearchRestaurants(),
                    callback);
        } else {
            if (sdkNavigationKey == SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW) {
                mRestaurantsDataSource.getRestaurants(null,
                        mBrandsForCurrentRequest,
                        LANDING_RESTAURANTS_COUNT,
                        mOffset * LANDING_RESTAURANTS_COUNT,
                        mCommonDataSource.getRadiusForSearchRestaurants(), // distance from current location
                        callback);
            } else {
                mRestaurantsDataSource.getRestaurants(mLocation,
                        mBrandsForCurrentRequest,
                        LANDING_RESTAURANTS_COUNT,
                        mOffset * LANDING_RESTAURANTS_COUNT,
                        mCommonDataSource.getRadiusForSearchRestaurants(), // distance from current location
                        callback);
            }
        }
    }

    /**
     * Removes every occurrence of the upper-cased label, case-sensitively, and leaves surrounding
     * spaces. Label "Cafe" turns "CAFE North" into " North", while "Cafe North" is unchanged.
     */
    private void cutLabelFromTitle(String appLabel, List<Restaurant> restaurantList) {
        for (Restaurant restaurant : restaurantList) {
            final String name = restaurant.getName().replace(appLabel.toUpperCase(), "");
            restaurant.setName(name);
        }
    }

    /**
     * Keeps a restaurant only when its brand has the mobile ordering flag, and returns a new list.
     */
    private List<Restaurant> filterByMobileOrdering(List<Restaurant> restaurants) {
        List<Restaurant> filteredRestaurant = new ArrayList<>();

        for (Restaurant restaurant : restaurants) {
            if (restaurant.getCompanyBrand().isMobileOrderingFlag()) {
                filteredRestaurant.add(restaurant);
            }
        }
        return filteredRestaurant;
    }

    private List<Restaurant> filterBySupportedOrderType(List<Restaurant> restaurants) {
        if (mFromSdk
                && sdkNavigationKey == SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW
                && sdkNavigationIntentData != null) {
            // Any exception, including a failed cast when the intent data is another
            // BaseSdkIntentData type, is printed, and the list is returned unfiltered.
            try {
                OrderType orderType = ((RestaurantListWithOrderFlowIntentData) sdkNavigationIntentData).getOrderType();
                return RestaurantUtils.filterBySupportedOrderType(restaurants, orderType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return restaurants;
    }

    /**
     * Checks whether the page is the last one or not.
     *
     * @param restaurants Array of restaurants.
     * @return True if the page is last, false otherwise.
     */
    protected boolean isTheLastPage(Restaurant[] restaurants) {
        // && binds tighter than ||. A page of 1 to 24 is last; a full page of 25 is not. An empty
        // page is last only when earlier pages left filtered restaurants.
        return restaurants.length < LANDING_RESTAURANTS_COUNT && restaurants.length != 0 ||
                restaurants.length == 0 && mFilteredBySelectedBrandsRestaurants.size() > 0;
    }

    /**
     * Set the nearest brand to selected.
     *
     * @param location Current location.
     * @return True if any brand is set, false otherwise.
     */
    private boolean setNearestBrand(Location location) {
        // Without a location, it continues only when there is a single enabled brand. The chosen
        // brand is persisted as the selection and becomes the request brand list.
        if (location == null && !isOnlyOneBrand()) {
            return false;
        }

        // Picks by the restaurants' own distance values, not by the location argument.
        CompanyBrand nearestBrand = findTheNearestEnabledBrand(mAllRestaurants);

        if (nearestBrand != null) {
            List<CompanyBrand> brands = Collections.singletonList(nearestBrand);
            setSelectedBrand(brands);
            mBrandsForCurrentRequest = brands;

            return true;
        }

        return false;
    }

    /**
     * A tab is shown when its presenter is not set or has cached restaurants. Delivery also stays
     * while a postal filter is active.
     */
    private void changeTabs() {
        boolean previousPickUpTab = mShowPickUpTab;
        boolean previousDeliveryTab = mShowDeliveryTab;

        mShowPickUpTab = mPickUpPresenter == null || mPickUpPresenter.getCachedRestaurants().size() != 0;
        mShowDeliveryTab = mDeliveryPresenter == null ||
                mDeliveryPresenter.getCachedRestaurants().size() != 0 || mDeliveryPresenter.getPostalFilter() != null;

        if (mShowPickUpTab != previousPickUpTab || mShowDeliveryTab != previousDeliveryTab) {
            mView.showTabs(mShowPickUpTab, mShowDeliveryTab);
        }
    }

    /**
     * Filter the restaurants by selected brands.
     *
     * @return Restaurants that are in the selected brands.
     */
    private List<Restaurant> filterBySelectedCampuses() {
        // Matches restaurants to selected brands by id. A restaurant is added once per matching
        // entry, so an id listed twice adds its restaurants twice. A null selection yields an
        // empty list.
        List<Restaurant> filteredBySelectedBrandsRestaurants = new ArrayList<>();

        if (mSelectedBrands == null) {
            return filteredBySelectedBrandsRestaurants;
        }

        for (Restaurant restaurant : mAllRestaurants) {
            for (CompanyBrand brand : mSelectedBrands) {
                if (restaurant.getCompanyBrand().getId() == brand.getId()) {
                    filteredBySelectedBrandsRestaurants.add(restaurant);
                }
            }
        }

        return filteredBySelectedBrandsRestaurants;
    }

    /**
     * An empty or null input gives an empty list, and no brand found returns the input unchanged.
     * Otherwise it records the nearest brand for the picker and keeps only its restaurants.
     */
    private List<Restaurant> filterByNearestBrand(@NonNull Location location, List<Restaurant> restaurants) {
        List<Restaurant> nearestBrandRestaurants = new ArrayList<>();
        if (restaurants == null || restaurants.isEmpty()) {
            return nearestBrandRestaurants;
        }

        CompanyBrand nearestBrand = findTheNearestEnabledBrandByLocation(location, restaurants);

        if (nearestBrand == null) {
            return restaurants;
        }

        mNearestCompanyBrandsByUserLocation = new ArrayList<>();
        mNearestCompanyBrandsByUserLocation.add(nearestBrand);

        for (Restaurant restaurant : restaurants) {
            if (restaurant.getCompanyBrand().getId() == nearestBrand.getId()) {
                nearestBrandRestaurants.add(restaurant);
            }
        }

        return nearestBrandRestaurants;
    }

    /**
     * Sorts in place by distanceTo from the user, in meters. A restaurant without a location
     * compares equal to every other restaurant.
     */
    private void sortByNearestLocation(@NonNull final Location location, List<Restaurant> restaurants) {
        Collections.sort(restaurants, new Comparator<Restaurant>() {
            @Override
            public int compare(Restaurant o1, Restaurant o2) {
                if (o1.getRestaurantLocation() != null &&
                        o2.getRestaurantLocation() != null &&
                        location.distanceTo(o1.getRestaurantLocation()) < location.distanceTo(o2.getRestaurantLocation())) {
                    return -1;
                }

                if (o1.getRestaurantLocation() != null &&
                        o2.getRestaurantLocation() != null &&
                        location.distanceTo(o1.getRestaurantLocation()) > location.distanceTo(o2.getRestaurantLocation())) {
                    return 1;
                }

                return 0;
            }
        });
    }

    /**
     * Favorites and others are each sorted by distance, then joined favorites first. For example,
     * favorites at 5 km and 1 km with a non-favorite at 0.5 km become 1 km, 5 km, 0.5 km.
     */
    private List<Restaurant> sortByNearestLocationsWithFavorite(@NonNull Location location, List<Restaurant> restaurants) {
        if (restaurants == null || restaurants.isEmpty()) {
            return restaurants;
        }

        // First split a list to two list.
        List<Restaurant> favoritesRestaurants = new ArrayList<>();
        List<Restaurant> notFavoritesRestaurants = new ArrayList<>();
        for (Restaurant restaurant : restaurants) {
            if (restaurant.isFavoriteFlag()) {
                favoritesRestaurants.add(restaurant);
            } else {
                notFavoritesRestaurants.add(restaurant);
            }
        }

        // Sort each list separately.
        sortByNearestLocation(location, favoritesRestaurants);
        sortByNearestLocation(location, notFavoritesRestaurants);

        // Finally add all restaurants to the one list, first favorites.
        List<Restaurant> allRestaurants = new ArrayList<>();
        allRestaurants.addAll(favoritesRestaurants);
        allRestaurants.addAll(notFavoritesRestaurants);

        return allRestaurants;
    }

    /**
     * Persists the selection before updating the field, so the stored selection matches what
     * getSelectedBrands returns next time.
     */
    private void setSelectedBrand(List<CompanyBrand> brands) {
        mBrandsDataSource.saveSelectedBrands(brands);
        mSelectedBrands = brands;
    }

    /**
     * Find the brand of the nearest restaurant by distance.
     *
     * @param restaurants Restaurants to look.
     * @return The brand of the nearest restaurant.
     */
    @Nullable
    private CompanyBrand findTheNearestEnabledBrand(List<Restaurant> restaurants) {
        // A single enabled brand is returned without looking at restaurants.
        if (isOnlyOneBrand()) {
            return mAllBrands.get(0);
        }

        Restaurant nearest = null;
        for (Restaurant r : restaurants) {
            CompanyBrand brand = r.getCompanyBrand();
            // Only enabled brands present in mAllBrands count, using CompanyBrand equality; on
            // equal distance, the first restaurant seen is kept.
            if (brand.isEnabled() && mAllBrands.contains(brand)) {
                if (nearest != null) {
                    /*
                     * There is no need to use the distance function for comparison,
                     * enough to compare relative distance.
                     */
                    if (r.getDistance() < nearest.getDistance()) {
                        nearest = r;
                    }
                } else {
                    nearest = r;
                }
            }
        }

        return nearest != null ? nearest.getCompanyBrand() : null;
    }

    /**
     * Returns null only for a null or empty list.
     */
    @Nullable
    private CompanyBrand findTheNearestEnabledBrandByLocation(Location location, List<Restaurant> restaurants) {
        if (restaurants == null || restaurants.isEmpty()) {
            return null;
        }

        // The first restaurant is the starting candidate even if its brand is disabled. If it has
        // no location, no other restaurant can replace it, because each comparison needs both
        // locations.
        Restaurant nearest = restaurants.get(0);
        for (Restaurant r : restaurants) {
            if (r.getRestaurantLocation() != null &&
                    nearest.getRestaurantLocation() != null &&
                    r.getCompanyBrand().isEnabled()) {

                if (location.distanceTo(r.getRestaurantLocation()) < location.distanceTo(nearest.getRestaurantLocation())) {
                    nearest = r;
                }
            }
        }

        return nearest.getCompanyBrand();
    }

    /**
     * True only when the loaded brand list holds exactly one brand and that brand is enabled.
     */
    private boolean isOnlyOneBrand() {
        return mAllBrands != null && mAllBrands.size() == 1 && mAllBrands.get(0).isEnabled();
    }

    /**
     * Stops location updates; start re-enables them through the permission path on a campus
     * landing.
     */
    @Override
    public void stop() {
        // Remove retrieving location data.
        disableRetrieveCurrentLocation();
    }

    /**
     * Guests are sent to sign in. Loaded cards open at once. Otherwise the press is remembered and
     * the cards load, and the load callback opens them.
     */
    @Override
    public void onFabClicked() {
        if (isCustomerGuest()) {
            signIn();
        } else if (mCustomerCards != null) {
            mView.showCards(mCustomerCards);
        } else {
            mFabClicked = true;
            getCustomerCards();
        }
    }

    @Override
    public void clearOffers() {

    }

    @Override
    public void notifyAccountChanged() {

    }

    /**
     * This presenter keeps no tab cache of its own and returns null; changeTabs reads the caches
     * from the pick-up and delivery presenters.
     */
    @Override
    public List<Restaurant> getCachedRestaurants() {
        return null;
    }

    private boolean isCustomerGuest() {
        return mCustomer.isGuest();
    }

    @Override
    public boolean isViewReady() {
        // Always ready.
        return true;
    }

    private void disableRetrieveCurrentLocation() {
        mLocationDataSource.disableRetrieveLocationData();
    }

    /**
     * Location updates only store the fix; the next load or filter picks it up.
     */
    @Override
    public void onDataLoaded(Location data) {
        mLocation = data;
    }

    /**
     * A location failure keeps the previous mLocation, which may be the last known one or null.
     */
    @Override
    public void onDataNotAvailable(String error) {

    }

    /**
     * Must be called before start can reach resetStates or showRestaurants, which use this
     * presenter without a null check.
     */
    void setAllRestaurantPresenter(BaseRestaurantsListPresenter allRestaurantPresenter) {
        mAllRestaurantsPresenter = allRestaurantPresenter;
    }

    void setPickUpPresenter(PickUpRestaurantsPresenter pickUpPresenter) {
        mPickUpPresenter = pickUpPresenter;
    }

    void setDeliveryPresenter(DeliveryRestaurantsPresenter deliveryPresenter) {
        mDeliveryPresenter = deliveryPresenter;
    }

    void setCardsPresenter(CardsPresenter cardsPresenter) {
    }

    void setOffersPresenter(OffersPresenter mOffersPresenter) {
        this.mOffersPresenter = mOffersPresenter;
    }

    /**
     * Works on a copy of mAllRestaurants. It keeps the items before offset * count and appends the
     * new page, so offset 0 replaces everything. For example, 30 held items with offset 1 keep 25
     * and append the page; offset 2 keeps all 30.
     */
    private List<Restaurant> formFullList(List<Restaurant> newRestaurants, int offset, int restaurantsCount) {
        List<Restaurant> formedList = new ArrayList<>(mAllRestaurants);

        // If it is the same single restaurant just replace the list.
        if (mAllRestaurants.size() == 1 && newRestaurants.size() == 1 && mAllRestaurants.get(0).getId() == newRestaurants.get(0).getId()) {
            // A single restaurant that comes back with the same id replaces the list instead of
            // being appended after itself.
            return newRestaurants;
        }

        // Let first of all find the restaurants only from needed positions.
        int startPosition = offset * restaurantsCount;
        int endPosition = startPosition > formedList.size() ? formedList.size() : startPosition;
        formedList = formedList.subList(0, endPosition);
        formedList.addAll(newRestaurants);

        return formedList;
    }

    /**
     * Routes binding by view type to the matching tab presenter; an unknown view id binds nothing.
     */
    @Override
    public void onBindRepositoryRowViewAtPosition(int position, RepositoryRowView rowView, int viewId) {
        switch (viewId) {
            case ViewTypes.ALL_RESTAURANTS_VIEW:
                mAllRestaurantsPresenter.onBindRepositoryRowViewAtPosition(position, rowView, viewId);
                break;
            case ViewTypes.PICK_UP_RESTAURANTS_VIEW:
                mPickUpPresenter.onBindRepositoryRowViewAtPosition(position, rowView, viewId);
                break;
            case ViewTypes.DELIVERY_RESTAURANTS_VIEW:
                mDeliveryPresenter.onBindRepositoryRowViewAtPosition(position, rowView, viewId);
                break;
            case ViewTypes.DINE_IN_RESTAURANTS_VIEW:
                mDineInPresenter.onBindRepositoryRowViewAtPosition(position, rowView, viewId);
                break;
        }
    }

    /**
     * The position argument is used as a view type, and any unlisted type falls through to the
     * delivery presenter; onItemClick and setViewReadyFlag route the same way.
     */
    @Override
    public int getRepositoriesRowsCount(int position) {
        switch (position) {
            case ViewTypes.ALL_RESTAURANTS_VIEW:
                return mAllRestaurantsPresenter.getRepositoriesRowsCount(position);
            case ViewTypes.PICK_UP_RESTAURANTS_VIEW:
                return mPickUpPresenter.getRepositoriesRowsCount(position);
            case ViewTypes.DINE_IN_RESTAURANTS_VIEW:
                return mDineInPresenter.getRepositoriesRowsCount(position);
            default:
                return mDeliveryPresenter.getRepositoriesRowsCount(position);
        }
    }

    @Override
    public ItemClickListener onItemClick(int position) {
        switch (position) {
            case ViewTypes.ALL_RESTAURANTS_VIEW:
                return mAllRestaurantsPresenter.onItemClick(position);
            case ViewTypes.PICK_UP_RESTAURANTS_VIEW:
                return mPickUpPresenter.onItemClick(position);
            case ViewTypes.DINE_IN_RESTAURANTS_VIEW:
                return mDineInPresenter.onItemClick(position);
            default:
                return mDeliveryPresenter.onItemClick(position);
        }
    }

    /**
     * Re-sends the current filtered list to one tab without a new request.
     */
    @Override
    public void loadRestaurants(int position) {
        switch (position) {
            case ViewTypes.ALL_RESTAURANTS_VIEW:
                mAllRestaurantsPresenter.showRestaurants(mFilteredBySelectedBrandsRestaurants,
                        mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);
                break;
            case ViewTypes.PICK_UP_RESTAURANTS_VIEW:
                mPickUpPresenter.showRestaurants(mFilteredBySelectedBrandsRestaurants,
                        mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);
                break;
            case ViewTypes.DINE_IN_RESTAURANTS_VIEW:
                mDineInPresenter.showRestaurants(mFilteredBySelectedBrandsRestaurants,
                        mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);
                break;
            default:
                mDeliveryPresenter.showRestaurants(mFilteredBySelectedBrandsRestaurants,
                        mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);
                break;
        }
    }

    @Override
    public void setViewReadyFlag(boolean isReady, int position) {
        switch (position) {
            case ViewTypes.ALL_RESTAURANTS_VIEW:
                mAllRestaurantsPresenter.setViewReadyFlag(isReady, position);
                break;
            case ViewTypes.PICK_UP_RESTAURANTS_VIEW:
                mPickUpPresenter.setViewReadyFlag(isReady, position);
                break;
            case ViewTypes.DINE_IN_RESTAURANTS_VIEW:
                mDineInPresenter.setViewReadyFlag(isReady, position);
                break;
            default:
                mDeliveryPresenter.setViewReadyFlag(isReady, position);
                break;
        }
    }

    /**
     * When the single-restaurant setting is on and either all loaded brands lack mobile ordering
     * or the list is empty, the list page is shown through the all-restaurants presenter and the
     * restaurants page is hidden.
     */
    @Override
    public void showRestaurants(List<Restaurant> restaurants, int offset, int count, boolean hasNextPage) {
        boolean singleRestaurantShowInside = mSettings.isSingleRestaurantShowInside();

        if (singleRestaurantShowInside &&
                ((mAllBrands != null && isAllBrandsMobileOrderingOff()) || restaurants.size() == 0)) {
            if (singleRestaurantShowInside) mView.showRestaurantList();
            mAllRestaurantsPresenter.showRestaurants(restaurants, offset, count, hasNextPage);
            mView.hideRestaurantsPage();
        } else if (restaurants.size() == 1 && singleRestaurantShowInside) {
            // With the setting on, exactly one restaurant opens directly instead of a list.
            mView.showSingleRestaurantInside(restaurants.get(0));
        } else {
            if (singleRestaurantShowInside) mView.showRestaurantList();
            mAllRestaurantsPresenter.showRestaurants(restaurants, offset, count, hasNextPage);
        }

        // Whatever the main tab did, each tab presenter that is set receives the same page.
        if (mDeliveryPresenter != null) {
            mDeliveryPresenter.showRestaurants(restaurants, offset, count, hasNextPage);
        }

        if (mPickUpPresenter != null) {
            mPickUpPresenter.showRestaurants(restaurants, offset, count, hasNextPage);
        }

        if (mDineInPresenter != null) {
            mDineInPresenter.showRestaurants(restaurants, offset, count, hasNextPage);
        }
    }

    /**
     * True when no brand has the mobile ordering flag, including an empty list. Computed once and
     * cached in mIsAllBrandsMobileOrderingOff.
     */
    private boolean isAllBrandsMobileOrderingOff() {
        if (mIsAllBrandsMobileOrderingOff == null) {
            boolean off = true;
            for (CompanyBrand b : mAllBrands) {
                if (b.isMobileOrderingFlag()) {
                    off = false;
                    break;
                }
            }
            mIsAllBrandsMobileOrderingOff = off;
        }
        return mIsAllBrandsMobileOrderingOff;
    }

    /**
     * Pull-to-refresh: resets paging and tabs, refreshes the data source and reloads page 0.
     */
    @Override
    public void onRefreshRestaurantList() {
        resetStates();
        loadRestaurants(true, true);
    }

    /**
     * Clears each tab and sets the page index back to 0; the all-restaurants presenter must
     * already be set.
     */
    private void resetStates() {
        mAllRestaurantsPresenter.onRefreshRestaurantList();

        if (mPickUpPresenter != null) {
            mPickUpPresenter.onRefreshRestaurantList();
        }

        if (mDeliveryPresenter != null) {
            mDeliveryPresenter.onRefreshRestaurantList();
        }

        if (mDineInPresenter != null) {
            mDineInPresenter.onRefreshRestaurantList();
        }

        mOffset = 0;
    }

    /**
     * The offset is a page index, and loadRestaurants multiplies it by 25 for the request.
     */
    @Override
    public void onNeedMoreRestaurants(int offset) {
        mOffset = offset;
        loadRestaurants(false, true);
    }

    /**
     * Passes the latest location, which may be null, together with the location source to the
     * delivery presenter.
     */
    @Override
    public void getPostalCodeByLocation() {
        mDeliveryPresenter.getPostalCodeByLocation(mLocation, mLocationDataSource);
    }

    /**
     * After the postal filter changes, the current list is re-sent so the delivery tab recomputes
     * from the same data; filterDeliveryByPostalCode does the same.
     */
    @Override
    public void cancelPostalLocation() {
        mDeliveryPresenter.cancelPostalLocation();
        mDeliveryPresenter.showRestaurants(mFilteredBySelectedBrandsRestaurants, mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);
    }

    @Override
    public void filterDeliveryByPostalCode(String postalCode) {
        mDeliveryPresenter.filterDeliveryByPostalCode(postalCode);
        mDeliveryPresenter.showRestaurants(mFilteredBySelectedBrandsRestaurants, mOffset, LANDING_RESTAURANTS_COUNT, mLastPage);
    }

    /**
     * Opens the picker once until loadRestaurants or start clears the flag. It prefers the current
     * selection, then the nearest brand, and otherwise passes mSelectedBrands even when it is null
     * or empty.
     */
    void onBrandsClick() {
        if (!isCampusesShown) {
            isCampusesShown = true;
            if (mSelectedBrands != null && !mSelectedBrands.isEmpty()) {
                mView.showBrands(mSelectedBrands, false);
            } else if (mNearestCompanyBrandsByUserLocation != null && !mNearestCompanyBrandsByUserLocation.isEmpty()) {
                mView.showBrands(mNearestCompanyBrandsByUserLocation, false);
            } else {
                mView.showBrands(mSelectedBrands, false);
            }
        }
    }

    /**
     * List.equals is order-sensitive, so the same brands in another order count as a change. A
     * change is persisted and resets tabs and paging, but no request is made here.
     */
    void onBrandsSelected(ArrayList<CompanyBrand> selectedBrands) {
        if (mSelectedBrands == null || !mSelectedBrands.equals(selectedBrands)) {
            mBrandsForCurrentRequest = selectedBrands;
            mSelectedBrands = selectedBrands;
            mBrandsDataSource.saveSelectedBrands(selectedBrands);
            resetStates();
        }
    }

    /**
     * Notifications are unregistered before mCustomer is replaced, because unregistering sends the
     * current customer. Both branches end in sign-in; mandatory sign-in also clears brands, the
     * stored selection and offers.
     */
    public void onLogout() {
        mPaymentService.clearPaymentData();
        mCustomerCardDataSource.removeCards();
        mView.showFabDefaultText();
        if (!mCustomer.isGuest()) {
            unRegisterNotification();
        }
        mCustomer = Customer.createDefaultCustomer();
        //clear access codes
        Utils.clearAccessCodeID(mContext);

        if (isSignInMandatory()) {
            mSelectedBrands = new ArrayList<>();
            mAllBrands = null;
            mBrandsDataSource.removeAllBrandsList();
            mBrandsDataSource.refreshSelectedBrands();
            mBrandsDataSource.removeSelectedBrandsList();

            if (mOffersPresenter != null) {
                mOffersPresenter.clearOffers();
            }
            signIn();
        } else {
            signIn();
        }
    }

    @Override
    public void onNetworkStatusChanged() {
        // The non-short-circuit & evaluates both sides but gives the same result as &&. It acts
        // only after start flagged the device offline and the connection is back.
        if (mIsNowInternetFlag & mCommonDataSource.isNetworkInternetConnectedOrConnecting()) {
            mIsNowInternetFlag = false;
            getSelectedBrands();
        }
    }

    /**
     * With loyalty sign-up, the history type depends on the brands; otherwise order history opens.
     */
    @Override
    public void onHistoryClicked() {
        if (mSettings.getSignUpWithLoyalty()) {
            checkForCustomerLoyalty();
        } else {
            mView.navigateOrderHistory();
        }
    }

    /**
     * Loads brands only when none are held; a failed load opens transaction history with false.
     */
    private void checkForCustomerLoyalty() {
        if (mAllBrands == null) {
            mBrandsDataSource.getBrands(new LoadDataCallback<List<CompanyBrand>>() {
                @Override
                public void onDataLoaded(List<CompanyBrand> companyBrands) {
                    mAllBrands = companyBrands;
                    navigateHistory();
                }

                @Override
                public void onDataNotAvailable(String error) {
                    //navigate to transaction
                    mView.navigateTransactionHistory(false);
                }
            });
        } else {
            navigateHistory();
        }
    }

    /**
     * Passes false when any brand has mobile ordering and true otherwise, including for an empty
     * brand list.
     */
    private void navigateHistory() {
        for (CompanyBrand brand : mAllBrands) {
            if (brand.isMobileOrderingFlag()) {
                mView.navigateTransactionHistory(false);
                return;
            }
        }
        mView.navigateTransactionHistory(true);
    }

    /**
     * Clears brands and the mobile-ordering cache, deletes stored restaurants and resets tabs.
     * invalidateCaches calls it with false.
     */
    public void onUserAccessCodeChanged(boolean isUserLogout) {
        mIsAllBrandsMobileOrderingOff = null;
        mSelectedBrands = new ArrayList<>();
        mAllBrands = null;
        mBrandsDataSource.removeAllBrandsList();

        // The persisted selection is also cleared on logout, or whenever the app uses access
        // codes.
        if (isUserLogout || mSettings.isAppUseAccessCodes()) {
            mBrandsDataSource.refreshSelectedBrands();
            mBrandsDataSource.removeSelectedBrandsList();
        }

        if (mOffersPresenter != null) {
            mOffersPresenter.notifyAccountChanged();
        }

        // Restores the single-brand selection from the settings filter so the next load keeps it.
        if (mShowRestaurantsFromSelectedBrand) {
            initBrand(mFilterBySelectBrandId);
        }

        // delete now all restaurants;
        mRestaurantsDataSource.deleteAllRestaurants();
        // reset states.
        resetStates();
    }

    // Sets the reference of dine in presenter
    public void setDineInPresenter(DineInRestaurantsPresenter dineInPresenter) {
        this.mDineInPresenter = dineInPresenter;
    }

    public void onSearchClick() {
        mView.openSearch();
    }

    /**
     * Read when each later load builds its request and filters its result, so it affects only
     * loads started after this call.
     */
    public void setSdkData(int navigationKey, BaseSdkIntentData navigationData) {
        sdkNavigationIntentData = navigationData;
        sdkNavigationKey = navigationKey;
    }
}
