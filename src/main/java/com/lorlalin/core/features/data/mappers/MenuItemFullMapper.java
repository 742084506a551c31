/*
 * Builds the older MenuItemDetails, MenuItemGroup and Price shapes from newer menu models,
 * choosing French or English text by a flag set at construction. In the new format an item refers
 * to option groups and options partly by id, so toOldMenuItem first indexes the flat group and
 * option lists by id. It then recursively resolves groups into MenuItemOption and options into
 * MenuItem, descending through each option's own groups and first price. After building, options
 * and items with empty names are pruned and their ids are collected in errorLog, which the same
 * call resets and reports. The other overloads copy fields from MenuItem or SpecialEvent objects
 * that already have the old shape, without any resolution.
 */
package com.lorlalin.core.features.data.mappers;

import androidx.collection.SparseArrayCompat;

import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.Localization;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemDetails;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.api.model.OrderType;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.features.data.DataWithErrors;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MenuItemFullMapper implements Mapper {

    /**
     * Chosen once per instance; the no-arg constructor leaves it false, so all text then comes
     * from the English localization.
     */
    private boolean isFrenchLanguage;

    /**
     * Shared between toOldMenuItem(MenuItemNew...) and the pruning helpers: that overload replaces
     * it on each call and filterEmptyData appends to it, so pruning needs a prior call of that
     * overload to have created it.
     */
    private StringBuilder errorLog;

    public MenuItemFullMapper() {
    }

    public MenuItemFullMapper(boolean isFrenchLanguage) {
        this.isFrenchLanguage = isFrenchLanguage;
    }

    public DataWithErrors<MenuItemDetails> toOldMenuItem(MenuItemNew menuItem, List<OptionGroupNew> groups, List<OptionNew> options, MenuItemGroup menuGroup, List<Menu> allMenus) {
        // Both indexes must exist before any group or option is resolved, because the recursive
        // helpers look up full definitions by id in them.
        SparseArrayCompat<OptionNew> optionMap = fillMap(options);
        SparseArrayCompat<OptionGroupNew> groupMap = fillGroupMap(groups);

        List<Price> priceList = buildPrice(menuItem.getPrices(), groupMap, optionMap);
        List<MenuItemOption> groupList = fillGroups(menuItem.getOptionGroups(), groupMap, optionMap);
        // For items built here, browse-only is always false and the order types list is always
        // empty.
        Boolean browseOnlyFlag = false;
        ArrayList<OrderType> orderTypes = new ArrayList<>();

        // A null prep time becomes 0, so the int slot always gets a value.
        int prepTime = menuItem.getPrepTimeInMinutes() == null ? 0 : menuItem.getPrepTimeInMinutes();

        Map<String, String> errors = new HashMap<>();
        // Reset here so that ids pruned for an earlier item don't leak into this item's error map.
        errorLog = new StringBuilder();


        // Name and description come from the chosen language only, with no fallback to the other
        // language.
        String name = isFrenchLanguage ? menuItem.getLocalization().getFr().getName() : menuItem.getLocalization().getEn().getName();

        String description = isFrenchLanguage ? menuItem.getLocalization().getFr().getDescription() : menuItem.getLocalization().getEn().getDescription();


        MenuItemDetails details = new MenuItemDetails(
                menuItem.getId(),
                name,
                description,
                menuItem.getDigitalAssets(),
                menuItem.getExpireDateTime(),
                menuItem.getMaxOrderItemQuantity(),
                menuItem.getYouTubeVideoId(),
                priceList,
                menuItem.getCustomizable(),
                replaceNullWithEmptyList(menuItem.getBadges()),
                null,
                allMenus,
                groupList,
                replaceNullWithEmptyList(menuItem.getAllergyFacts()),
                replaceNullWithEmptyList(menuItem.getIngredients()),
                replaceNullWithEmptyList(menuItem.getNutritionFacts()),
                "",
                browseOnlyFlag,
                orderTypes,
                prepTime,
                null,
                null,
                null,
                null,
                menuGroup,
                menuItem.getMenusId(),
                menuItem.isSequentialPrepIndicator());
        details.setInternalId(menuItem.getInternalId());
        // Pruning runs on the fully built tree, walking the top-level groups and each price's
        // groups, and removes entries in place from the ArrayLists built above.
        filterEmptyData(details);

        // Pruned ids are reported under one key as a slash-separated string: removing ids 12 and
        // 40 gives "/12/40". If nothing was removed, the map stays empty.
        if (errorLog.length() > 0) {
            errors.put("Empty option:", errorLog.toString());
        }
        return new DataWithErrors<>(details, errors);
    }

    /**
     * Copies a special event field by field; max quantity is fixed at 1 and the sequential-prep
     * flag at false, and no pruning or id resolution happens.
     */
    public MenuItemDetails toOldMenuItem(SpecialEvent specialEvent) {
        return new MenuItemDetails(
                specialEvent.getId(),
                specialEvent.getName(),
                specialEvent.getDescription(),
                specialEvent.getDigitalAssets(),
                specialEvent.getEffectiveDatetime(),
                1,
                specialEvent.getYouTubeVideoId(),
                specialEvent.getPrices(),
                specialEvent.isCustomizable(),
                specialEvent.getBadges(),
                specialEvent.getMenu(),
                specialEvent.getMenus(),
                specialEvent.getOptions(),
                specialEvent.getAllergyFacts(),
                specialEvent.getIngredients(),
                specialEvent.getNutritionFacts(),
                specialEvent.getCategory(),
                specialEvent.getBrowseOnlyFlag(),
                specialEvent.getOrderTypes(),
                specialEvent.getPrepTimeInMinutes(),
                null,
                null,
                null,
                specialEvent.getAvailabilitySchedule(),
                null,
                null, false);
    }

    public MenuItemDetails toOldMenuItem(MenuItem menuItem) {
        return toOldMenuItem(menuItem, null);
    }

    @NotNull
    public MenuItemDetails toOldMenuItem(MenuItem menuItem, AvailabilitySchedule availabilitySchedule) {
        // Menu ids come from getMenuIds, so an item that carries only menu objects still gets an
        // id array.
        int[] menuIds = getMenuIds(menuItem);

        MenuItemDetails details = new MenuItemDetails(
                menuItem.getId(),
                menuItem.getName(),
                menuItem.getDescription(),
                menuItem.getDigitalAssets(),
                null,
                menuItem.getMaxOrderItemQuantity(),
                menuItem.getYouTubeVideoId(),
                menuItem.getPrices(),
                menuItem.isCustomizable(),
                menuItem.getBadges(),
                menuItem.getMenu(),
                menuItem.getMenus(),
                menuItem.getOptions(),
                menuItem.getAllergyFacts(),
                menuItem.getIngredients(),
                menuItem.getNutritionFacts(),
                menuItem.getCategory(),
                menuItem.getBrowseOnlyFlag(),
                menuItem.getOrderTypes(),
                menuItem.getPrepTimeInMinutes(),
                null,
                null,
                null,
                availabilitySchedule,
                null,
                menuIds,
                menuItem.isSequentialPrepIndicator()
        );
        details.setIsAvailableToAdd(menuItem.isAvailableToAdd());
        details.setDailySpecial(menuItem.isDailySpecial());
        details.setInternalId(menuItem.getInternalId());
        details.setMenuGroupMenuId(menuItem.getMenuGroupMenuId());
        return details;
    }

    /**
     * Prefers the item's own menu-id array and only collects ids from getAllMenus, in list order,
     * when that array is null: menus with ids 3 and 7 give [3, 7]. If both are null, the result is
     * null.
     */
    public int[] getMenuIds(MenuItem menuItem) {
        int[] menuIds = menuItem.getMenusId();
        if (menuIds == null) {
            List<Menu> menus = menuItem.getAllMenus();
            if (menus != null) {
                menuIds = new int[menus.size()];
                for (int i = 0; i < menus.size(); i++) {
                    menuIds[i] = menus.get(i).getId();
                }
            }
        }
        return menuIds;
    }

    /**
     * The display name and description are picked by language, and both languages' values are also
     * passed on unchanged; the two lists start empty and the flag after them is false.
     */
    public MenuItemGroup toOldMenuItemGroup(MenuItemGroupDb currentMenuGroup) {
        return new MenuItemGroup(
            currentMenuGroup.getExternalId(),
            isFrenchLanguage ? currentMenuGroup.getNameFr() : currentMenuGroup.getName(),
            isFrenchLanguage ? currentMenuGroup.getDescriptionFr() : currentMenuGroup.getDescription(),
            currentMenuGroup.getName(),
            currentMenuGroup.getDescription(),
            currentMenuGroup.getNameFr(),
            currentMenuGroup.getDescriptionFr(),
            currentMenuGroup.getDrinkPairingsGroupId(),
            currentMenuGroup.getFoodPairingsGroupId(),
            currentMenuGroup.getSidePairingsGroupId(),
            new ArrayList<>(),
            currentMenuGroup.isDontDisplayFlag(),
            new ArrayList<>(),
            false,
            currentMenuGroup.getMenuId(),
            currentMenuGroup.getId(),
            currentMenuGroup.getPriceLevelLabel());
    }

    /**
     * Removes options and items whose name is null or empty at every depth and logs each removed
     * id to errorLog. The lists must be mutable because removal goes through their iterators.
     */
    public void filterEmptyData(MenuItemDetails menuItemDetails) {
        filterEmptyPrice(menuItemDetails.getPrices());
        filterEmptyModifier(menuItemDetails.getOptions());
    }

    private void filterEmptyPrice(List<Price> prices) {
        for (Price price : prices) {
            filterEmptyModifier(price.getOptions());
        }
    }

    private void filterEmptyModifier(List<MenuItemOption> modifiers) {
        // Iterator removal lets entries be dropped during the walk without a
        // ConcurrentModificationException; a removed option's items are not visited.
        for (Iterator<MenuItemOption> it = modifiers.iterator(); it.hasNext(); ) {
            MenuItemOption modifier = it.next();
            if (modifier.getName() == null || modifier.getName().isEmpty()) {
                it.remove();
                errorLog.append("/").append(modifier.getId());
            } else {
                filterEmptyMenuItem(modifier.getItems());
            }
        }
    }

    /**
     * Mirrors filterEmptyModifier one level down: nameless items are removed and logged, and named
     * ones have their nested option groups pruned, so the two methods recurse into each other
     * until the tree ends.
     */
    private void filterEmptyMenuItem(List<MenuItem> menuItems) {
        for (Iterator<MenuItem> it = menuItems.iterator(); it.hasNext(); ) {
            MenuItem menuItem = it.next();
            if (menuItem.getName() == null || menuItem.getName().isEmpty()) {
                it.remove();
                errorLog.append("/").append(menuItem.getId());
            } else {
                filterEmptyModifier(menuItem.getOptions());
            }
        }
    }

    private SparseArrayCompat<OptionGroupNew> fillGroupMap(List<OptionGroupNew> groups) {
        SparseArrayCompat<OptionGroupNew> groupMap = new SparseArrayCompat<>();
        // With duplicate ids the later group wins, since SparseArrayCompat replaces an existing
        // key.
        for (OptionGroupNew group : groups) {
            groupMap.append(group.getId(), group);
        }
        return groupMap;
    }

    private SparseArrayCompat<OptionNew> fillMap(List<OptionNew> options) {
        SparseArrayCompat<OptionNew> optionMap = new SparseArrayCompat<>();
        for (OptionNew option : options) {
            optionMap.append(option.getId(), option);
        }
        return optionMap;
    }

    /**
     * Null becomes a new empty list; a non-null list is returned as the same object.
     */
    private <T> List<T> replaceNullWithEmptyList(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

    /**
     * Each price gets its own modifier groups resolved through the same indexes, and its size text
     * comes from the chosen language; a null price list yields an empty list.
     */
    private List<Price> buildPrice(List<PriceNew> prices, SparseArrayCompat<OptionGroupNew> groupMap, SparseArrayCompat<OptionNew> optionMap) {
        List<Price> priceList = new ArrayList<>();
        if (prices == null) {
            return priceList;
        }
        for (PriceNew priceNew : prices) {
            List<MenuItemOption> modifiers = fillGroups(priceNew.getOptionGroups(), groupMap, optionMap);
            Price price = new Price(priceNew.getId(), priceNew.getAmount(), priceNew.getCalCount(),
                    (isFrenchLanguage ? priceNew.getLocalization().getFr() : priceNew.getLocalization().getEn()).getSize(),
                    modifiers,
                    priceNew.getPoints());
            priceList.add(price);
        }
        return priceList;
    }

    private List<MenuItemOption> fillGroups(List<OptionGroupNew> groups, SparseArrayCompat<OptionGroupNew> groupMap,
                                            SparseArrayCompat<OptionNew> optionMap) {
        List<MenuItemOption> modifiers = new ArrayList<>();
        // A null group list yields an empty, mutable list, so later pruning can still run on it.
        if (groups == null) {
            return modifiers;
        }
        for (OptionGroupNew groupNew : groups) {
            MenuItemOption modifier = fillOptionGroup(groupNew, groupMap, optionMap);
            modifiers.add(modifier);
        }
        return modifiers;
    }

    /**
     * Resolves one group reference. If its inline localization has a non-empty name, that text is
     * used directly. Otherwise the full definition is fetched from groupMap by id, and its
     * localization supplies the text, or empty strings if it has none. Options and quantities then
     * come from whichever group was chosen, with null quantities read as 0.
     */
    private MenuItemOption fillOptionGroup(OptionGroupNew groupInfo, SparseArrayCompat<OptionGroupNew> groupMap,
                                           SparseArrayCompat<OptionNew> optionMap) {
        String groupName = null;
        String groupDescription = null;
        Localization localization = groupInfo.getLocalization();

        if (localization != null) {
            groupName = isFrenchLanguage ? localization.getFr().getName() : localization.getEn().getName();
            groupDescription = isFrenchLanguage ? localization.getFr().getDescription() : localization.getEn().getDescription();
        }
        if (groupName == null || groupName.isEmpty()) {
            // fillGroup falls back to the reference itself when the id is not indexed, so
            // groupInfo is never replaced by null.
            groupInfo = fillGroup(groupInfo, groupMap);

            localization = groupInfo.getLocalization();

            if (localization == null) {
                groupName = "";
                groupDescription = "";
            } else {
                groupName = isFrenchLanguage ? localization.getFr().getName() : localization.getEn().getName();
                groupDescription = isFrenchLanguage ? localization.getFr().getDescription() : localization.getEn().getDescription();
            }
        }

        List<MenuItem> items = fillOptions(groupInfo.getOptions(), groupMap, optionMap);
        int maxQuantity = groupInfo.getMaxQuantity() == null ? 0 : groupInfo.getMaxQuantity();
        int minQuantity = groupInfo.getMinQuantity() == null ? 0 : groupInfo.getMinQuantity();

        return new MenuItemOption(
                groupInfo.getId(),
                groupName,
                groupDescription,
                maxQuantity,
                minQuantity, items, groupInfo.isSingleSelectionFlag(), groupInfo.getAssetString());
    }

    /**
     * Each option reference is resolved through optionMap, and ids that aren't found are skipped
     * silently, so the result can be shorter than the input. Toggle and preselected come from the
     * reference, while name, sequence, groups and prices come from the full option.
     */
    private List<MenuItem> fillOptions(List<OptionNew> options, SparseArrayCompat<OptionGroupNew> groupMap,
                                       SparseArrayCompat<OptionNew> optionMap) {

        List<MenuItem> menuItems = new ArrayList<>();
        if (options == null) {
            return menuItems;
        }
        for (OptionNew option : options) {
            OptionNew fullOption = optionMap.get(option.getId());
            if (fullOption != null) {
                // Recursing into the option's own groups lets options nest to any depth; the
                // recursion ends where an option has no groups.
                List<MenuItemOption> subMenuItemOptions = fillGroups(fullOption.getOptionGroup(), groupMap, optionMap);
                List<Price> priceList = new ArrayList<>();
                List<PriceNew> prices = fullOption.getPrices();
                // Only the first price is kept, with its own groups resolved; its size is read
                // directly instead of through a localization.
                if (prices.size() > 0) {
                    PriceNew price = prices.get(0);
                    List<MenuItemOption> modifiers = fillGroups(price.getOptionGroups(), groupMap, optionMap);
                    Price price1 = new Price(price.getId(), price.getAmount(), price.getCalCount(), price.getSize(), modifiers, price.getPoints());
                    priceList.add(price1);
                }

                // A null sequence becomes 0.
                int sequence = fullOption.getSequence() == null ? 0 : fullOption.getSequence();
                String name = isFrenchLanguage ? fullOption.getLocalization().getFr().getName() : fullOption.getLocalization().getEn().getName();
                MenuItem menuItem = new MenuItem(
                        fullOption.getId(),
                        name,
                        sequence,
                        option.getToggle(),
                        option.getPreselected(),
                        subMenuItemOptions,
                        priceList
                );
                menuItems.add(menuItem);
            }
        }
        return menuItems;
    }

    /**
     * Returns the indexed group with the same id, or the given group when none is indexed.
     */
    private OptionGroupNew fillGroup(OptionGroupNew groupInfo, SparseArrayCompat<OptionGroupNew> groupMap) {
        return groupMap.get(groupInfo.getId(), groupInfo);
    }

}
