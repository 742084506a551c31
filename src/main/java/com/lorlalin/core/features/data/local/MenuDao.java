/*
 * Stores and reads a restaurant's locally cached menu data through Room: menus, item groups, menu
 * items and their child rows, modifier options and option groups, registration data, schedules,
 * grab-and-go items, precached item details and order history. Incoming child rows point to their
 * parents by server-side external ids. The concrete insert methods therefore save the parents
 * first, read back the internal ids, and rewrite the children before saving them. Delete helpers
 * come in whole-table and per-menu forms. The per-menu item deletes find their rows through
 * menuItem joined to menuItemGroup, so they must run before the item and group rows are removed.
 * Composite methods are marked @Transaction, so Room runs each one as a single transaction that
 * commits or rolls back as a whole.
 */
package com.lorlalin.core.features.data.local;

import static androidx.room.OnConflictStrategy.REPLACE;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.lorlalin.core.features.data.ItemNode;
import com.lorlalin.core.features.data.local.db.AllergyFactDb;
import com.lorlalin.core.features.data.local.db.AvailabilityScheduleDb;
import com.lorlalin.core.features.data.local.db.BadgeDb;
import com.lorlalin.core.features.data.local.db.GrabAndGoItemDb;
import com.lorlalin.core.features.data.local.db.IngredientDb;
import com.lorlalin.core.features.data.local.db.MenuDb;
import com.lorlalin.core.features.data.local.db.MenuDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemDb;
import com.lorlalin.core.features.data.local.db.MenuItemDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupAndAllItemsDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDigitalAssetsDb;
import com.lorlalin.core.features.data.local.db.MenuItemMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemMenu;
import com.lorlalin.core.features.data.local.db.MenuItemMenuCategoryMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupOptionMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionOptionGroupMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemPreCachedDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemReplaceable;
import com.lorlalin.core.features.data.local.db.MenuReplaceable;
import com.lorlalin.core.features.data.local.db.NutritionFactDb;
import com.lorlalin.core.features.data.local.db.OrderHistoryDb;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public abstract class MenuDao {
    /**
     * Log tag used by deleteFullMenu and deleteMenuData when they record their arguments.
     */
    public static final String TAG = "MenuDao";

    /**
     * Removes one menu row by its internal id; deleteMenuData calls it once for each menu id it is
     * given.
     */
    @Query("DELETE FROM menu WHERE id = :menuId")
    abstract void deleteMenu(int menuId);

    /**
     * Clears the whole menu table; it runs the same statement as deleteMenus(), and deleteAll uses
     * this one.
     */
    @Query("DELETE FROM menu")
    abstract void deleteMenu();

    @Query("DELETE FROM menu")
    abstract void deleteMenus();

    /**
     * Whole-table form used by deleteAll; the overload below limits the delete to one restaurant
     * and menu pair.
     */
    @Query("DELETE FROM availabilitySchedule")
    abstract void deleteAvailabilitySchedules();

    /**
     * Both conditions must match, so schedules for the same menu under another restaurant are
     * kept. Used by updateSchedules and deleteMenuData.
     */
    @Query("DELETE FROM availabilitySchedule WHERE parentRestaurantId = :restaurantId AND parentMenuId = :menuId")
    abstract void deleteAvailabilitySchedules(int restaurantId, int menuId);

    @Query("DELETE FROM menuDigitalAsset")
    abstract void deleteMenuDigitalAsset();

    /**
     * Per-menu form used by deleteMenuData; menu assets carry menuId directly, so no join is
     * needed.
     */
    @Query("DELETE FROM menuDigitalAsset WHERE menuId = :menuId")
    abstract void deleteMenuDigitalAsset(int menuId);

    /**
     * The arguments are menu ids, not item ids. The subquery collects the ids of items whose group
     * belongs to one of these menus. Because it reads menuItem and menuItemGroup, it matches
     * nothing once those rows are gone, so it must run before deleteMenuItem(int...) and before
     * the groups are deleted.
     */
    @Query("DELETE FROM menuItemDigitalAsset WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteMenuItemDigitalAssets(int... menuIds);

    @Query("DELETE FROM menuItemDigitalAsset")
    abstract void deleteMenuItemDigitalAssets();

    /**
     * Finds the groups through menuItemGroup.menuId, so deleteMenuData must call this before
     * deleteMenuItemGroups(menuId) removes the groups it depends on.
     */
    @Query("DELETE FROM menuItemGroupDigitalAssets WHERE menuItemGroupId IN (SELECT id FROM menuItemGroup WHERE menuId = :menuId)")
    abstract void deleteMenuItemGroupDigitalAssets(int menuId);

    @Query("DELETE FROM menuItemGroupDigitalAssets")
    abstract void deleteMenuItemGroupDigitalAssets();

    /**
     * Deletes the groups of one menu; any per-menu item cleanup that joins through menuItemGroup
     * has to finish before this runs.
     */
    @Query("DELETE FROM menuItemGroup WHERE menuId = :menuId")
    abstract void deleteMenuItemGroups(int menuId);

    @Query("DELETE FROM menuItemGroup")
    abstract void deleteMenuItemGroups();

    /**
     * Uses the same item lookup by menu as deleteMenuItemDigitalAssets(int...), with the same
     * ordering rule.
     */
    @Query("DELETE FROM badge WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteBadges(int... menuIds);

    /**
     * Deletes the items themselves, found through their group's menuId. deleteMenuItems calls it
     * last, because every child delete above looks up its rows through menuItem.
     */
    @Query("DELETE FROM menuItem WHERE menuItemGroupId IN (SELECT id FROM menuItemGroup WHERE menuId IN (:menuIds))")
    abstract void deleteMenuItem(int... menuIds);

    @Query("DELETE FROM allergyFact WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteAllergyFacts(int... menuIds);

    @Query("DELETE FROM ingredient WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteIngredients(int... menuIds);

    @Query("DELETE FROM menuItemPrice WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteMenuItemPrices(int... menuIds);

    @Query("DELETE FROM menuItemPriceMembership WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteMenuItemPriceMembership(int... menuIds);

    @Query("DELETE FROM nutritionFact WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteNutritionFacts(int... menuIds);

    @Query("DELETE FROM menuItemMembership WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteMenuItemMembership(int... menuIds);

    @Query("DELETE FROM menuItemMenuCategoryMembership WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds))")
    abstract void deleteMenuItemMenuCategoryMembership(int... menuIds);

    /**
     * Modifier tables store menuId on each row, so this delete and the three below need no join
     * and do not depend on item or group rows still existing.
     */
    @Query("DELETE FROM optionGroupOptionMembership WHERE menuId IN (:menuIds)")
    abstract void deleteOptionGroupOptionMembership(int... menuIds);

    @Query("DELETE FROM optionOptionGroupMembership WHERE menuId IN (:menuIds)")
    abstract void deleteOptionOptionGroupMembership(int... menuIds);

    @Query("DELETE FROM menuItemOptionGroup WHERE menuId IN (:menuIds)")
    abstract void deleteMenuItemOptionGroup(int... menuIds);

    @Query("DELETE FROM menuItemOption WHERE menuId IN (:menuIds)")
    abstract void deleteMenuItemOption(int... menuIds);

    @Delete
    abstract void deleteMenu(MenuDb menu);

    /**
     * Plain blocking read of every menu row, with no restaurant filter.
     */
    @Query("SELECT menu.* FROM menu")
    public abstract List<MenuDb> getAllMenus();

    /**
     * Returns the first matching row, or null when the menu has no registration. With no ORDER BY,
     * which row comes back among several is not defined.
     */
    @Query("SELECT * FROM registrationData WHERE menuId = :menuId LIMIT 1")
    public abstract RegistrationDataDb getRegistrationByMenuOne(int menuId);

    @Query("SELECT * FROM registrationData WHERE menuId = :menuId")
    public abstract List<RegistrationDataDb> getRegistrationByMenu(int menuId);

    @Query("SELECT * FROM registrationData WHERE restaurantId = :restaurantId")
    public abstract List<RegistrationDataDb> getRegistrationDataByRestaurantId(int restaurantId);

    /**
     * Blocking read of registrations for several menus at once; an empty array gives an empty
     * list.
     */
    @Query("SELECT * FROM registrationData WHERE menuId IN (:menuIds)")
    public abstract List<RegistrationDataDb> getRegistrationDataByMenus(int... menuIds);

    /**
     * Saves one menu download in a single transaction, replacing rows whose keys already exist.
     * The group assets are rewritten from external to internal group ids before they are saved.
     */
    @Transaction
    @Insert(onConflict = REPLACE)
    public void insertMenuData(List<MenuDb> menus,
                               List<MenuDigitalAssetDb> menuDigitalAssets,
                               List<AvailabilityScheduleDb> availabilitySchedules,
                               List<MenuItemGroupDb> menuItemGroups,
                               List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssets,
                               List<RegistrationDataDb> registrationData) {
        insertMenus(menus);
        insertMenuDigitalAssets(menuDigitalAssets);
        insertMenuAvailabilitySchedules(availabilitySchedules);
        insertMenuItemGroups(menuItemGroups);
        // This must come after insertMenuItemGroups. replaceMenuItemGroupIdsToInternal reads the
        // groups back from the table by menu id, and it only finds the rows inserted earlier in
        // this transaction.
        insertMenuItemGroupDigitalAssets(replaceMenuItemGroupIdsToInternal(menus, menuItemGroupDigitalAssets));
        insertRegistrationData(registrationData);
    }

    /**
     * Replaces schedules for each listed menu of the restaurant. Rows for those menus are deleted
     * first and then all given schedules are inserted. Schedules in the list for menus that are
     * not in menuIds are added without any earlier clearing. An empty menuIds only inserts.
     */
    @Transaction
    @Insert(onConflict = REPLACE)
    public void updateSchedules(int restaurantId,
                                int menuIds[],
                                List<AvailabilityScheduleDb> availabilitySchedules) {
        for (int menuId : menuIds) {
            deleteAvailabilitySchedules(restaurantId, menuId);
        }
        // Runs after the deletes so that the newly inserted rows are not removed in the same call.
        insertMenuAvailabilitySchedules(availabilitySchedules);
    }

    /**
     * MenuItemGroupDigitalAssetsDb.menuItemGroupId holds the external group id.
     * This method replaces external IDs with internal ones before saving digital assets.
     */
    private List<MenuItemGroupDigitalAssetsDb> replaceMenuItemGroupIdsToInternal(List<MenuDb> menus, List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssets) {
        // Collects the internal ids of the menus just saved; getMenuItemGroupById filters groups
        // by these menu ids.
        int[] menuIds = new int[menus.size()];
        for (int i = 0; i < menus.size(); ++i) {
            menuIds[i] = menus.get(i).getId();
        }
        // Groups inserted earlier in the same transaction are visible here.
        List<MenuItemGroupDb> groups = getMenuItemGroupById(menuIds);
        for (MenuItemGroupDb group : groups) {
            for (MenuItemGroupDigitalAssetsDb asset : menuItemGroupDigitalAssets) {
                // Example: a group stored with externalId 7001 and id 3 turns an asset's
                // menuItemGroupId of 7001 into 3. Assets are changed in place and the same list is
                // returned. An asset whose id matches no group keeps its external id. The cost
                // grows as groups times assets.
                if (group.getExternalId() == asset.getMenuItemGroupId()) {
                    asset.setMenuItemGroupId(group.getId());
                }
            }
        }
        return menuItemGroupDigitalAssets;
    }

    /**
     * MenuItemDb.menuItemGroupId holds the external group id.
     * This method replaces external IDs with internal ones before saving menu items.
     */
    private List<MenuItemDb> replaceMenuItemGroupIdsForMenuItemToInternal(int restaurantId, int menuId, List<MenuItemDb> menuItems){
        // The lookup joins registrationData, so groups are found only when a registration row
        // exists for this restaurant and menu. Without one, every item keeps its external group
        // id.
        List<MenuItemGroupDb> groups = getMenuItemGroupByRestaurantId(restaurantId, menuId);
        for (MenuItemGroupDb group : groups) {
            for (MenuItemDb menuItem : menuItems) {
                // Same in-place rewrite as for group assets. Example: an item with menuItemGroupId
                // 7001 gets 3 when the stored group has externalId 7001 and id 3.
                if (group.getExternalId() == menuItem.getMenuItemGroupId()) {
                    menuItem.setMenuItemGroupId(group.getId());
                }
            }
        }
        return menuItems;
    }

    //region order history

    /**
     * Deletes old history and saves the given one.
     */
    @Transaction
    @Insert(onConflict = REPLACE)
    public void replaceHistory(List<OrderHistoryDb> history) {
        // Delete and insert share one transaction, so on failure the old history stays as it was
        // instead of being left empty.
        deleteHistory();
        insertHistory(history);
    }

    @Insert(onConflict = REPLACE)
    public abstract void insertHistory(List<OrderHistoryDb> history);

    @Query("DELETE FROM history")
    abstract void deleteHistory();

    /**
     * Sorted newest first by id. The factory lets the Paging library build a new source each time
     * the history table changes.
     */
    @Query("SELECT * FROM history ORDER BY id DESC")
    public abstract DataSource.Factory<Integer, OrderHistoryDb> getHistory();

    //endregion order history

//region menu items update

    /**
     * The menuItemId fields of MenuItemDigitalAssetDb, MenuItemPriceMembershipDb and others
     * contain external ids.
     * This method maps menu item external ids to internal ones, returning copies.
     *
     * @param menuItems   list of inserted menu items
     * @param objsWithExternalIds child objects that reference menu items by external ids
     */
    private <T extends MenuItemReplaceable<T>> List<T> replaceMenuItemIds(List<MenuItemDb> menuItems, List<T> objsWithExternalIds) {
        // The capacity is only a starting size; the result can be shorter or longer than
        // menuItems.
        List<T> result = new ArrayList<T>(menuItems.size());
        for (MenuItemDb item : menuItems) {
            for (T obj : objsWithExternalIds) {
                // Example: a stored item with externalId 501 and id 12 turns a badge with
                // menuItemId 501 into a copy holding 12. Children that match no item are left out
                // of the result. A child that matches several items with the same externalId
                // yields one copy for each.
                if (item.getExternalId() == obj.getMenuItemId()) {
                    // copy() is used so the caller's objects keep their external ids; only the
                    // copies carry internal ids.
                    T copy = obj.copy();
                    copy.setMenuItemId(item.getId());
                    result.add(copy);
                }
            }
        }
        return result;
    }

    /**
     * Replace general menu id field of all objects supply in list.
     * Used for fields like MenuItemOptionOptionGroupMembershipDb
     *
     * @param menuId   menu id to set
     * @param objsWithExternalIds to change menu id in
     */
    private <T extends MenuReplaceable> List<T> replaceMenuId(int menuId, List<T> objsWithExternalIds) {
        // Every element gets menuId whatever it held before. The list is changed in place and
        // returned as is.
        for (T obj : objsWithExternalIds) {
            obj.setMenuId(menuId);
        }
        return objsWithExternalIds;
    }

    /**
     * Clear all tables in restaurant db
     */
    @Transaction
    @Delete
    public void deleteAll() {
        // delete all menu items
        deleteItemRelatedTables();

        // delete all menu data
        deleteMenu();
        // Item tables were already cleared by deleteItemRelatedTables. These remaining deletes are
        // whole-table statements with no subqueries, so none of them depends on rows another one
        // removes.
        deleteMenuDigitalAsset();
        deleteMenuItemGroupDigitalAssets();
        deleteMenuItemGroups();
        deleteAvailabilitySchedules();
        // Registration rows go too, so getNotFullCachedMenus and the restaurant-filtered queries
        // that join registrationData return nothing afterwards.
        deleteRegistrationData();
    }

    /**
     * Delete all entries for menu items, including precached ones.
     */
    @Transaction
    @Delete
    public void deleteItemRelatedTables() {
        // delete all menu items
        deleteMenuItemDigitalAssets();
        // Whole-table counterparts of the per-menu deletes; none of them joins menuItem, so the
        // order in this method carries no lookup dependency.
        deleteBadges();
        deleteAllergyFacts();
        deleteIngredients();
        deleteMenuItemPrices();
        deleteMenuItemPriceMembership();
        deleteNutritionFacts();
        deleteMenuItemMembership();
        deleteMenuItemMenuCategoryMembership();
        deleteMenuItem();
        deleteOptionGroupOptionMembership();
        deleteOptionOptionGroupMembership();
        deleteMenuItemOptionGroup();
        deleteMenuItemOption();

        // Precached item details are cleared as well, so getNode and getNodeFr yield nothing for
        // any item until they are inserted again.
        deleteMenuItemPrecached();
    }

    @Transaction
    @Delete
    public int deleteItemRelatedTablesVer2() {
        // delete all menu items
        int sum = 0;
        // Same tables as deleteItemRelatedTables, but it adds up the row counts that each
        // int-returning delete reports. deleteMenuItemDigitalAssets() returns nothing, so those
        // rows are not part of the sum.
        deleteMenuItemDigitalAssets();
        sum += deleteBadges();
        sum += deleteAllergyFacts();
        sum += deleteIngredients();
        sum += deleteMenuItemPrices();
        sum += deleteMenuItemPriceMembership();
        sum += deleteNutritionFacts();
        sum += deleteMenuItemMembership();
        sum += deleteMenuItemMenuCategoryMembership();
        sum += deleteMenuItem();
        sum += deleteOptionGroupOptionMembership();
        sum += deleteOptionOptionGroupMembership();
        sum += deleteMenuItemOptionGroup();
        sum += deleteMenuItemOption();
        sum += deleteMenuItemPrecached();
        // The total of deleted rows across the counted tables; it is 0 when they were already
        // empty.
        return sum;
    }

    /**
     * Delete menu data and all items for list of menu ids.
     * Removes both items and menu data.
     */
    @Transaction
    @Delete
    public void deleteFullMenu(int restaurantId, int[] menuIds) {
        // Order matters in this method. Item deletes find their rows through menuItemGroup.menuId,
        // so they must run before deleteMenuData removes the groups. Modifiers are keyed by menuId
        // and could run anywhere in the sequence.
        Log.d(TAG, "deleteFullMenu(" +
                restaurantId + ", " +
                Arrays.toString(menuIds) + ")");

        // delete all menu items that belong to menus
        deleteMenuItems(menuIds);

        // modifiers
        deleteModifiers(menuIds);

        // menu data
        deleteMenuData(restaurantId, menuIds);
    }

    /**
     * Delete menu data for list of menu ids.
     * Doesn't remove menu items and modifiers. Should be used in conjunction with menu items deletion methods.
     */
    @Transaction
    @Delete
    public void deleteMenuData(int restaurantId, int[] menuIds) {
        // Leaves menu items and modifiers in place, so a caller that also removes them must do so
        // before this call. Otherwise the per-menu item deletes can no longer reach their rows
        // through the groups.
        Log.d(TAG, "deleteMenuData(" +
                restaurantId + ", " +
                Arrays.toString(menuIds) + ")");

        for (int menuId : menuIds) {
            // Each step below works on one menu. deleteMenuItemGroupDigitalAssets comes before
            // deleteMenuItemGroups because its subquery reads the group rows.
            deleteMenu(menuId);
            deleteMenuDigitalAsset(menuId);
            deleteMenuItemGroupDigitalAssets(menuId);
            deleteMenuItemGroups(menuId);
            deleteAvailabilitySchedules(restaurantId, menuId);
            deleteRegistrationData(menuId, restaurantId);
            // This removes every grab-and-go item of the restaurant, not just those of this menu,
            // and it repeats once per menu id. An empty menuIds array skips the whole loop,
            // grab-and-go items included.
            deleteGrabAndGoItems(restaurantId);
        }
    }

    /**
     * Save menu availability schedules and registration data.
     */
    @Transaction
    @Insert(onConflict = REPLACE)
    public void insertMenuPartData(List<AvailabilityScheduleDb> availabilitySchedules,
                                   List<RegistrationDataDb> registrationData) {
        // Saves schedules and registrations together in one transaction, replacing rows that clash
        // on their keys.
        insertMenuAvailabilitySchedules(availabilitySchedules);
        insertRegistrationData(registrationData);
    }

    @Transaction
    @Insert(onConflict = REPLACE)
    public void insertMenuItemsData(int restaurantId,
                                    int menuId,
                                    List<MenuItemDb> menuItems,
                                    List<MenuItemDigitalAssetDb> menuItemDigitalAssets,
                                    List<BadgeDb> badges,
                                    List<AllergyFactDb> allergyFacts,
                                    List<IngredientDb> ingredients,
                                    List<NutritionFactDb> nutritionFacts,
                                    List<MenuItemMembershipDb> menuItemMemberships,
                                    List<MenuItemPriceDb> menuItemPrices,
                                    List<MenuItemPriceMembershipDb> menuItemPriceMemberships,
                                    List<MenuItemMenuCategoryMembershipDb> menuItemCategoryMemberships,
                                    List<RegistrationDataDb> listRegistrationDataDb) {
        // Items arrive with external group ids; they are rewritten through the registered groups
        // of this restaurant and menu before insertion.
        List<MenuItemDb> menuItemsWithInternalMenuItemGroups = replaceMenuItemGroupIdsForMenuItemToInternal(restaurantId, menuId, menuItems);
        // Room returns the row ids of the inserted items in the order of the list. These are used
        // to read the stored rows back.
        List<Long> menuItemIds = insertMenuItems(menuItemsWithInternalMenuItemGroups);

        // related objects reference menu items by external id, so map them to internal ids before saving
        List<MenuItemDb> listMenuItems = getMenuItemsById(menuItemIds.toArray(new Long[menuItemIds.size()]));
        // The reloaded items hold both the internal id and the externalId that replaceMenuItemIds
        // needs. Children with no matching item are dropped rather than saved with an external id.
        insertMenuItemDigitalAssets(replaceMenuItemIds(listMenuItems, menuItemDigitalAssets));
        insertBadges(replaceMenuItemIds(listMenuItems, badges));
        insertAllergyFacts(replaceMenuItemIds(listMenuItems, allergyFacts));
        insertIngredients(replaceMenuItemIds(listMenuItems, ingredients));
        insertNutritionFacts(replaceMenuItemIds(listMenuItems, nutritionFacts));
        insertMenuItemMemberShip(replaceMenuItemIds(listMenuItems, menuItemMemberships));
        insertMenuItemPrices(replaceMenuItemIds(listMenuItems, menuItemPrices));
        insertMenuItemPriceMembershipDb(replaceMenuItemIds(listMenuItems, menuItemPriceMemberships));
        insertMenuItemCategoryMembershipDb(replaceMenuItemIds(listMenuItems, menuItemCategoryMemberships));

        // Marks each registration's menu as fully cached (fullCached = 1). The list must not be
        // null; repeated menu ids just update the same rows again.
        for (RegistrationDataDb dataDb : listRegistrationDataDb) {
            updateRegistrationData(dataDb.getMenuId());
        }
    }

    @Delete
    @Transaction
    public void deleteMenuItems(int[] menuIds) {
        // Children are deleted first and items last, because each child delete locates its rows by
        // joining the menuItem table.
        deleteMenuItemDigitalAssets(menuIds);
        deleteBadges(menuIds);
        deleteAllergyFacts(menuIds);
        deleteIngredients(menuIds);
        deleteMenuItemPrices(menuIds);
        deleteMenuItemPriceMembership(menuIds);
        deleteNutritionFacts(menuIds);
        deleteMenuItemMembership(menuIds);
        deleteMenuItemMenuCategoryMembership(menuIds);
        deleteMenuItem(menuIds);
    }

    //endregion menu items update

    //region modifiers

    @Delete
    @Transaction
    public void deleteModifiers(int[] menuIds) {
        // These four deletes match on the menuId stored in each row, so their order does not
        // affect which rows they find.
        deleteOptionGroupOptionMembership(menuIds);
        deleteOptionOptionGroupMembership(menuIds);
        deleteMenuItemOptionGroup(menuIds);
        deleteMenuItemOption(menuIds);
    }

    /**
     * Save both option group data and group-option relations at once
     *
     * @param menuId                       the menu the option groups were loaded for
     * @param optionGroups                 option groups to save
     * @param optionGroupOptionMemberships option group memberships to save
     */
    @Transaction
    @Insert(onConflict = REPLACE)
    public void insertOptionGroupsData(
            int menuId,
            List<MenuItemOptionGroupDb> optionGroups,
            List<MenuItemOptionGroupOptionMembershipDb> optionGroupOptionMemberships) {
        // make sure groups have correct menu id
        optionGroups = replaceMenuId(menuId, optionGroups);
        // Both lists are forced to the given menu id before saving, so later menu-based deletes
        // and joins find these rows.
        optionGroupOptionMemberships = replaceMenuId(menuId, optionGroupOptionMemberships);

        insertOptionGroups(optionGroups);
        insertOptionGroupOptionMembershipDb(optionGroupOptionMemberships);
    }

    /**
     * Save both option data and option-option group relations at once
     *
     * @param menuId                      the menu the options were loaded for
     * @param optionGroups                options to save
     * @param optionOptionGroupMemberships option memberships to save
     * @param registrationDataDb          data on specific menu
     */
    @Transaction
    @Insert(onConflict = REPLACE)
    public void insertOptionsData(
            int menuId,
            List<MenuItemOptionDb> optionGroups,
            List<MenuItemOptionOptionGroupMembershipDb> optionOptionGroupMemberships,
            RegistrationDataDb registrationDataDb) {
        // Despite its name, optionGroups holds MenuItemOptionDb options; both lists are stamped
        // with menuId in place.
        optionGroups = replaceMenuId(menuId, optionGroups);
        optionOptionGroupMemberships = replaceMenuId(menuId, optionOptionGroupMemberships);

        insertOption(optionGroups);
        insertOptionOptionGroupMembership(optionOptionGroupMemberships);

        // registrationDataDb must not be null. It is saved and then its own menu's row is marked
        // fully cached; its menuId can differ from the menuId argument.
        insertRegistrationData(registrationDataDb);
        updateRegistrationData(registrationDataDb.getMenuId());
    }

    /**
     * Every option group in the table, in ascending id order, with no menu or registration filter;
     * it returns the same rows as getAllOptionGroups.
     */
    @Query("SELECT menuItemOptionGroup.* FROM menuItemOptionGroup ORDER BY id ASC")
    public abstract LiveData<List<MenuItemOptionGroupDb>> getOptionGroups();

    @Query("SELECT menuItemOptionGroup.* FROM menuItemOptionGroup  ORDER BY menuItemOptionGroup.id ASC")
    public abstract LiveData<List<MenuItemOptionGroupDb>> getAllOptionGroups();

    @Query("SELECT menuItemOption.* FROM menuItemOption ORDER BY menuItemOption.id ASC")
    public abstract LiveData<List<MenuItemOptionDb>> getAllOptions();

    /**
     * Only memberships of menus flagged modifiersMenu = 1 that also have a registration row.
     * Sorting by parent group and then sequence keeps each group's options together and in display
     * order.
     */
    @Query("SELECT optionGroupOptionMembership.* FROM optionGroupOptionMembership INNER JOIN menu ON " +
            "optionGroupOptionMembership.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 " +
            "ORDER BY optionGroupOptionMembership.parentGroupId ASC, optionGroupOptionMembership.sequence ASC")
    public abstract LiveData<List<MenuItemOptionGroupOptionMembershipDb>> getOptionGroupMembership();

    /**
     * Option groups of modifier menus registered to the given restaurant, in ascending id order.
     */
    @Query("SELECT menuItemOptionGroup.* FROM menuItemOptionGroup INNER JOIN " +
            "menu ON menuItemOptionGroup.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND " +
            "registrationData.restaurantId = :restaurantId ORDER BY menuItemOptionGroup.id ASC")
    public abstract LiveData<List<MenuItemOptionGroupDb>> getOptionGroupsByRestaurantId(int restaurantId);

    @Query("SELECT optionGroupOptionMembership.* FROM optionGroupOptionMembership INNER JOIN menu ON " +
            "optionGroupOptionMembership.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND " +
            "registrationData.restaurantId = :restaurantId ORDER BY optionGroupOptionMembership.parentGroupId ASC, " +
            "optionGroupOptionMembership.sequence ASC")
    public abstract LiveData<List<MenuItemOptionGroupOptionMembershipDb>> getOptionGroupMembershipByRestaurantId(int restaurantId);

    /**
     * Options of every registered modifier menu, across all restaurants.
     */
    @Query("SELECT menuItemOption.* FROM menuItemOption INNER JOIN " +
            "menu ON menuItemOption.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 ORDER BY " +
            "menuItemOption.id ASC")
    public abstract LiveData<List<MenuItemOptionDb>> getOptions();

    @Query("SELECT menuItemOption.* FROM menuItemOption INNER JOIN " +
            "menu ON menuItemOption.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND " +
            "registrationData.restaurantId = :restaurantId ORDER BY menuItemOption.id ASC")
    public abstract LiveData<List<MenuItemOptionDb>> getOptionByRestaurantId(int restaurantId);

    /**
     * Sorted by parent option and then sequence, so each option's child groups come out together
     * and in order.
     */
    @Query("SELECT optionOptionGroupMembership.* FROM optionOptionGroupMembership INNER JOIN " +
            "menu ON optionOptionGroupMembership.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 ORDER BY " +
            "optionOptionGroupMembership.parentOptionId ASC, optionOptionGroupMembership.sequence ASC")
    public abstract LiveData<List<MenuItemOptionOptionGroupMembershipDb>> getOptionMembership();

    /**
     * Same as getOptionMembership, limited to menus registered to the given restaurant.
     */
    @Query("SELECT optionOptionGroupMembership.* FROM optionOptionGroupMembership INNER JOIN " +
            "menu ON optionOptionGroupMembership.menuId = menu.id INNER JOIN " +
            "registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND " +
            "registrationData.restaurantId = :restaurantId ORDER BY optionOptionGroupMembership.parentOptionId ASC, optionOptionGroupMembership.sequence ASC")
    public abstract LiveData<List<MenuItemOptionOptionGroupMembershipDb>> getOptionMembershipByRestaurantId(int restaurantId);

    @Insert(onConflict = REPLACE)
    public abstract void insertOption(List<MenuItemOptionDb> options);

    @Insert(onConflict = REPLACE)
    public abstract void insertOptionGroups(List<MenuItemOptionGroupDb> optionGroups);

    @Insert(onConflict = REPLACE)
    public abstract void insertOptionOptionGroupMembership(List<MenuItemOptionOptionGroupMembershipDb> optionGroupItemMembership);

    @Insert(onConflict = REPLACE)
    public abstract void insertOptionGroupOptionMembershipDb(List<MenuItemOptionGroupOptionMembershipDb> optionGroupItemMembership);

    /**
     * Whole-table delete used by deleteAll; the overloads below narrow it by menu, or by menu and
     * restaurant.
     */
    @Query("DELETE FROM registrationData")
    abstract void deleteRegistrationData();

    @Insert(onConflict = REPLACE)
    public abstract void insertRegistrationData(RegistrationDataDb registrationData);

    @Insert(onConflict = REPLACE)
    public abstract void insertRegistrationData(List<RegistrationDataDb> registrationData);

    @Query("SELECT * FROM registrationData WHERE restaurantId = :restaurantId")
    public abstract LiveData<List<RegistrationDataDb>> getRegistrationData(int restaurantId);

    /**
     * Used by deleteMenuData, so a menu's registration is removed only for the restaurant being
     * cleared.
     */
    @Query("DELETE FROM registrationData WHERE menuId = :menuId AND restaurantId = :restaurantId")
    public abstract void deleteRegistrationData(int menuId, int restaurantId);

    @Query("DELETE FROM registrationData WHERE menuId = :menuId")
    public abstract void deleteRegistrationData(int menuId);

    /**
     * There is no WHERE clause, so every registration row gets the flag. It returns the number of
     * rows updated.
     */
    @Query("UPDATE registrationData SET fullCached = :fullCached")
    public abstract int updateRegistrationData(boolean fullCached);

    @Query("SELECT * FROM grabAndGoItems")
    public abstract List<GrabAndGoItemDb> getAllGrabAndGoItems();

    @Insert(onConflict = REPLACE)
    public abstract void saveGrabAndGoItems(List<GrabAndGoItemDb> grabAndGoItems);

    /**
     * Reads the stored emptyOptions flag of one precached item, looked up by its id.
     */
    @Query("SELECT menuItemPrecached.emptyOptions FROM menuItemPrecached WHERE menuItemPrecached.id = :id")
    public abstract boolean isMenuItemWithEmptyOptions(int id);

    /**
     * Save menu precached items in bulk
     *
     * @param menuItems precached items to save
     */
    @Insert(onConflict = REPLACE)
    public abstract List<Long> insertPreCacheMenuItemDetails(@NotNull Collection<MenuItemPreCachedDb> menuItems);

    /**
     * Sets fullCached on every registration of the menu, whatever the restaurant. It returns the
     * number of rows changed, and 0 when the menu has none.
     */
    @Query("UPDATE registrationData SET fullCached = 1 WHERE menuId = :menuId")
    public abstract int updateRegistrationData(int menuId);

    /**
     * Looks an item up by its scan code; Room returns null when nothing matches.
     */
    @Query("SELECT * FROM grabAndGoItems WHERE scanCode = :barcode")
    public abstract GrabAndGoItemDb getGrabAndGoItem(String barcode);

    @Query("DELETE FROM grabAndGoItems WHERE restaurantId = :restaurantId")
    public abstract void deleteGrabAndGoItems(int restaurantId);

    /**
     * Sorted by sequence, which gives the display order within a group.
     */
    @Query("SELECT * FROM menuItem WHERE menuItemGroupId = :menuItemGroupId ORDER BY sequence ASC")
    public abstract LiveData<List<MenuItemDb>> getMenuItemsByGroup(int menuItemGroupId);

    /**
     * An item is returned once for each of its allergy facts whose code is in the list, so an item
     * with two matching codes appears twice.
     */
    @Query("SELECT menuItem.* FROM menuItem INNER JOIN allergyFact on menuItem.id = allergyFact.menuItemId " +
                 "WHERE menuItemGroupId = :menuItemGroupId AND allergyFact.code IN (:allergyCodes)  ORDER BY sequence ASC")
    public abstract LiveData<List<MenuItemDb>> getMenuItemsByGroupWithAlergyFilter(int menuItemGroupId, String ... allergyCodes);

    @Query("SELECT * FROM menuItem WHERE id")
    public abstract LiveData<List<MenuItemDb>> getAllMenuItems();

    /**
     * Blocking-free stream of every stored item's server-side id.
     */
    @Query("SELECT menuItem.externalId FROM menuItem")
    public abstract LiveData<List<Integer>> getAllMenuItemsExternalId();

    /**
     * Takes internal row ids as Long, the same type insertMenuItems returns.
     */
    @Query("SELECT * FROM menuItem WHERE id IN (:menuItemIds)")
    public abstract LiveData<List<MenuItemDb>> getMenuItems(Long... menuItemIds);

    @Query("SELECT * FROM badge WHERE menuItemId IN (:menuItemIds)")
    public abstract LiveData<List<BadgeDb>> getMenuItemsBadgesById(int... menuItemIds);

    @Query("SELECT * FROM allergyFact WHERE menuItemId IN (:menuItemIds)")
    public abstract LiveData<List<AllergyFactDb>> getMenuItemAllergyFactById(int... menuItemIds);

    @Query("SELECT * FROM ingredient WHERE menuItemId IN (:menuItemIds)")
    public abstract LiveData<List<IngredientDb>> getMenuItemIngredientById(int... menuItemIds);

    @Query("SELECT * FROM nutritionFact WHERE menuItemId IN (:menuItemIds)")
    public abstract LiveData<List<NutritionFactDb>> getMenuItemNutritionFactById(int... menuItemIds);

    /**
     * The ids passed in are item externalIds. The query returns groups whose externalId is a
     * nonzero food, drink or side pairing id of any group holding those items, plus every group
     * with dontDisplayFlag = 1. It then excludes groups that hold any of those items. Example:
     * item 501 sits in group 7001, whose foodPairingsGroupId is 7050. Group 7050 is returned, but
     * 7001 never is.
     */
    @Query("SELECT menuItemGroup.* FROM menuItemGroup WHERE " +
                "(menuItemGroup.externalId IN " +
                        "(SELECT menuItemGroup.foodPairingsGroupId " +
                                "FROM menuItemGroup INNER JOIN menuItem ON " +
                                "menuItemGroup.id = menuItem.menuItemGroupId WHERE " +
                                "menuItem.externalId IN (:menuItemsIds) AND menuItemGroup.foodPairingsGroupId !=0 " +
                        "UNION " +
                            "SELECT menuItemGroup.drinkPairingsGroupId " +
                                "FROM menuItemGroup INNER JOIN menuItem ON " +
                                    "menuItemGroup.id = menuItem.menuItemGroupId WHERE " +
                                    "menuItem.externalId IN (:menuItemsIds) AND menuItemGroup.drinkPairingsGroupId !=0 " +
                        "UNION " +
                            "SELECT menuItemGroup.sidePairingsGroupId " +
                                "FROM menuItemGroup INNER JOIN menuItem ON " +
                                    "menuItemGroup.id = menuItem.menuItemGroupId WHERE " +
                                "menuItem.externalId IN (:menuItemsIds) AND menuItemGroup.sidePairingsGroupId !=0 " +
                        "UNION " +
                        "SELECT menuItemGroup.externalId FROM menuItemGroup WHERE " +
                                    "menuItemGroup.dontDisplayFlag = 1) " +
                ") AND menuItemGroup.externalId NOT IN " +
                        "( " +
                            "SELECT menuItemGroup.externalId " +
                                "FROM menuItemGroup INNER JOIN menuItem ON " +
                                    "menuItemGroup.id = menuItem.menuItemGroupId WHERE " +
                                    "menuItem.externalId IN (:menuItemsIds) " +
                        ")")
    public abstract LiveData<List<MenuItemGroupDb>> getMenuItemGroupPairings(int[] menuItemsIds);

    /**
     * Matches on menuItemGroupId, which holds internal group ids once insertMenuData has rewritten
     * the assets.
     */
    @Query("SELECT * FROM menuItemGroupDigitalAssets WHERE menuItemGroupId IN (:menuItemGroups)")
    public abstract LiveData<List<MenuItemGroupDigitalAssetsDb>> getMenuItemGroupsDigitalAsset(int[] menuItemGroups);

    @Query("SELECT * FROM menuItemDigitalAsset WHERE menuItemId IN (:menuItemIds)")
    public abstract LiveData<List<MenuItemDigitalAssetDb>> getMenuItemDigitalAssetsById(int... menuItemIds);

    /**
     * Blocking read of the assets for the given menu ids; an empty array gives an empty list.
     */
    @Query("SELECT * FROM menuDigitalAsset WHERE menuId IN (:menuIds)")
    public abstract List<MenuDigitalAssetDb> getMenusAsset(int... menuIds);

    @Query("SELECT * FROM menuItemGroupDigitalAssets WHERE menuItemGroupId IN (:menuItemGroups)")
    public abstract List<MenuItemGroupDigitalAssetsDb> getMenuItemGroupDigitalAssets(int... menuItemGroups);

    /**
     * Finds the group that holds the item with this internal id; Room returns null when none does.
     */
    @Query("SELECT menuItemGroup.* FROM menuItemGroup INNER JOIN menuItem ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItem.id = :menuItemId")
    public abstract MenuItemGroupDb getMenuItemGroupByMenuItemId(int menuItemId);

    /**
     * Observable form; getMenuItemGroupByExternalGroupId runs the same lookup as a blocking call.
     */
    @Query("SELECT * FROM menuItemGroup WHERE externalId = :menuItemGroupServerId")
    public abstract LiveData<MenuItemGroupDb> getMenuItemGroupByExternalId(int menuItemGroupServerId);

    @Query("SELECT menuItemGroup.* FROM menuItemGroup WHERE menuItemGroup.externalId = :externalMenuItemGroupId")
    public abstract MenuItemGroupDb getMenuItemGroupByExternalGroupId(int externalMenuItemGroupId);

    @Query("SELECT * FROM menuItem WHERE externalId = :menuItemServerId")
    public abstract LiveData<MenuItemDb> getMenuItemByExternalId(int menuItemServerId);

    @Query("SELECT * FROM menu WHERE id IN (:menuIds)")
    abstract List<MenuDb> getMenuById(int... menuIds);

    /**
     * Room runs the read in a transaction, so a result type assembled from more than one query
     * sees a single consistent state. Groups are sorted by menu and then by sequence.
     */
    @Query("SELECT * FROM menuItemGroup WHERE menuId IN (:menuIds) ORDER BY menuId, sequence ASC")
    @Transaction
    public abstract LiveData<List<MenuItemGroupAndAllItemsDb>> getGroupsAndItems(int... menuIds);

    /**
     * Filters by menuId, not by group id. replaceMenuItemGroupIdsToInternal uses it to find the
     * groups of the menus it has just saved.
     */
    @Query("SELECT * FROM menuItemGroup WHERE menuId IN (:menuIds)")
    public abstract List<MenuItemGroupDb> getMenuItemGroupById(int... menuIds);

    /**
     * Blocking read used by insertMenuItemsData inside its transaction, so the rows it has just
     * written are visible.
     */
    @Query("SELECT * FROM menuItem WHERE id IN (:menuItemIds)")
    public abstract List<MenuItemDb> getMenuItemsById(Long... menuItemIds);

    /**
     * Counts items across the given menus, reaching them through the group that each item belongs
     * to.
     */
    @Query("SELECT COUNT(*) FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds)")
    public abstract LiveData<Integer> getMenuItemsCount(Long... menuIds);

    @Insert(onConflict = REPLACE)
    abstract void insertMenuItemDigitalAssets(List<MenuItemDigitalAssetDb> menuItemDigitalAssets);

    @Insert(onConflict = REPLACE)
    public abstract void insertMenus(List<MenuDb> menus);

    @Insert(onConflict = REPLACE)
    public abstract void insertMenuDigitalAssets(List<MenuDigitalAssetDb> menuDigitalAssets);

    @Insert(onConflict = REPLACE)
    public abstract void insertMenuAvailabilitySchedules(List<AvailabilityScheduleDb> availabilitySchedules);

    @Insert(onConflict = REPLACE)
    public abstract void insertMenuItemGroupDigitalAssets(List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssets);

    @Insert(onConflict = REPLACE)
    public abstract void insertMenuItemGroups(List<MenuItemGroupDb> menuItemGroups);

    @Insert(onConflict = REPLACE)
    abstract void insertBadges(List<BadgeDb> badges);

    @Insert(onConflict = REPLACE)
    abstract void insertAllergyFacts(List<AllergyFactDb> allergyFacts);

    @Insert(onConflict = REPLACE)
    abstract void insertIngredients(List<IngredientDb> ingredients);

    @Query("DELETE FROM ingredient")
    abstract int deleteIngredients();

    @Insert(onConflict = REPLACE)
    abstract void insertMenuItemPrices(List<MenuItemPriceDb> menuItemPrices);

    @Query("DELETE FROM menuItemPrice")
    abstract int deleteMenuItemPrices();

    @Insert(onConflict = REPLACE)
    public abstract void insertPriceMembership(List<MenuItemPriceMembershipDb> menuItemPriceMemberships);

    @Insert(onConflict = REPLACE)
    abstract void insertMenuItemPriceMembershipDb(List<MenuItemPriceMembershipDb> menuItemPriceMemberships);

    @Query("DELETE FROM menuItemPriceMembership")
    abstract int deleteMenuItemPriceMembership();

    @Insert(onConflict = REPLACE)
    public abstract void insertPrice(List<MenuItemPriceDb> menuItemPrices);

    @Insert(onConflict = REPLACE)
    abstract void insertNutritionFacts(List<NutritionFactDb> nutritionFacts);

    @Query("DELETE FROM nutritionFact")
    abstract int deleteNutritionFacts();

    @Insert(onConflict = REPLACE)
    abstract void insertMenuItemMemberShip(List<MenuItemMembershipDb> menuItemMemberships);

    @Query("DELETE FROM menuItemMembership")
    abstract int deleteMenuItemMembership();

    @Insert(onConflict = REPLACE)
    abstract void insertMenuItemCategoryMembershipDb(List<MenuItemMenuCategoryMembershipDb> menuItemCategoryMemberships);

    @Query("DELETE FROM menuItemMenuCategoryMembership")
    abstract int deleteMenuItemMenuCategoryMembership();

    /**
     * Returns the row id of each inserted item, in list order; insertMenuItemsData depends on this
     * to reload the rows.
     */
    @Insert(onConflict = REPLACE)
    abstract List<Long> insertMenuItems(List<MenuItemDb> menuItems);

    @Query("DELETE FROM menuItem")
    abstract int deleteMenuItem();

    @Query("DELETE FROM badge")
    abstract int deleteBadges();

    @Query("DELETE FROM allergyFact")
    abstract int deleteAllergyFacts();

    @Query("DELETE FROM optionGroupOptionMembership")
    abstract int deleteOptionGroupOptionMembership();

    @Query("DELETE FROM optionOptionGroupMembership")
    abstract int deleteOptionOptionGroupMembership();

    @Query("DELETE FROM menuItemOptionGroup")
    abstract int deleteMenuItemOptionGroup();

    @Query("DELETE FROM menuItemOption")
    abstract int deleteMenuItemOption();

    /**
     * Clears precached item details; deleteItemRelatedTables and its counting variant both include
     * it.
     */
    @Query("DELETE FROM menuItemPrecached")
    abstract int deleteMenuItemPrecached();

    /**
     * Streams the ids of every item that has precached details.
     */
    @Query("SELECT menuItemPrecached.id FROM menuItemPrecached")
    public abstract LiveData<List<Integer>> getAllPreCachedMenuItemsId();

    /**
     * Room has to convert the stored menuItemData column to ItemNode; getNodeFr reads the
     * menuItemDataFr column in the same way.
     */
    @Query("SELECT menuItemPrecached.menuItemData FROM menuItemPrecached WHERE id = :menuItemId")
    public abstract LiveData<ItemNode> getNode(int menuItemId);

    @Query("SELECT menuItemPrecached.menuItemDataFr FROM menuItemPrecached WHERE id = :menuItemId")
    public abstract LiveData<ItemNode> getNodeFr(int menuItemId);

    @Query("SELECT menuItemDigitalAsset.imageLink FROM menuItemDigitalAsset")
    public abstract LiveData<List<String>> getMenuItemImagesLink();

    /**
     * Option group image values, skipping empty ones.
     */
    @Query("SELECT menuItemOptionGroup.digitalAsset FROM menuItemOptionGroup WHERE menuItemOptionGroup.digitalAsset != ''")
    public abstract LiveData<List<String>> getOptionsGroupImagesLink();

    /**
     * UNION removes duplicate links across the three tables. Option group values are not filtered
     * for empty ones here, unlike in getOptionsGroupImagesLink.
     */
    @Query("SELECT menuDigitalAsset.imageLink FROM menuDigitalAsset " +
            "UNION SELECT menuItemGroupDigitalAssets.imageLink FROM menuItemGroupDigitalAssets " +
            "UNION SELECT menuItemOptionGroup.digitalAsset FROM menuItemOptionGroup")
    public abstract LiveData<List<String>> getMenuAndMenuItemGroupImagesLink();

    /**
     * Sorted by sequence, so the memberships of an item come out in display order.
     */
    @Query("SELECT menuItemMembership.* FROM menuItemMembership WHERE menuItemId IN (:menuItemIds) ORDER BY menuItemMembership.sequence ASC")
    public abstract LiveData<List<MenuItemMembershipDb>> getMenuItemMenuItemMembershipById(int... menuItemIds);

    @Query("SELECT menuItemPrice.* FROM menuItemPrice WHERE menuItemPrice.menuItemId IN (:menuItemIds)")
    public abstract LiveData<List<MenuItemPriceDb>> getMenuItemPriceById(int... menuItemIds);

    @Query("SELECT menuItemPriceMembership.* FROM menuItemPriceMembership WHERE menuItemPriceMembership.menuItemId IN (:menuItemIds) ORDER BY menuItemPriceMembership.sequence ASC")
    public abstract LiveData<List<MenuItemPriceMembershipDb>> getMenuItemPriceMembershipById(int... menuItemIds);

    /**
     * Groups of one menu, returned only if that menu is registered to the given restaurant. Used
     * to map external group ids when items are inserted.
     */
    @Query("SELECT menuItemGroup.* FROM menuItemGroup INNER JOIN registrationData ON menuItemGroup.menuId = registrationData.menuId " +
            "WHERE registrationData.restaurantId = :restaurantId AND registrationData.menuId = :menuId")
    public abstract List<MenuItemGroupDb> getMenuItemGroupByRestaurantId(int restaurantId, int menuId);

    /**
     * Keeps only groups whose dontDisplayFlag is 0.
     */
    @Query("SELECT menuItemGroup.* FROM menuItemGroup WHERE menuId IN (:menuIds) AND dontDisplayFlag = 0")
    public abstract List<MenuItemGroupDb> getMenuItemGroupByIdWithDisplayFlagZero(int... menuIds);

    @Query("SELECT * FROM menu")
    abstract List<MenuDb> getMenus();

    /**
     * A menu registered several times for the same restaurant is returned once per registration
     * row.
     */
    @Query("SELECT menu.* FROM menu INNER JOIN registrationData on registrationData.menuId = menu.id where registrationData.restaurantId = :restaurantId")
    public abstract List<MenuDb> getMenusByRestaurant(int restaurantId);

    /**
     * deliveryType lists the accepted menu typeId values; menus flagged doNotDisplay are left out.
     */
    @Query("SELECT menu.* FROM menu INNER JOIN registrationData on registrationData.menuId = menu.id where registrationData.restaurantId = :restaurantId AND menu.typeId IN (:deliveryType) AND menu.doNotDisplay = 0")
    public abstract List<MenuDb> getMenusByRestaurantId(int restaurantId, int ... deliveryType);

    /**
     * Returns the ids of the given menus that have at least one item; a menu with no items forms
     * no group and is absent.
     */
    @Query("SELECT menuId FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (:menuIds) GROUP BY menuId HAVING count(*)>0")
    public abstract LiveData<List<Integer>> getMenuIdCountMenuItemsAboveZero(Long... menuIds);

    /**
     * Links items to menus through the category membership's external group id. An item listed in
     * groups of several menus yields one row for each menu, sorted by item id.
     */
    @Query("SELECT menuItemMenuCategoryMembership.MenuItemId, menu.id AS menuId FROM menu " +
            "INNER JOIN menuItemGroup ON menu.id = menuItemGroup.menuId " +
            "INNER JOIN menuItemMenuCategoryMembership ON menuItemMenuCategoryMembership.menuItemGroupExternalId = menuItemGroup.externalId " +
            "WHERE menuItemMenuCategoryMembership.MenuItemId IN (:menuItemIds) " +
            "ORDER BY menuItemMenuCategoryMembership.MenuItemId ASC ")
    public abstract LiveData<MenuItemMenu[]> getMenusByMenuItemId(int... menuItemIds);

    @Query("SELECT * FROM availabilitySchedule")
    public abstract List<AvailabilityScheduleDb> getAllMenusSchedules();

    /**
     * Schedules whose parent restaurant matches, for all of its menus.
     */
    @Query("SELECT * FROM availabilitySchedule WHERE parentRestaurantId = :restaurantId")
    public abstract List<AvailabilityScheduleDb> getMenusSchedulesByRestaurantId(int restaurantId);

    /**
     * Menus whose registration has not yet been marked through updateRegistrationData(int) or
     * updateRegistrationData(true).
     */
    @Query("SELECT registrationData.menuId FROM registrationData WHERE registrationData.fullcached = 0")
    public abstract LiveData<List<Integer>> getNotFullCachedMenus();

    /**
     * Room matches the row by primary key and returns the number of rows updated, which is 0 when
     * no such menu exists.
     */
    @Update
    abstract int updateMenu(MenuDb menuDb);
}
