/*
 * Central data source for restaurants, menus, menu items, grab-and-go items and cached pictures,
 * mostly exposed as LiveData whose work starts on first activation. Menu loads go through
 * MenuBoundResource subclasses whose cache callbacks point back to one repository-wide
 * SparseArray, so all of them share it. Restaurant details combine an in-memory map, one disk file
 * per restaurant and the remote service through NetworkBoundResource. Several menu streams wait
 * behind getRestaurant so that sold-out filtering has restaurant data. Dirty flags set by
 * refreshMenus and refreshRestaurant force the next cache drop or fetch, and menu filtering leaves
 * the chosen menu id in a shared field that later group filtering reads.
 */
package com.lorlalin.core.features.data;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.util.DiskCacheUtils;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.CurrentEvent;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.GrabAndGoItem;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.interactor.extended.AdaptKt;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.CacheManager;
import com.lorlalin.core.core.managers.CustomLogService;
import com.lorlalin.core.core.managers.LogServiceManager;
import com.lorlalin.core.features.data.bound.NetworkBoundResource;
import com.lorlalin.core.features.data.local.MenuDao;
import com.lorlalin.core.features.data.local.db.MenuItemDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;
import com.lorlalin.core.features.data.mappers.GrabAndGoItemMapper;
import com.lorlalin.core.features.data.mappers.MapperFactory;
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.features.data.mappers.MenusMapper;
import com.lorlalin.core.features.data.mappers.OptionsMapper;
import com.lorlalin.core.features.data.remote.ApiResponse;
import com.lorlalin.core.features.data.remote.RestaurantApiService;
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems;
import com.lorlalin.core.features.data.vo.Resource;
import com.lorlalin.core.features.data.vo.Status;
import com.lorlalin.core.features.details.ScheduleStatus;
import com.lorlalin.core.features.details.cache.FileValidationRule;
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator;
import com.lorlalin.core.features.menu.dayselection.DayMenus;
import com.lorlalin.core.features.menu.dayselection.MenuSorter;
import com.lorlalin.core.utils.AbsentLiveData;
import com.lorlalin.core.utils.AppExecutors;
import com.lorlalin.core.utils.LoadingLiveData;
import com.lorlalin.core.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * The instance is shared through getInstance. Its caches and flags are plain fields with no
 * locking, and some of them are written from disk I/O executor tasks as well as from the caller's
 * thread.
 */
public class MenusRepository implements MenuDataSource {

