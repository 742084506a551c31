/*
 * Serves a restaurant menu screen: trigger objects written into MutableLiveData fields are turned
 * into repository queries through Transformations.switchMap chains built once in the constructor,
 * and adding an item to the order is checked here before an event is emitted. The menus-by-type
 * trigger loads the restaurant first. Each successful restaurant result then loads the menus,
 * which are filtered by schedule, kiosk day-part settings, hidden groups and, for rotational
 * menus, the selected day tab. Other triggers drive single-menu, item-list and item-detail loads;
 * each setter skips a write when an equal trigger is already held, so the trigger classes' equals
 * decides whether a reload happens. mFilteredMenuId, mDayName and mMenusByType are written while
 * menus are filtered and read later by group filtering, availability marking and onAddToOrder.
 */
package com.lorlalin.core.features.menu;

import android.app.Application;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.arch.core.util.Function;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerAllergyProfile;
import com.lorlalin.core.core.api.model.CustomerDietaryProfile;
import com.lorlalin.core.core.api.model.CustomerFact;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.managers.OrderCacheManager;
import com.lorlalin.core.core.managers.OrderDataSource;
import com.lorlalin.core.features.SingleLiveEvent;
import com.lorlalin.core.features.data.CustomerDataSource;
import com.lorlalin.core.features.data.MenuDataSource;
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.data.vo.UserSessionData;
import com.lorlalin.core.features.details.ScheduleStatus;
import com.lorlalin.core.features.menu.dayselection.DayMenus;
import com.lorlalin.core.features.menu.dayselection.MenuSorter;
import com.lorlalin.core.features.menu.dayselection.MenuSorterKt;
import com.lorlalin.core.features.menu.dayselection.MenusForDaysView;
import com.lorlalin.core.sdk.intent_data.BaseSdkIntentData;
import com.lorlalin.core.sdk.intent_data.RestaurantMenuReservationIntentData;
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys;
import com.lorlalin.core.utils.AbsentLiveData;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MenuViewModel extends AndroidViewModel {

    private static String TAG = "MenuViewModel";
    /**
     * Written by changeHighLightedGroup when the session has rewards; it differs from -1, the
     * highlight's starting value.
     */
    public static final int undefinedMenuGroup = -2;
    private final Settings mSettings;
    private final boolean mIsStandardSpinner;
    private final boolean mIsDisplayOrderUntil;
    private final OrderDataSource mOrderDataSource;
    private final ObservableBoolean isOrderDisabled = new ObservableBoolean(false);
    /**
     * Starts at -1; setHighlightedGroupId writes only on a change, so data binding is not notified
     * again for the same id.
     */
    private final ObservableInt mHighlightedGroupId = new ObservableInt(-1);
    /**
     * Pending add-to-order request, kept from onAddToOrder until onChangeDay, onClearOrder or the
     * direct path emits it in an AddToOrderEvent.
     */
    private AddToOrderTrigger mOrderToAdd;
    /**
     * Starts as the order source's current order day. Rotational menu filtering overwrites it with
     * the selected tab's day, and changeToNotAvailable, onAddToOrder and onItemSelected read it.
     */
    private String mDayName;
    /**
     * Unfiltered menu list from the last successful menus-by-type load; getMenusForItem prefers it
     * over the single-menu result.
     */
    private List<Menu> mMenusByType;
    private boolean mImageSmall;
    private UserSessionData mAdditionalSessionData;
    private final CustomerDataSource mCustomerRepository;
    private LiveData<Resource<Restaurant>> mObservableRestaurant;
    /**
     * Emits only after the restaurant resource has succeeded, because the menu query is chained
     * behind mObservableRestaurant.
     */
    private LiveData<Resource<Pair<Restaurant, List<Menu>>>> mObservableMenusByType;
    private LiveData<Resource<List<Menu>>> mObservableMenu;
    private LiveData<Resource<MenuItemDetails>> mObservableFullDetailItem;
    private LiveData<Resource<MenuItemDetails>> mObservableFullDetailItemForList;

    /**
     * Setting a non-null id starts a lookup of the matching internal group id; null yields
     * AbsentLiveData.
     */
    @VisibleForTesting
    private final MutableLiveData<Integer> mExternalItemGroupId = new MutableLiveData<>();
    private LiveData<Resource<Integer>> mObservableMenuItemGroupId;
    @VisibleForTesting
    private final MutableLiveData<MenuTrigger> mMenuTrigger = new MutableLiveData<>();
    @VisibleForTesting
    private final MutableLiveData<MenuByTypeTrigger> mMenusByTypeTrigger = new MutableLiveData<>();
    @VisibleForTesting
    private final MutableLiveData<MenuItemsTrigger> mMenuItemsTrigger = new MutableLiveData<>();
    @VisibleForTesting
    private final MutableLiveData<Integer> mSelectedGroupId = new MutableLiveData<>();
    @VisibleForTesting
    private final MutableLiveData<MenuItemTrigger> mMenuItemTrigger = new MutableLiveData<>();

    @VisibleForTesting
    private final SingleLiveEvent<Void> mTakePicture = new SingleLiveEvent<>();

    @VisibleForTesting
    private final MutableLiveData<MenuItemTrigger> mMenuItemListTrigger = new MutableLiveData<>();

    private LiveData<Resource<List<MenuItemNew>>> mObservableMenuItems;
    private final MenuDataSource mMenuRepository;
    /**
     * The order data source's own LiveData, returned unchanged by getOrderedItems.
     */
    private final MutableLiveData<List<OrderMenuItem>> mOrderedItems;
    private LiveData<Resource<List<MenuItemGroupWithItems>>> mObservableMenuGroupWithItems;
    @VisibleForTesting
    private final MutableLiveData<MenusForDaysView> navigationTitles = new MutableLiveData<>();

    /**
     * One-shot events for the add-to-order flow: add directly, propose changing the order day, or
     * propose clearing the order.
     */
    @VisibleForTesting
    private final SingleLiveEvent<MenuEvent> mEvent = new SingleLiveEvent<>();
    /**
     * -1 means no day-part filter. filterMenusForCurrentTime sets it to the id of the last menu it
     * keeps, and filterMenuItemGroupWithItems keeps only groups of that menu.
     */
    private int mFilteredMenuId = -1;
    /**
     * These three are set together by setSdkNavigationData; filterMenus reads them to choose a
     * fixed meal time instead of the current time.
     */
    private boolean isFromSdk;
    private int sdkNavigationKey = SdkNavigationKeys.INVALID_NAVIGATION_KEY;
    private BaseSdkIntentData sdkNavigationData = null;

    /**
     * Builds every derived LiveData once, so later setValue calls on the trigger fields drive the
     * chains. mOrderDataSource is assigned before it is read at the end.
     */
    public MenuViewModel(Application application, MenuDataSource menuRepository, Settings settings,
                         CustomerDataSource customerRepository, OrderDataSource orderDataSource) {
        super(application);
        this.mMenuRepository = menuRepository;
        this.mSettings = settings;
        this.mCustomerRepository = customerRepository;
        mIsStandardSpinner = this.mSettings.isStandardSpinner();
        mIsDisplayOrderUntil = this.mSettings.geDisplayOrderUntil();
        // Exact float comparison: the flag is true only when the configured width scale is exactly
        // .3f.
        mImageSmall = this.mSettings.getMenuCategoryImageWidthScale() == .3f;
        // The restaurant is reloaded whenever the menus-by-type trigger changes, including a
        // day-index change from onTabChanged, because the whole trigger is the switchMap input.
        mObservableRestaurant = Transformations.switchMap(mMenusByTypeTrigger, new Function<MenuByTypeTrigger, LiveData<Resource<Restaurant>>>() {
            @Override
            public LiveData<Resource<Restaurant>> apply(final MenuByTypeTrigger trigger) {
                if (trigger.isEmpty()) {
                    return AbsentLiveData.create();
                } else {
                    return menuRepository.getRestaurant(trigger.mRestaurantId, trigger.mRestaurantLastUpdateTime);
                }
            }
        });
        // Reruns on every restaurant emission and reads the trigger's current value instead of
        // carrying it through, so the day index and menu type come from the latest trigger.
        mObservableMenusByType = Transformations.switchMap(mObservableRestaurant, new Function<Resource<Restaurant>, LiveData<Resource<Pair<Restaurant, List<Menu>>>>>() {
            @Override
            public LiveData<Resource<Pair<Restaurant, List<Menu>>>> apply(final Resource<Restaurant> restaurant) {
                final MenuByTypeTrigger menuTrigger = mMenusByTypeTrigger.getValue();
                // A loading or failed restaurant, or no trigger yet, yields AbsentLiveData, so no
                // menu query starts until the restaurant has loaded.
                if (restaurant != null && restaurant.status == Status.SUCCESS && menuTrigger != null) {
                    return Transformations.map(menuRepository.getMenus(menuTrigger.mRestaurantId, menuTrigger.mMenuType),
                            new Function<Resource<List<Menu>>, Resource<Pair<Restaurant, List<Menu>>>>() {
                                @Override
                                public Resource<Pair<Restaurant, List<Menu>>> apply(Resource<List<Menu>> value) {
                                    // A successful load is filtered, an error is replaced by a
                                    // fixed message with no data, and any other state becomes
                                    // loading without data.
                                    if (value != null && value.status == Status.SUCCESS) {
                                        return filterMenuResource(value, restaurant.data, menuTrigger.mDayIndex);
                                    } else if (value != null && value.status == Status.ERROR) {
                                        return Resource.error("Could not load the menu", null);
                                    } else {
                                        return Resource.loading(null);
                                    }
                                }
                            }
                    );
                } else {
                    return AbsentLiveData.create();
                }

            }
        });


        mObservableMenu = Transformations.switchMap(mMenuTrigger, new Function<MenuTrigger, LiveData<Resource<List<Menu>>>>() {
            @Override
            public LiveData<Resource<List<Menu>>> apply(MenuTrigger trigger) {
                if (trigger.isEmpty()) {
                    return AbsentLiveData.create();
                } else {
                    return menuRepository.getMenu(trigger.mRestaurantId, trigger.mMenuId);
                }
            }
        });

        mObservableFullDetailItem = getFullDetailObservable(menuRepository);

        mObservableFullDetailItemForList = getObservableFullDetailItemForList(menuRepository);


        // The repository call reads the field's current value, which equals the value switchMap
        // just passed in.
        mObservableMenuItemGroupId = Transformations.switchMap(mExternalItemGroupId, new Function<Integer, LiveData<Resource<Integer>>>() {
            @Override
            public LiveData<Resource<Integer>> apply(Integer value) {
                if (value == null) {
                    return AbsentLiveData.create();
                } else {
                    return menuRepository.getInternalMenuItemGroup(mExternalItemGroupId.getValue());
                }
            }
        });

        // Shares mMenusByTypeTrigger with the restaurant chain, so the group list reloads on the
        // same trigger changes, including a day tab change.
        mObservableMenuGroupWithItems = Transformations.switchMap(mMenusByTypeTrigger, new Function<MenuByTypeTrigger, LiveData<Resource<List<MenuItemGroupWithItems>>>>() {
            @Override
            public LiveData<Resource<List<MenuItemGroupWithItems>>> apply(MenuByTypeTrigger input) {
                if (input == null) {
                    return AbsentLiveData.create();
                }

                return Transformations.map(menuRepository.getMenuGroupWithItems(input.mRestaurantId, input.mMenuType, false), new Function<Resource<List<MenuItemGroupWithItems>>, Resource<List<MenuItemGroupWithItems>>>() {
                    @Override
                    public Resource<List<MenuItemGroupWithItems>> apply(Resource<List<MenuItemGroupWithItems>> input) {
                        // Each emission is wrapped in success whatever its status, filtered by
                        // mFilteredMenuId as it stands when that emission arrives.
                        return filterMenuItemGroupWithItems(input);
                    }
                });
            }
        });

        this.mOrderDataSource = orderDataSource;
        // Initial day name and ordered-item list come from the order data source;
        // filterMenuResource may replace mDayName later.
        mDayName = this.mOrderDataSource.getCurrentOrderDay();
        mOrderedItems = this.mOrderDataSource.getOrderedItems();
    }

    private Resource<List<MenuItemGroupWithItems>> filterMenuItemGroupWithItems(Resource<List<MenuItemGroupWithItems>> input) {
        List<MenuItemGroupWithItems> filteredMenuGroupWithItems = new ArrayList<>();
        // Filtering applies only when data is non-empty, kiosk day-part mode is on and a menu id
        // was recorded. For example, groups with menu ids 5, 5, 7 and mFilteredMenuId 7 leave only
        // the third group. If none match, the result is an empty list.
        if (input.data != null && input.data.size() > 0 && mSettings.isKioskDayPartsMenu() && mFilteredMenuId != -1) {
            for (MenuItemGroupWithItems groupWithItems : input.data) {
                if (groupWithItems.getMenuId() == mFilteredMenuId) {
                    filteredMenuGroupWithItems.add(groupWithItems);
                }
            }
        } else {
            // Otherwise the input list passes through unchanged, including null data.
            filteredMenuGroupWithItems = input.data;
        }
        return Resource.success(filteredMenuGroupWithItems);
    }

    @NonNull
    private LiveData<Resource<MenuItemDetails>> getFullDetailObservable(final MenuDataSource menuRepository) {
        return Transformations.switchMap(mMenuItemTrigger, new Function<MenuItemTrigger, LiveData<Resource<MenuItemDetails>>>() {
            @Override
            public LiveData<Resource<MenuItemDetails>> apply(MenuItemTrigger trigger) {
                if (trigger.isEmpty()) {
                    return AbsentLiveData.create();
                } else {
                    return changeToNotAvailable(menuRepository.getMenuItemFullDetailWithAvailability(
                            trigger.mRestaurantId, trigger.mMenuId, trigger.mItemId));
                }
            }
        });
    }

    @NotNull
    private LiveData<Resource<MenuItemDetails>> getObservableFullDetailItemForList(final MenuDataSource menuRepository) {
        return Transformations.switchMap(mMenuItemListTrigger, new Function<MenuItemTrigger, LiveData<Resource<MenuItemDetails>>>() {
            @Override
            public LiveData<Resource<MenuItemDetails>> apply(MenuItemTrigger trigger) {
                if (trigger.isEmpty()) {
                    return AbsentLiveData.create();
                }
                // A menu id of -1 routes to the uncached repository call. Neither branch goes
                // through changeToNotAvailable, so list details never get the not-addable marking.
                if (trigger.mMenuId != -1) {
                    return menuRepository.getMenuItemFullDetail(trigger.mRestaurantId, trigger.mMenuId, trigger.mItemId);
                } else {
                    return menuRepository.getMenuItemWithoutCache(trigger.mRestaurantId, trigger.mMenuId, trigger.mItemId);
                }
            }
        });
    }

    @NonNull
    private LiveData<Resource<MenuItemDetails>> getFullDetailObservable(MutableLiveData<MenuItemTrigger> itemTrigger, final MenuDataSource menuRepository) {
        return Transformations.switchMap(itemTrigger, new Function<MenuItemTrigger, LiveData<Resource<MenuItemDetails>>>() {
            @Override
            public LiveData<Resource<MenuItemDetails>> apply(MenuItemTrigger trigger) {
                if (trigger.isEmpty()) {
                    return AbsentLiveData.create();
                } else {
                    return changeToNotAvailable(menuRepository.getMenuItemFullDetailWithAvailability(
                            trigger.mRestaurantId, trigger.mMenuId, trigger.mItemId));
                }
            }
        });
    }

    SingleLiveEvent<Void> getTakePicture() {
        return mTakePicture;
    }

    public boolean isDisplayOrderUntil() {
        return mIsDisplayOrderUntil;
    }

    public MutableLiveData<List<OrderMenuItem>> getOrderedItems() {
        return mOrderedItems;
    }

    public UserSessionData getAdditionalSessionData() {
        return mAdditionalSessionData;
    }

    void setAdditionalSessionData(UserSessionData additionalSessionData) {
        mAdditionalSessionData = additionalSessionData;
    }

    public LiveData<Resource<List<MenuItemGroupWithItems>>> getObservableMenuGroupWithItems() {
        return mObservableMenuGroupWithItems;
    }

    public boolean isStandardSpinner() {
        return mIsStandardSpinner;
    }

    LiveData<MenusForDaysView> getNavigationTitles() {
        return navigationTitles;
    }

    /**
     * Called only with successful resources by the menus-by-type chain. For rotational restaurants
     * it picks one day's menus; for others it applies schedule and hidden-group filtering
     * depending on menu type and kiosk settings.
     */
    private Resource<Pair<Restaurant, List<Menu>>> filterMenuResource(Resource<List<Menu>> value, Restaurant restaurant, int dayIndex) {
        List<Menu> filteredMenus;
        if (value.status == Status.SUCCESS && mMenusByTypeTrigger.getValue() != null && value.data != null) {
            this.mMenusByType = value.data;

            if (restaurant.isRotationalMenu()) {
                // isShortText is true when the language session setting equals 1; formatTitles
                // uses it to format the tab titles.
                boolean isShortText = mSettings.getAppPreferences().getLanguageSession() == 1;
                String[] localizedDayNames = mSettings.getLocalizedDaysOfWeek();
                String today = mSettings.getLocalizedToday();

                List<DayMenus> dayMenusSequence = getDaysForMenu(restaurant, value.data);

                // dayIndex must be a valid position in the day sequence; List.get throws
                // IndexOutOfBoundsException for -1 or any value past the end.
                mDayName = dayMenusSequence.get(dayIndex).getDayName();
                // postValue delivers the titles asynchronously on the main thread; onTabChanged
                // later reads them to map a tab title back to a day index.
                navigationTitles.postValue(MenuSorterKt.formatTitles(dayMenusSequence, dayIndex, isShortText, localizedDayNames, today, restaurant.getTimeZone()));

                List<Menu> menus = dayMenusSequence.get(dayIndex).getMenus();
                // Rotational menus skip schedule filtering; only groups flagged do-not-display are
                // removed from the chosen day's menus.
                filteredMenus = filterDoNotDisplayMenu(menus);
            } else {
                // For menu type none, kiosk mode or kiosk phone, schedule filtering runs only in
                // kiosk day-part mode; otherwise the raw list is kept, hidden groups included.
                // Every other menu type is always filtered.
                if (mMenusByTypeTrigger.getValue().mMenuType == Consts.MENU_TYPE_NONE || mSettings.isKioskMode() || mSettings.isKioskPhone()) {
                    filteredMenus = mSettings.isKioskDayPartsMenu() ? filterMenus(filterDoNotDisplayMenu(value.data), restaurant) : value.data;
                } else {
                    filteredMenus = filterMenus(filterDoNotDisplayMenu(value.data), restaurant);
                }
            }
            return Resource.success(new Pair<>(restaurant, filteredMenus));
        } else {
            // Reached when the trigger or the data is null. convertToPair keeps the status and the
            // unfiltered data.
            return convertToPair(restaurant, value);
        }
    }

    @NotNull
    private List<DayMenus> getDaysForMenu(Restaurant restaurant, List<Menu> data) {
        MenuSorter menuSorter = new MenuSorter(new Date(), restaurant.getTimeZone());
        // Groups the menus by day and orders them as a sequence, relative to the current instant
        // in the restaurant's time zone.
        return menuSorter.convertMenusByDayToSequence(menuSorter.formMenusByDay(data));
    }

    private Resource<Pair<Restaurant, List<Menu>>> convertToPair(Restaurant restaurant, Resource<List<Menu>> value) {
        if (value.status == Status.SUCCESS) {
            return Resource.success(new Pair<>(restaurant, value.data));
        } else if (value.status == Status.ERROR) {
            return Resource.error(value.message, new Pair<>(restaurant, value.data));
        } else {
            return Resource.loading(new Pair<>(restaurant, value.data));
        }
    }

    private List<Menu> filterDoNotDisplayMenu(List<Menu> menus) {
        List<Menu> filteredMenus = new ArrayList<>();
        for (Menu menu : menus) {
            // Each menu is rebuilt with a new Menu and given a new group list, so
            // setMenuItemGroups never replaces the group list of the input menu. Menus are never
            // dropped, and a null group list becomes an empty one.
            Menu filteredMenu = new Menu(menu);
            List<MenuItemGroup> menuItemGroups = menu.getMenuItemGroups();
            List<MenuItemGroup> filteredMenuItemGroups = new ArrayList<>();
            if (menuItemGroups != null) {
                for (MenuItemGroup mig : menuItemGroups) {
                    if (!mig.isDontDisplayFlag()) {
                        MenuItemGroup menuItemGroup = new MenuItemGroup(mig);
                        filteredMenuItemGroups.add(menuItemGroup);
                    }
                }
            }
            filteredMenu.setMenuItemGroups(filteredMenuItemGroups);
            filteredMenus.add(filteredMenu);

        }
        return filteredMenus;
    }

    LiveData<Resource<Integer>> getObservableMenuItemGroupId() {
        return mObservableMenuItemGroupId;
    }

    LiveData<String> getObservableMenuItemGroupName(Integer menuGroupId) {
        // Not tied to any trigger: each call returns whatever LiveData the repository gives for
        // that id.
        return mMenuRepository.getMenuItemGroupNameById(menuGroupId);
    }

    /**
     * A null id gives AbsentLiveData; otherwise each call starts its own lookup, independent of
     * mExternalItemGroupId.
     */
    public LiveData<Resource<Integer>> getObservableSeparatedMenuItemGroupId(Integer external_id) {
        if (external_id == null) {
            return AbsentLiveData.create();
        } else {
            return mMenuRepository.getInternalMenuItemGroup(external_id);
        }
    }

    public LiveData<Resource<List<Menu>>> getMenu() {
        return mObservableMenu;
    }

    LiveData<Resource<MenuItemDetails>> getObservableFullDetailItemForList() {
        return mObservableFullDetailItemForList;
    }

    private List<Menu> filterMenus(List<Menu> allMenus, Restaurant restaurant) {

        // The reservation path applies only when the view model was opened from the SDK with the
        // reservation navigation key and non-null data; any other case uses the current time.
        if (isFromSdk && sdkNavigationKey == SdkNavigationKeys.NAVIGATION_SHOW_RESTAURANT_MENU_FOR_RESERVATION && sdkNavigationData != null) {
            // The cast relies on the reservation navigation key always being paired with
            // RestaurantMenuReservationIntentData.
            final RestaurantMenuReservationIntentData sdkData = (RestaurantMenuReservationIntentData) sdkNavigationData;
            return filterMenusForSomeDate(allMenus, restaurant, sdkData.getMealTime());
        } else {
            return filterMenusForCurrentTime(allMenus, restaurant);
        }
    }

    /**
     * Keeps menus whose schedule state is neither 1 nor 2. In kiosk day-part mode a state-3 menu
     * is held back as a fallback instead, the last such menu winning. Example: with three menus
     * where only the second is available now, a one-item list is returned; if none is available
     * and there is no fallback, all three are returned.
     */
    private List<Menu> filterMenusForCurrentTime(List<Menu> allMenus, Restaurant restaurant) {

        TimeZone timeZone = restaurant.getTimeZone();
        ArrayList<Menu> filteredMenus = new ArrayList<>();

        Menu defaultMenu = null;
        // GregorianCalendar(timeZone).getTime() is the current instant; the zone only matters to
        // ScheduleStatus, which receives it separately.
        Date date = new GregorianCalendar(timeZone).getTime();

        final ScheduleStatus scheduleStatus = new ScheduleStatus(date, timeZone);

        // With advance ordering every menu is kept, so the size check below returns allMenus
        // unchanged. This branch leaves mFilteredMenuId at its previous value.
        if (restaurant.getPreferences().getAdvanceOrder() == true) {
            filteredMenus.addAll(allMenus);
        } else {
            mFilteredMenuId = -1;
            for (Menu menu : allMenus) {
                int currentState = scheduleStatus.getCurrentState(menu.getAvailabilitySchedule());
                // states 1 and 2 mean the menu is not available now
                if (currentState != 1 && currentState != 2) {
                    // In kiosk day-part mode a state-3 menu is not added and does not set
                    // mFilteredMenuId; it can only enter the list as the fallback below.
                    if (mSettings.isKioskDayPartsMenu() && currentState == 3) {
                        defaultMenu = menu;
                        continue;
                    }
                    mFilteredMenuId = menu.getId();
                    filteredMenus.add(menu);
                }
            }
            // mFilteredMenuId is reset before the loop, so this fallback applies whenever no menu
            // was available now on this call.
            if (mFilteredMenuId == -1 && defaultMenu != null) {
                mFilteredMenuId = defaultMenu.getId();
                filteredMenus.add(defaultMenu);
            }
        }
        // The filtered list is returned only when it removed some menus but not all. Removing none
        // or removing every menu both return the full list.
        if (filteredMenus.size() != allMenus.size()) {
            if (filteredMenus.size() > 0) {
                return filteredMenus;
            }
        }

        return allMenus;
    }

    /**
     * Same schedule test, at the SDK reservation's meal time. It has no kiosk fallback and leaves
     * mFilteredMenuId untouched, so group filtering keeps whatever id an earlier current-time run
     * recorded.
     */
    private List<Menu> filterMenusForSomeDate(List<Menu> allMenus, Restaurant restaurant, Date day) {

        TimeZone timeZone = restaurant.getTimeZone();
        ArrayList<Menu> filteredMenus = new ArrayList<>();

        Calendar calendar = new GregorianCalendar(timeZone);
        // Setting the calendar's time and reading it back returns the same instant as day; the
        // calendar's zone does not shift it.
        calendar.setTime(day);
        Date date = calendar.getTime();

        final ScheduleStatus scheduleStatus = new ScheduleStatus(date, timeZone);
        for (Menu menu : allMenus) {
            int currentState = scheduleStatus.getCurrentState(menu.getAvailabilitySchedule());
            if (currentState != 1 && currentState != 2) {
                filteredMenus.add(menu);
            }
        }


        if (filteredMenus.size() != allMenus.size()) {
            if (filteredMenus.size() > 0) {
                return filteredMenus;
            }
        }

        return allMenus;
    }


    void setExternalItemGroupId(Integer external_id) {
        // Writing an equal id, null included, is skipped so observers of the group-id chain do not
        // reload.
        if (Utils.equals(mExternalItemGroupId.getValue(), external_id)) {
            return;
        }
        mExternalItemGroupId.setValue(external_id);
    }

    public ObservableBoolean isOrderDisabled() {
        return isOrderDisabled;
    }

    LiveData<Resource<MenuItemDetails>> getObservableFullDetailItem() {
        return mObservableFullDetailItem;
    }

    LiveData<Resource<MenuItemDetails>> getObservableSeparateFullDetailItem(Integer restaurantId, int menuId, int menuItemId) {

        MutableLiveData<MenuItemTrigger> itemTrigger = new MutableLiveData<>();
        // Each call builds a fresh trigger and chain, so observers of earlier calls or of
        // mObservableFullDetailItem are unaffected.
        itemTrigger.setValue(new MenuItemTrigger(restaurantId, menuId, menuItemId));
        return getFullDetailObservable(itemTrigger, mMenuRepository);
    }


    public LiveData<Resource<List<MenuItemNew>>> getMenuItems(@NotNull final Restaurant restaurant, @NotNull final Menu menu, int groupId, final int groupExternalId) {

        final int id = restaurant.getId();
        MenuItemsTrigger menuItemsTrigger = new MenuItemsTrigger(id, menu.getId(), groupId);
        // The chain is rebuilt only when restaurant id, menu id or group id changes. Otherwise the
        // cached chain is returned, still holding the restaurant, menu and groupExternalId
        // captured when it was built.
        if (mMenuItemsTrigger.getValue() == null || !mMenuItemsTrigger.getValue().equals(menuItemsTrigger)) {
            setMenuItemsCriteria(menuItemsTrigger);
            // The trigger was already set above, so the new switchMap applies it as soon as the
            // result is observed.
            mObservableMenuItems = Transformations.switchMap(mMenuItemsTrigger, new Function<MenuItemsTrigger, LiveData<Resource<List<MenuItemNew>>>>() {
                @Override
                public LiveData<Resource<List<MenuItemNew>>> apply(MenuItemsTrigger trigger) {
                    if (trigger.isEmpty()) {
                        return AbsentLiveData.create();
                    } else {
                        // Nested on the customer observable: every customer emission reruns the
                        // item query with that customer's allergy and dietary codes and the
                        // current dietary-filter setting.
                        return Transformations.switchMap(mCustomerRepository.getCustomerObservable(),
                                new Function<Customer, LiveData<Resource<List<MenuItemNew>>>>() {
                                    @Override
                                    public LiveData<Resource<List<MenuItemNew>>> apply(Customer customer) {
                                        // No customer means no query; the result stays empty until
                                        // a customer is emitted.
                                        if (customer == null) return AbsentLiveData.create();

                                        // changeToNotAvailable is evaluated at this point, per
                                        // customer emission, using the restaurant and mDayName as
                                        // they are then.
                                        return changeToNotAvailable(mMenuRepository.getMenuItemsWithAvailabilityAndItemsUnavailabilities(
                                                isDietaryFilterOn(), restaurant, trigger.mMenuId, menu.getMenuType(), menu.getDeliveryType(),
                                                trigger.mGroupId, groupExternalId, getAllergyFilters(customer)
                                        ));
                                    }
                                });
                    }

                }
            });
        }
        return mObservableMenuItems;
    }

    /**
     * Same item query as getMenuItems, but with a new trigger and chain per call and without the
     * not-addable marking, so results do not depend on mDayName.
     */
    public LiveData<Resource<List<MenuItemNew>>> getSeparateMenuItems(@NotNull final Restaurant restaurant, @NotNull final Menu menu, int groupId, final int groupExternalId) {


        final int id = restaurant.getId();

        MenuItemsTrigger menuItemsTrigger = new MenuItemsTrigger(id, menu.getId(), groupId);
        MutableLiveData<MenuItemsTrigger> menuItemTrigger = new MutableLiveData<>();
        menuItemTrigger.setValue(menuItemsTrigger);

        return Transformations.switchMap(menuItemTrigger, new Function<MenuItemsTrigger, LiveData<Resource<List<MenuItemNew>>>>() {
            @Override
            public LiveData<Resource<List<MenuItemNew>>> apply(MenuItemsTrigger trigger) {
                if (trigger.isEmpty()) {
                    return AbsentLiveData.create();
                } else {
                    return Transformations.switchMap(mCustomerRepository.getCustomerObservable(),
                            new Function<Customer, LiveData<Resource<List<MenuItemNew>>>>() {
                                @Override
                                public LiveData<Resource<List<MenuItemNew>>> apply(Customer customer) {
                                    if (customer == null) return AbsentLiveData.create();
                                    return mMenuRepository.getMenuItemsWithAvailabilityAndItemsUnavailabilities(
                                            isDietaryFilterOn(), restaurant, trigger.mMenuId, menu.getMenuType(), menu.getDeliveryType(),
                                            trigger.mGroupId, groupExternalId, getAllergyFilters(customer)
                                    );
                                }
                            });
                }
            }
        });
    }

    /**
     * Applies only to a loaded rotational restaurant without advance ordering, and only when
     * today's day name, from Utils.getDayOfWeek for that restaurant, differs from mDayName. The
     * choice is made once per call; the mapping only changes later emissions.
     */
    private <T> LiveData<Resource<T>> changeToNotAvailable(LiveData<Resource<T>> source) {
        Resource<Restaurant> restaurantResource = getRestaurant().getValue();
        if (restaurantResource != null && restaurantResource.status == Status.SUCCESS && restaurantResource.data != null
                && restaurantResource.data.isRotationalMenu() && !restaurantResource.data.getPreferences().getAdvanceOrder()) {
            Date date = new Date();
            String dayOfWeek = Utils.getDayOfWeek(date, restaurantResource.data);
            // When the selected tab is today, the source is returned unwrapped and items keep
            // their own availability.
            if (!dayOfWeek.equals(mDayName)) {
                return Transformations.map(source, new Function<Resource<T>, Resource<T>>() {
                    @Override
                    public Resource<T> apply(Resource<T> value) {
                        // Only successful results are changed, and the change is made in place on
                        // the returned data objects: a single MenuItemDetails, or every
                        // MenuItemNew in a collection.
                        if (value.status == Status.SUCCESS) {
                            if (value.data instanceof MenuItemDetails) {
                                ((MenuItemDetails) value.data).setIsAvailableToAdd(false);
                            } else if (value.data instanceof Collection) {
                                for (Object o : ((Collection) value.data)) {
                                    if (o instanceof MenuItemNew) {
                                        ((MenuItemNew) o).setIsAvailableToAdd(false);
                                    }
                                }
                            }
                        }
                        return value;
                    }
                });
            }
        }
        return source;
    }

    public SingleLiveEvent<MenuEvent> getEvent() {
        return mEvent;
    }

    public boolean isDietaryFilterOn() {
        return mSettings.getAppPreferences().isDietaryFilterOn();
    }

    /**
     * Gathers the codes of every allergy fact, then every dietary fact, whose value is true,
     * keeping that order; duplicates between the two profiles are kept.
     */
    private String[] getAllergyFilters(Customer customer) {
        List<String> allergyFilter = new ArrayList<>();
        final CustomerAllergyProfile allergyProfile = customer.getAllergyProfile();
        if (allergyProfile != null && allergyProfile.getPreferences() != null) {
            for (CustomerFact customerAllergy : allergyProfile.getPreferences()) {
                if (customerAllergy.getValue() == true) {
                    allergyFilter.add(customerAllergy.getCode());
                }
            }
        }

        final CustomerDietaryProfile dietaryProfile = customer.getDietaryProfile();
        if (dietaryProfile != null && dietaryProfile.getPreferences() != null) {
            for (CustomerFact customerAllergy : dietaryProfile.getPreferences()) {
                if (customerAllergy.getValue() == true) {
                    allergyFilter.add(customerAllergy.getCode());
                }
            }
        }

        // Returns null rather than an empty array when no fact is set, so the repository receives
        // null for no allergy filter.
        return allergyFilter.size() > 0 ? allergyFilter.toArray(new String[allergyFilter.size()]) : null;
    }


    public boolean getImageSmall() {
        return mImageSmall;
    }

    public void setMenuByTypeCriteria(Integer restaurantId, String restaurantLastUpdateTime, int type) {
        MenuByTypeTrigger value = mMenusByTypeTrigger.getValue();
        // Keeps the currently selected day index, so re-setting restaurant or type does not reset
        // the day tab; before any trigger exists, day 0 is used.
        int dayIndex = value == null ? 0 : value.mDayIndex;
        setMenuByTypeCriteria(restaurantId, restaurantLastUpdateTime, type, dayIndex);
    }

    /**
     * @param dayOfWeek for rotational menu - which day is selected
     */
    private void setMenuByTypeCriteria(Integer restaurantId, String restaurantLastUpdateTime, int type, int dayOfWeek) {
        final MenuByTypeTrigger trigger = new MenuByTypeTrigger(restaurantId, restaurantLastUpdateTime, type, dayOfWeek);
        // An equal trigger, with the same restaurant, update time, type and day, is ignored, so
        // the restaurant and menu chains do not reload.
        if (Utils.equals(mMenusByTypeTrigger.getValue(), trigger)) {
            return;
        }

        mMenusByTypeTrigger.setValue(trigger);
    }

    public void setMenuCriteria(Integer restaurantId, int menuId) {
        final MenuTrigger trigger = new MenuTrigger(restaurantId, menuId);
        // Both ids equal to the current trigger means no reload of the single-menu chain.
        if (Utils.equals(mMenuTrigger.getValue(), trigger)) {
            return;
        }

        mMenuTrigger.setValue(trigger);
    }

    private void setMenuItemsCriteria(MenuItemsTrigger menuItemsTrigger) {
        if (Utils.equals(mMenuItemsTrigger.getValue(), menuItemsTrigger)) {
            return;
        }

        mMenuItemsTrigger.setValue(menuItemsTrigger);
    }

    void setMenuItemCriteria(Integer restaurantId, int menuId, int menuItemId) {
        final MenuItemTrigger trigger = new MenuItemTrigger(restaurantId, menuId, menuItemId);
        if (Utils.equals(mMenuItemTrigger.getValue(), trigger)) {
            return;
        }
        // A fresh detail chain replaces mObservableFullDetailItem before the trigger changes.
        // Callers must fetch getObservableFullDetailItem again afterwards to observe the new item.
        mObservableFullDetailItem = getFullDetailObservable(mMenuRepository);
        mMenuItemTrigger.setValue(trigger);
    }

    public void setMenuItemForListCriteria(Integer restaurantId, int menuId, int menuItemId) {
        final MenuItemTrigger trigger = new MenuItemTrigger(restaurantId, menuId, menuItemId);
        // No equality check here: every call rebuilds the list-detail chain and sets the trigger,
        // so repeating the same item reloads it.
        mObservableFullDetailItemForList = getObservableFullDetailItemForList(mMenuRepository);
        mMenuItemListTrigger.setValue(trigger);
    }

    public LiveData<Resource<Restaurant>> getRestaurant() {
        return mObservableRestaurant;
    }

    public LiveData<Resource<Pair<Restaurant, List<Menu>>>> getMenuByType() {
        return mObservableMenusByType;
    }

    public ObservableInt getHighlightedGroupId() {
        return mHighlightedGroupId;
    }

    public void setHighlightedGroupId(int groupId) {
        if (mHighlightedGroupId.get() != groupId) {
            mHighlightedGroupId.set(groupId);
        }
    }

    public MutableLiveData<Integer> getSelectedGroupId() {
        return mSelectedGroupId;
    }

    public void setSelectedGroupId(int groupId) {
        // Emits only when the value differs or none is set; setForceSelectedGroupId below emits
        // even for the same id.
        if (mSelectedGroupId.getValue() == null || mSelectedGroupId.getValue() != groupId) {
            mSelectedGroupId.setValue(groupId);
        }
    }

    public boolean isMenuItemHideDiscount() {
        return mSettings.isMenuItemHideDiscount();
    }

    public void setForceSelectedGroupId(int groupId) {
        mSelectedGroupId.setValue(groupId);
    }

    public void changeHighLightedGroup(int groupId) {
        // With any reward in the session, the undefined group is highlighted instead of groupId.
        // getRewards() is expected to return a non-null list.
        if (mAdditionalSessionData != null && mAdditionalSessionData.getRewards().size() > 0) {
            setHighlightedGroupId(undefinedMenuGroup);
            return;
        } else {
            setHighlightedGroupId(groupId);
        }
    }

    void takePicture() {
        mTakePicture.call();
    }


    void onTabChanged(String title) {
        final MenusForDaysView menusForDaysView = navigationTitles.getValue();
        // Before titles exist the index is 0. A title not in the list gives -1, which
        // filterMenuResource cannot use as a day position.
        int dayIndex = menusForDaysView == null ? 0 : menusForDaysView.getTitles().indexOf(title);
        final MenuByTypeTrigger global = mMenusByTypeTrigger.getValue();
        if (global != null) {
            // Re-sets the trigger with only the day index changed; the restaurant and group chains
            // reload for the new day.
            setMenuByTypeCriteria(global.mRestaurantId, global.mRestaurantLastUpdateTime, global.mMenuType, dayIndex);
        }
    }

    /**
     * Stores the request first so later confirmation callbacks can emit it. Non-rotational
     * restaurants add at once. Rotational ones check whether the item's day fits the current order
     * day; if not, the user is asked to change the day or to clear the order.
     */
    public void onAddToOrder(MenuItemDetails itemDetails, int quantity, View addToOrderView) {
        final Resource<Restaurant> restaurantResource = getRestaurant().getValue();
        mOrderToAdd = new AddToOrderTrigger(itemDetails, quantity, addToOrderView);
        if (restaurantResource != null && restaurantResource.data != null && restaurantResource.data.isRotationalMenu()) {
            List<Menu> m = getMenusForItem(itemDetails);
            // With no day name yet, a daily special takes the current day in the restaurant's time
            // zone; any other item keeps null and fails the check below.
            if (mDayName == null) {
                if (itemDetails.isDailySpecial()) {
                    mDayName = MenuSorterKt.getCurrentDay(restaurantResource.data.getTimeZone());
                } else {
                    mDayName = null;
                }
            }

            if (m == null) {
                throw new RuntimeException("Menus should not be null");
            }
            if (mDayName == null) {
                throw new RuntimeException("Day name should not be null");
            }
            // Adds directly when the order day accepts mDayName.
            if (mOrderDataSource.checkOrderDayAvailable(mDayName)) {
                addToOrder();
            } else {
                // If the items already ordered are also available on mDayName, switching the day
                // is proposed; otherwise clearing the order is proposed. Both events carry the
                // current order day and the new day.
                if (mOrderDataSource.isOrderedItemsAvailableInThisDays(mDayName, m)) {
                    mEvent.setValue(new MenuEvent.ProposeChangeDayEvent(mOrderDataSource.getCurrentOrderDay(), mDayName));
                } else {
                    mEvent.setValue(new MenuEvent.ProposeToClearOrderEvent(mOrderDataSource.getCurrentOrderDay(), mDayName));
                }
            }
        } else {
            addToOrder();
        }
    }


    @Nullable
    private List<Menu> getMenusForItem(MenuItemDetails itemDetails) {
        List<Menu> m = null;
        if (mMenusByType == null && mObservableMenu.getValue() != null) {
            m = mObservableMenu.getValue().data;
        } else {
            m = mMenusByType;
        }

        if (m == null && itemDetails.isDailySpecial()) {
            Menu menu = new Menu();
            menu.setAvailabilitySchedule(new ArrayList<>(Collections.singletonList(itemDetails.getAvailabilitySchedule())));
            m = Collections.singletonList(menu);
        } else if (m == null) {
            m = itemDetails.getMenus();
        }
        return m;
    }

    /**
     * Needs a loaded single-menu result and a loaded restaurant; only the first menu's schedule is
     * used.
     */
    public void setMenuScheduleForTimeSlotOrderSelection() {
        Menu menu = null;
        Restaurant restaurant = null;
        if (mObservableMenu.getValue() != null && mObservableMenu.getValue().data != null && !mObservableMenu.getValue().data.isEmpty() && mObservableMenu.getValue().status == Status.SUCCESS) {
            menu = mObservableMenu.getValue().data.get(0);
        }
        if (mObservableRestaurant.getValue() != null && mObservableRestaurant.getValue().data != null
                && mObservableRestaurant.getValue().status == Status.SUCCESS) {
            restaurant = mObservableRestaurant.getValue().data;
        }
        if (restaurant != null && menu != null) {
            final OrderCacheManager.OrderInfo orderInfo = mOrderDataSource.getOrderInfo();
            // Writes today's schedule for that menu into the order info only while no delivery
            // time slot is chosen (-1); a chosen slot is left alone.
            if (orderInfo.getDeliveryPointTimeSlotId() == -1) { // no time slot selected yet, take the current day
                final TimeZone timeZone = restaurant.getTimeZone();
                final Date time = new GregorianCalendar(timeZone).getTime();
                ScheduleStatus status = new ScheduleStatus(time, timeZone);
                orderInfo.setMenuAvailabilityForTimeSlotSelection(status.getCurrentDayMenuSchedule(menu.getAvailabilitySchedule()));
            }
        }
    }

    /**
     * Confirmation path after ProposeChangeDayEvent: emits the pending request without touching
     * the order.
     */
    public void onChangeDay() {
        addToOrder();
    }

    /**
     * Confirmation path after ProposeToClearOrderEvent: the order is cleared before the pending
     * request is emitted.
     */
    public void onClearOrder() {
        mOrderDataSource.clearOrder();
        addToOrder();
    }

    private void addToOrder() {
        // Emits whatever onAddToOrder stored last; before any onAddToOrder call the event carries
        // null.
        mEvent.setValue(new MenuEvent.AddToOrderEvent(mOrderToAdd));
    }

    /**
     * For rotational restaurants the order's current day becomes the day name chosen by the last
     * menu filtering or by onAddToOrder.
     */
    public void onItemSelected() {
        Resource<Restaurant> restaurantResource = getRestaurant().getValue();
        if (restaurantResource != null && restaurantResource.data != null && restaurantResource.data.isRotationalMenu()) {
            mOrderDataSource.setCurrentOrderDay(mDayName);
        }

    }

    public void setSdkNavigationData(int navigationKey, BaseSdkIntentData sdkData) {
        // Only the next filterMenus run sees these values; menu results already emitted are not
        // refiltered.
        isFromSdk = true;
        sdkNavigationData = sdkData;
        sdkNavigationKey = navigationKey;
    }

    /**
     * Holds the item, quantity and clicked view of a pending add-to-order request; all fields are
     * final.
     */
    public static class AddToOrderTrigger {
        private final MenuItemDetails menuItem;
        private final int quantity;
        private final View addView;

        public AddToOrderTrigger(MenuItemDetails menuItem, int quantity, View v) {
            this.menuItem = menuItem;
            this.quantity = quantity;
            addView = v;
        }

        public MenuItemDetails getMenuItem() {
            return menuItem;
        }

        public int getQuantity() {
            return quantity;
        }

        public View getAddView() {
            return addView;
        }
    }

    /**
     * Trigger for a single-menu load. It is empty when either id is null or the restaurant id is
     * 0; the constructor boxes an int, so the menu id is never null when built there.
     */
    static class MenuTrigger {
        Integer mRestaurantId;
        Integer mMenuId;

        MenuTrigger(Integer restaurantId, int menuId) {
            mRestaurantId = restaurantId;
            mMenuId = menuId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            MenuTrigger that = (MenuTrigger) o;
            return Objects.equals(mRestaurantId, that.mRestaurantId) &&
                    Objects.equals(mMenuId, that.mMenuId);
        }

        @Override
        public int hashCode() {
            int result = mRestaurantId != null ? mRestaurantId.hashCode() : 0;
            result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
            return result;
        }

        public boolean isEmpty() {
            return mRestaurantId == null || mMenuId == null || mRestaurantId == 0;
        }
    }

    /**
     * Trigger for the restaurant, menu and group chains. Equality includes the last-update time
     * and the day index, so a new update time or tab forces a reload. A null update time makes it
     * empty.
     */
    static class MenuByTypeTrigger {
        Integer mRestaurantId;
        private String mRestaurantLastUpdateTime;
        Integer mMenuType;
        private int mDayIndex;

        MenuByTypeTrigger(Integer restaurantId, String restaurantLastUpdateTime, int type, int dayOfWeek) {
            mRestaurantId = restaurantId;
            mRestaurantLastUpdateTime = restaurantLastUpdateTime;
            mMenuType = type;
            mDayIndex = dayOfWeek;
        }

        public boolean isEmpty() {
            return mRestaurantId == null || mMenuType == null || mRestaurantId == 0 || mRestaurantLastUpdateTime == null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            MenuByTypeTrigger that = (MenuByTypeTrigger) o;
            return mDayIndex == that.mDayIndex &&
                    Objects.equals(mRestaurantId, that.mRestaurantId) &&
                    Objects.equals(mMenuType, that.mMenuType) &&
                    Objects.equals(mRestaurantLastUpdateTime, that.mRestaurantLastUpdateTime);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mRestaurantId,
                    mMenuType,
                    mRestaurantLastUpdateTime, mDayIndex);
        }
    }

    /**
     * Trigger for item-detail loads, compared on all three ids; it is empty when any id is null or
     * the restaurant id is 0.
     */
    static class MenuItemTrigger {
        Integer mRestaurantId;
        Integer mMenuId;
        Integer mItemId;

        MenuItemTrigger(Integer restaurantId, Integer menuId, Integer itemId) {
            mRestaurantId = restaurantId;
            mMenuId = menuId;
            mItemId = itemId;
        }

        public boolean isEmpty() {
            return mRestaurantId == null || mMenuId == null || mRestaurantId == 0 || mItemId == null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            MenuItemTrigger that = (MenuItemTrigger) o;
            return Objects.equals(mRestaurantId, that.mRestaurantId) &&
                    Objects.equals(mMenuId, that.mMenuId) &&
                    Objects.equals(mItemId, that.mItemId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mRestaurantId, mMenuId, mItemId);
        }
    }

    /**
     * Trigger for item-list loads; getMenuItems uses its equality to decide whether to rebuild its
     * cached chain.
     */
    static class MenuItemsTrigger {
        Integer mRestaurantId;
        Integer mMenuId;
        Integer mGroupId;

        MenuItemsTrigger(Integer restaurantId, Integer menuId, Integer groupId) {
            mRestaurantId = restaurantId;
            mMenuId = menuId;
            mGroupId = groupId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            MenuItemsTrigger that = (MenuItemsTrigger) o;
            return Objects.equals(mRestaurantId, that.mRestaurantId) &&
                    Objects.equals(mMenuId, that.mMenuId) &&
                    Objects.equals(mGroupId, that.mGroupId);
        }

        @Override
        public int hashCode() {
            int result = mRestaurantId != null ? mRestaurantId.hashCode() : 0;
            result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
            result = 31 * result + (mGroupId != null ? mGroupId.hashCode() : 0);
            return result;
        }

        public boolean isEmpty() {
            return mRestaurantId == null || mMenuId == null || mRestaurantId == 0 || mGroupId == null;
        }

    }

}
