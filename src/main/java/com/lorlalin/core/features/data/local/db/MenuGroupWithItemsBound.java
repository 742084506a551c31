/*
 * Builds a LiveData list of menu item groups with their items filled in, by chaining DAO queries
 * through one MediatorLiveData created on the main thread. The groups and items loaded for the
 * given menus yield item ids. These drive an optional group-picture query and then queries for
 * item assets, badges and prices, each started only after the previous one delivers. Most sources
 * detach after one value, so the result is a snapshot. Each group's items are sorted, mapped and
 * published only when they differ from the current value, and nothing runs until the result is
 * observed.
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
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuGroupWithItemsBound {
    private final MediatorLiveData<List<MenuItemGroupWithItems>> result = new MediatorLiveData<>();
    private final MenuDao menuDao;
    private final MenuItemMapper mapper;
    /**
     * Orders items by ascending sequence, using Integer.compare, which cannot overflow the way a
     * subtraction could; sequences 3, 1, 2 sort to 1, 2, 3.
     */
    private final Comparator<MenuItemDb> comparator = new Comparator<MenuItemDb>() {
        @Override
        public int compare(MenuItemDb o1, MenuItemDb o2) {
            return Integer.compare(o1.getSequence(), o2.getSequence());
        }
    };
    private final boolean addGroupPic;

    @MainThread
    public MenuGroupWithItemsBound(MenuDao dao, MenuItemMapper mapper, @NonNull int[] menuIds,
                                   boolean addGroupPic) {
        menuDao = dao;
        this.mapper = mapper;
        this.addGroupPic = addGroupPic;
        final LiveData<List<MenuItemGroupAndAllItemsDb>> menuGroups = dao.getGroupsAndItems(menuIds);
        result.addSource(menuGroups, new Observer<List<MenuItemGroupAndAllItemsDb>>() {
            @Override
            public void onChanged(@Nullable List<MenuItemGroupAndAllItemsDb> menuItemGroupAndItems) {
                // Detaching after the first value makes this a one-shot read, so later changes to
                // the group tables do not rerun the chain. A null list leaves result without a
                // value.
                result.removeSource(menuGroups);
                if (menuItemGroupAndItems != null) {
                    int[] menuItemIds = getMenuIds(menuItemGroupAndItems);
                    getGroupPics(menuItemGroupAndItems, menuItemIds);
                }
            }
        });
    }

    @MainThread
    public MenuGroupWithItemsBound(MenuDao dao, MenuItemMapper mapper, @NonNull int[] menuIds) {
        this(dao, mapper, menuIds, false);
    }

    private void getGroupPics(final List<MenuItemGroupAndAllItemsDb> groups, final int[] menuItemIds) {
        // This source is never removed, so each new emission of group pictures reruns
        // getAdditionalData with the same groups and item ids and may republish.
        if (addGroupPic) {
            final LiveData<List<MenuItemGroupDigitalAssetsDb>> liveData = menuDao.getMenuItemGroupsDigitalAsset(getGroupsId(groups));
            result.addSource(liveData, new Observer<List<MenuItemGroupDigitalAssetsDb>>() {
                @Override
                public void onChanged(@Nullable List<MenuItemGroupDigitalAssetsDb> groupAssets) {
                    getAdditionalData(groups, menuItemIds, groupAssets);
                }
            });
        } else {
            // Without group pictures the chain goes straight on with an empty list, so
            // findGroupPic yields an empty string for every group.
            getAdditionalData(groups, menuItemIds, new ArrayList<MenuItemGroupDigitalAssetsDb>());
        }
    }

    /**
     * Ids come out in the same order as groups, one per group.
     */
    private int[] getGroupsId(List<MenuItemGroupAndAllItemsDb> groups) {
        int[] ids = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            ids[i] = groups.get(i).getMenuItemGroup().getId();
        }
        return ids;
    }

    private void getAdditionalData(final List<MenuItemGroupAndAllItemsDb> groups,
                                   final int[] menuItemIds,
                                   final List<MenuItemGroupDigitalAssetsDb> groupsAsset) {
        final LiveData<List<MenuItemDigitalAssetDb>> liveData = menuDao.getMenuItemDigitalAssetsById(menuItemIds);
        result.addSource(liveData, new Observer<List<MenuItemDigitalAssetDb>>() {
            @Override
            public void onChanged(@Nullable final List<MenuItemDigitalAssetDb> menuItemDigitalAssets) {
                // Each stage removes its own source and only then starts the next query, so
                // assets, badges and prices are all captured in these closures before the groups
                // are assembled.
                result.removeSource(liveData);
                final LiveData<List<BadgeDb>> badge = menuDao.getMenuItemsBadgesById(menuItemIds);
                result.addSource(badge, new Observer<List<BadgeDb>>() {
                    @Override
                    public void onChanged(@Nullable final List<BadgeDb> menuItemBadges) {
                        result.removeSource(badge);
                        final LiveData<List<MenuItemPriceDb>> menuItemPrice = menuDao.getMenuItemPriceById(menuItemIds);
                        result.addSource(menuItemPrice, new Observer<List<MenuItemPriceDb>>() {
                            @Override
                            public void onChanged(@Nullable List<MenuItemPriceDb> menuItemPrices) {
                                result.removeSource(menuItemPrice);
                                List<MenuItemGroupWithItems> groupsWithItems = new ArrayList<>();
                                for (MenuItemGroupAndAllItemsDb groupAndItem : groups) {
                                    MenuItemGroupDb groupDb = groupAndItem.getMenuItemGroup();
                                    List<MenuItemDb> menuItem = groupAndItem.getItems();
                                    // Sorting works in place on the list held by groupAndItem,
                                    // before mapping, so the mapped items keep sequence order in
                                    // the output.
                                    Collections.sort(menuItem, comparator);
                                    List<MenuItemNew> items = mapper.toMenuItems(menuItem);
                                    // Each mapper step takes the previous step's list, adding
                                    // assets, then badges, then prices to the mapped items.
                                    items = mapper.addDigitalAssets(items, menuItemDigitalAssets);
                                    items = mapper.addBadges(items, menuItemBadges);
                                    items = mapper.addPrices(items, menuItemPrices);

                                    groupsWithItems.add(new MenuItemGroupWithItems(
                                            groupDb.getId(), groupDb.getExternalId(),
                                            groupDb.getName(), groupDb.getNameFr(),
                                            items, findGroupPic(groupAndItem, groupsAsset),
                                            groupDb.getMenuId()));
                                }

                                setValue(groupsWithItems);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Linear scan that returns the image link of the first asset whose group id matches this
     * group, or an empty string when none does.
     */
    private String findGroupPic(MenuItemGroupAndAllItemsDb groupAndItem,
                                List<MenuItemGroupDigitalAssetsDb> groupsAsset) {
        for (MenuItemGroupDigitalAssetsDb db : groupsAsset) {
            if (db.getMenuItemGroupId() == groupAndItem.getMenuItemGroup().getId()) {
                return db.getImageLink();
            }
        }
        return "";
    }

    private int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }

    /**
     * Skips publishing when Objects.equals reports the new list equal to the current value, so
     * observers are not notified again for the same content.
     */
    @MainThread
    private void setValue(List<MenuItemGroupWithItems> itemGroupAndItems) {
        if (!Objects.equals(result.getValue(), itemGroupAndItems)) {
            result.setValue(itemGroupAndItems);
        }
    }

    /**
     * Collects the ids of every item across all groups, in group then item order, keeping repeats;
     * groups holding [5, 7] and [9] give [5, 7, 9].
     */
    private int[] getMenuIds(List<MenuItemGroupAndAllItemsDb> menuItemGroupAndItems) {
        List<Integer> digitalsId = new ArrayList<>();
        for (MenuItemGroupAndAllItemsDb groups : menuItemGroupAndItems) {
            List<MenuItemDb> items = groups.getItems();
            for (int i = 0; i < items.size(); i++) {
                digitalsId.add(items.get(i).getId());
            }
        }
        return toIntArray(digitalsId);
    }

    /**
     * Exposes the mediator, whose value arrives only after an observer is attached and the query
     * chain completes.
     */
    public LiveData<List<MenuItemGroupWithItems>> asLiveData() {
        return result;
    }
}