    private static MenusRepository INSTANCE = null;
    private final RestaurantApiService mRestaurantService;
    private final LogServiceManager mLogManager;
    /**
     * The executor and DAO are package-private so AllGrabAndGoItemsLiveData and
     * FindGrabAndGoItemLiveData can run their queries on the same disk executor.
     */
    final AppExecutors mAppExecutor;
    final MenuDao mMenuDao;
    private final MenusMapper mMenuMapper;
    private final MenuItemMapper mMenuItemMapper;
    private final OptionsMapper mOptionMapper;
    /**
     * This field is not final because changeLanguage replaces it, while the menu, item and option
     * mappers keep the language given at construction.
     */
    private MenuItemFullMapper mFullMapper;
    /**
     * Restaurant details by id. saveRestaurant fills this map, getRestaurantDetailWithId reads it,
     * and the delete methods walk it to remove each restaurant's disk file.
     */
    private Map<Integer, Restaurant> mCachedRestaurantsDetails;
    /**
     * Restaurants read from disk by getCachedRestaurants. Only a non-empty array is served from
     * memory.
     */
    private Restaurant[] mRestaurantsCache;
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000 = 86,400,000), passed with each restaurant file
     * to FileValidationRule.
     */
    private long mCacheRestaurantDetailExpirationTime = 24 * 60 * 60 * 1000;
    /**
     * Per restaurant id, the menus and registrations last stored by cacheMenusLocal, as a pair
     * (first = menus, second = registrations).
     */
    private SparseArray<Pair<List<Menu>, List<RegistrationDataDb>>> mCachedMenus;
    /**
     * Set by refreshMenus and cleared only by cacheMenusLocal. While it is set, each
     * getCachedMenus call discards the whole cache for every restaurant.
     */
    private boolean mMenusCacheDirty;
    /**
     * Set by refreshRestaurant and cleared by saveRestaurant. While it is set, both getRestaurant
     * variants fetch from the network.
     */
    private boolean mRestaurantDataDirty;
    private boolean mInitDataPrepared;
    /**
     * The LiveData most recently built by getRestaurantLocal. saveRestaurant posts newly saved
     * details into it.
     */
    private MutableLiveData<Restaurant> mRestaurantLocalSource;
    private CacheManager mCacheToFileManager;
    /**
     * Groups with items keyed by (restaurantId, mode). Only preCacheMenuGroupWithItems writes
     * entries, always with mode 1.
     */
    private Map<Pair<Integer, Integer>, List<MenuItemGroupWithItems>> mCachedMenuItems = new HashMap<>();
    /**
     * Id of the last menu kept by filterMenus, or -1 when none was kept.
     * filterMenuItemGroupWithItems reads it to keep only that menu's groups.
     */
    private int mFilteredMenuId = -1;
    private final MapperFactory mMapperFactory;
    private boolean mIsFrench;
    private boolean mLowRamDevice;
    private boolean mIsKiosk;

    /**
     * The mappers receive the language flag here, so only the full-item mapper follows later
     * changeLanguage calls.
     */
    private MenusRepository(@NonNull AppExecutors appExecutor, @NonNull MenuDao menuDao,
                            @NonNull RestaurantApiService restaurantApiService,
                            CacheManager cacheToFileManager,
                            LogServiceManager logManager,
                            boolean isFrench,
                            boolean isLowRam,
                            boolean isKiosk) {
        this.mMenuDao = menuDao;
        this.mRestaurantService = restaurantApiService;
        this.mAppExecutor = appExecutor;
        this.mCacheToFileManager = cacheToFileManager;
        this.mLogManager = logManager;

        this.mMenuMapper = new MenusMapper(isFrench);
        this.mMenuItemMapper = new MenuItemMapper(isFrench);
        this.mOptionMapper = new OptionsMapper(isFrench);
        this.mFullMapper = new MenuItemFullMapper(isFrench);
        this.mMapperFactory = new MapperFactory();


        this.mIsFrench = isFrench;
        this.mLowRamDevice = isLowRam;
        this.mIsKiosk = isKiosk;

    }

    /**
     * The arguments only matter on the first call; later calls return the existing instance
     * unchanged. language 1 selects French, and any other value selects the non-French mappers.
     */
    public static MenusRepository getInstance(@NonNull AppExecutors executor, @NonNull MenuDao menuDAO,
                                              @NonNull RestaurantApiService restaurantService,
                                              CacheManager cacheManager, LogServiceManager logManager,
                                              int language,
                                              boolean isLowRam,
                                              boolean isKiosk) {
        if (INSTANCE == null) {
            INSTANCE = new MenusRepository(executor, menuDAO, restaurantService, cacheManager, logManager, language == 1, isLowRam, isKiosk);
        }
        return INSTANCE;
    }


    @Override
    public void changeLanguage(boolean isFrench) {
        this.mIsFrench = isFrench;
        this.mFullMapper = new MenuItemFullMapper(isFrench);
    }


    /**
     * Stores a restaurant's menus and registrations and clears the dirty flag, so later
     * getCachedMenus calls keep the cache instead of discarding it.
     */
    protected void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
        mMenusCacheDirty = false;
        if (mCachedMenus == null) {
            mCachedMenus = new SparseArray<>();
        }
        mCachedMenus.put(restaurantId, Pair.create(menus, registrations));
    }


    /**
     * Returns the cached pair, or a new pair of empty lists that is not stored. After
     * refreshMenus, each call replaces the array with an empty one and returns empty lists until
     * cacheMenusLocal runs.
     */
    protected Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
        if (mCachedMenus == null || mMenusCacheDirty) {
            mCachedMenus = new SparseArray<>();
        }
        Pair<List<Menu>, List<RegistrationDataDb>> menus = mCachedMenus.get(restaurantId, new Pair<>(new ArrayList<>(), new ArrayList<>()));
        return menus;
    }

    @Override
    public LiveData<Resource<Boolean>> isMenuItemWithEmptyOptions(int menuItemIdExternal) {
        return new LiveData<Resource<Boolean>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    mAppExecutor.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean isMenuItemWithEmptyOptions = mMenuDao.isMenuItemWithEmptyOptions(menuItemIdExternal);
                            mAppExecutor.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    postValue(Resource.success(isMenuItemWithEmptyOptions));
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    @Override
    public void refreshMenus() {
        mMenusCacheDirty = true;
    }

    @Override
    public LiveData<Resource<List<Menu>>> getMenus(int restaurantId) {
        return filterMenusBySoldOutState(restaurantId,
                new MenuBoundResource(1, restaurantId, 0, 0, 0, 0,
                        mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                        mMenuItemMapper, mOptionMapper, mFullMapper, getLogService(), this.mLowRamDevice) {
                    // Routes the bound resource's cache reads and writes to this repository's
                    // shared menu cache. Every MenuBoundResource built here has the same two
                    // overrides, so all menu loads see the same entries.
                    @Override
                    public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                        return MenusRepository.this.getCachedMenus(restaurantId);
                    }

                    @Override
                    public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                        MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
                    }
                }.asMenuLiveData());
    }

    private CustomLogService getLogService() {
        // Prefers the custom log service when the manager has one; otherwise the manager itself
        // acts as the log service.
        CustomLogService customLogService = this.mLogManager.getCustomLogService();
        return customLogService == null ? this.mLogManager : customLogService;
    }

    @Override
    public LiveData<Resource<Boolean>> loadFullMenu(int restaurantId) {
        return new MenuBoundResource(0, restaurantId, 0, 0, 0, 0,
                mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                mMenuItemMapper, mOptionMapper, mFullMapper, getLogService(), this.mLowRamDevice) {
            @Override
            public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                return MenusRepository.this.getCachedMenus(restaurantId);
            }

            @Override
            public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
            }
        }
                .asWarmUpLiveData();
    }

    @Override
    public LiveData<Resource<Boolean>> loadMenuItemsDetails() {
        return new MenuItemPreCacheBound(mAppExecutor, mMenuDao, mMapperFactory).asLiveData();
    }

    @Override
    public LiveData<Resource<List<Menu>>> getMenu(int restaurantId, int menuId) {
        return filterMenusBySoldOutState(restaurantId,
                new MenuBoundResource(5, restaurantId, menuId, 0, 0, 0,
                        mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                        mMenuItemMapper, mOptionMapper, mFullMapper, getLogService(), this.mLowRamDevice) {
                    @Override
                    public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                        return MenusRepository.this.getCachedMenus(restaurantId);
                    }

                    @Override
                    public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                        MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
                    }
                }.asMenuLiveData());
    }

    @Override
    public LiveData<Resource<List<Menu>>> getMenus(int restaurantId, int mode) {
        return filterMenusBySoldOutState(restaurantId, new MenuBoundResource(1, restaurantId, 0, mode, 0, 0,
                mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                mMenuItemMapper, mOptionMapper, mFullMapper, getLogService(), this.mLowRamDevice) {
            @Override
            public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                return MenusRepository.this.getCachedMenus(restaurantId);
            }

            @Override
            public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
            }
        }.asMenuLiveData());
    }


    @Override
    public LiveData<List<Integer>> getMenuIdCountMenuItemsAboveZero(Long... menuIds) {
        return mMenuDao.getMenuIdCountMenuItemsAboveZero(menuIds);
    }

    @Override
    public LiveData<List<Integer>> getNotFullCachedMenus() {
        return mMenuDao.getNotFullCachedMenus();
    }

    @Override
    public LiveData<Boolean> isAllMenusFullyCached(boolean isDiscovery) {
        return new CheckIsFullyCachedMenusResource(mMenuDao, isDiscovery).getLiveData();
    }

    @Override
    public LiveData<Resource<List<MenuItemNew>>> getMenuItems(Integer restaurantId, Integer menuId, Integer groupId, String[] menuItemInternalIds) {
        return new MenuBoundResource(2, restaurantId, menuId, 0, groupId, 0,
                mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                mMenuItemMapper, mOptionMapper, mFullMapper,
                menuItemInternalIds, getLogService(), this.mLowRamDevice) {
            @Override
            public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                return MenusRepository.this.getCachedMenus(restaurantId);
            }

            @Override
            public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
            }
        }.asMenuItemLiveData();
    }

    @Override
    public LiveData<Result<List<MenuItemGroupWithItems>>> getObservableMenuGroupWithItems(Restaurant restaurant, int mode) {
        int restaurantId = restaurant.getId();
        return Transformations.switchMap(loadFullMenu(restaurantId), new Function<Resource<Boolean>, LiveData<Result<List<MenuItemGroupWithItems>>>>() {
            @Override
            public LiveData<Result<List<MenuItemGroupWithItems>>> apply(Resource<Boolean> booleanResource) {
                if (booleanResource != null && booleanResource.status == Status.SUCCESS) {
                    LiveData<Resource<List<MenuItemGroupWithItems>>> menuGroupWithItems =
                            getMenuGroupWithItems(restaurantId, mode, true);
                    return AdaptKt.convertResourceToResult(markSoldOut(menuGroupWithItems, restaurant));
                }
                return AbsentLiveData.create();
            }
        });
    }


    /**
     * Input that is not a success, or whose data is null or empty, passes through unchanged.
     * Otherwise each group is rebuilt with the same fields but only the items that
     * filterMenuItemNewList keeps, and a new success is returned. A new calculator is created for
     * each emission.
     */
    private LiveData<Resource<List<MenuItemGroupWithItems>>> markSoldOut(
            LiveData<Resource<List<MenuItemGroupWithItems>>> resourceLiveData, Restaurant restaurant) {
        return Transformations.map(resourceLiveData, new Function<Resource<List<MenuItemGroupWithItems>>, Resource<List<MenuItemGroupWithItems>>>() {
            @Override
            public Resource<List<MenuItemGroupWithItems>> apply(Resource<List<MenuItemGroupWithItems>> input) {
                // The status is checked before the data, so a loading resource that carries stale
                // data is passed on as it is.
                if (input.status == Status.SUCCESS && input.data != null && !input.data.isEmpty()) {
                    MenuUnavailabilityCalculator menuUnavailabilityCalculator = new MenuUnavailabilityCalculator(mRestaurantService);
                    List<MenuItemGroupWithItems> filteredGroups = new ArrayList<>();
                    for (MenuItemGroupWithItems group : input.data) {
                        List<MenuItemNew> filteredMenuItemNews = menuUnavailabilityCalculator.filterMenuItemNewList(restaurant, group.getMenuItems(), group.getMenuId(), group.getExternalId());
                        filteredGroups.add(new MenuItemGroupWithItems(group.getInternalId(), group.getExternalId(), group.getGroupName(),
                                group.getGroupNameFr(), filteredMenuItemNews, group.getPicLink(), group.getMenuId()));

                    }
                    return Resource.success(filteredGroups);
                }
                return input;
            }
        });
    }

    @Override
    public LiveData<Resource<Boolean>> preCacheMenuGroupWithItems(Integer restaurantId) {
        return Transformations.map(getMenuGroupWithItems(restaurantId, 1, true), new Function<Resource<List<MenuItemGroupWithItems>>, Resource<Boolean>>() {
            @Override
            public Resource<Boolean> apply(Resource<List<MenuItemGroupWithItems>> input) {
                // A success with null data is still reported as LOADING. An ERROR is returned
                // whether or not data is present.
                if (input == null || input.status == Status.LOADING || (input.data == null && input.status != Status.ERROR)) {
                    return Resource.loading(null);
                }
                if (input.status == Status.SUCCESS) {
                    // The list stored is the resource's own list object, with no filtering applied
                    // at this point.
                    mCachedMenuItems.put(Pair.create(restaurantId, 1), input.data);
                    return Resource.success(true);
                }
                // The source error's message is not carried over; callers get an error with an
                // empty message and no data.
                return Resource.error("", null);

            }
        });
    }

    @Override
    public LiveData<Resource<List<MenuItemGroupWithItems>>> getMenuGroupWithItems(Integer restaurantId, int mode, boolean includeAll) {
        int loadType = includeAll ? 7 : 6;
        return new MenuBoundResource(loadType, restaurantId, 0, mode, 0, 0,
                mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                mMenuItemMapper, mOptionMapper, mFullMapper, getLogService(), mLowRamDevice) {
            @Override
            public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                return MenusRepository.this.getCachedMenus(restaurantId);
            }

            @Override
            public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
            }
        }.asMenuItemAndAllItemsLiveData();
    }

    @Override
    public LiveData<Resource<List<MenuItemNew>>> getMenuItems(int restaurantId, int menuId, Integer groupId) {
        return getMenuItems(restaurantId, menuId, groupId, null);
    }

    @Override
    public LiveData<Resource<MenuItemDetails>> getMenuItemFullDetail(final int restaurantId, final int menuId, final Integer menuItemInternalId) {
        return Transformations.switchMap(getRestaurant(restaurantId), new Function<Resource<Restaurant>, LiveData<Resource<MenuItemDetails>>>() {
            @Override
            public LiveData<Resource<MenuItemDetails>> apply(Resource<Restaurant> input) {
                if (input != null && input.data != null && input.status == Status.SUCCESS) {
                    final Restaurant restaurantData = input.data;
                    return Transformations.map(new MenuBoundResource(4, restaurantId, menuId, 0, 0, menuItemInternalId,
                            mAppExecutor, mMenuDao, mRestaurantService, mMenuMapper,
                            mMenuItemMapper, mOptionMapper, mFullMapper, getLogService(), mLowRamDevice) {
                        @Override
                        public Pair<List<Menu>, List<RegistrationDataDb>> getCachedMenus(int restaurantId) {
                            return MenusRepository.this.getCachedMenus(restaurantId);
                        }

                        @Override
                        public void cacheMenusLocal(int restaurantId, List<RegistrationDataDb> registrations, List<Menu> menus) {
                            MenusRepository.this.cacheMenusLocal(restaurantId, registrations, menus);
                        }
                    }.asMenuItemFullLiveData(), new Function<Resource<MenuItemDetails>, Resource<MenuItemDetails>>() {
                        @Override
                        public Resource<MenuItemDetails> apply(Resource<MenuItemDetails> input) {
                            // Sold-out state is set on the loaded details in place, and only when
                            // the restaurant has at least one unavailability. The same resource
                            // object is returned either way.
                            if (input.status == Status.SUCCESS && input.data != null) {
                                MenuUnavailabilityCalculator menuUnavailabilityCalculator = new MenuUnavailabilityCalculator(mRestaurantService);
                                Unavailability[] unav = menuUnavailabilityCalculator.getRestaurantUnavailabilities(restaurantId);
                                if (unav != null && unav.length > 0) {
                                    MenuItemDetails menuItemDetails = input.data;
                                    menuUnavailabilityCalculator.setMenuItemSoldOutState(menuItemDetails, restaurantData, unav, menuId, menuItemDetails.getMenuGroupMenuId());
                                }
                            }
                            return input;
                        }
                    });
                }
                return AbsentLiveData.create();
            }
        });
    }


    @Override
    public LiveData<Resource<List<MenuItemGroup>>> getPairings(final int[] menuIds) {
        return new PairingBound(mAppExecutor, mMenuDao, mMenuMapper, menuIds).asLiveData();
    }

    @Override
    public LiveData<Resource<ItemNode>> loadItemDetails(int restaurantId, int menuId, int menuItemId) {
        Class factoryClass = mIsKiosk ?
                ItemNodeSourceFromPreCachedTable.class :
                ItemNodeSourceRegular.class;
        return ItemNodeSourceFactory.Companion.createFactory(this, factoryClass).makeSource()
                .menuItemNode(restaurantId, menuId, menuItemId);
    }

    @Override
    public LiveData<Resource<ItemNode>> getMenuItemNode(Integer internalMenuItemId) {
        LiveData<ItemNode> menuItemNode = mIsFrench ?
                mMenuDao.getNodeFr(internalMenuItemId)
                : mMenuDao.getNode(internalMenuItemId);
        return Transformations.map(menuItemNode, new Function<ItemNode, Resource<ItemNode>>() {
            @Override
            public Resource<ItemNode> apply(ItemNode input) {
                return Resource.success(input);
            }
        });
    }

    @Override
    public LiveData<Resource<MenuItemDetails>> getMenuItemFullDetailWithAvailability(int restaurantId, int menuId, final Integer menuItemId) {
        return new MenuItemWithAvailabilityResource(this, restaurantId, menuId, menuItemId).getLiveData();
    }

    @Override
    public void refreshRestaurant() {
        mRestaurantDataDirty = true;
    }

    @Override
    public void setInitDataPrepared() {
        mInitDataPrepared = true;
    }

    @Override
    public boolean isInitDataPrepared() {
        return mInitDataPrepared;
    }

    @Override
    public LiveData<Resource<MenuItemDetails>> getMenuItemWithoutCache(int restaurantId, int menuId, final Integer menuItemId) {
        return new LiveData<Resource<MenuItemDetails>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    ResponseListener<MenuItemDetails> listener = new ResponseListener<MenuItemDetails>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<MenuItemDetails> response) {
                            if (response.hasResult()) {
                                Resource<MenuItemDetails> resource = Resource.success(response.getResult());
                                postValue(resource);
                            } else {
                                // The error is wrapped with Response.fromError before its message
                                // is read, and the error resource carries no data.
                                Resource<MenuItemDetails> resource = Resource.error(Response.fromError(response.getError()).getError().getMessage(), null);
                                postValue(resource);
                            }
                        }
                    };
                    mRestaurantService.loadMenuItemDetails(restaurantId, menuItemId, listener);
                }
            }
        };
    }

    @Override
    public LiveData<Resource<Restaurant>> getRestaurant(final int restaurantId) {
        return new NetworkBoundResource<Restaurant, Restaurant>(mAppExecutor) {

            @Override
            protected void saveCallResult(@NonNull Restaurant item) {
                saveRestaurant(item);
            }

            @Override
            protected boolean shouldFetch(@Nullable Restaurant data) {
                // A fetch happens when nothing is cached, the cached copy has no update time,
                // refreshRestaurant was called, or the restaurant's cache file fails
                // FileValidationRule with the one-day limit.
                return data == null ||
                        data.getLastUpdatedDatetime() == null ||
                        mRestaurantDataDirty ||
                        !new FileValidationRule(getRestaurantFile(restaurantId), mCacheRestaurantDetailExpirationTime).isValid();
            }

            @NonNull
            @Override
            protected LiveData<Restaurant> loadFromDb() {
                return getRestaurantLocal(restaurantId);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<Restaurant>> createCall() {
                return getRestaurantRemote(restaurantId);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<Restaurant[]>> getRestaurants(int companyId) {
        return new LiveData<Resource<Restaurant[]>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    ResponseListener<Restaurant[]> listener = new ResponseListener<Restaurant[]>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant[]> response) {
                            if (response.hasResult()) {
                                Resource<Restaurant[]> resource = Resource.success(response.getResult());
                                postValue(resource);
                            } else {
                                Resource<Restaurant[]> resource = Resource.error(response.getError().getMessage(), null);
                                postValue(resource);
                            }

                        }
                    };
                    CompanyBrand brand = new CompanyBrand();
                    brand.setId(companyId);
                    mRestaurantService.searchAllRestaurantsByBrandId(listener, Collections.singletonList(brand), null, "", 500, 0);
                }
            }
        };
    }

    @Override
    public void getCachedRestaurants(UseCase.Callback<Restaurant[]> callback) {
        if (mRestaurantsCache != null && mRestaurantsCache.length > 0) {
            callback.onDataLoaded(mRestaurantsCache);
        } else {
            File[] cacheFiles = mCacheToFileManager.getCacheFilesByFilterName(Restaurant.class);

            try {
                // If any read or cast throws, the catch reports a CacheError and the in-memory
                // array keeps its previous value. With zero files, an empty array is stored and
                // delivered, and the next call reads the disk again.
                Restaurant[] r = new Restaurant[cacheFiles.length];
                for (int i = 0; i < cacheFiles.length; i++) {
                    r[i] = (Restaurant) DiskCacheUtils.loadDataFromCache(cacheFiles[i]);
                }
                mRestaurantsCache = r;
                callback.onDataLoaded(mRestaurantsCache);
            } catch (Exception ex) {
                callback.onDataNotAvailable(new Failure.CacheError());
            }


        }
    }

    /**
     * Removes each event whose parsed expiry is before the current time from the restaurant's own
     * event list; events without an expiry stay. The same restaurant object is returned.
     */
    private Restaurant filterExpiredEvent(Restaurant restaurant) {
        List<CurrentEvent> currentEvents = restaurant.getCurrentEvents();
        if (currentEvents != null) {
            for (Iterator<CurrentEvent> iterator = currentEvents.iterator(); iterator.hasNext(); ) {
                CurrentEvent event = iterator.next();
                Date now = new Date(System.currentTimeMillis());
                String expiryDateTime = event.getExpiryDatetime();
                if (expiryDateTime != null) {
                    Date expiryDate = Utils.parseDate(expiryDateTime);
                    if (expiryDate.before(now)) {
                        iterator.remove();
                    }
                }
            }
        }
        return restaurant;
    }

    @Override
    public LiveData<Resource<Restaurant>> getRestaurant(final int restaurantId, final String lastUpdateTime) {
        return new NetworkBoundResource<Restaurant, Restaurant>(mAppExecutor) {

            @Override
            protected void saveCallResult(@NonNull Restaurant item) {
                saveRestaurant(item);
            }

            @Override
            protected boolean shouldFetch(@Nullable Restaurant data) {
                // The update times are compared as strings with equals, so only an identical
                // string avoids the fetch.
                return data == null ||
                        data.getLastUpdatedDatetime() == null ||
                        mRestaurantDataDirty ||
                        data.getId() != restaurantId ||
                        !data.getLastUpdatedDatetime().equals(lastUpdateTime) ||
                        !new FileValidationRule(getRestaurantFile(restaurantId), mCacheRestaurantDetailExpirationTime).isValid();
            }

            @NonNull
            @Override
            protected LiveData<Restaurant> loadFromDb() {
                return getRestaurantLocal(restaurantId);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<Restaurant>> createCall() {
                return getRestaurantRemote(restaurantId);
            }
        }.asLiveData();
    }


    @Override
    public LiveData<Resource<SpecialHolder>> getSpecialEvents(int restaurantId) {
        return new LiveData<Resource<SpecialHolder>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {

                    ResponseListener<Restaurant> listener = new ResponseListener<Restaurant>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant> response) {
                            Resource<SpecialHolder> resource;
                            if (response.hasResult()) {
                                Restaurant restaurant = response.getResult();
                                SpecialHolder holder = new SpecialHolder(restaurant.getCurrentEvents(), restaurant.getSpecials(), restaurant.getDeliveryPoints());
                                resource = Resource.success(holder);
                                postValue(resource);
                            } else {
                                resource = Resource.error(response.getError().getMessage(), null);
                                postValue(resource);
                            }
                        }
                    };
                    mRestaurantService.loadSpecials(restaurantId, listener);
                }
            }
        };
    }


    /**
     * The steps run in this order: memory map, asynchronous disk write, dirty flag cleared, then a
     * post into the latest local LiveData so that its observers see the saved details.
     */
    private void saveRestaurant(Restaurant restaurant) {
        if (mCachedRestaurantsDetails == null) {
            mCachedRestaurantsDetails = new LinkedHashMap<>();
        }
        mCachedRestaurantsDetails.put(restaurant.getId(), restaurant);
        DiskCacheUtils.storeDataInCacheAsync(getRestaurantFile(restaurant.getId()), restaurant);
        mRestaurantDataDirty = false;
        if (mRestaurantLocalSource != null) {
            mRestaurantLocalSource.postValue(restaurant);
        }
    }

    /**
     * Each restaurant id has its own cache file, which the cache manager resolves for the
     * Restaurant type.
     */
    private File getRestaurantFile(int restaurantId) {
        return mCacheToFileManager.getCacheFile(Restaurant.class, restaurantId);
    }


    /**
     * Wraps the service callback in ApiResponse, as NetworkBoundResource expects. Success and
     * error each post exactly one value per LiveData.
     */
    private LiveData<ApiResponse<Restaurant>> getRestaurantRemote(int restaurantId) {
        return new LiveData<ApiResponse<Restaurant>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {

                    ResponseListener<Restaurant> listener = new ResponseListener<Restaurant>() {
                        @Override
                        public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Restaurant> response) {
                            if (response.hasResult()) {
                                ApiResponse<Restaurant> restaurantApiResponse = new ApiResponse<>(Response.fromResult(response.getResult()));
                                postValue(restaurantApiResponse);
                            } else {
                                ApiResponse<Restaurant> restaurantApiResponse = new ApiResponse<>(Response.fromError(response.getError()));
                                postValue(restaurantApiResponse);
                            }
                        }
                    };
                    mRestaurantService.loadRestaurantDetail(restaurantId, listener);
                }

            }
        };
    }

    /**
     * Each call replaces mRestaurantLocalSource, so only the most recently created local source
     * receives the updates that saveRestaurant posts.
     */
    private LiveData<Restaurant> getRestaurantLocal(int restaurantId) {
        mRestaurantLocalSource = new MutableLiveData<Restaurant>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    // Memory is checked first, and a hit posts without touching the disk. A miss
                    // reads the disk file asynchronously.
                    Restaurant restaurant = getRestaurantDetailWithId(restaurantId);
                    if (restaurant != null) {
                        postValue(restaurant);
                    } else {
                        ResponseListener<Restaurant> listener = new ResponseListener<Restaurant>() {
                            @Override
                            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant> response) {
                                if (response.hasResult()) {
                                    Restaurant r = response.getResult();
                                    postValue(r);
                                } else {
                                    // A failed disk read posts null, which both getRestaurant
                                    // fetch rules treat as having no cached data.
                                    postValue(null);
                                }

                            }
                        };
                        DiskCacheUtils.loadDataFromCacheAsync(getRestaurantFile(restaurantId), listener);
                    }
                }
            }
        };
        return mRestaurantLocalSource;
    }


    @Nullable
    private Restaurant getRestaurantDetailWithId(@NonNull Integer restaurantId) {
        if (mCachedRestaurantsDetails != null && !mCachedRestaurantsDetails.isEmpty()) {
            return mCachedRestaurantsDetails.get(restaurantId);
        } else {
            return null;
        }
    }

    @Override
    public LiveData<Resource<Integer>> getInternalMenuItemGroup(final Integer externalItemGroupId) {
        return new LiveData<Resource<Integer>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    mAppExecutor.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            final MenuItemGroupDb menuItemGroupDb = mMenuDao.getMenuItemGroupByExternalGroupId(externalItemGroupId);
                            // When no group matches, nothing is posted at all, so observers
                            // receive neither a value nor an error.
                            if (menuItemGroupDb != null) {
                                mAppExecutor.mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        postValue(Resource.success(menuItemGroupDb.getId()));
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };
    }


    @Override
    public void deleteAll() {
        mAppExecutor.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                MenusRepository.this.mMenuDao.deleteAll();
                mCachedMenus = null;
                if (mCachedRestaurantsDetails != null) {
                    for (Map.Entry<Integer, Restaurant> entry : mCachedRestaurantsDetails.entrySet()) {
                        DiskCacheUtils.removeDataInCache(getRestaurantFile(entry.getKey()));
                    }
                    mCachedRestaurantsDetails = null;
                }
                ImageLoaderSource imageLoaderSource = new ImageLoaderSource(mCacheToFileManager);
                imageLoaderSource.deletePicFolder();
                MenusRepository.this.mCacheToFileManager.cleanCache();
            }
        });

    }

    /**
     * Unlike deleteAll, this keeps mCachedMenus, calls the DAO's item-related delete and
     * updateRegistrationData(false) in place of deleteAll, and posts true after every step has
     * run.
     */
    @Override
    public LiveData<Boolean> deleteItemRelatedTables() {
        // The started flag makes the deletion run only on the first activation.
        return new LiveData<Boolean>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) mAppExecutor.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        MenusRepository.this.mMenuDao.deleteItemRelatedTablesVer2();
                        MenusRepository.this.mMenuDao.updateRegistrationData(false);
                        if (mCachedRestaurantsDetails != null) {
                            for (Map.Entry<Integer, Restaurant> entry : mCachedRestaurantsDetails.entrySet()) {
                                DiskCacheUtils.removeDataInCache(getRestaurantFile(entry.getKey()));
                            }
                            mCachedRestaurantsDetails = null;
                        }
                        ImageLoaderSource imageLoaderSource = new ImageLoaderSource(mCacheToFileManager);

                        imageLoaderSource.deletePicFolder();
                        MenusRepository.this.mCacheToFileManager.cleanCache();

                        postValue(Boolean.valueOf(true));
                    }
                });
            }
        };
    }


    @Override
    public LiveData<List<String>> getMenuAndMenuItemGroupImagesLink() {
        return mMenuDao.getMenuAndMenuItemGroupImagesLink();
    }

    @Override
    public LiveData<List<String>> getMenuItemImagesLink() {
        return mMenuDao.getMenuItemImagesLink();
    }

    /**
     * Loading is posted on every activation, while the folder deletion runs only on the first, and
     * its success is posted after it.
     */
    public LiveData<Resource<Boolean>> deleteImages() {
        return new LiveData<Resource<Boolean>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                postValue(Resource.loading(null));
                if (started.compareAndSet(false, true)) {
                    mAppExecutor.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            new ImageLoaderSource(mCacheToFileManager).deletePicFolder();
                            Resource<Boolean> resource = Resource.success(true);
                            postValue(resource);
                        }
                    });
                }
            }
        };
    }

    @Override
    public LiveData<Resource<Boolean>> loadImages(@NonNull SparseArrayCompat<List<String>> picTypeNamesToLoad) {
        return new LiveData<Resource<Boolean>>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                postValue(Resource.loading(null));
                if (started.compareAndSet(false, true)) {
                    mAppExecutor.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {

                            ImageLoaderSource imageLoaderSource = new ImageLoaderSource(mCacheToFileManager);
                            boolean result = imageLoaderSource.downloadPics(picTypeNamesToLoad);
                            // with three picture types given, remove cached pictures not in the lists
                            if (picTypeNamesToLoad.size() == 3) {
                                imageLoaderSource.deleteNotInList(picTypeNamesToLoad);
                            }

                            // When downloadPics reports failure, an error with no data is posted,
                            // even if some pictures were saved.
                            if (result) {
                                Resource<Boolean> resource = Resource.success(true);
                                postValue(resource);
                            } else {
                                Resource<Boolean> resource = Resource.error("Error in loading pictures", null);
                                postValue(resource);
                            }
                        }
                    });
                }
            }
        };
    }


    @Override
    public LiveData<Resource<List<MenuItemNew>>> getMenuItemsWithAvailability(boolean isRefreshFromServer, Integer restaurantId, Integer menuId,
                                                                              int mode, DeliveryType deliveryType, Integer groupId, String[] menuItemIds) {

        return new MenuItemsWithAvailabilityResource(this, isRefreshFromServer,
                restaurantId, deliveryType, menuId, mode, menuItemIds, groupId).getLiveData();
    }

    @Override
    public LiveData<Resource<List<MenuItemNew>>> getMenuItemsWithAvailabilityAndItemsUnavailabilities(boolean isRefreshFromServer, Restaurant restaurant, Integer menuId,
                                                                                                      int mode, DeliveryType deliveryType, Integer groupId, Integer groupListId, String[] menuItemIds) {

        MenuItemsWithAvailabilityResource resource = new MenuItemsWithAvailabilityResource(this, isRefreshFromServer,
                restaurant.getId(), deliveryType, menuId, mode, menuItemIds, groupId);
        LiveData<Resource<List<MenuItemNew>>> livedata = resource.getLiveData();

        return Transformations.map(livedata, new Function<Resource<List<MenuItemNew>>, Resource<List<MenuItemNew>>>() {
            @Override
            public Resource<List<MenuItemNew>> apply(Resource<List<MenuItemNew>> input) {
                if (input.status == Status.SUCCESS && input.data != null && !input.data.isEmpty()) {
                    MenuUnavailabilityCalculator menuUnavailabilityCalculator = new MenuUnavailabilityCalculator(mRestaurantService);

                    // Status and message are kept, and only the data list is replaced. Results
                    // that are not a success, or whose data is empty or null, pass through
                    // unchanged.
                    return new Resource<>(input.status, menuUnavailabilityCalculator.filterMenuItemNewList(restaurant, input.data, menuId, groupListId), input.message);
                }
                return input;
            }
        });
    }

    @Override
    public LiveData<List<String>> getOptionsGroupImagesLink() {
        return mMenuDao.getOptionsGroupImagesLink();
    }

    @Override
    public LiveData<Integer> getMenuItemInternalIdByServerId(Integer menuItemServerId) {
        return Transformations.map(mMenuDao.getMenuItemByExternalId(menuItemServerId), new Function<MenuItemDb, Integer>() {
            @Override
            public Integer apply(MenuItemDb menuItemDb) {
                if (menuItemDb != null) {
                    return menuItemDb.getId();
                } else {
                    return -1;
                }

            }
        });
    }

    @Override
    public LiveData<String> getMenuItemGroupNameById(final Integer menuItemExternalId) {
        return Transformations.map(mMenuDao.getMenuItemGroupByExternalId(menuItemExternalId), new Function<MenuItemGroupDb, String>() {
            @Override
            public String apply(MenuItemGroupDb input) {
                if (input != null) {
                    return input.getName();
                } else {
                    return "";
                }
            }
        });
    }

    @Override
    public LiveData<Resource<Pair<List<Menu>, List<MenuItemGroupWithItems>>>> getFilteredMenuWithItems(Restaurant restaurant, int mode, boolean includeAllItems, int weekDayIndx, boolean isDefault,
                                                                                                       boolean preferCurrent) {
        int restaurantId = restaurant.getId();
        // After refreshMenus, or before any menu load, this gives an empty list, so the filtered
        // menus are empty until a load caches them again.
        List<Menu> menuList = getCachedMenus(restaurantId).first;
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        menuList = filterModifierMenu(menuList);
        // Reset before filterMenu, because only filterMenus sets it. Without the reset, a menu id
        // from an earlier call could restrict the groups.
        mFilteredMenuId = -1;
        List<Menu> filtered = filterMenu(menuList, restaurant, weekDayIndx, mode, isDefault, preferCurrent);
        // The key always uses mode 1, whatever mode was passed, which matches what
        // preCacheMenuGroupWithItems stores.
        List<MenuItemGroupWithItems> groupWithItems = mCachedMenuItems.get(Pair.create(restaurantId, 1));
        if (groupWithItems != null) {
            List<MenuItemGroupWithItems> filteredMenuGroups = filterMenuItemGroupWithItems(groupWithItems);
            return new MutableLiveData<>(Resource.success(Pair.create(filtered, filteredMenuGroups)));
        } else {
            return Transformations.map(getMenuGroupWithItems(restaurantId, mode, includeAllItems), new Function<Resource<List<MenuItemGroupWithItems>>, Resource<Pair<List<Menu>, List<MenuItemGroupWithItems>>>>() {
                @Override
                public Resource<Pair<List<Menu>, List<MenuItemGroupWithItems>>> apply(Resource<List<MenuItemGroupWithItems>> input) {
                    // Loading and null map to a loading result with no data, so the
                    // already-filtered menus are not sent until groups arrive.
                    if (input == null || input.status == Status.LOADING) {
                        return Resource.loading(null);
                    } else if (input.status == Status.SUCCESS) {
                        // mFilteredMenuId is read when the data arrives, so it holds whatever
                        // value the latest filterMenus call on this repository left there.
                        List<MenuItemGroupWithItems> filteredMenuGroups = filterMenuItemGroupWithItems(input.data);
                        return Resource.success(Pair.create(filtered, filteredMenuGroups));
                    } else {
                        // Any other status becomes an error with a fixed message, and the source's
                        // message and data are dropped.
                        return Resource.error("No menu available", null);
                    }
                }
            });

        }
    }

    @NotNull
    private ArrayList<Menu> filterModifierMenu(List<Menu> menuList) {
        ArrayList<Menu> filteredMenuList = new ArrayList<>();

        for (Menu menu : menuList) {
            if (menu.getDeliveryType() != DeliveryType.Modifiers) {
                filteredMenuList.add(menu);
            }
        }
        return filteredMenuList;
    }

    /**
     * Rotational restaurants use the day at weekDayIndx from getDaysForMenu with hidden groups
     * removed and no schedule check; an index past the end of the day list throws. With mode 0 or
     * isDefault, and preferCurrent false, the list is returned unchanged, hidden groups included.
     * For example, mode 2 with isDefault false runs both the hidden-group filter and the schedule
     * filter.
     */
    private List<Menu> filterMenu(List<Menu> menuList, Restaurant restaurant, int weekDayIndx, int mode, boolean isDefault, boolean preferCurrent) {
        if (restaurant.isRotationalMenu()) {
            menuList = filterDoNotDisplayMenu(getDaysForMenu(restaurant, menuList).get(weekDayIndx).getMenus());
        } else if (mode != 0 && !isDefault) {
            menuList = filterDoNotDisplayMenu(menuList);
            menuList = filterMenus(menuList, restaurant, preferCurrent);
        } else if (preferCurrent) {
            menuList = filterDoNotDisplayMenu(menuList);
            menuList = filterMenus(menuList, restaurant, true);
        }
        return menuList;
    }

    /**
     * With a filtered menu id, this keeps only that menu's groups, which may be none. Otherwise,
     * or for null or empty input, it returns the input itself, which may be null.
     */
    private List<MenuItemGroupWithItems> filterMenuItemGroupWithItems(List<MenuItemGroupWithItems> groupWithItems) {
        List<MenuItemGroupWithItems> resultList = new ArrayList<>();
        if (groupWithItems != null && groupWithItems.size() > 0) {
            if (mFilteredMenuId != -1) {
                for (MenuItemGroupWithItems item : groupWithItems) {
                    if (item.getMenuId() == mFilteredMenuId) {
                        resultList.add(item);
                    }
                }
                return resultList;
            }
        }
        return groupWithItems;
    }


    @Override
    public LiveData<Resource<GrabAndGoItem>> findGrabAndGoItem(int restaurantId, final String barcode) {
        return new FindGrabAndGoItemLiveData(this, barcode);
    }

    @Override
    public LiveData<Resource<GrabAndGoItem[]>> loadGrabAndGoItems(final int restaurantId) {
        return new NetworkBoundResource<GrabAndGoItem[], GrabAndGoItem[]>(mAppExecutor) {

            @Override
            protected void saveCallResult(@NonNull GrabAndGoItem[] items) {
                mMenuDao.saveGrabAndGoItems(GrabAndGoItemMapper.Companion.toGrabAndGoItemsDb(items, restaurantId));
            }

            @Override
            protected boolean shouldFetch(@Nullable GrabAndGoItem[] data) {
                // A null or empty array triggers the fetch. Any stored item skips it, because
                // loadFromDb reads all items with no restaurant filter.
                return data == null || data.length < 1;
            }

            @NonNull
            @Override
            protected LiveData<GrabAndGoItem[]> loadFromDb() {
                // A new AllGrabAndGoItemsLiveData is created each time, so every load runs its own
                // query.
                return getGrabAndGoItems();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<GrabAndGoItem[]>> createCall() {
                return new MutableLiveData<ApiResponse<GrabAndGoItem[]>>() {
                    AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        super.onActive();
                        if (started.compareAndSet(false, true)) {
                            MutableLiveData<ApiResponse<GrabAndGoItem[]>> liveData = this;

                            ResponseListener<GrabAndGoItem[]> listener = (requestContext, response) -> {
                                if (response.hasResult()) {
                                    liveData.postValue(new ApiResponse<GrabAndGoItem[]>(Response.fromResult(response.getResult())));

                                } else {
                                    // Only the message of the service error is kept, wrapped in a
                                    // new ResponseError.
                                    liveData.postValue(new ApiResponse<GrabAndGoItem[]>(Response.fromError(new ResponseError(response.getError().getMessage()))));

                                }
                            };
                            mRestaurantService.getGrabAndGoItems(restaurantId, listener);
                        }
                    }
                };
            }
        }.asLiveData();
    }

    private LiveData<GrabAndGoItem[]> getGrabAndGoItems() {
        return new AllGrabAndGoItemsLiveData(this);
    }


    /**
     * Holds the menu stream behind restaurant details: until a restaurant success with data
     * arrives, a LoadingLiveData is returned. Each new restaurant emission re-maps the same menu
     * source.
     */
    private LiveData<Resource<List<Menu>>> filterMenusBySoldOutState(int restaurantId, final LiveData<Resource<List<Menu>>> menuSource) {

        return Transformations.switchMap(getRestaurant(restaurantId), new Function<Resource<Restaurant>, LiveData<Resource<List<Menu>>>>() {
            @Override
            public LiveData<Resource<List<Menu>>> apply(Resource<Restaurant> input) {
                if (input != null && input.data != null && input.status == Status.SUCCESS) {
                    final Restaurant restaurantData = input.data;
                    return Transformations.map(menuSource, new Function<Resource<List<Menu>>, Resource<List<Menu>>>() {
                        @Override
                        public Resource<List<Menu>> apply(Resource<List<Menu>> input) {
                            if (input.status == Status.SUCCESS && input.data != null) {
                                MenuUnavailabilityCalculator menuUnavailabilityCalculator = new MenuUnavailabilityCalculator(mRestaurantService);
                                // filterMenuList drops unavailable menus. Each kept menu then has
                                // its group list replaced in place with the groups that
                                // filterMenuGroupList keeps for that menu id.
                                List<Menu> menus = menuUnavailabilityCalculator.filterMenuList(restaurantData, input.data);
                                if (menus != null) {
                                    for (Menu m : menus) {
                                        m.setMenuItemGroups(menuUnavailabilityCalculator.filterMenuGroupList(restaurantData, m.getMenuItemGroups(), m.getId()));
                                    }
                                }
                                // A new success is built from the filtered list, which is null if
                                // filterMenuList returned null. Other statuses are passed through
                                // unchanged.
                                return Resource.success(menus);
                            } else {
                                return input;
                            }
                        }
                    });
                } else {
                    return LoadingLiveData.create();
                }
            }
        });
    }

    /**
     * Uses the same branch order as filterMenu but works on a Resource and pairs the result with
     * the restaurant. Input that is not a success, or has null data, goes to convertToPair with
     * its data unfiltered.
     */
    private Resource<Pair<Restaurant, List<Menu>>> filterMenuResource(Resource<List<Menu>> input, Restaurant restaurant, int weekDayIndx, int mode, boolean isDefault,
                                                                      boolean preferCurrent) {
        if (input.status == Status.SUCCESS && input.data != null) {
            List<Menu> menuList;
            if (restaurant.isRotationalMenu()) {
                menuList = getDaysForMenu(restaurant, input.data).get(weekDayIndx).getMenus();
                menuList = filterDoNotDisplayMenu(menuList);
            } else if (mode != 0 && !isDefault) {
                menuList = filterDoNotDisplayMenu(input.data);
                menuList = filterMenus(menuList, restaurant, preferCurrent);
            } else if (preferCurrent) {
                menuList = filterDoNotDisplayMenu(input.data);
                menuList = filterMenus(menuList, restaurant, true);
            } else {
                menuList = input.data;
            }
            return Resource.success(new Pair<>(restaurant, menuList));
        } else {
            return convertToPair(restaurant, input);
        }
    }

    /**
     * Checks each menu's schedule at the current time in the restaurant's time zone. For example,
     * with preferCurrent and states A=0, B=1, C=3, the result is [A] and mFilteredMenuId is A;
     * with states B=1, C=3, the fallback gives [C].
     */
    private List<Menu> filterMenus(List<Menu> menuList, Restaurant restaurant, Boolean preferCurrent) {
        TimeZone timeZone = restaurant.getTimeZone();
        mFilteredMenuId = -1;
        List<Menu> resultList = new ArrayList<>();
        Date date = GregorianCalendar.getInstance(timeZone).getTime();
        ScheduleStatus availibility = new ScheduleStatus(date, timeZone);
        Menu menuCurrent = null;
        for (Menu menu : menuList) {
            // When several menus are in state 3, each one overwrites menuCurrent, so only the last
            // one seen can be used by the fallback.
            int status = availibility.getCurrentState(menu.getAvailabilitySchedule());
            // states 1 and 2 are dropped, state 3 is kept aside when preferCurrent is set
            if (status != 1) {
                if (status != 2) {
                    if (preferCurrent && status == 3) {
                        menuCurrent = menu;
                    } else {
                        // Overwritten for each kept menu, so it ends as the id of the last menu
                        // added to the result.
                        mFilteredMenuId = menu.getId();
                        resultList.add(menu);
                    }
                }
            }
        }
        // mFilteredMenuId is reset at the start of this call, so only a menu added here blocks
        // this fallback to the held-aside menu.
        if (mFilteredMenuId == -1 && menuCurrent != null) {
            mFilteredMenuId = menuCurrent.getId();
            resultList.add(menuCurrent);
        }
        // use the filtered list only if it dropped some but not all menus
        if (resultList.size() != menuList.size() && resultList.size() > 0) {
            return resultList;
        } else {
            // Reached when no menu was dropped or when every menu was. In the second case
            // mFilteredMenuId stays -1, so group filtering keeps all groups.
            return menuList;
        }
    }

    /**
     * Builds day-by-day menu lists from the current date in the restaurant's time zone; callers
     * index the result by weekDayIndx.
     */
    private List<DayMenus> getDaysForMenu(Restaurant restaurant, List<Menu> menuList) {
        Date date = new Date();
        MenuSorter sorter = new MenuSorter(date, restaurant.getTimeZone());
        return sorter.convertMenusByDayToSequence(sorter.formMenusByDay(menuList));
    }

    /**
     * Every menu is kept, even if all of its groups are hidden; a null group list becomes an empty
     * list.
     */
    private List<Menu> filterDoNotDisplayMenu(List<Menu> menuList) {
        List<Menu> displayedMenuList = new ArrayList<>();
        for (Menu menu : menuList) {
            // A new Menu and new MenuItemGroup objects are built, and the group list is set only
            // on the new Menu, so the menus passed in keep their own group lists.
            Menu cloneMenu = new Menu(menu);
            List<MenuItemGroup> dgList = menu.getMenuItemGroups();
            List<MenuItemGroup> displayedMenuItemGroup = new ArrayList<>();
            if (dgList != null) {
                for (MenuItemGroup dg : dgList) {
                    if (!dg.isDontDisplayFlag()) {
                        displayedMenuItemGroup.add(new MenuItemGroup(dg));
                    }
                }
            }
            cloneMenu.setMenuItemGroups(displayedMenuItemGroup);
            displayedMenuList.add(cloneMenu);
        }
        return displayedMenuList;
    }


    /**
     * Keeps the status and message, pairing the restaurant with the unfiltered data. Any status
     * other than success or error becomes loading.
     */
    private Resource<Pair<Restaurant, List<Menu>>> convertToPair(Restaurant restaurant, Resource<List<Menu>> input) {
        Resource<Pair<Restaurant, List<Menu>>> result;
        if (input.status == Status.SUCCESS) {
            result = Resource.success(new Pair<>(restaurant, input.data));
        } else if (input.status == Status.ERROR) {
            result = Resource.error(input.message, new Pair<>(restaurant, input.data));
        } else {
            result = Resource.loading(new Pair<>(restaurant, input.data));
        }
        return result;
    }
}
