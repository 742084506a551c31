/*
 * Builds the list of menu items for one group from the local database and republishes it whenever
 * the group's rows change. Each emission of the group query starts a chain that reads four more
 * queries in a fixed order: digital assets, badges, prices, then the menus each item belongs to.
 * Each query waits for the one before it, and its results are merged onto the mapped items. The
 * generation counter is the state shared by the constructor's observer and every chain, and it
 * lets only the newest chain publish. Callers read the result through asLiveData.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.features.data.Objects;
import com.lorlalin.core.features.data.local.MenuDao;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.utils.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class MenuItemsBound {

    private final AppExecutors appExecutors;

    private final MenuDao menuDao;
    private final MenuItemMapper mapper;

    /**
     * Combined output; the group query stays attached for the object's lifetime, while each
     * follow-up query is attached only until its first emission.
     */
    private final MediatorLiveData<List<MenuItemNew>> result = new MediatorLiveData<>();

    // Counts changes of the group's rows; only the chain started by the latest change publishes.
    private int generation;

    /**
     * Must run on the main thread, because MediatorLiveData.addSource and setValue are main-thread
     * calls.
     */
    @MainThread
    public MenuItemsBound(AppExecutors appExecutors, MenuDao menuDao, MenuItemMapper mapper,
            @NonNull Integer groupId, String[] allergies) {
        this.appExecutors = appExecutors;
        this.menuDao = menuDao;
        this.mapper = mapper;

        // Source should be from local DB
        LiveData<List<MenuItemDb>> dbSource;
        // A null allergies array selects the unfiltered query; any non-null array, even an empty
        // one, goes to the allergy-filtered query.
        if (allergies == null) {
            dbSource = menuDao.getMenuItemsByGroup(groupId);
        } else {
            dbSource = menuDao.getMenuItemsByGroupWithAlergyFilter(groupId, allergies);
        }
        result.addSource(dbSource, new Observer<List<MenuItemDb>>() {
            @Override
            public void onChanged(@Nullable List<MenuItemDb> menuItemDbs) {
                // The counter is bumped before the empty check, so an empty emission also stops
                // any chain still in flight from publishing its older list.
                generation++;
                // If there aren't any items with that filter, set empty state and exit
                if (menuItemDbs == null || menuItemDbs.size() == 0) {
                    setValue(new ArrayList<>());
                } else { // otherwise, pull additional data from the DB
                    int[] menuIds = getMenuIds(menuItemDbs);
                    getAdditionalData(menuItemDbs, menuIds);
                }
            }
        });
    }

    /**
     * The items are mapped once up front and then enriched step by step; menuItemIds is reused for
     * all four lookups, so every query covers the same items in the same order.
     */
    private void getAdditionalData(List<MenuItemDb> menuItemDbs, int[] menuItemIds) {
        List<MenuItemNew> menuItems = mapper.toMenuItems(menuItemDbs);
        // Captures the generation this chain belongs to; for example, if rows change again while
        // prices are loading, generation becomes 2 while chain stays 1, and this chain's final
        // result is dropped.
        final int chain = generation;

        final LiveData<List<MenuItemDigitalAssetDb>> digitalAssets =
                menuDao.getMenuItemDigitalAssetsById(menuItemIds);
        result.addSource(digitalAssets, new Observer<List<MenuItemDigitalAssetDb>>() {
            @Override
            public void onChanged(@Nullable List<MenuItemDigitalAssetDb> menuItemDigitalAssets) {
                // Removing the source on its first emission makes each lookup a one-shot read, so
                // a later change in the assets table alone does not rerun the chain.
                result.removeSource(digitalAssets);

                final LiveData<List<BadgeDb>> badges =
                        menuDao.getMenuItemsBadgesById(menuItemIds);
                result.addSource(badges, new Observer<List<BadgeDb>>() {
                    @Override
                    public void onChanged(@Nullable List<BadgeDb> menuItemBadges) {
                        result.removeSource(badges);

                        final LiveData<List<MenuItemPriceDb>> prices =
                                menuDao.getMenuItemPriceById(menuItemIds);
                        result.addSource(prices, new Observer<List<MenuItemPriceDb>>() {
                            @Override
                            public void onChanged(@Nullable
                                    List<MenuItemPriceDb> menuItemPrices) {
                                result.removeSource(prices);

                                final LiveData<MenuItemMenu[]> menusIdSource =
                                        menuDao.getMenusByMenuItemId(menuItemIds);
                                result.addSource(menusIdSource, new Observer<MenuItemMenu[]>() {
                                    @Override
                                    public void onChanged(@Nullable MenuItemMenu[] menus) {
                                        result.removeSource(menusIdSource);

                                        // Assets, badges, prices and menu ids are merged in the
                                        // same order they were fetched, each step taking the
                                        // previous step's list.
                                        List<MenuItemNew> menuItemsComplete =
                                                mapper.addDigitalAssets(menuItems,
                                                        menuItemDigitalAssets);
                                        menuItemsComplete =
                                                mapper.addBadges(menuItemsComplete, menuItemBadges);
                                        menuItemsComplete =
                                                mapper.addPrices(menuItemsComplete, menuItemPrices);
                                        menuItemsComplete =
                                                mapper.addMenusId(menuItemsComplete, menus);

                                        // The comparison needs only equality, so it still works if
                                        // the int counter wraps past its maximum.
                                        if (chain == generation) {
                                            setValue(menuItemsComplete);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Publishes only when Objects.equals reports the new list as different from the current one,
     * so observers are not woken again for an identical result.
     */
    @MainThread
    private void setValue(List<MenuItemNew> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    /**
     * Copies the ids in list order; for rows with ids 5 and 9 this returns {5, 9}, and an empty
     * list would give an empty array, although the caller never passes one.
     */
    private int[] getMenuIds(List<MenuItemDb> menuItemDbs) {
        int[] ids = new int[menuItemDbs.size()];
        for (int i = 0; i < menuItemDbs.size(); i++) {
            ids[i] = menuItemDbs.get(i).getId();
        }
        return ids;
    }

    public LiveData<List<MenuItemNew>> asLiveData() {
        return result;
    }
}
