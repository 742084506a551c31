/*
 * Loads a restaurant's menus, menu items, option groups and options into a local store and serves
 * them as LiveData streams. The constructor calls initCall, which checks the subclass cache
 * through getCachedMenus. If menus are cached, initCall starts the loader chosen by the return
 * type. If not, it fetches menus remotely, reconciles them with stored registration rows and
 * rewrites the store on the disk executor. It then reads the store back, hands the result to
 * cacheMenusLocal and runs initCall again. Each loader is a chain of single-use LiveData sources
 * on a MediatorLiveData; a step is removed once it reports SUCCESS and the next step is added.
 * Callers read results through the as*LiveData getters.
 */
package com.lorlalin.core.features.data;

import android.os.Build;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.managers.CustomLogService;
import com.lorlalin.core.features.data.bound.LocalBoundResource;
import com.lorlalin.core.features.data.bound.NetworkBoundResource;
import com.lorlalin.core.features.data.bound.WarmUpBoundResource;
import com.lorlalin.core.features.data.bound.WarmUpWithoutSaveCheckingBoundResource;
import com.lorlalin.core.features.data.local.MenuDao;
import com.lorlalin.core.features.data.local.db.AvailabilityScheduleDb;
import com.lorlalin.core.features.data.local.db.MenuDb;
import com.lorlalin.core.features.data.local.db.MenuDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuGroupWithItemsBound;
import com.lorlalin.core.features.data.local.db.MenuItemDetailBound;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDigitalAssetsDb;
import com.lorlalin.core.features.data.local.db.MenuItemOldBound;
import com.lorlalin.core.features.data.local.db.MenuItemsBound;
import com.lorlalin.core.features.data.local.db.MenuOptionGroupsBound;
import com.lorlalin.core.features.data.local.db.MenuOptionsBound;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.data.mappers.MenusMapper;
import com.lorlalin.core.features.data.mappers.OptionsMapper;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.remote.RestaurantApiService;
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.utils.AppExecutors;
import com.lorlalin.core.utils.RestaurantUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the menu cache through getCachedMenus and cacheMenusLocal. The constructor
 * calls initCall, and initCall calls getCachedMenus, so the first call runs before any subclass
 * field initializer or constructor body. An implementation must therefore answer from state that
 * already exists at that point.
 */
public abstract class MenuBoundResource {
    private static final String TAG = MenuBoundResource.class.getSimpleName();
    /**
     * Request codes for the return type. They decide which result LiveData initCall fills and
     * which loader it starts. DATA_RETURN_EMPTY is the warm-up request; it fills resultWarmUp with
     * a Boolean resource and produces no menu data.
     */
    static final int DATA_RETURN_EMPTY = 0;
    static final int DATA_RETURN_MENU_BY_TYPE = 1;
    static final int DATA_RETURN_ITEMS_BY_GROUP = 2;
    static final int DATA_RETURN_GROUP_BY_EXTERNAL_ID = 3;
    static final int DATA_RETURN_ITEM_FULL_DETAIL = 4;
    static final int DATA_RETURN_ONE_MENU = 5;
    static final int DATA_RETURN_GROUP_WITH_ALL_ITEMS = 6;
    static final int DATA_RETURN_GROUP_WITH_PICS_AND_ALL_ITEMS = 7;
    private final MenuDao mMenuDao;
    private final AppExecutors mAppExecutors;
    private final RestaurantApiService mRestaurantService;
    /**
     * Besides carrying menu results, resultMenus hosts the temporary sources of the remote load
     * path: the remote menu call, the registration data query and the store read. A
     * MediatorLiveData observes its sources only while it is active itself. Those steps therefore
     * run only while something observes resultMenus, either directly or through resultWarmUp.
     */
    private final MediatorLiveData<Resource<List<Menu>>> resultMenus =
            new MediatorLiveData<>();
    private final MediatorLiveData<Resource<List<MenuItemNew>>> resultMenuItem =
            new MediatorLiveData<>();
    private final MediatorLiveData<Resource<MenuItemDetails>> resultMenuItemFullDetail =
            new MediatorLiveData<>();
    private final MediatorLiveData<Resource<MenuItemNew>> resultMenuItemShortDetail =
            new MediatorLiveData<>();
    private final MediatorLiveData<Resource<Boolean>> resultWarmUp =
            new MediatorLiveData<>();
    private final MediatorLiveData<Resource<List<MenuItemGroupWithItems>>> resultMenuGroupAndItems =
            new MediatorLiveData<>();
    private final MenusMapper mMenuMapper;
    private final MenuItemMapper mMenuItemMapper;
    private final OptionsMapper mOptionMapper;
    private final MenuItemFullMapper mFullMapper;
    /**
     * A Consts menu-type code. filterByMenuType uses it to pick delivery types, and getMenusRemote
     * uses it to choose the request; MENU_TYPE_NONE means every non-modifier menu.
     */
    private final int mMenuType;
    /**
     * When true, the paged option requests use pages of 100 rows instead of 1000.
     */
    private final boolean mLowRamDevice;
    private final CustomLogService mLogService;
    private int mReturnType;
    private int mRestaurantId;
    private int mMenuId;
    private int mGroupId;
    private int mMenuItemId;
    /**
     * Passed unchanged to MenuItemsBound when group items are loaded. The shorter constructor
     * stores null here.
     */
    private String[] mAllergyFilters;

    /**
     * Runs on the main thread because initCall may call setValue on the result LiveData, and
     * LiveData.setValue must be called on the main thread.
     */
    @MainThread
    public MenuBoundResource(int returnType,
                             int restaurantId,
                             int menuId,
                             int menuType,
                             int groupId,
                             int mMenuItemId,
                             AppExecutors appExecutors,
                             MenuDao menuDao,
                             RestaurantApiService restaurantService,
                             MenusMapper menuMapper,
                             MenuItemMapper menuItemMapper,
                             OptionsMapper optionMapper,
                             MenuItemFullMapper fullMapper,
                             String[] mAllergyFilters,
                             CustomLogService logService,
                             boolean lowRamDevice) {
        this.mReturnType = returnType;
        this.mMenuId = menuId;
        this.mGroupId = groupId;
        this.mRestaurantId = restaurantId;
        this.mMenuItemId = mMenuItemId;
        this.mAppExecutors = appExecutors;
        this.mRestaurantService = restaurantService;
        this.mMenuDao = menuDao;
        this.mMenuType = menuType;
        this.mMenuMapper = menuMapper;
        this.mMenuItemMapper = menuItemMapper;
        this.mOptionMapper = optionMapper;
        this.mFullMapper = fullMapper;
        this.mAllergyFilters = mAllergyFilters;
        this.mLogService = logService;
        this.mLowRamDevice = lowRamDevice;
        // Must stay the last statement: initCall and the loaders it starts read every field
        // assigned above.
        initCall();
    }

    /**
     * Same as the full constructor with no allergy filters; it delegates, so initCall still runs
     * exactly once per instance.
     */
    @MainThread
    public MenuBoundResource(int returnType,
                             int restaurantId,
                             int menuId,
                             int menuType,
                             int groupId,
                             int mMenuItemId,
                             AppExecutors appExecutors,
                             MenuDao menuDao,
                             RestaurantApiService restaurantService,
                             MenusMapper menuMapper,
                             MenuItemMapper menuItemMapper,
                             OptionsMapper optionMapper,
                             MenuItemFullMapper fullMapper,
                             CustomLogService logService,
                             boolean lowRamDevice) {
        this(returnType, restaurantId, menuId, menuType, groupId, mMenuItemId, appExecutors, menuDao, restaurantService,
                menuMapper, menuItemMapper, optionMapper, fullMapper, null,
                logService, lowRamDevice);
    }

