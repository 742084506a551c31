/*
 * Drives a restaurant detail screen through data-binding observables and LiveData.
 * setRestaurantCriteria pushes a restaurant id and update time into a trigger. Two switchMaps on
 * that trigger load the restaurant and its specials, and a third chained on the restaurant result
 * loads its menus. setRestaurant and setMenuData turn loaded data into the flags, labels, counts
 * and schedule states that the layout binds to. User actions become repository calls, or
 * SingleLiveEvent commands the view observes to navigate. refreshCard and loadCardOffers fetch
 * payment programs, cards and offers through callbacks and publish them to programs, mCards and
 * cardOffers.
 */
package com.lorlalin.core.features.details;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.BaseProgram;
import com.lorlalin.core.core.api.model.Card;
import com.lorlalin.core.core.api.model.CardOffers;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.GiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyAndGiftProgram;
import com.lorlalin.core.core.api.model.LoyaltyProgram;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.PaymentCardProgram;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.RestaurantPreference;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.LocationIdentifierSource;
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.SingleLiveEvent;
import com.lorlalin.core.features.binding.TimeBinding;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.MenuDataSource;
import com.lorlalin.core.features.data.RestaurantsRepository;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.sdk.intent_data.RestaurantListWithOrderFlowIntentData;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.AbsentLiveData;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class DetailViewModel extends AndroidViewModel {

    private static final String TAG = "DetailViewModel";

    public String companyAccentColor;
    public String companyPrimaryColor;
    /**
     * Current restaurant shared by most methods. The browse, feedback and favourite actions and
     * setMenuData read it without a null check, so it must be set before any of them runs.
     */
    public final ObservableField<Restaurant> mRestaurant = new ObservableField<>();

    public final ObservableField<CardOffers> cardOffers = new ObservableField<>();

    /**
     * Flipped by changeComplexButtonState; nothing else here writes it.
     */
    public final ObservableBoolean isButtonsExpanded = new ObservableBoolean();

    public final ObservableBoolean isTakeOutFlowEnabled = new ObservableBoolean();
    public final ObservableBoolean isScanAndPayFlowEnabled = new ObservableBoolean(false);
    public final ObservableBoolean isDeliveryFlowEnabled = new ObservableBoolean();
    public final ObservableBoolean isDineInOrQuickOrderFlowEnabled = new ObservableBoolean();
    public final ObservableBoolean isTimeSlotOrderFlowEnabled = new ObservableBoolean();

    /**
     * The three NotEnd flags stay false until setMenuData checks each enabled flow against its
     * menu schedules.
     */
    public final ObservableBoolean isTakeOutFlowNotEnd = new ObservableBoolean(false);
    public final ObservableBoolean isDeliveryFlowNotEnd = new ObservableBoolean(false);
    public final ObservableBoolean isDineInOrQuickOrderFlowNotEnd = new ObservableBoolean(false);
    public final ObservableBoolean isDietryFilterActive = new ObservableBoolean();
    public final ObservableBoolean isTimeSlotOrderFlowNotEnd = new ObservableBoolean(false);

    public final ObservableBoolean isTakeOutNotOpenedYet = new ObservableBoolean(false);
    public final ObservableBoolean isDeliveryNotOpenedYet = new ObservableBoolean(false);
    public final ObservableBoolean isDineInOrQuickOrderNotOpenedYet = new ObservableBoolean(false);

    public final ObservableBoolean isRestaurantContainsMenuLink = new ObservableBoolean(false);

    /**
     * Filled only when the take-out schedule state is 3, formatted as hour without padding and
     * two-digit minutes, for example "9:05".
     */
    public final ObservableField<String> takeOutStartTime = new ObservableField<>("");
    public final ObservableField<String> deliveryStartTime = new ObservableField<>("");

    public final ObservableBoolean isAnotherTimeZone = new ObservableBoolean();
    public final ObservableBoolean isPayAtTheCounter = new ObservableBoolean();
    public final ObservableBoolean isRestaurantPhonePresent = new ObservableBoolean();
    public final ObservableBoolean isRestaurantNotOpenedYet = new ObservableBoolean();

    public final ObservableBoolean isSpecialsExpanded = new ObservableBoolean();
    public final ObservableBoolean isRestaurantWithTimeSlots = new ObservableBoolean();
    public final ObservableBoolean isTimeSlotsEnded = new ObservableBoolean();
    public final ObservableBoolean isAdvancedOrder = new ObservableBoolean(false);
    public final ObservableBoolean isPlusControlExpanded = new ObservableBoolean();
    public final ObservableBoolean isRestaurantClosed = new ObservableBoolean(false);
    /**
     * Starts true and changes only through setIsDataLoading.
     */
    public final ObservableBoolean isDataLoading = new ObservableBoolean(true);
    /**
     * Starts true; every path through loadCardOffers ends by setting it false.
     */
    public final ObservableBoolean isOffersLoading = new ObservableBoolean(true);
    /**
     * Starts true, so pickupIncrement and deliveryIncrement stay 0 until a full setRestaurant
     * finds no variable lead time for take-out, delivery or dine-in.
     */
    public final ObservableBoolean isVarLeadTime = new ObservableBoolean(true);

    public final ObservableField<String> address = new ObservableField<>();
    public final ObservableField<String> about = new ObservableField<>();
    public final ObservableField<String> news = new ObservableField<>("");
    public final ObservableField<String> restaurantName = new ObservableField<>();
    public final ObservableField<String> ourSpecialText = new ObservableField<>();

    public final ObservableField<String> timeSlotOrderBtnTitle = new ObservableField<>();

    public final ObservableField<String> webMenuTitle = new ObservableField<>();

    public final ObservableField<List<AvailabilitySchedule>> currentDaySchedule = new ObservableField<>();
    public final ObservableField<Integer> specials = new ObservableField<>();

    /**
     * Number of flows that are both enabled and not ended, recomputed on each setMenuData.
     */
    public final ObservableInt countFlow = new ObservableInt();
    /**
     * Length of mMenus after the latest setMenuData; 0 before any menus arrive.
     */
    public final ObservableInt menuCount = new ObservableInt(0);
    public final ObservableInt pickupIncrement = new ObservableInt();
    public final ObservableInt deliveryIncrement = new ObservableInt();

    /**
     * Pair of a program name and the card program views built in refreshCard. Written with
     * postValue, so the callbacks may run off the main thread.
     */
    final MutableLiveData<Pair<String, List<CardProgramView>>> programs = new MutableLiveData<>();
    public String webMenuUrl;
    /**
     * These three settings are read once in the constructor, so later changes to them don't reach
     * this instance.
     */
    public final boolean mIsDietryPreferences;
    private final boolean mIsClientAppLoyaltyProgram; //is client app loyalty program
    private final boolean mHideOffersAndPromoInRestaurantPage;
    @NonNull
    private final Settings mSettings;
    private final LocationIdentifierSource mLocationIdentifier;
    /**
     * Source of both the restaurant and the specials switchMap. Each new value makes them drop the
     * previous load and start a new one.
     */
    private final MutableLiveData<RestaurantTrigger> mRestaurantTrigger = new MutableLiveData<>();
    /**
     * Shared by add and remove favourite calls. On success it stores the returned flag on the held
     * restaurant. A failure leaves every field unchanged.
     */
    private final LoadDataCallback<Boolean> favouriteInteractionListener = new LoadDataCallback<Boolean>() {
        @Override
        public void onDataLoaded(Boolean isFavourite) {
            isPlusControlExpanded.set(false);
            // The flag is written into the existing object. ObservableField.set with the same
            // reference does not notify, so notifyChange is called explicitly to refresh bindings.
            mRestaurant.get().setFavoriteFlag(isFavourite);
            mRestaurant.notifyChange();
        }

        @Override
        public void onDataNotAvailable(String errorMessage) {

        }
    };

    /**
     * Customer cards from the latest refreshCard; set to an empty list when either load fails.
     */
    public ObservableField<List<CustomerCard>> mCards = new ObservableField<>();
    /**
     * Delivery points from the latest specials result. setRestaurant applies them again, so a
     * restaurant set after the specials arrived still receives them.
     */
    private List<DeliveryPoints> mDeliveryPoints;
    private RestaurantsRepository mRestaurantsRepository;
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    @Nullable
    private Observer<Resource<String>> locationIdentifierObserver;
    private LiveData<Resource<String>> localIdentifierSubscription;
    /**
     * Command events observed by the view. Pair payloads carry the restaurant id and a fixed array
     * of integer codes chosen by each browse method.
     */
    private SingleLiveEvent<Pair<Integer, Integer[]>> mStartBrowseAllFlowOrderFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<Integer, Integer[]>> mStartDeliveryFlowOrderFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<Integer, Integer[]>> mStartTimeSlotFlowOrderFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<Integer, Integer[]>> mStartTakeOutFlowOrderFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<Integer, Integer[]>> mStartDineInFlowOrderFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Pair<Restaurant, Integer[]>> mStartBrowseScanItemFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mStartOrderFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mStartSignInFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> mStartPayFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Address> mStartCallFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Address> mStartSearchMenuFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Restaurant> mStartFeedBackFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Restaurant> mStartShareWithFriendFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Restaurant> mShowMapFlowCommand = new SingleLiveEvent<>();
    private SingleLiveEvent<Restaurant> mOldCompatabilityFlowCommand = new SingleLiveEvent<>();
    /**
     * Customer snapshot taken at construction. refreshCard and the cards choice in the constructor
     * use it for the guest check, while onFavouriteClicked reads the customer again.
     */
    public Customer mCustomer; //saved customer data
    private final CustomerDataSource mCustomerRepository;
    /**
     * Placeholder that is replaced only in a full setRestaurant. Observers must call
     * getObservableCustomer after that call to see the repository's LiveData.
     */
    private LiveData<Customer> mObservableCustomer = new MutableLiveData<>();
    private final CustomerCardsDataSource mCardRepository;
    private LiveData<Resource<Restaurant>> mObservableRestaurant;
    private LiveData<Resource<SpecialHolder>> mObservableRestaurantSpecials;
    private LiveData<Resource<List<Menu>>> mObservableMenus;

    /**
     * Cards-with-balance LiveData for signed-in customers, or an event that nothing here fills for
     * guests.
     */
    private MutableLiveData<Resource<List<CustomerCard>>> mCardsObservable;
    /**
     * Array copy of the latest menus. setRestaurant, getSchedulesByMenuType and order read it.
     */
    protected Menu[] mMenus;
    private boolean isFromSDK;
    /**
     * Stays INVALID_NAVIGATION_KEY unless setSdkNavigationData is called. It must be set before
     * the restaurant emits to affect the menu load and the enabled order types.
     */
    private int sdkNavigationKey = SdkNavigationKeys.INVALID_NAVIGATION_KEY;
    private Object sdkNavigationIntentData = null;

    /**
     * Reads the settings flags and the customer once, then wires the restaurant, specials and
     * menus LiveData chains. Nothing loads until a trigger value is set.
     */
    public DetailViewModel(Application application, RestaurantsRepository restaurantsRepository,
                           MenuDataSource menuRepository, Settings settingsRepository,
                           CustomerDataSource customerRepository, CustomerCardsDataSource cardRepository,
                           LocationIdentifierSource locationIdentifier) {
        super(application);
        // Keeps the application context instead of an Activity, so the reference can outlive
        // screens without holding a view.
        mContext = application.getApplicationContext();
        this.mRestaurantsRepository = restaurantsRepository;
        mSettings = settingsRepository;
        mLocationIdentifier = locationIdentifier;

        mIsClientAppLoyaltyProgram = mSettings.getClientAppLoyaltyProgram();
        mIsDietryPreferences = mSettings.getDietaryPreferences();
        isDietryFilterActive.set(mSettings.getAppPreferences().isDietaryFilterOn());
        mHideOffersAndPromoInRestaurantPage = mSettings.isHideOffersAndPromoInRestaurantPage();

        mCustomerRepository = customerRepository;
        mCustomer = mCustomerRepository.getCustomer();
        mCardRepository = cardRepository;
        // restaurant and specials are loaded from the trigger, menus from the loaded restaurant

        mObservableRestaurant = Transformations.switchMap(mRestaurantTrigger, new Function<RestaurantTrigger, LiveData<Resource<Restaurant>>>() {
            @Override
            public LiveData<Resource<Restaurant>> apply(@NonNull RestaurantTrigger input) {
                // A missing id, a missing update time or id 0 yields AbsentLiveData, so no request
                // is made.
                if (input.isEmpty()) {
                    return AbsentLiveData.create();
                }

                Log.d(TAG, "start load restaurant");
                // The load is keyed by id and update time, so a changed update time for the same
                // restaurant starts a new load.
                return menuRepository.getRestaurant(input.mRestaurantId, input.mLastUpdateTime);
            }
        });

        // Runs alongside the restaurant load off the same trigger. Neither waits for the other.
        mObservableRestaurantSpecials = Transformations.switchMap(mRestaurantTrigger, new Function<RestaurantTrigger, LiveData<Resource<SpecialHolder>>>() {
            @Override
            public LiveData<Resource<SpecialHolder>> apply(final RestaurantTrigger input) {
                if (input.isEmpty()) {
                    return AbsentLiveData.create();
                }

                Log.d(TAG, "start load specials");
                // The mapping function does its side effects on each emission while the result is
                // observed, not only on the first.
                return Transformations.map(menuRepository.getSpecialEvents(input.mRestaurantId), new Function<Resource<SpecialHolder>, Resource<SpecialHolder>>() {
                    @Override
                    public Resource<SpecialHolder> apply(Resource<SpecialHolder> input1) {
                        // Loading or error resources with no data pass through without touching
                        // the delivery points.
                        if (input1 != null && input1.data != null) {
                            mDeliveryPoints = input1.data.getDeliveryPoints();
                            Restaurant restaurant = mRestaurant.get();
                            if (restaurant != null) {
                                // Only a non-null list is copied onto the restaurant. The
                                // repository below still receives the value even when it is null.
                                if (mDeliveryPoints != null) {
                                    restaurant.setDeliveryPoints(mDeliveryPoints);
                                }
                            }
                            mRestaurantsRepository.setDeliveryPoints(input.mRestaurantId, mDeliveryPoints);
                        }

                        return input1;
                    }
                });
            }
        });

        // Menus depend on the restaurant result, so every new restaurant emission with data starts
        // a fresh menu load. An emission with null data yields AbsentLiveData.
        mObservableMenus = Transformations.switchMap(mObservableRestaurant, new Function<Resource<Restaurant>, LiveData<Resource<List<Menu>>>>() {
            @Override
            public LiveData<Resource<List<Menu>>> apply(Resource<Restaurant> input) {
                if (input != null && input.data != null) {
                    Log.d(TAG, "start load menus");
                    // Sets the web menu URL and title as a side effect before the menus load.
                    checkForWebMenuData(input.data);
                    return getMenus(menuRepository, input.data);
                } else {
                    return AbsentLiveData.create();
                }
            }
        });



        // Decided once from the constructor-time customer. A guest receives an empty
        // SingleLiveEvent that no code here fills, so card observers see no data.
        if(!mCustomer.isGuest()){
            mCardsObservable = mCardRepository.getCardsWithBalance();
        } else {
            mCardsObservable = new SingleLiveEvent<>();
        }
    }

    /**
     * Outside the SDK path, or for any other SDK key, it loads every menu of the restaurant. For
     * the order-flow key, it maps the intent's OrderType through
     * RestaurantUtils.orderTypeToMenuType and loads only menus of that type.
     */
    private LiveData<Resource<List<Menu>>> getMenus(MenuDataSource menuRepository, Restaurant data) {
        if (isFromSDK) {
            LiveData<Resource<List<Menu>>> listLiveData = null;
            // navigation key 14 loads only the menus of the requested order type
            if (sdkNavigationKey != SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW) {
                listLiveData = menuRepository.getMenus(data.getId());
            } else {
                // The intent data is cast without a null check here, unlike in
                // setRestaurantAvailableOrderTypes.
                RestaurantListWithOrderFlowIntentData intentData = (RestaurantListWithOrderFlowIntentData) sdkNavigationIntentData;
                OrderType orderType = intentData.getOrderType();
                int orderType1 = RestaurantUtils.orderTypeToMenuType(orderType);
                listLiveData = menuRepository.getMenus(data.getId(), orderType1);

            }

            return listLiveData;
        }

        return menuRepository.getMenus(data.getId());
    }

    public MutableLiveData<Pair<String, List<CardProgramView>>> getPrograms() {
        return programs;
    }


    public MutableLiveData<Resource<List<CustomerCard>>> getCards() {
        return mCardsObservable;
    }

    public LiveData<Customer> getObservableCustomer() {
        return mObservableCustomer;
    }

    public Menu[] getMenus() {
        return mMenus;
    }

    public boolean isHideOffersAndPromoInRestaurantPage() {
        return mHideOffersAndPromoInRestaurantPage;
    }

    public SingleLiveEvent<Pair<Restaurant, Integer[]>> getStartBrowseScanItemFlowCommand() {
        return mStartBrowseScanItemFlowCommand;
    }

    public LiveData<Resource<SpecialHolder>> getObservableRestaurantSpecials() {
        return mObservableRestaurantSpecials;
    }

    LiveData<Resource<List<Menu>>> getObservableMenus() {
        return mObservableMenus;
    }

    LiveData<Resource<Restaurant>> getObservableRestaurant() {
        return mObservableRestaurant;
    }

    /**
     * Returns 0 while specials is null, which holds until a full setRestaurant stores the specials
     * count.
     */
    public int getSpecials() {
        return specials.get() == null ? 0 : specials.get();
    }

    public CardOffers getCardOffers() {
        return cardOffers.get();
    }

    public SingleLiveEvent<Restaurant> getOldCompatabilityFlowCommand() {
        return mOldCompatabilityFlowCommand;
    }

    public boolean isDiscountNotSelectable() {
        return mSettings.isDiscountNotSelectable();
    }

    public boolean displayMaskedCardNum() {
        return mSettings.displayMaskedCardNum();
    }

    public SingleLiveEvent<Void> getStartSignInFlowCommand() {
        return mStartSignInFlowCommand;
    }

    public SingleLiveEvent<Void> getStartPayFlowCommand() {
        return mStartPayFlowCommand;
    }

    public SingleLiveEvent<Restaurant> getStartFeedBackFlowCommand() {
        return mStartFeedBackFlowCommand;
    }

    public SingleLiveEvent<Address> getStartSearchMenuFlowCommand() {
        return mStartSearchMenuFlowCommand;
    }

    public SingleLiveEvent<Pair<Integer, Integer[]>> getStartBrowseAllFlowOrderFlowCommand() {
        return mStartBrowseAllFlowOrderFlowCommand;
    }

    public SingleLiveEvent<Pair<Integer, Integer[]>> getStartDeliveryFlowOrderFlowCommand() {
        return mStartDeliveryFlowOrderFlowCommand;
    }

    public SingleLiveEvent<Pair<Integer, Integer[]>> getStartTimeSlotFlowOrderFlowCommand() {
        return mStartTimeSlotFlowOrderFlowCommand;
    }

    public SingleLiveEvent<Pair<Integer, Integer[]>> getStartTakeOutFlowOrderFlowCommand() {
        return mStartTakeOutFlowOrderFlowCommand;
    }

    public SingleLiveEvent<Pair<Integer, Integer[]>> getStartDineInFlowOrderFlowCommand() {
        return mStartDineInFlowOrderFlowCommand;
    }

    @NonNull
    public Settings getSettings() {
        return mSettings;
    }

    public CustomerDataSource getCustomerRepository() {
        return mCustomerRepository;
    }

    /**
     * Returns the same Settings instance as getSettings.
     */
    @NonNull
    public Settings getAppSettings() {
        return mSettings;
    }

    public boolean isDisplayAsCampus() {
        return mSettings.isDisplayAsCampus();
    }

    public boolean isOrderFlowTextOnly() {
        return mSettings.getOrderFlowTextOnly();
    }

    public boolean isShareWithFriendsAvailable() {
        return mSettings.isShareWithFriendsRestaurantLevel();
    }


    @NonNull
    public ObservableField<Restaurant> getObservableRestaurantOld() {
        return mRestaurant;
    }

    public Restaurant getRestaurantData() {
        return mRestaurant.get();
    }
    /**
     * Applies the restaurant data to the observable fields.
     *
     * @param isInitialSetup - when true, only the basic restaurant data is applied
     */
    void setRestaurant(Restaurant restaurant, boolean isInitialSetup) {
        // The field is set before the null check, so passing null clears the current restaurant
        // and leaves every other observable unchanged.
        mRestaurant.set(restaurant);

        if (restaurant != null) {
            // Specials can arrive before the restaurant. The cached points are copied onto the new
            // object so they are not lost.
            if (mDeliveryPoints != null) {
                restaurant.setDeliveryPoints(mDeliveryPoints);
            }
            // If menus already loaded, they are attached to the new restaurant and the
            // compatibility command is fired again with it.
            if (mMenus != null) {
                restaurant.setMenus(Arrays.asList(mMenus));
                mOldCompatabilityFlowCommand.setValue(restaurant);
            }
            RestaurantPreference pref = restaurant.getPreferences();
            // getAddress is dereferenced directly, so a restaurant must carry an address.
            address.set(restaurant.getAddress().getAddressLine1());
            String cutParam = mSettings.getRestaurantNameCutString();
            // The name is cut using the configured cut string from Settings.
            restaurantName.set(Utils.getCutOffRestaurantName(restaurant.getName(), cutParam));
            isRestaurantPhonePresent.set(restaurant.getAddress().getPhoneNumber() != null && !restaurant.getAddress().getPhoneNumber().isEmpty());

            // Order type flags are applied on both initial and full setup. setMenuData reads them
            // afterwards to decide which schedules to check.
            setRestaurantAvailableOrderTypes(restaurant);

            // The title is only overwritten when the restaurant has a non-empty time-slot order
            // type; otherwise the previous value stays.
            if (!Utils.isEmpty(restaurant.getTimeSlotOrderType())) {
                timeSlotOrderBtnTitle.set(restaurant.getTimeSlotOrderType());
            }
            isAdvancedOrder.set(pref.getAdvanceOrder());

            // Initial setup stops here. News, about text, specials label, schedule flags, lead
            // time and increments keep their previous values until a call with isInitialSetup
            // false.
            if (isInitialSetup) return;

            // Replaces the customer LiveData. Observers attached to the earlier placeholder do not
            // receive this one.
            mObservableCustomer = mCustomerRepository.getCustomerObservable();

            news.set(restaurant.getNewsText());
            about.set(restaurant.getAboutMessage());

            String specText;

            if (mSettings.isLocaleFrench()) {
                specText = restaurant.getSpecialsLabelFr();
            } else {
                specText = restaurant.getSpecialsLabelEn();
            }

            // An empty or missing localized label falls back to the our_specials string resource.
            if (specText == null || specText.isEmpty()) {
                specText = mContext.getString(R.string.our_specials);
            }

            ourSpecialText.set(specText);


            // Time-slot restaurants use their time-slot status; others use the availability
            // schedule. Either way, allowing advance orders forces the flag false. Example:
            // schedules ended with advance order on gives true && false = false.
            if (restaurant.isRestaurantWithTimeSlots()) {
                isRestaurantWithTimeSlots.set(true);

                isTimeSlotsEnded.set(new ScheduleTimeSlotStatus(restaurant).isTimeSlotsEnded() && !restaurant.getPreferences().getAdvanceOrder());
            } else {

                isTimeSlotsEnded.set(TimeBinding.isOrderDisabled(restaurant,
                        restaurant.getAvailabilitySchedule()) && !restaurant.getPreferences().getAdvanceOrder());
            }
            isAnotherTimeZone.set(restaurant.isInAnotherTimeZone());
            // True if any one of take-out, delivery or dine-in has a variable lead time.
            isVarLeadTime.set(restaurant.getVarLeadTime(Consts.MENU_TYPE_TAKE_OUT) ||
                    restaurant.getVarLeadTime(Consts.MENU_TYPE_DELIVERY) ||
                    restaurant.getVarLeadTime(Consts.MENU_TYPE_DINE_IN));

            specials.set(restaurant.getSpecials().size());
            // With a variable lead time the increments are not updated and keep whatever they held
            // before.
            if (!isVarLeadTime.get()) {
                pickupIncrement.set(restaurant.getTimeIncrement(Consts.MENU_TYPE_TAKE_OUT));
                deliveryIncrement.set(restaurant.getTimeIncrement(Consts.MENU_TYPE_DELIVERY));
            }
        }
    }

    /**
     * The SDK order-flow key enables at most one order type. All other cases copy every preference
     * flag directly.
     */
    private void setRestaurantAvailableOrderTypes(Restaurant restaurant) {
        RestaurantPreference pref = restaurant.getPreferences();

        // navigation key 14 enables only the requested order type
        if (isFromSDK && sdkNavigationKey == SdkNavigationKeys.NAVIGATION_RESTAURANT_LIST_WITH_ORDER_FLOW) {
            // Null intent data falls through to the normal path below.
            if (sdkNavigationIntentData != null) {
                RestaurantListWithOrderFlowIntentData intentData = (RestaurantListWithOrderFlowIntentData) sdkNavigationIntentData;
                OrderType orderType = intentData.getOrderType();
                // Every flag is cleared first, so only the requested type can end up enabled.
                // Example: a DeliveryOrder request with the delivery flag off leaves all six
                // false.
                isPayAtTheCounter.set(false);
                isTakeOutFlowEnabled.set(false);
                isDeliveryFlowEnabled.set(false);
                isDineInOrQuickOrderFlowEnabled.set(false);
                isScanAndPayFlowEnabled.set(false);
                isTimeSlotOrderFlowEnabled.set(false);

                switch (orderType) {
                    case TakeOutOrder:
                        isTakeOutFlowEnabled.set(pref.getTakeOutFlag());
                        return;
                    case DeliveryOrder:
                        isDeliveryFlowEnabled.set(pref.getDeliveryFlag());
                        return;
                    case InRestaurantTableOrder:
                    // Both in-restaurant order types share one flag, enabled if either the
                    // in-restaurant or the quick order preference is on.
                    case InRestaurantQuickOrder:
                        isDineInOrQuickOrderFlowEnabled.set(pref.getInRestaurantOrderFlag() || pref.getQuickOrderFlag());
                        return;
                    case PayAtCounterOrder:
                        isPayAtTheCounter.set(pref.getPayAtCounterFlag());
                        return;
                    case TimeSlotOrder:
                        isTimeSlotOrderFlowEnabled.set(pref.getTimeSlotOrder());
                        return;
                    case ScanAndPayOrder:
                        isScanAndPayFlowEnabled.set(pref.getScanAndPayOrderFlag());
                        return;
                    // Any other order type returns with all six flags false.
                    default:
                        return;
                }
            }
        }

        //normal navigation way
        isPayAtTheCounter.set(pref.getPayAtCounterFlag());
        // Dine-in and quick order are merged into one flag, the same as in the SDK branch.
        isTakeOutFlowEnabled.set(pref.getTakeOutFlag());
        isDeliveryFlowEnabled.set(pref.getDeliveryFlag());
        isDineInOrQuickOrderFlowEnabled.set(pref.getInRestaurantOrderFlag() || pref.getQuickOrderFlag());
        isScanAndPayFlowEnabled.set(pref.getScanAndPayOrderFlag());
        isTimeSlotOrderFlowEnabled.set(pref.getTimeSlotOrder());
    }

    /**
     * Does nothing when no restaurant has been set yet.
     */
    public void refreshCard() {
        Restaurant restaurant = mRestaurant.get();
        if (restaurant != null)
            refreshCard(restaurant);
    }

    /**
     * Runs only for a non-guest customer, and only when a gift program name exists or points are
     * displayed while the brand has no rewards flag. Otherwise programs and mCards keep their
     * previous values.
     */
    public void refreshCard(final Restaurant restaurant) {
        // for signed-in customers: a gift program exists, or points are displayed and the brand has no rewards flag

        if ((!TextUtils.isEmpty(restaurant.getGiftProgram().programName) ||
                        (restaurant.getLoyaltyProgram().isDisplayPointsFlag() || restaurant.getLoyaltyAndGiftProgram().isDisplayPointsFlag())
                                && !restaurant.getCompanyBrand().isHasRewardsFlag()) && !mCustomer.isGuest()
                ) {


            // Loads in two nested steps: payment programs first, then cards with balance. A
            // failure at either step publishes an empty name and an empty list.
            mCardRepository.getAllPaymentPrograms(new LoadDataCallback<List<PaymentCardProgram>>() {
                @Override
                public void onDataLoaded(final List<PaymentCardProgram> paymentPrograms) {
                    // The result holds the restaurant's own named programs whose id matches no
                    // payment program.
                    List<BaseProgram> programToShow = filterOnlyRestaurantLevel(paymentPrograms, getProgramIds(restaurant));
                    mCardRepository.getCardsWithBalance(new LoadDataCallback<List<CustomerCard>>() {
                        @Override
                        public void onDataLoaded(List<CustomerCard> cards) {
                            // The loaded cards are also stored on the customer snapshot, so later
                            // reads of mCustomer see them.
                            mCustomer.setCustomerCards(cards);
                            mCards.set(cards);
                            String programName = "";
                            // The accent color comes from Utils.getAccentColor for this restaurant
                            // and is shared by every view built below.
                            int color = Utils.getAccentColor(mContext, restaurant);
                            List<CardProgramView> viewList = new ArrayList<>();
                            // For each card, only the first program with a matching id is used.
                            // Cards of Loyalty type go to the front and the rest are appended. A
                            // card that requires sign-up is passed as null.
                            for (CustomerCard customerCard : cards) {
                                for (BaseProgram paymentCardProgram : programToShow) {
                                    if (customerCard.getPaymentCardProgram().getProgramId() == paymentCardProgram.programId) {
                                        CardProgramView view = new CardProgramView(paymentCardProgram.programId, paymentCardProgram.programName, paymentCardProgram.programType, paymentCardProgram.cardHolderProfileFields, customerCard.isRequireSignUp() ? null : customerCard, color, paymentCardProgram.isIncliningProcessingMode());
                                        if (Card.CardType.Loyalty.name().equals(customerCard.getCardType())) {
                                            viewList.add(0, view);
                                        } else {
                                            viewList.add(view);
                                        }
                                        // programName ends up as the name of the last match
                                        // processed across both loops, not the first one.
                                        programName = paymentCardProgram.programName;
                                        break;
                                    }
                                }
                            }
                            // Each program with no matching card still gets a view with a null
                            // card. Here the Loyalty check uses the program's type rather than a
                            // card's.
                            for (BaseProgram program : programToShow) {
                                boolean found = false;
                                for (CustomerCard customerCard : cards) {
                                    if (customerCard.getPaymentCardProgram().getProgramId() == program.programId) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    CardProgramView view = new CardProgramView(program.programId, program.programName, program.programType, program.cardHolderProfileFields, null, color, program.isIncliningProcessingMode());
                                    if (Card.CardType.Loyalty.name().equals(program.programType)) {
                                        viewList.add(0, view);
                                    } else {
                                        viewList.add(view);
                                    }
                                    programName = program.programName;
                                }
                            }
                            // Example: programs Gift "A" (id 5) and Loyalty "B" (id 7) with one
                            // gift card for id 5. The first loop appends A, the second inserts B
                            // at the front, and the result is ("B", [B, A]).
                            programs.postValue(Pair.create(programName, viewList));
                        }

                        @Override
                        public void onDataNotAvailable(String error) {
                            // mCards uses ObservableField.set here while programs uses postValue,
                            // matching the success path.
                            mCards.set(Collections.<CustomerCard>emptyList());
                            List<CardProgramView> viewList = new ArrayList<>();
                            programs.postValue(Pair.create("", viewList));
                        }
                    });
                }

                @Override
                public void onDataNotAvailable(String error) {
                    mCards.set(Collections.<CustomerCard>emptyList());
                    List<CardProgramView> viewList = new ArrayList<>();
                    programs.postValue(Pair.create("", viewList));
                }
            });
        }
    }

    // drops unnamed programs and programs already present in the payment programs
    private List<BaseProgram> filterOnlyRestaurantLevel(List<PaymentCardProgram> cards, List<BaseProgram> values) {
        // Removes entries from values in place through the iterator and returns the same list.
        // Example: restaurant programs ids 5 and 7 with payment program id 7 leaves only 5.
        Iterator<BaseProgram> clientIterator = values.iterator();

        while (clientIterator.hasNext()) {
            BaseProgram cardProgram = clientIterator.next();

            // An empty name removes the entry without comparing ids. programName is assumed
            // non-null.
            if (cardProgram.programName.isEmpty()) {
                clientIterator.remove();
                continue;
            } else {
                for (PaymentCardProgram card : cards) {
                    if (cardProgram.programId == card.getProgramId()) {
                        clientIterator.remove();
                        break;
                    }
                }
            }
        }

        return values;
    }

    /**
     * Returns the program objects, not ids, in the order gift, loyalty, loyalty-and-gift. A null
     * program is skipped.
     */
    private List<BaseProgram> getProgramIds(Restaurant restaurantProgram) {
        List<BaseProgram> programIds = new ArrayList<>();

        GiftProgram giftProgram = restaurantProgram.getGiftProgram();
        if (giftProgram != null) {
            programIds.add(giftProgram);
        }

        LoyaltyProgram loyaltyProgram = restaurantProgram.getLoyaltyProgram();
        if (loyaltyProgram != null) {
            programIds.add(loyaltyProgram);
        }

        LoyaltyAndGiftProgram loyaltyAndGiftProgram = restaurantProgram.getLoyaltyAndGiftProgram();
        if (loyaltyAndGiftProgram != null) {
            programIds.add(loyaltyAndGiftProgram);
        }

        return programIds;
    }

    /**
     * Requires mRestaurant to be set; the restaurant is dereferenced immediately.
     */
    void setMenuData(List<Menu> menus) {

        Restaurant restaurant = mRestaurant.get();
        restaurant.setMenus(menus);

        // The list is copied into a new array, so later changes to the caller's list do not reach
        // mMenus.
        mMenus = new Menu[menus.size()];
        menus.toArray(mMenus);
        menuCount.set(mMenus.length);

        // Fires on each call, including the call from order().
        mOldCompatabilityFlowCommand.setValue(restaurant);


        // Date is an instant whatever the calendar zone, so the restaurant zone matters here only
        // because it is passed to ScheduleStatus separately.
        TimeZone timeZone = restaurant.getTimeZone();
        GregorianCalendar gregorianCalendar = new GregorianCalendar(timeZone);
        Date current = gregorianCalendar.getTime();
        ScheduleStatus s = new ScheduleStatus(current, timeZone);

        // schedule states: 1 and 2 disable the flow, 3 means not opened yet
        boolean isTakeOutFlowIsMenuAvailable = isTakeOutFlowEnabled.get() || isTimeSlotOrderFlowEnabled.get();
        // Time-slot orders use the take-out menus' schedules, so either flag triggers this check.
        if (isTakeOutFlowIsMenuAvailable) {
            List<AvailabilitySchedule> takeoutSchedules = getSchedulesByMenuType(Consts.MENU_TYPE_TAKE_OUT);
            int currentState = s.getCurrentState(takeoutSchedules);


            // Example: state 3 (not opened yet) counts as not disabled, so the flag is true and a
            // start time is filled below.
            boolean takeoutFlowNotDisabled = currentState != 2 && currentState != 1;
            // Advance ordering keeps take-out available after its schedule has ended. The
            // time-slot flag ignores advance ordering.
            isTakeOutFlowNotEnd.set(takeoutFlowNotDisabled || isAdvancedOrder.get());
            isTimeSlotOrderFlowNotEnd.set(takeoutFlowNotDisabled);
            if (currentState == 3) {
                // Only schedules in state 3 are passed on, and their earliest start becomes the
                // label.
                List<AvailabilitySchedule> schedules = s.filterSchedulesByState(takeoutSchedules, 3);
                takeOutStartTime.set(getFirstStartTime(schedules, current, timeZone));
            }
        }

        // Same rule as take-out. Without an enabled flow, the NotEnd flag and the start time keep
        // their earlier values.
        if (isDeliveryFlowEnabled.get()) {
            List<AvailabilitySchedule> deliverySchedules = getSchedulesByMenuType(Consts.MENU_TYPE_DELIVERY);
            int currentState = s.getCurrentState(deliverySchedules);

            boolean deliveryFlowNotDisabled = currentState != 2 && currentState != 1;
            isDeliveryFlowNotEnd.set(deliveryFlowNotDisabled || isAdvancedOrder.get());

            if (currentState == 3) {
                List<AvailabilitySchedule> schedules = s.filterSchedulesByState(deliverySchedules, 3);
                deliveryStartTime.set(getFirstStartTime(schedules, current, timeZone));
            }

        }
        // Dine-in and quick order are checked against dine-in menu schedules only, and no start
        // time is recorded for them.
        if (isDineInOrQuickOrderFlowEnabled.get()) {
            List<AvailabilitySchedule> quickSchedules = getSchedulesByMenuType(Consts.MENU_TYPE_DINE_IN);
            int currentState = s.getCurrentState(quickSchedules);

            boolean dineInOrQuickOrderFlowNotDisabled = currentState != 2 && currentState != 1;
            isDineInOrQuickOrderFlowNotEnd.set(dineInOrQuickOrderFlowNotDisabled || isAdvancedOrder.get());
        }

        // Example: take-out on and not ended, delivery on but ended, time-slot on and not ended
        // gives 2.
        int countFlow = 0;
        if (isTakeOutFlowEnabled.get() && isTakeOutFlowNotEnd.get()) {
            countFlow++;
        }

        if (isDeliveryFlowEnabled.get() && isDeliveryFlowNotEnd.get()) {
            countFlow++;
        }

        if (isDineInOrQuickOrderFlowEnabled.get() && isDineInOrQuickOrderFlowNotEnd.get()) {
            countFlow++;
        }
        if (isTimeSlotOrderFlowEnabled.get() && isTimeSlotOrderFlowNotEnd.get()) {
            countFlow++;
        }

        this.countFlow.set(countFlow);

        // Restaurant-wide state uses the restaurant's own schedule, not the menu schedules. State
        // 2 means closed and 3 means not opened yet.
        List<AvailabilitySchedule> schedules = restaurant.getAvailabilitySchedule();
        currentDaySchedule.set(s.getCurrentDayRestaurantSchedule(schedules));
        isRestaurantClosed.set(s.getCurrentState(schedules) == 2);
        isRestaurantNotOpenedYet.set(s.getCurrentState(schedules) == 3);
    }

    public ObservableBoolean getIsTimeSlotOrderFlowEnabled() {
        return isTimeSlotOrderFlowEnabled;
    }

    /**
     * Picks the earliest start time among the schedules, each parsed against the current date in
     * the restaurant zone. It throws RuntimeException on an empty list.
     */
    private String getFirstStartTime(List<AvailabilitySchedule> schedules, Date current, TimeZone timeZone) {
        if (schedules.size() == 0) {
            throw new RuntimeException("Should schedules should not be zero");
        }

        Date starTime = null;
        for (AvailabilitySchedule schedule : schedules) {
            Date local = Utils.parseTime(current, timeZone, schedule.getStartTime());
            if (starTime == null || starTime.after(local)) {
                starTime = local;
            }
        }

        Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(starTime);

        // Only the minute is zero-padded. Example: 9:05 gives "9:05" and 14:30 gives "14:30".
        String addMinute = String.valueOf(calendar.get(Calendar.MINUTE));
        addMinute = addMinute.length() == 1 ? "0" + addMinute : addMinute;
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + addMinute;
    }

    /**
     * Concatenates the schedules of every menu of the given type, skipping null or empty ones. The
     * result is empty before menus are set.
     */
    private List<AvailabilitySchedule> getSchedulesByMenuType(int type) {
        List<AvailabilitySchedule> result = new ArrayList<>();
        if (mMenus != null) {
            for (Menu m : mMenus) {
                if (m.getMenuType() == type) {
                    ArrayList<AvailabilitySchedule> localSchedules = m.getAvailabilitySchedule();
                    if (localSchedules != null && !localSchedules.isEmpty()) {
                        result.addAll(localSchedules);
                    }
                }
            }
        }
        return result;
    }

    public SingleLiveEvent<Void> getStartOrderFlow() {
        return mStartOrderFlowCommand;
    }

    public SingleLiveEvent<Restaurant> getStartShareWithFriendFlow() {
        return mStartShareWithFriendFlowCommand;
    }

    public SingleLiveEvent<Restaurant> getShowMapFlowCommand() {
        return mShowMapFlowCommand;
    }

    public SingleLiveEvent<Address> getCallRestaurantFlowCommand() {
        return mStartCallFlowCommand;
    }

    public ObservableBoolean getIsTimeSlotOrderFlowNotEnd() {
        return isTimeSlotOrderFlowNotEnd;
    }


    public ObservableBoolean getAdvancedOrder() {
        return isAdvancedOrder;
    }

    /**
     * Toggles the expanded state of the complex buttons.
     */
    void changeComplexButtonState() {
        isButtonsExpanded.set(!isButtonsExpanded.get());
    }

   /**
    * Fetches offers only when the brand has the rewards flag and either the client app loyalty
    * program is on or offers are not hidden. Otherwise it just clears the loading flag.
    */
   public void loadCardOffers(Restaurant restaurant) {
        if (restaurant.getCompanyBrand().isHasRewardsFlag() && (mIsClientAppLoyaltyProgram || !mHideOffersAndPromoInRestaurantPage)) {
            isOffersLoading.set(true);
            mCustomerRepository.getCardOffersByRestaurantId(restaurant.getId(), new LoadDataCallback<CardOffers>() {
                @Override
                public void onDataLoaded(CardOffers data) {
                    isOffersLoading.set(false);
                    cardOffers.set(data);

                }

                @Override
                public void onDataNotAvailable(String error) {
                    isOffersLoading.set(false);
                    // A failure clears any earlier offers instead of keeping them.
                    cardOffers.set(null);
                }
            });
        }else{
            isOffersLoading.set(false);
        }
    }

    void setIsDataLoading(boolean dataLoading) {
        isDataLoading.set(dataLoading);
    }

    /**
     * Starts the restaurant and specials loads, then applies only the basic data because
     * isInitialSetup is true. Brand colors are stored as plain fields, not observables.
     */
    void setInitialRestaurantData(@NonNull Restaurant restaurant) {
        setRestaurantCriteria(restaurant.getId(), restaurant.getLastUpdatedDatetime());
        setRestaurant(restaurant, true);
        companyAccentColor = restaurant.getCompanyBrand().getAccentColor();
        companyPrimaryColor = restaurant.getCompanyBrand().getPrimaryColor();
    }

    void changeSpecialExpandState() {
        this.isSpecialsExpanded.set(!this.isSpecialsExpanded.get());
    }

    void changePlusExpandState() {
        this.isPlusControlExpanded.set(!this.isPlusControlExpanded.get());
    }

    public void pay() {
        mStartPayFlowCommand.call();
    }

    /**
     * Each browse method sends the current restaurant id with a fixed integer array. mRestaurant
     * must be set first.
     */
    void browseAllMenu() {
        mStartBrowseAllFlowOrderFlowCommand.setValue(Pair.create(mRestaurant.get().getId(), new Integer[]{1, 2, 3, 4}));
    }

    void browseDineIn() {
        mStartDineInFlowOrderFlowCommand.setValue(Pair.create(mRestaurant.get().getId(), new Integer[]{4, 3}));
    }

    void browseTakeOut() {
        mStartTakeOutFlowOrderFlowCommand.setValue(Pair.create(mRestaurant.get().getId(), new Integer[]{1}));
    }

    void browseDelivery() {
        mStartDeliveryFlowOrderFlowCommand.setValue(Pair.create(mRestaurant.get().getId(), new Integer[]{2}));
    }

    void browseTimeSlot() {
        mStartTimeSlotFlowOrderFlowCommand.setValue(Pair.create(mRestaurant.get().getId(), new Integer[]{6}));
    }

    /**
     * Runs setMenuData again on the stored menus so flags and counts reflect the current time
     * before the order command fires. With no menus it does nothing.
     */
    public void order() {
        if (mMenus != null && mMenus.length > 0) {
            setMenuData(Arrays.asList(mMenus));
            mStartOrderFlowCommand.call();
        }
    }

    void searchMenu() {
        mStartSearchMenuFlowCommand.call();
    }

    /**
     * Writes the inverted dietary filter to the app preferences, mirrors it to the binding, and
     * collapses the plus control.
     */
    void changeDietrySelection() {
        mSettings.getAppPreferences().setDietaryFilterOn(!mSettings.getAppPreferences().isDietaryFilterOn());
        isDietryFilterActive.set(mSettings.getAppPreferences().isDietaryFilterOn());
        isPlusControlExpanded.set(false);
    }

    void startFeedback() {
        mStartFeedBackFlowCommand.setValue(mRestaurant.get());
    }

    /**
     * Reads the customer again instead of using the snapshot. A guest is sent to sign-in and no
     * favourite call is made.
     */
    void onFavouriteClicked() {
        CustomerDataSource customerDataSource = mCustomerRepository;
        Customer customer = customerDataSource.getCustomer();
        if (customer.isGuest()) {
            mStartSignInFlowCommand.call();
            return;
        }
        Restaurant restaurant = mRestaurant.get();
        // The current flag picks add or remove. The shared listener writes the repository's
        // reported result back onto the restaurant.
        if (!restaurant.isFavoriteFlag()) {
            mRestaurantsRepository.addToFavourites(restaurant, favouriteInteractionListener);
        } else {
            mRestaurantsRepository.removeFromFavourites(restaurant, favouriteInteractionListener);
        }
    }

    /**
     * A trigger equal to the current one by Utils.equals is dropped, so the loads do not restart.
     * Any other value makes both switchMaps start over.
     */
    public void setRestaurantCriteria(Integer restaurantId, String lastUpdateTime) {
        RestaurantTrigger trigger = new RestaurantTrigger(restaurantId, lastUpdateTime);
        if (Utils.equals(mRestaurantTrigger.getValue(), trigger)) {
            return;
        }

        mRestaurantTrigger.setValue(trigger);
    }

    /**
     * Asks the card repository to refresh, then rebuilds the program views. refreshCard has its
     * own repository calls and does not wait for the refresh.
     */
    public void onCardAdded() {
        mCardRepository.refreshCards();
        Restaurant restaurant = mRestaurant.get();
        if (restaurant != null) {
            refreshCard(restaurant);
        }
    }

    /**
     * An empty URL leaves the previous link fields untouched. Only device languages "en" and "fr"
     * with a non-empty label give a title; any other case gives an empty title.
     */
    private void checkForWebMenuData(Restaurant restaurant) {
        String language = Utils.getDeviceLanguage();
        if (!restaurant.getWebMenuUrl().isEmpty()) {
            webMenuUrl = restaurant.getWebMenuUrl();
            isRestaurantContainsMenuLink.set(true);

            String menuTitle = "";
            if (language.equals("en") && !restaurant.getWebMenuLabelEN().isEmpty()) {
                menuTitle = restaurant.getWebMenuLabelEN();
            } else if (language.equals("fr") && !restaurant.getWebMenuLabelFR().isEmpty()) {
                menuTitle = restaurant.getWebMenuLabelFR();
            } else {
                menuTitle = "";
            }
            webMenuTitle.set(menuTitle);
        }
    }

    public void browseScanItem() {
        scanForTheRestaurant();
    }

    private void scanForTheRestaurant() {
        // Unlike the other browse commands, this one carries the restaurant object itself rather
        // than its id.
        mStartBrowseScanItemFlowCommand.setValue(Pair.create(mRestaurant.get(), new Integer[]{1, 3, 4}));
    }

    /**
     * Only the scan command is replaced. Observers on the old instance no longer receive it, so
     * the view must fetch it again through getStartBrowseScanItemFlowCommand.
     */
    public void resetCommands() {
        mStartBrowseScanItemFlowCommand = new SingleLiveEvent<>();
    }

    /**
     * With false it does nothing; with true it behaves like browseDelivery.
     */
    public void navigateToDeliveryImmediately(boolean needCallDelivery) {
        if (needCallDelivery) {
            browseDelivery();
        }
    }

    /**
     * Denying the location permission still starts the scan flow.
     */
    public void onDenyGrantPermissionForLocationIdentifier() {
        scanForTheRestaurant();
    }

    public void setIsFromSDK(boolean isFromSDK) {
        this.isFromSDK = isFromSDK;
    }

    /**
     * Also sets isFromSDK, so a separate setIsFromSDK call is not needed. It must come before the
     * restaurant emits for getMenus and the order-type flags to use the key.
     */
    public void setSdkNavigationData(int sdkNavigationKey, Object intentData) {
        this.isFromSDK = true;
        this.sdkNavigationKey = sdkNavigationKey;
        this.sdkNavigationIntentData = intentData;
    }

    /**
     * Pairs a restaurant id with its update time as the input for the restaurant and specials
     * loads.
     */
    static class RestaurantTrigger {
        Integer mRestaurantId;
        String mLastUpdateTime;

        RestaurantTrigger(final Integer restaurantId, final String lastUpdateTime) {
            mRestaurantId = restaurantId;
            mLastUpdateTime = lastUpdateTime;
        }

        public boolean isEmpty() {
            // Example: id 0 with any update time counts as empty, so no restaurant or specials
            // load starts.
            return mRestaurantId == null || mLastUpdateTime == null || mRestaurantId == 0;
        }
    }
}