    /**
     * Also runs again from loadMenuFromDB after the store has been read and cached. On that second
     * pass isMenusLocal is true, so control takes the local branch.
     */
    protected void initCall() {
        Log.d(TAG, "initCall: ");
        // Only these four return types get an initial loading resource; the other types start with
        // no value until their loader emits.
        if (mReturnType == DATA_RETURN_MENU_BY_TYPE) {
            resultMenus.setValue(Resource.loading(null));
        }
        if (mReturnType == DATA_RETURN_ITEMS_BY_GROUP) {
            resultMenuItem.setValue(Resource.loading(null));
        }
        if (mReturnType == DATA_RETURN_ITEM_FULL_DETAIL) {
            resultMenuItemFullDetail.setValue(Resource.loading(null));
        }
        if (mReturnType == DATA_RETURN_EMPTY) {
            resultWarmUp.setValue(Resource.loading(null));
        }
        // isMenusLocal, getMenus and this line each call getCachedMenus, so the subclass must
        // return consistent data across repeated calls within one initCall.
        if (isMenusLocal()) {
            Pair<List<Menu>, List<RegistrationDataDb>> dataPair = getCachedMenus(mRestaurantId);
            if (mReturnType == DATA_RETURN_MENU_BY_TYPE) {
                setMenuValue(Resource.success(filterByMenuType(getMenus())));
                Log.d(TAG, "return Menus by type: ");
            } else if (mReturnType == DATA_RETURN_ONE_MENU) {
                // Returns a one-element list when mMenuId is among the cached menus, otherwise a
                // successful empty list. No loading state is emitted first.
                setMenuValue(Resource.success(filterByMenuById(getMenus(), mMenuId)));
                Log.d(TAG, "return Menu: ");
            } else if (mReturnType == DATA_RETURN_ITEMS_BY_GROUP) {
                // getMenu throws a RuntimeException when the cache holds no menu with mMenuId that
                // also has a registration row.
                initLoadMenuItems(getMenu(dataPair));
                Log.d(TAG, "initLoadMenuItems: ");
            } else if (mReturnType == DATA_RETURN_GROUP_WITH_ALL_ITEMS
                    || mReturnType == DATA_RETURN_GROUP_WITH_PICS_AND_ALL_ITEMS) {
                initLoadMenuGroupsWithItems(filterByMenuType(getMenus()));
                Log.d(TAG, "initLoadGroupsWithItems: ");
            } else if (mReturnType == DATA_RETURN_ITEM_FULL_DETAIL) {
                // The full detail view needs three inputs: the item's own menu, the first cached
                // modifier menu (null when there is none), and every cached non-modifier menu.
                Pair<Menu, RegistrationDataDb> menu = getMenu(dataPair);
                Pair<Menu, RegistrationDataDb> modifierMenu = getModifierMenu(dataPair);
                List<Menu> menuList = getMenusWithoutModifierMenu(dataPair.first);
                initLoadMenuItemFullDetail(menu, modifierMenu, menuList);
                Log.d(TAG, "initLoadMenuItemFullDetail: ");
            } else if (mReturnType == DATA_RETURN_GROUP_BY_EXTERNAL_ID) {
                Log.d(TAG, "initLoadMenuItemFullDetail: ");
            } else if (mReturnType == DATA_RETURN_EMPTY) {
                // Warm-up downloads only menus whose registration row is not yet marked fully
                // cached. If all rows are fully cached, the filtered pair is empty and
                // initLoadFullData reports success at once.
                Pair<List<Menu>, List<RegistrationDataDb>> fulLNotCachedMenu = filterNotFullCachedMenuFromPair(dataPair);
                initLoadFullData(fulLNotCachedMenu);
                Log.d(TAG, "initLoadFullData: ");
            }
        } else {
            // In warm-up with an empty cache, the remote load hangs off resultMenus. Adding
            // resultMenus as a source of resultWarmUp makes it active whenever warm-up is
            // observed, so the load chain can run. The link is added only when resultMenus has no
            // active observer of its own. It is dropped once resultMenus reports SUCCESS.
            if (mReturnType == DATA_RETURN_EMPTY && !resultMenus.hasActiveObservers()) {
                Observer<Resource<List<Menu>>> observer = new Observer<Resource<List<Menu>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<List<Menu>> listResource) {
                        if (listResource != null) {
                            if (listResource.status == Status.SUCCESS) {
                                resultWarmUp.removeSource(resultMenus);
                            }
                        }
                    }
                };
                resultWarmUp.addSource(resultMenus, observer);
            }
            // Nothing cached yet: fetch menus remotely. The chain ends in loadMenuFromDB, which
            // fills the cache and re-enters initCall.
            initLoadMenu();
            Log.d(TAG, "initLoadMenu: ");
        }
    }

    /**
     * Keeps each registration row that is not fully cached, together with every menu whose id
     * matches it. Example: rows for menus 5 (fully cached) and 7 (not), menus 5 and 7 give ([menu
     * 7], [row 7]). If either list is null, two empty lists are returned.
     */
    private Pair<List<Menu>, List<RegistrationDataDb>> filterNotFullCachedMenuFromPair(Pair<List<Menu>, List<RegistrationDataDb>> listListPair) {
        Log.d("HH", "11" + listListPair);
        List<Menu> menus = new ArrayList<>();
        List<RegistrationDataDb> registrationDatas = new ArrayList<>();
        if (listListPair.first != null && listListPair.second != null) {

            for (RegistrationDataDb registrationDataDb : listListPair.second) {
                if (!registrationDataDb.isFullCached()) {
                    registrationDatas.add(registrationDataDb);
                    for (Menu menu : listListPair.first) {
                        if (menu.getId() == registrationDataDb.getMenuId()) {
                            menus.add(menu);
                        }

                    }
                }
            }
        }
        return Pair.create(menus, registrationDatas);
    }

    /**
     * Returns the first menu whose id equals id, wrapped as a single-element list, or an empty
     * list when none matches.
     */
    private List<Menu> filterByMenuById(List<Menu> menus, int id) {
        for (Menu menu : menus) {
            if (id == menu.getId()) {
                return Collections.singletonList(menu);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Warm-up in two phases: first download items for the listed non-modifier menus, then options
     * for the modifier menu. When the pair holds no menus, success is reported immediately.
     */
    private void initLoadFullData(Pair<List<Menu>, List<RegistrationDataDb>> notFullCachedMenuPair) {
        if (notFullCachedMenuPair.first == null || notFullCachedMenuPair.first.size() == 0) {
            Log.d(TAG, "All menus cached fully");
            setMenuWarmUpValue(Resource.success(true));
        } else {
            List<Menu> menus = getMenusWithoutModifierMenu(notFullCachedMenuPair.first);
            if (menus.size() != 0) {
                // Item download for all listed non-modifier menus in one resource. The store count
                // comes from loadMenuItems, the remote data from getMenuItemsRemoteIterrable, and
                // the saved result also marks the matching registration rows as fully cached.
                LiveData<Resource<Boolean>> menuItems = new WarmUpBoundResource<Integer, Map<Menu, List<MenuItemNew>>>(mAppExecutors) {
                    @NonNull
                    @Override
                    protected boolean isResultResponseDataSame(Integer itemCount, ApiResponse<Map<Menu, List<MenuItemNew>>> responseData) {
                        // Delegates to compareData, which compares the stored item count with the
                        // total number of items in the response.
                        return compareData(itemCount, responseData.body);
                    }

                    @NonNull
                    @Override
                    protected LiveData<Integer> loadFromDb() {
                        return loadMenuItems(menus);
                    }

                    @Override
                    protected void saveCallResult(@NonNull Map<Menu, List<MenuItemNew>> objects) {
                        saveMenuItems(objects, notFullCachedMenuPair.second);
                    }

                    @NonNull
                    @Override
                    protected LiveData<ApiResponse<Map<Menu, List<MenuItemNew>>>> createCall() {
                        return getMenuItemsRemoteIterrable(menus);
                    }
                }.asLiveData();
                // Only SUCCESS moves on. The source is removed first so that later emissions of
                // the same resource cannot start the modifier phase a second time.
                resultWarmUp.addSource(menuItems, resourceM -> {
                    if (resourceM != null) {
                        if (resourceM.status == Status.SUCCESS) {
                            resultWarmUp.removeSource(menuItems);
                            loadModifierMenu(notFullCachedMenuPair);
                        }
                    }
                });
            } else {
                // All listed menus are modifier menus, so the item phase is skipped.
                loadModifierMenu(notFullCachedMenuPair);
            }
        }
    }

    /**
     * Finds the first modifier menu in the list that has a registration row. Without one, warm-up
     * succeeds with a message. Otherwise option groups are downloaded and saved, and then options;
     * the options result becomes the final warm-up value.
     */
    private void loadModifierMenu(Pair<List<Menu>, List<RegistrationDataDb>> notFullCachedMenuPair) {
        Pair<Menu, RegistrationDataDb> modifierPair = getModifierMenu(Pair.create(notFullCachedMenuPair.first, notFullCachedMenuPair.second));
        if (modifierPair == null) {
            setMenuWarmUpValue(Resource.success("Success, no modifiers menu ", true));
        } else {
            // Option groups are fetched with getOptionsGroupRemote and saved under the modifier
            // menu's id. No registration row is passed at this stage.
            LiveData<Resource<Boolean>> optionGroups = new WarmUpWithoutSaveCheckingBoundResource<List<OptionGroupNew>>(mAppExecutors) {

                @Override
                protected void saveCallResult(@NonNull List<OptionGroupNew> optionGroupNews) {
                    saveOptionsGroup(modifierPair.first.getId(),
                            optionGroupNews.toArray(new OptionGroupNew[optionGroupNews.size()]));
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<List<OptionGroupNew>>> createCall() {
                    return getOptionsGroupRemote();
                }
            }.asLiveData();
            resultWarmUp.addSource(optionGroups, resourceMenus -> {
                if (resourceMenus != null) {
                    if (resourceMenus.status == Status.SUCCESS) {
                        resultWarmUp.removeSource(optionGroups);
                        // Started only after the option groups have succeeded, so options are
                        // stored after their groups. The options save also receives the modifier
                        // menu's registration row.
                        LiveData<Resource<Boolean>> options = new WarmUpWithoutSaveCheckingBoundResource<List<OptionNew>>(mAppExecutors) {
                            @Override
                            protected void saveCallResult(@NonNull List<OptionNew> optionNews) {
                                saveOptions(modifierPair.first.getId(), optionNews.toArray(new OptionNew[optionNews.size()]), modifierPair.second);
                            }

                            @NonNull
                            @Override
                            protected LiveData<ApiResponse<List<OptionNew>>> createCall() {
                                return getOptionsRemote(mRestaurantId);
                            }
                        }.asLiveData();
                        resultWarmUp.addSource(options, optionStatus -> {
                            if (optionStatus != null) {
                                if (optionStatus.status == Status.SUCCESS) {
                                    resultWarmUp.removeSource(options);
                                    // Passes the options resource itself on as the warm-up result,
                                    // so its message and data become what warm-up observers see.
                                    setMenuWarmUpValue(optionStatus);

                                }
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Sums item counts over every menu in the response and returns true when the stored count is
     * at least that total. Example: response {A: 3 items, B: 4 items} gives 7; a stored count of 7
     * gives true, 6 gives false. itemCount must be non-null because it is unboxed.
     */
    private boolean compareData(Integer itemCount, Map<Menu, List<MenuItemNew>> responseData) {
        int count = 0;
        for (Map.Entry<Menu, List<MenuItemNew>> entry : responseData.entrySet()) {
            count += entry.getValue().size();
        }
        return itemCount >= count;
    }

    @NonNull
    private LiveData<Integer> loadMenuItems(List<Menu> menus) {
        Long[] queryINAttr = new Long[menus.size()];
        for (int i = 0; i < menus.size(); i++) {
            queryINAttr[i] = (long) menus.get(i).getId();
        }
        return mMenuDao.getMenuItemsCount(queryINAttr);
    }

    /**
     * Saves each menu's items together with that menu's own registration rows. setCompleteStatus
     * flags those rows as fully cached in place before they are written, so the flag is stored
     * along with the items.
     */
    private void saveMenuItems(Map<Menu, List<MenuItemNew>> objects, List<RegistrationDataDb> registrationDataDbs) {
        for (Map.Entry<Menu, List<MenuItemNew>> entry : objects.entrySet()) {
            Menu menu = entry.getKey();
            List<MenuItemNew> menuItemNews = entry.getValue();
            saveMenuItems(menuItemNews.toArray(new MenuItemNew[menuItemNews.size()]),
                    setCompleteStatus(filterByMenuId(registrationDataDbs, menu.getId())), menu);
        }
    }

    /**
     * Returns every row whose menu id equals id, in the original order; the result may hold
     * several rows for one menu, or none.
     */
    private List<RegistrationDataDb> filterByMenuId(List<RegistrationDataDb> registrationDataDbs, int id) {
        List<RegistrationDataDb> registrationDataDbList = new ArrayList<>();
        for (RegistrationDataDb registrationDataDb : registrationDataDbs) {
            if (registrationDataDb.getMenuId() == id) {
                registrationDataDbList.add(registrationDataDb);
            }
        }
        return registrationDataDbList;
    }

    private int[] getMenuIds(List<Menu> menus) {
        int[] ids = new int[menus.size()];
        for (int i = 0; i < menus.size(); i++) {
            ids[i] = menus.get(i).getId();
        }
        return ids;
    }

    private List<Pair<Menu, RegistrationDataDb>> filterNotFullCachedMenu(List<Menu> menus, List<RegistrationDataDb> registrationDatas) {
        List<Pair<Menu, RegistrationDataDb>> notFullCachedMenu = new ArrayList<>();
        for (RegistrationDataDb registrationDataDb : registrationDatas) {
            if (!registrationDataDb.isFullCached()) {
                for (Menu menu : menus) {
                    if (registrationDataDb.getMenuId() == menu.getId()) {
                        notFullCachedMenu.add(Pair.create(menu, registrationDataDb));

                    }
                }
            }

        }
        return notFullCachedMenu;
    }

    /**
     * Drops menus whose delivery type is Modifiers and keeps the rest in order; an empty input
     * gives an empty list.
     */
    private List<Menu> getMenusWithoutModifierMenu(List<Menu> menus) {
        List<Menu> menuList = new ArrayList<>();
        for (Menu menu : menus) {
            if (menu.getDeliveryType() != DeliveryType.Modifiers) {
                menuList.add(menu);
            }
        }
        return menuList;
    }


    /**
     * Menus are scanned in list order, so when several modifier menus exist only the first one
     * that has a registration row is used. Returns null when none qualifies.
     */
    private Pair<Menu, RegistrationDataDb> getModifierMenu(Pair<List<Menu>, List<RegistrationDataDb>> dataPairs) {
        List<Menu> menus = dataPairs.first;
        List<RegistrationDataDb> registrationDatas = dataPairs.second;
        for (Menu menu : menus) {
            for (RegistrationDataDb registrationDataDb : registrationDatas) {
                if (menu.getDeliveryType() == DeliveryType.Modifiers && menu.getId() == registrationDataDb.getMenuId()) {
                    return Pair.create(menu, registrationDataDb);
                }
            }
        }
        return null;
    }

    /**
     * An already-successful empty list. It lets the full detail chain advance through its option
     * steps when there is no modifier menu. setValue is allowed because it runs inside a
     * main-thread observer.
     */
    private <T> LiveData<Resource<List<T>>> emptyListSource() {
        MutableLiveData<Resource<List<T>>> source = new MutableLiveData<>();
        source.setValue(Resource.success(new ArrayList<T>()));
        return source;
    }

    /**
     * A sequential chain on resultMenuItemFullDetail: item, then option groups, then options, then
     * the item's category, and finally MenuItemOldBound combines them all. Each stage moves to the
     * next only when it reports SUCCESS. Loading or error resources from the earlier stages are
     * not forwarded.
     */
    private void initLoadMenuItemFullDetail(Pair<Menu, RegistrationDataDb> menuDbPair, Pair<Menu, RegistrationDataDb> modifierMenuDbPair, List<Menu> menuList) {
        LiveData<Resource<MenuItemNew>> menuItemsSorce = getItemData(menuDbPair);
        resultMenuItemFullDetail.addSource(menuItemsSorce, menuItemStatus -> {
            if (menuItemStatus != null) {
                if (menuItemStatus.status == Status.SUCCESS) {
                    resultMenuItemFullDetail.removeSource(menuItemsSorce);
                    // With no modifier menu, an empty successful list stands in for both the
                    // option groups and the options.
                    LiveData<Resource<List<OptionGroupNew>>> optionGroupsSource = modifierMenuDbPair == null
                            ? this.<OptionGroupNew>emptyListSource() : getOptionsGroupSource(modifierMenuDbPair.first);

                    resultMenuItemFullDetail.addSource(optionGroupsSource, (optionGroupsStatus) -> {
                        if (optionGroupsStatus != null) {
                            if (optionGroupsStatus.status == Status.SUCCESS) {
                                resultMenuItemFullDetail.removeSource(optionGroupsSource);
                                LiveData<Resource<List<OptionNew>>> optionsSource = modifierMenuDbPair == null
                                        ? this.<OptionNew>emptyListSource() : getOptionsSource(modifierMenuDbPair.first, modifierMenuDbPair.second);
                                resultMenuItemFullDetail.addSource(optionsSource, (optionsStatus) -> {
                                    if (optionsStatus != null) {
                                        if (optionsStatus.status == Status.SUCCESS) {
                                            resultMenuItemFullDetail.removeSource(optionsSource);
                                            LiveData<Resource<MenuItemGroup>> data = getMenuCategory();

                                            resultMenuItemFullDetail.addSource(data, category -> {
                                                if (category != null) {
                                                    if (category.status == Status.SUCCESS) {
                                                        resultMenuItemFullDetail.removeSource(optionsSource);

                                                        // Combines the loaded item, its category, the option
                                                        // groups, the options and the non-modifier menus
                                                        // into MenuItemDetails. It receives its own log
                                                        // service that prefixes every message with the
                                                        // request's identifiers.
                                                        LiveData<Resource<MenuItemDetails>> fullDetail = new MenuItemOldBound(mAppExecutors,
                                                                mFullMapper,
                                                                menuItemStatus.data,
                                                                category.data,
                                                                optionGroupsStatus.data, optionsStatus.data,
                                                                menuList,
                                                                new CustomLogService() {
                                                                    @Override
                                                                    public void postCustomLog(String mStrMessage, String content) {
                                                                        if (mLogService != null) {
                                                                            String msgToSend = new StringBuilder().append("/restaurant/").append(mRestaurantId)
                                                                                    .append("/menu/").append(mMenuId).append("/item/")
                                                                                    .append(mMenuItemId).append("\n").append(content)
                                                                                    .toString();
                                                                            mLogService.postCustomLog(mStrMessage, msgToSend);
                                                                        }
                                                                    }
                                                                }).asLiveData();
                                                        // Unlike the earlier stages, every emission of the
                                                        // combined resource is forwarded, loading and error
                                                        // included; the setter skips values equal to the
                                                        // current one.
                                                        resultMenuItemFullDetail.addSource(fullDetail, menuItemFullStatus -> {
                                                            setMenuItemFullDetailValue(menuItemFullStatus);
                                                        });
                                                    }
                                                }
                                            });


                                        }
                                    }
                                });


                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * One-shot store lookup of the group that contains mMenuItemId. The started flag makes sure
     * only the first activation queues the query, because onActive runs again each time the
     * observer count rises from zero. When the store has no such group, no value is ever emitted.
     */
    private LiveData<Resource<MenuItemGroup>> getMenuCategory() {
        return new LiveData<Resource<MenuItemGroup>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    Runnable loadGroup = new Runnable() {
                        @Override
                        public void run() {

                            MenuItemGroupDb itemGroupDb = mMenuDao.getMenuItemGroupByMenuItemId(mMenuItemId);
                            if (itemGroupDb != null) {
                                MenuItemGroup menuItemGroup = mFullMapper.toOldMenuItemGroup(itemGroupDb);
                                mAppExecutors.mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        postValue(Resource.success(menuItemGroup));
                                    }
                                });
                            }
                        }
                    };
                    mAppExecutors.diskIO().execute(loadGroup);
                }
            }
        };
    }

    /**
     * Options for the modifier menu: read from the store, and fetched remotely only when the
     * stored list is null or empty.
     */
    protected LiveData<Resource<List<OptionNew>>> getOptionsSource(Menu menu, RegistrationDataDb registrationData) {
        return new NetworkBoundResource<List<OptionNew>, List<OptionNew>>(mAppExecutors) {
            @Override
            protected void saveCallResult(@NonNull List<OptionNew> optionNews) {
                // The flag is set before saving because insertOptionsData receives the same
                // registration row, so the row is written already marked as fully cached.
                registrationData.setFullCached(true);
                saveOptions(menu.getId(), optionNews.toArray(new OptionNew[optionNews.size()]), registrationData);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<OptionNew> optionNews) {
                return optionNews == null || optionNews.isEmpty();
            }

            @NonNull
            @Override
            protected LiveData<List<OptionNew>> loadFromDb() {
                return new MenuOptionsBound(mAppExecutors, mMenuDao, mOptionMapper, mRestaurantId).asLiveData();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<OptionNew>>> createCall() {
                return getOptionsRemote(mRestaurantId);
            }
        }.asLiveData();

    }

    /**
     * Maps the options to option rows and option-to-group membership rows and passes them to the
     * store in a single call, together with the registration row.
     */
    private void saveOptions(int menuId, OptionNew[] optionNews, RegistrationDataDb registrationDataDb) {
        mMenuDao.insertOptionsData(menuId,
                mOptionMapper.toMenusItemOptionDb(optionNews),
                mOptionMapper.toMenuItemOptionOptionGroupMembership(optionNews),
                registrationDataDb);
    }

    /**
     * Pages through every option of the restaurant. The single-element arrays and list are mutable
     * holders that the anonymous listener can change between requests. The listener passes itself
     * to each follow-up request, so all pages land in fullList.
     */
    private LiveData<ApiResponse<List<OptionNew>>> getOptionsRemote(int restaurantId) {
        return new LiveData<ApiResponse<List<OptionNew>>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    // Smaller pages on low-RAM devices and Android 5.x
                    int pageSize = mLowRamDevice || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                            || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 ? 100 : 1000;
                    final int[] offset = new int[]{0};
                    final List<OptionNew> fullList = new ArrayList<>();
                    final int limit = pageSize;
                    ResponseListener<OptionNew[]> optionsResponseListener = new ResponseListener<OptionNew[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<OptionNew[]> response) {
                            // A full page means more may follow; a shorter page ends the load.
                            // Example with limit 1000: replies of 1000, 1000 and 250 rows use
                            // offsets 0, 1000 and 2000 and post 2250 options. With exactly 2000
                            // options, the third reply is empty and 2000 are posted. An error on
                            // any page posts only that error.
                            if (response.hasResult()) {
                                OptionNew[] options = response.getResult();
                                fullList.addAll(Arrays.asList(options));
                                if (options.length == limit) {
                                    offset[0] += 1;
                                    mRestaurantService.getOptionsByRestaurant(restaurantId, limit, limit * offset[0], this);
                                } else {
                                    ApiResponse<List<OptionNew>> apiResponse = new ApiResponse<>(Response.fromResult(fullList));
                                    postValue(apiResponse);

                                }
                            } else {
                                ApiResponse<List<OptionNew>> apiResponse = new ApiResponse<>(Response.fromError(response.getError()));
                                postValue(apiResponse);
                            }
                        }
                    };
                    mRestaurantService.getOptionsByRestaurant(restaurantId, pageSize, offset[0], optionsResponseListener);
                }
            }
        };
    }

    /**
     * Option groups work the same way as options: read from the store, fetch when the stored list
     * is null or empty, and save under the modifier menu's id without touching registration data.
     */
    protected LiveData<Resource<List<OptionGroupNew>>> getOptionsGroupSource(Menu modifierMenu) {
        return new NetworkBoundResource<List<OptionGroupNew>, List<OptionGroupNew>>(mAppExecutors) {
            @Override
            protected void saveCallResult(@NonNull List<OptionGroupNew> optionGroupNews) {
                saveOptionsGroup(modifierMenu.getId(), optionGroupNews.toArray(new OptionGroupNew[optionGroupNews.size()]));
            }

            @Override
            protected boolean shouldFetch(@Nullable List<OptionGroupNew> optionGroupNews) {
                return optionGroupNews == null || optionGroupNews.isEmpty();
            }

            @NonNull
            @Override
            protected LiveData<List<OptionGroupNew>> loadFromDb() {
                return new MenuOptionGroupsBound(mAppExecutors, mMenuDao, mOptionMapper, mRestaurantId).asLiveData();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<OptionGroupNew>>> createCall() {
                return getOptionsGroupRemote();
            }
        }.asLiveData();
    }

    /**
     * Maps the groups to group rows and group-to-option membership rows and stores them in a
     * single call.
     */
    private void saveOptionsGroup(int menuId, OptionGroupNew[] optionGroupNews) {
        mMenuDao.insertOptionGroupsData(menuId,
                mOptionMapper.toItemOptionGroupsDb(optionGroupNews),
                mOptionMapper.toOptionGroupOptionMembership(optionGroupNews));
    }

    /**
     * Sends one request at offset 0 for up to pageSize groups (100 when mLowRamDevice is set, else
     * 1000) and posts whatever that reply contains. The started flag keeps it to a single request
     * per instance.
     */
    private LiveData<ApiResponse<List<OptionGroupNew>>> getOptionsGroupRemote() {
        return new LiveData<ApiResponse<List<OptionGroupNew>>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    int pageSize = mLowRamDevice ? 100 : 1000;
                    final int[] offset = new int[]{0};
                    final List<OptionGroupNew> optionGroupNewList = new ArrayList<>();
                    ResponseListener<OptionGroupNew[]> optionGroupsResponseListener = new ResponseListener<OptionGroupNew[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<OptionGroupNew[]> response) {
                            if (response.hasResult()) {
                                OptionGroupNew[] optionGroups = response.getResult();
                                optionGroupNewList.addAll(Arrays.asList(optionGroups));
                                ApiResponse<List<OptionGroupNew>> apiResponse = new ApiResponse<>(Response.fromResult(optionGroupNewList));
                                postValue(apiResponse);
                            } else {
                                ApiResponse<List<OptionGroupNew>> apiResponse = new ApiResponse<>(Response.fromError(response.getError()));
                                postValue(apiResponse);
                            }
                        }
                    };
                    mRestaurantService.getOptionGroupsByRestaurant(mRestaurantId, pageSize, offset[0], optionGroupsResponseListener);
                }
            }
        };
    }

    /**
     * Single item for the detail view. It is read from the store by mMenuItemId, and only when it
     * is absent are all items of its menu fetched and saved, marking that menu's registration row
     * as fully cached.
     */
    private LiveData<Resource<MenuItemNew>> getItemData(Pair<Menu, RegistrationDataDb> menuDbPair) {
        return new NetworkBoundResource<MenuItemNew, List<MenuItemNew>>(mAppExecutors) {
            @Override
            protected void saveCallResult(@NonNull List<MenuItemNew> menuItemNews) {
                saveMenuItems(menuItemNews.toArray(new MenuItemNew[menuItemNews.size()]),
                        setCompleteStatus(Collections.singletonList(menuDbPair.second)), menuDbPair.first);
            }

            @NonNull
            @Override
            protected LiveData<MenuItemNew> loadFromDb() {
                return new MenuItemDetailBound(mAppExecutors, mMenuDao, mMenuItemMapper, mMenuItemId).asLiveData();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<MenuItemNew>>> createCall() {
                return getMenuItemsRemote(new int[]{menuDbPair.first.getId()});
            }

            @Override
            protected boolean shouldFetch(@Nullable MenuItemNew menuItemNew) {
                return menuItemNew == null;
            }
        }.asLiveData();
    }

    /**
     * Finds the menu with id mMenuId that also has a registration row, and returns both. If there
     * is no such pair, it throws with the requested id and both list sizes to aid diagnosis.
     */
    private Pair<Menu, RegistrationDataDb> getMenu(Pair<List<Menu>, List<RegistrationDataDb>> dataPairs) {
        List<Menu> menus = dataPairs.first;
        List<RegistrationDataDb> registrationDatas = dataPairs.second;
        for (Menu menu : menus) {
            for (RegistrationDataDb registrationDataDb : registrationDatas) {
                if (mMenuId == menu.getId() && menu.getId() == registrationDataDb.getMenuId()) {
                    return Pair.create(menu, registrationDataDb);
                }
            }
        }
        throw new RuntimeException("menu not found menuid = " + mMenuId + " cached menu size = " + dataPairs.first.size() + " regData = " + dataPairs.second.size());
    }

    /**
     * Items of group mGroupId, filtered by the allergy filters, read from the store. When that
     * list is null or empty, every item of the group's menu is fetched and saved. Every resource,
     * loading and error included, is forwarded to resultMenuItem.
     */
    private void initLoadMenuItems(Pair<Menu, RegistrationDataDb> dataPair) {
        LiveData<Resource<List<MenuItemNew>>> sourceItems = new NetworkBoundResource<List<MenuItemNew>, List<MenuItemNew>>(mAppExecutors) {
            @Override
            protected void saveCallResult(@NonNull List<MenuItemNew> menuItemNews) {
                saveMenuItems(menuItemNews.toArray(new MenuItemNew[menuItemNews.size()]),
                        setCompleteStatus(Collections.singletonList(dataPair.second)), dataPair.first);
            }

            @Override
            protected boolean shouldFetch(@Nullable List<MenuItemNew> menuItemNews) {
                return menuItemNews == null || menuItemNews.isEmpty();
            }

            @NonNull
            @Override
            protected LiveData<List<MenuItemNew>> loadFromDb() {
                return new MenuItemsBound(mAppExecutors, mMenuDao, mMenuItemMapper, mGroupId, mAllergyFilters).asLiveData();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<List<MenuItemNew>>> createCall() {
                return getMenuItemsRemote(new int[]{dataPair.first.getId()});
            }
        }.asLiveData();
        resultMenuItem.addSource(sourceItems, listResource -> {
            setMenuItemValue(listResource);
        });
    }

    /**
     * Store-only load with no remote fallback. The DATA_RETURN_GROUP_WITH_PICS_AND_ALL_ITEMS type
     * turns on the flag passed to MenuGroupWithItemsBound.
     */
    private void initLoadMenuGroupsWithItems(List<Menu> menus) {
        LiveData<Resource<List<MenuItemGroupWithItems>>> sourceItems =
                new LocalBoundResource<List<MenuItemGroupWithItems>, List<MenuItemNew>>() {
                    @NonNull
                    @Override
                    protected LiveData<List<MenuItemGroupWithItems>> loadFromDb() {
                        return new MenuGroupWithItemsBound(mMenuDao, mMenuItemMapper, getMenuIds(menus), mReturnType == DATA_RETURN_GROUP_WITH_PICS_AND_ALL_ITEMS).asLiveData();
                    }
                }.asLiveData();
        resultMenuGroupAndItems.addSource(sourceItems, newResource -> {
            setMenuGroupWithItemsValue(newResource);
        });
    }

    /**
     * Writes every per-item table for one menu in a single DAO call. The menu's group ids go to
     * toMenuItemDb, so menu.getMenuItemGroups() must not be null.
     */
    private void saveMenuItems(MenuItemNew[] menuItemNews, List<RegistrationDataDb> registrationDatas, Menu menu) {
        List<Integer> groups = filterGroup(menu.getMenuItemGroups());
        mMenuDao.insertMenuItemsData(
                mRestaurantId,
                menu.getId(),
                mMenuItemMapper.toMenuItemDb(menuItemNews, groups),
                mMenuItemMapper.toMenuItemDigitalAssetsDb(menuItemNews),
                mMenuItemMapper.toBadgesDb(menuItemNews),
                mMenuItemMapper.toAllergyFactsDb(menuItemNews),
                mMenuItemMapper.toIngridientsDb(menuItemNews),
                mMenuItemMapper.toNutritionFactsDb(menuItemNews),
                mMenuItemMapper.toMenuItemMembershipDb(menuItemNews),
                mMenuItemMapper.toMenuItemPriceDb(menuItemNews),
                mMenuItemMapper.toMenuItemPriceMembershipDb(menuItemNews),
                mMenuItemMapper.toMenuItemMenuCategory(menuItemNews),
                registrationDatas);
    }

    private List<Integer> filterGroup(List<MenuItemGroup> menuItemGroups) {
        List<Integer> itemGroups = new ArrayList<>(menuItemGroups.size());
        for (MenuItemGroup menuItemGroup : menuItemGroups) {
            itemGroups.add(menuItemGroup.getId());
        }
        return itemGroups;
    }

    /**
     * Sends one request for the given menu ids at offset 0 with a limit of 1000 and posts the rows
     * that reply returns, or its error.
     */
    private LiveData<ApiResponse<List<MenuItemNew>>> getMenuItemsRemote(int[] menuIds) {
        return new LiveData<ApiResponse<List<MenuItemNew>>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    final int[] offset = new int[]{0};
                    final List<MenuItemNew> fullList = new ArrayList<>();
                    ResponseListener<MenuItemNew[]> menuItemsResponseListener = new ResponseListener<MenuItemNew[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<MenuItemNew[]> response) {
                            if (response.hasResult()) {
                                MenuItemNew[] menusItems = response.getResult();
                                fullList.addAll(Arrays.asList(menusItems));
                                ApiResponse<List<MenuItemNew>> apiResponse = new ApiResponse<>(Response.fromResult(fullList));
                                postValue(apiResponse);
                            } else {
                                ApiResponse<List<MenuItemNew>> apiResponse = new ApiResponse<>(Response.fromError(response.getError()));
                                postValue(apiResponse);
                            }
                        }
                    };
                    mRestaurantService.getMenuItemsByRestaurant(mRestaurantId, menuIds, 1000, offset[0], menuItemsResponseListener);
                }
            }
        };
    }

    /**
     * Downloads items for each menu in turn, paging within each menu, and posts a map from menu to
     * items once every menu is done. menus must be non-empty because the first id is read on
     * activation. menuId is a one-element array that is passed as the id list and changed in place
     * when the next menu starts.
     */
    private LiveData<ApiResponse<Map<Menu, List<MenuItemNew>>>> getMenuItemsRemoteIterrable(List<Menu> menus) {
        return new LiveData<ApiResponse<Map<Menu, List<MenuItemNew>>>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    final int[] offset = new int[]{0};
                    final int[] menuIndex = new int[]{0};
                    final int[] menuId = new int[]{menus.get(menuIndex[0]).getId()};
                    final Map<Menu, List<MenuItemNew>> mapToReturn = new HashMap<>();
                    final List<MenuItemNew> fullList = new ArrayList<>();
                    ResponseListener<MenuItemNew[]> menuItemsResponseListener = new ResponseListener<MenuItemNew[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<MenuItemNew[]> response) {
                            if (response.hasResult()) {
                                MenuItemNew[] menusItems = response.getResult();
                                fullList.addAll(Arrays.asList(menusItems));
                                // A page shorter than 1000 closes the current menu. Its items are
                                // copied because fullList is cleared for the next menu. Example:
                                // menu A with 1500 items and B with 20: A is read at offset 0
                                // (1000 rows) and offset 1000 (500 rows); then B is read at offset
                                // 0 (20 rows) and the two-entry map is posted.
                                if (menusItems.length < 1000) {
                                    mapToReturn.put(menus.get(menuIndex[0]), new ArrayList<>(fullList));
                                    if (mapToReturn.size() == menus.size()) {
                                        ApiResponse<Map<Menu, List<MenuItemNew>>> apiResponse = new ApiResponse<>(Response.fromResult(mapToReturn));
                                        postValue(apiResponse);
                                    } else {
                                        fullList.clear();
                                        offset[0] = 0;
                                        menuIndex[0] += 1;
                                        menuId[0] = menus.get(menuIndex[0]).getId();
                                        mRestaurantService.getMenuItemsByRestaurant(mRestaurantId, menuId, 1000, offset[0], this);
                                    }
                                } else {
                                    // A full page: the next offset equals the number of items
                                    // already collected for this menu.
                                    offset[0] = fullList.size();
                                    mRestaurantService.getMenuItemsByRestaurant(mRestaurantId, menuId, 1000, offset[0], this);
                                }
                            } else {
                                // An error on any page posts only the error; items collected so
                                // far are discarded.
                                ApiResponse<Map<Menu, List<MenuItemNew>>> apiResponse = new ApiResponse<>(Response.fromError(response.getError()));
                                postValue(apiResponse);
                            }
                        }
                    };

                    mRestaurantService.getMenuItemsByRestaurant(mRestaurantId, menuId, 1000, offset[0], menuItemsResponseListener);
                }
            }
        };
    }

    /**
     * Changes the given rows in place and returns the same list, so callers can wrap it around the
     * save call.
     */
    private List<RegistrationDataDb> setCompleteStatus(List<RegistrationDataDb> registrationDataDbs) {
        for (RegistrationDataDb registrationDataDb : registrationDataDbs) {
            registrationDataDb.setFullCached(true);
        }
        return registrationDataDbs;
    }

    private boolean isWarmUp() {
        return mReturnType == DATA_RETURN_EMPTY;
    }

    private List<Menu> getMenus() {
        return (getCachedMenus(mRestaurantId)).first;
    }

    private boolean isMenusLocal() {
        return (getCachedMenus(mRestaurantId)).first.size() > 0;
    }

    /**
     * The remote source is removed on its first reply, so it is handled once. On success,
     * registration rows are reconciled; on failure, whatever the store already holds is loaded
     * instead.
     */
    private void initLoadMenu() {
        LiveData<ApiResponse<List<Menu>>> remoteSource = getMenusRemote(mRestaurantId);
        resultMenus.addSource(remoteSource, menuDBResponse -> {
            resultMenus.removeSource(remoteSource);
            if (menuDBResponse.isSuccessful()) {
                List<Menu> menus = menuDBResponse.body;
                checkRegistrationData(menus);

            } else {
                loadMenuFromDB();
            }
        });
    }

    /**
     * When the restaurant has no registration rows, the store is searched for a row for each
     * fetched menu, and each one found is re-tagged with this restaurant. Those rows are saved
     * with the menus' schedules, and the check then runs again against the rows just stored. When
     * none are found, reconciliation continues with the empty list.
     */
    private void checkRegistrationData(final List<Menu> menus) {
        final LiveData<List<RegistrationDataDb>> regData = mMenuDao.getRegistrationData(mRestaurantId);
        resultMenus.addSource(regData, new Observer<List<RegistrationDataDb>>() {
            @Override
            public void onChanged(@Nullable List<RegistrationDataDb> registrationDataDbs) {
                // Removed at once so that only the first emission of the query is handled and
                // later store changes do not repeat the reconciliation.
                resultMenus.removeSource(regData);
                if (registrationDataDbs == null || registrationDataDbs.size() == 0) {
                    mAppExecutors.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<RegistrationDataDb> suitableRegDatas = new ArrayList<>();
                            for (Menu menu : menus) {
                                RegistrationDataDb reg = mMenuDao.getRegistrationByMenuOne(menu.getId());
                                if (reg != null) {
                                    reg.setRestaurantId(mRestaurantId);
                                    suitableRegDatas.add(reg);
                                }
                            }
                            if (suitableRegDatas.size() > 0) {
                                // Stores the menus' schedules together with the re-tagged rows;
                                // nothing is written when no menu had a row.
                                mMenuDao.insertMenuPartData(mMenuMapper.toAvailableSchedulesDb(menus.toArray(new Menu[menus.size()]), mRestaurantId), suitableRegDatas);
                            }
                            mAppExecutors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (suitableRegDatas.size() > 0) {
                                        checkRegistrationData(menus);
                                    } else {
                                        checkMenuRelevance(menus, registrationDataDbs);
                                    }
                                }
                            });
                        }
                    });


                } else {
                    checkMenuRelevance(menus, registrationDataDbs);
                }
            }
        });
    }

    /**
     * Splits the work on the main thread, then writes on the disk executor, then reloads on the
     * main thread. Example: remote menus 1, 2 and 3 with rows for menu 1 (fully cached, older than
     * its remote update), menu 2 (fully cached, current) and menu 4: menu 4 is deleted, menus 1
     * and 3 are fully saved, and menu 2 only gets its schedules updated.
     */
    protected void checkMenuRelevance(final List<Menu> menus, @Nullable final List<RegistrationDataDb> registrationDatas) {

        final int[] menusThatNotExist = filterMenusThatNotExists(menus, registrationDatas);
        final List<Menu> menusToFullUpdate = filterMenusToUpdate(menus, registrationDatas);
        final List<Menu> menusToUpdateOnlySchedules = filterThatNotContainsInFullUpdate(menus, menusToFullUpdate);
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                deleteMenuUsedForOne(mRestaurantId, menusThatNotExist);
                saveMenus(mRestaurantId, menusToFullUpdate.toArray(new Menu[menusToFullUpdate.size()]));
                updateSchedules(mRestaurantId, menusToUpdateOnlySchedules.toArray(new Menu[menusToUpdateOnlySchedules.size()]));
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadMenuFromDB();
                    }
                });
            }
        });
    }

    @WorkerThread
    private void deleteMenuUsedForOne(int restaurantId, int[] menusId) {
        if (menusId.length > 0) {
            for (int id : menusId) {
                if (mMenuDao.getRegistrationByMenu(id).size() > 1) {
                    mMenuDao.deleteRegistrationData(id, restaurantId);
                } else {
                    mMenuDao.deleteFullMenu(restaurantId, new int[]{id});
                }
            }
        }
    }

    /**
     * Returns the menu ids of registration rows that match no fetched menu; a menu id that appears
     * in several such rows is returned once per row.
     */
    private int[] filterMenusThatNotExists(List<Menu> menus, List<RegistrationDataDb> registrationDatas) {
        List<Integer> menuList = new ArrayList<>();
        for (RegistrationDataDb registrationData : registrationDatas) {
            boolean finded = false;
            for (Menu menu : menus) {
                if (menu.getId() == registrationData.getMenuId()) {
                    finded = true;
                }
            }
            if (!finded) {
                menuList.add(registrationData.getMenuId());
            }
        }
        return toIntArray(menuList);
    }

    /**
     * Unboxes each element in order; a null element would throw.
     */
    int[] toIntArray(List<Integer> items) {
        int[] menuIds = new int[items.size()];
        for (int i = 0; i < menuIds.length; i++) {
            menuIds[i] = items.get(i);
        }
        return menuIds;
    }

    /**
     * Replaces the schedules of the given menus; an empty array writes nothing.
     */
    private void updateSchedules(int restaurant_id, Menu[] menus) {
        if (menus.length > 0) {
            mMenuDao.updateSchedules(restaurant_id, getMenuIds(menus), mMenuMapper.toAvailableSchedulesDb(menus, restaurant_id));
        }
    }

    /**
     * Keeps the menus whose id is not in menusToFullUpdate, preserving input order.
     */
    private List<Menu> filterThatNotContainsInFullUpdate(List<Menu> menus, List<Menu> menusToFullUpdate) {
        List<Menu> filteredMenu = new ArrayList<>();
        for (Menu firstData : menus) {
            boolean isContain = false;
            for (Menu secondData : menusToFullUpdate) {
                if (firstData.getId() == secondData.getId()) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                filteredMenu.add(firstData);
            }
        }
        return filteredMenu;
    }

    /**
     * The data is read once, then stored in the subclass cache. By-type requests get the menus
     * directly, even when the list is empty, and so does every request when the list is empty.
     * Every other case re-enters initCall, which now reads the cache.
     */
    protected void loadMenuFromDB() {
        // A null type list reads menus of every type.
        LiveData<Pair<List<Menu>, List<RegistrationDataDb>>> listLiveDataMenusFromDb = getMenusFromDb(null);
        resultMenus.addSource(listLiveDataMenusFromDb,
                new Observer<Pair<List<Menu>, List<RegistrationDataDb>>>() {
                    @Override
                    public void onChanged(@NonNull Pair<List<Menu>, List<RegistrationDataDb>> menuListPair) {
                        resultMenus.removeSource(listLiveDataMenusFromDb);
                        // Must run before initCall: otherwise isMenusLocal would still see an
                        // empty cache and initCall would start another remote load. Note that the
                        // argument order is registration rows first, then menus.
                        cacheMenusLocal(mRestaurantId, menuListPair.second, menuListPair.first);
                        if (mReturnType == DATA_RETURN_MENU_BY_TYPE || menuListPair.first.isEmpty()) {
                            setMenuValue(Resource.success(filterByMenuType(menuListPair.first)));
                        } else {
                            initCall();
                        }
                    }

                });
    }

    /**
     * MENU_TYPE_NONE keeps every non-modifier menu. Take-out keeps PickUp, dine-in keeps EatIn and
     * Quick, delivery keeps Delivery, and any other code returns an empty list. Modifier menus
     * never pass any of these filters.
     */
    private List<Menu> filterByMenuType(List<Menu> menuList) {
        if (mMenuType == Consts.MENU_TYPE_NONE) {
            return getMenusWithoutModifierMenu(menuList);
        }
        List<Menu> suitableMenus = new ArrayList<>();
        for (Menu menu : menuList) {
            switch (mMenuType) {
                case Consts.MENU_TYPE_TAKE_OUT:
                    if (menu.getDeliveryType() == DeliveryType.PickUp) {
                        suitableMenus.add(menu);
                    }
                    break;
                case Consts.MENU_TYPE_DINE_IN:
                    if (menu.getDeliveryType() == DeliveryType.EatIn ||
                            menu.getDeliveryType() == DeliveryType.Quick) {
                        suitableMenus.add(menu);
                    }
                    break;
                case Consts.MENU_TYPE_DELIVERY:
                    if (menu.getDeliveryType() == DeliveryType.Delivery) {
                        suitableMenus.add(menu);
                    }

            }
        }
        return suitableMenus;
    }

    /**
     * One-shot store read on the disk executor. The menu rows, schedules, menu assets, item groups
     * with their assets, and registration rows are combined by the mapper chain into Menu objects,
     * and the registration rows supply each menu's last update time.
     */
    private LiveData<Pair<List<Menu>, List<RegistrationDataDb>>> getMenusFromDb(int[] menuTypes) {
        return new LiveData<Pair<List<Menu>, List<RegistrationDataDb>>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    Runnable loadMenus = new Runnable() {
                        @Override
                        public void run() {
                            List<MenuDb> menuDbsResult;
                            if (menuTypes != null) {
                                menuDbsResult = mMenuDao.getMenusByRestaurantId(mRestaurantId, menuTypes);
                            } else {
                                menuDbsResult = mMenuDao.getMenusByRestaurant(mRestaurantId);
                            }
                            List<AvailabilityScheduleDb> scheduleDbsResult = mMenuDao.getMenusSchedulesByRestaurantId(mRestaurantId);
                            List<MenuDigitalAssetDb> assetsResult = mMenuDao.getMenusAsset(getMenusId(menuDbsResult));
                            List<MenuItemGroupDb> menuItemGroupDbs = mMenuDao.getMenuItemGroupById(getMenusId(menuDbsResult));
                            List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssetsDbs = mMenuDao.getMenuItemGroupDigitalAssets(getMenusGroupId(menuItemGroupDbs));
                            List<RegistrationDataDb> registrationDataDbs = mMenuDao.getRegistrationDataByRestaurantId(mRestaurantId);
                            Menu[] menus = mMenuMapper.addLastUpdateTime(
                                    mMenuMapper.addMenuItemsGroup(
                                            mMenuMapper.addMenuDigitalAssets(
                                                    mMenuMapper.toMenus(menuDbsResult, scheduleDbsResult), assetsResult),
                                            mMenuMapper.toMenuItemGroups(menuItemGroupDbs, menuItemGroupDigitalAssetsDbs)
                                    ), registrationDataDbs
                            );
                            mAppExecutors.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Both lists are posted only when both are non-empty;
                                    // otherwise both are empty, and callers treat that as nothing
                                    // cached.
                                    if (menus.length > 0 && registrationDataDbs.size() > 0) {
                                        postValue(Pair.create(Arrays.asList(menus), registrationDataDbs));
                                    } else {
                                        postValue(Pair.create(Collections.<Menu>emptyList(), Collections.<RegistrationDataDb>emptyList()));
                                    }
                                }
                            });

                        }

                        // Collects item group ids so that the group asset query covers exactly the
                        // groups that were loaded.
                        private int[] getMenusGroupId(List<MenuItemGroupDb> menuItemGroupDbs) {
                            int[] gorupId = new int[menuItemGroupDbs.size()];
                            for (int i = 0; i < menuItemGroupDbs.size(); i++) {
                                gorupId[i] = menuItemGroupDbs.get(i).getId();
                            }
                            return gorupId;
                        }

                        private int[] getMenusId(List<MenuDb> menuDbsResult) {
                            int[] ids = new int[menuDbsResult.size()];
                            for (int i = 0; i < menuDbsResult.size(); i++) {
                                ids[i] = menuDbsResult.get(i).getId();
                            }
                            return ids;
                        }
                    };
                    mAppExecutors.diskIO().execute(loadMenus);
                }
            }
        };
    }

    /**
     * Replaces the stored data of the given menus for this restaurant. Fresh registration rows are
     * built for this restaurant. Existing rows of other restaurants that share these menus get the
     * fresh timestamps and are written back along with them. Example: menu 9 shared by restaurants
     * 1 and 2, saved for 1: the old row for 1 is dropped, the row for 2 gets the new timestamp,
     * and both rows are inserted.
     */
    private void saveMenus(int restaurantId, Menu[] menus) {
        int[] menuIds = getMenuIds(menus);
        List<RegistrationDataDb> registrationDataDbs = mMenuMapper.toRegistrationData(restaurantId, menus);
        List<RegistrationDataDb> regDbs = mMenuDao.getRegistrationDataByMenus(menuIds);
        // An explicit iterator is used because removing from a list inside a for-each loop throws
        // ConcurrentModificationException.
        for (Iterator<RegistrationDataDb> iterator = regDbs.iterator(); iterator.hasNext(); ) {
            RegistrationDataDb db = iterator.next();
            if (db.getRestaurantId() == restaurantId) {
                iterator.remove();
            }
        }

        for (RegistrationDataDb regFresh : registrationDataDbs) {
            for (RegistrationDataDb oldReg : regDbs) {
                if (regFresh.getMenuId() == oldReg.getMenuId()) {
                    oldReg.setTimeStamp(regFresh.getTimeStamp());
                }
            }
        }
        if (regDbs.size() > 0) {
            registrationDataDbs.addAll(regDbs);
        }

        // The old menu data is deleted before the insert, so the insert writes the full new set
        // for these ids.
        mMenuDao.deleteFullMenu(restaurantId, menuIds);
        mMenuDao.insertMenuData(
                mMenuMapper.toMenusDb(menus),
                mMenuMapper.toMenuDigitalAssetsDb(menus),
                mMenuMapper.toAvailableSchedulesDb(menus, restaurantId),
                mMenuMapper.toMenuItemGroupsDb(menus),
                mMenuMapper.toMenuItemGroupDigitalAssetsDb(menus),
                registrationDataDbs);
    }

    private int[] getMenuIds(Menu[] menus) {
        int[] ids = new int[menus.length];
        for (int i = 0; i < menus.length; i++) {
            ids[i] = menus[i].getId();
        }
        return ids;
    }

    /**
     * With no registration rows, every menu needs a full save. Otherwise a menu is included when
     * it has no row, when its row is not fully cached, or when the remote update time is later
     * than the stored timestamp.
     */
    private List<Menu> filterMenusToUpdate(final List<Menu> menus,
                                           final List<RegistrationDataDb> registrationDatas) {
        if (registrationDatas == null || registrationDatas.size() == 0) {
            return menus;
        }
        List<Menu> menusTimeForUpdate = new ArrayList<>();
        for (Menu menu : menus) {
            boolean finded = false;
            for (RegistrationDataDb data : registrationDatas) {
                if (data.getMenuId() == menu.getId()) {
                    finded = true;
                    if (data.isFullCached()) {
                        if (isRemoteMenuNewer(menu, data)) {
                            menusTimeForUpdate.add(menu);
                        }
                    } else {
                        menusTimeForUpdate.add(menu);
                    }
                }
            }
            if (!finded) {
                menusTimeForUpdate.add(menu);
            }
        }
        return menusTimeForUpdate;
    }

    /**
     * Strictly later only: an update time equal to the stored timestamp does not count as newer.
     */
    private boolean isRemoteMenuNewer(Menu menu, RegistrationDataDb registrationDataDb) {
        return Utils.parseDate(menu.getLastUpdatedDatetime()).after(registrationDataDb.getTimeStamp());
    }

    private LiveData<ApiResponse<List<Menu>>> getMenusRemote(final int restaurantId) {
        return new LiveData<ApiResponse<List<Menu>>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    ResponseListener<Menu[]> menuResponseListener = new ResponseListener<Menu[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Menu[]> response) {
                            if (response.hasResult()) {
                                ApiResponse<List<Menu>> apiResponse = new ApiResponse<>(Response.fromResult(Arrays.asList(response.getResult())));
                                postValue(apiResponse);
                            } else {
                                ApiResponse<List<Menu>> apiResponse = new ApiResponse<>(Response.fromError(response.getError()));
                                postValue(apiResponse);
                            }
                        }
                    };

                    // MENU_TYPE_NONE requests menus of every type; any other code is converted to
                    // a single delivery type and sent as a one-element list.
                    if (mMenuType == Consts.MENU_TYPE_NONE) {
                        mRestaurantService.loadMenusWithUnavailability(restaurantId, menuResponseListener);
                    } else {
                        DeliveryType type = RestaurantUtils.menuTypeToDeliveryType(mMenuType);
                        List<DeliveryType> types = new ArrayList<>();
                        types.add(type);
                        mRestaurantService.loadMenusWithUnavailability(restaurantId, types, menuResponseListener);
                    }

                }
            }
        };
    }

    /**
     * setValue is skipped when Objects.equals finds the new resource equal to the current one, so
     * observers are not notified twice with the same value. The other setters below follow the
     * same rule.
     */
    @MainThread
    private void setMenuValue(Resource<List<Menu>> menus) {
        if (!Objects.equals(resultMenus.getValue(), menus)) {
            resultMenus.setValue(menus);
        }
    }

    @MainThread
    private void setMenuItemValue(Resource<List<MenuItemNew>> menuItems) {
        if (!Objects.equals(resultMenuItem.getValue(), menuItems)) {
            resultMenuItem.setValue(menuItems);
        }
    }

    @MainThread
    private void setMenuGroupWithItemsValue(Resource<List<MenuItemGroupWithItems>> menuItems) {
        if (!Objects.equals(resultMenuGroupAndItems.getValue(), menuItems)) {
            resultMenuGroupAndItems.setValue(menuItems);
        }
    }

    @MainThread
    private void setMenuItemShortDetailValue(Resource<MenuItemNew> menuItem) {
        if (!Objects.equals(resultMenuItemShortDetail.getValue(), menuItem)) {
            resultMenuItemShortDetail.setValue(menuItem);
        }
    }

    @MainThread
    private void setMenuItemFullDetailValue(Resource<MenuItemDetails> menuItem) {
        if (!Objects.equals(resultMenuItemFullDetail.getValue(), menuItem)) {
            Log.d("MenuItemDetail", "Update value: " + menuItem.toString());
            resultMenuItemFullDetail.setValue(menuItem);
        }
    }

    @MainThread
    private void setMenuWarmUpValue(Resource<Boolean> isLoadMenu) {
        if (!Objects.equals(resultWarmUp.getValue(), isLoadMenu)) {
            resultWarmUp.setValue(isLoadMenu);
        }
    }

    public LiveData<Resource<List<Menu>>> asMenuLiveData() {
        return resultMenus;
    }

    public LiveData<Resource<List<MenuItemNew>>> asMenuItemLiveData() {
        return resultMenuItem;
    }

    public LiveData<Resource<List<MenuItemGroupWithItems>>> asMenuItemAndAllItemsLiveData() {
        return resultMenuGroupAndItems;
    }

    public MediatorLiveData<Resource<MenuItemNew>> asMenuItemShortLiveData() {
        return resultMenuItemShortDetail;
    }

    public LiveData<Resource<MenuItemDetails>> asMenuItemFullLiveData() {
        return resultMenuItemFullDetail;
    }

    public LiveData<Resource<Boolean>> asWarmUpLiveData() {
        return resultWarmUp;
    }

    /**
     * Must return a non-null pair with non-null lists: initCall reads the size of the menu list
     * and the loaders iterate both lists. The value is expected to reflect the latest call to
     * cacheMenusLocal.
     */
    public abstract Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId);

    /**
     * Called from loadMenuFromDB on the main thread with the lists just read from the store, which
     * may both be empty. Registration rows come before menus here, the reverse of the pair order.
     */
    public abstract void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrationData, List<Menu> items);

}
