/*
 * Converts menu items in both directions between API models (MenuItemNew, plus the MenuItem and
 * SpecialEvent types) and database row objects. The to...Db methods flatten an array of
 * MenuItemNew into flat row lists, each row tagged with its item's id, for prices, option-group
 * links, category links, digital assets, badges, allergy facts, nutrition facts and ingredients.
 * The reverse path starts with toMenuItems, which builds bare items from MenuItemDb rows. The
 * add... methods then attach child rows by comparing each row's menu item id with the item's
 * internal id; they change the items in place and return the same list. addPriceMembership only
 * walks prices already attached, so addPrices must run before it. The language flag set at
 * construction picks French or English for the display name, description and price size.
 */
package com.lorlalin.core.features.data.mappers;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.AllergyFact;
import com.lorlalin.core.core.api.model.Badge;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Ingredients;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemGroupNew;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.NutritionFact;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.features.data.local.db.AllergyFactDb;
import com.lorlalin.core.features.data.local.db.BadgeDb;
import com.lorlalin.core.features.data.local.db.IngredientDb;
import com.lorlalin.core.features.data.local.db.MenuItemDb;
import com.lorlalin.core.features.data.local.db.MenuItemDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemMenu;
import com.lorlalin.core.features.data.local.db.MenuItemMenuCategoryMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceMembershipDb;
import com.lorlalin.core.features.data.local.db.NutritionFactDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuItemMapper implements Mapper {

    /**
     * Only the one-argument constructor sets this, so it defaults to false; toMenuItem and toPrice
     * then pick the English text.
     */
    private boolean isFrenchLanguage;

    public MenuItemMapper() {
    }

    public MenuItemMapper(boolean isFrenchLanguage) {
        this.isFrenchLanguage = isFrenchLanguage;
    }

    /**
     * Builds each row from the option group id, the price id and the group's sequence, then tags
     * it with the owning item's id. Items or prices whose list is null add nothing, but the array
     * itself must not be null. Example: an item with two prices, each carrying three option
     * groups, yields six rows.
     */
    public List<MenuItemPriceMembershipDb> toMenuItemPriceMembershipDb(@NonNull MenuItemNew[] new_menu_items) {
        List<MenuItemPriceMembershipDb> list = new ArrayList<>();

        for (MenuItemNew min : new_menu_items) {
            List<PriceNew> prices = min.getPrices();
            if (prices == null) continue;

            for (PriceNew pn : prices) {
                List<OptionGroupNew> optionGroups = pn.getOptionGroups();
                if (optionGroups == null) continue;

                for (OptionGroupNew ogn : optionGroups) {
                    MenuItemPriceMembershipDb db = new MenuItemPriceMembershipDb(ogn.getId(),
                            pn.getId(), ogn.getSequence());
                    // The item id is not among the constructor arguments, so it is set after
                    // construction.
                    db.setMenuItemId(min.getId());
                    list.add(db);
                }
            }
        }

        return list;
    }

    /**
     * Covers option groups attached directly to an item rather than to one of its prices. Each row
     * holds the group id, the item id and the group sequence, and null group lists are skipped.
     */
    public List<MenuItemMembershipDb> toMenuItemMembershipDb(@NonNull MenuItemNew[] new_menu_items) {
        List<MenuItemMembershipDb> list = new ArrayList<MenuItemMembershipDb>();

        for (MenuItemNew min : new_menu_items) {
            List<OptionGroupNew> optionGroups = min.getOptionGroups();
            if (optionGroups == null) continue;

            for (OptionGroupNew ogn : optionGroups) {
                MenuItemMembershipDb db = new MenuItemMembershipDb(ogn.getId(), min.getId(), ogn.getSequence());

                list.add(db);
            }
        }
        return list;
    }

    /**
     * Null and empty price lists are both skipped. Every price must carry English and French
     * localization, because both sizes are read through getLocalization() with no null check.
     */
    public List<MenuItemPriceDb> toMenuItemPriceDb(MenuItemNew[] new_menu_items) {

        List<MenuItemPriceDb> list = new ArrayList<>();

        for (MenuItemNew min : new_menu_items) {

            List<PriceNew> prices = min.getPrices();
            if (prices == null || prices.size() == 0) continue;

            for (PriceNew pn : prices) {
                MenuItemPriceDb price = new MenuItemPriceDb(pn.getId(), min.getId(),
                        pn.getAmount(), pn.getCalCount(), pn.getLocalization().getEn().getSize(),
                        pn.getLocalization().getFr().getSize(), pn.getPoints());

                price.setMenuItemId(min.getId());
                list.add(price);
            }
        }

        return list;
    }

    /**
     * Emits one row per (item, group) pair whose group id appears in groupIds. An item in two
     * wanted groups gives two rows that differ only in group id and sequence, and an item in no
     * wanted group gives none. Name and description are stored in both languages so toMenuItem can
     * choose one later.
     */
    public List<MenuItemDb> toMenuItemDb(MenuItemNew[] new_menu_items,
                                         List<Integer> groupIds) {

        List<MenuItemDb> result = new ArrayList<MenuItemDb>();

        for (MenuItemNew min : new_menu_items) {

            List<MenuItemGroupNew> menuItemGroups = min.getMenuItemGroups();
            if (menuItemGroups == null) continue;

            for (MenuItemGroupNew mign : menuItemGroups) {

                // List.contains scans groupIds linearly, so the cost grows with the number of
                // groups times the size of groupIds.
                if (!groupIds.contains(mign.getId())) continue;

                MenuItemDb db = new MenuItemDb(
                        min.getId(),
                        mign.getId(),
                        mign.getSequence(),
                        min.getLocalization().getEn().getName(),
                        min.getLocalization().getEn().getDescription(),
                        min.getLocalization().getFr().getName(),
                        min.getLocalization().getFr().getDescription(),
                        min.getCustomizable(),
                        min.getYouTubeVideoId(),
                        min.getMaxOrderItemQuantity(),
                        min.getPrepTimeInMinutes(),
                        min.isDailySpecial(),
                        min.getExpireDateTime(),
                        min.isSequentialPrepIndicator());

                result.add(db);
            }
        }

        return result;
    }

    /**
     * Unlike toMenuItemDb, there is no groupIds filter here: every group of every item produces
     * one row pairing the group id with the item id.
     */
    public List<MenuItemMenuCategoryMembershipDb> toMenuItemMenuCategory(MenuItemNew[] new_menu_items) {

        List<MenuItemMenuCategoryMembershipDb> list = new ArrayList<MenuItemMenuCategoryMembershipDb>();

        for (MenuItemNew min : new_menu_items) {

            // Items with a null group list add nothing.
            List<MenuItemGroupNew> menuItemGroups = min.getMenuItemGroups();
            if (menuItemGroups == null) continue;

            for (MenuItemGroupNew mign : menuItemGroups) {

                MenuItemMenuCategoryMembershipDb db = new MenuItemMenuCategoryMembershipDb(
                                    mign.getId(), min.getId());

                list.add(db);
            }
        }

        return list;
    }

    /**
     * Items with a null or empty asset list contribute nothing. The rest are numbered per item by
     * mapMenuItemDigitalAssetToDb.
     */
    public List<MenuItemDigitalAssetDb> toMenuItemDigitalAssetsDb(MenuItemNew[] new_menu_items) {

        List<MenuItemDigitalAssetDb> list = new ArrayList<>();
        // Loop through each MenuItemNew, retrieve DigitalAsset and populate MenuItemDigitalAssetDb

        for (MenuItemNew min : new_menu_items) {
            List<DigitalAsset> digitalAssets = min.getDigitalAssets();
            if (digitalAssets == null || digitalAssets.size() == 0) continue;

            list.addAll(mapMenuItemDigitalAssetToDb(digitalAssets, min.getId()));
        }

        return list;
    }

    /**
     * Null or empty badge lists are skipped, and each remaining badge becomes one row carrying the
     * item's id.
     */
    public List<BadgeDb> toBadgesDb(MenuItemNew[] new_menu_items) {
        List<BadgeDb> list = new ArrayList<>();

        for (MenuItemNew min : new_menu_items) {
            List<Badge> badges = min.getBadges();
            if (badges == null || badges.size() == 0) continue;
            list.addAll(mapBadgeToDb(badges, min.getId()));
        }

        return list;
    }

    /**
     * Null or empty lists are skipped, and each remaining allergy fact becomes one row tagged with
     * the item id.
     */
    public List<AllergyFactDb> toAllergyFactsDb(MenuItemNew[] new_menu_items) {
        List<AllergyFactDb> list = new ArrayList<>();

        for (MenuItemNew min : new_menu_items) {
            List<AllergyFact> allergyFacts = min.getAllergyFacts();
            if (allergyFacts == null || allergyFacts.size() == 0) continue;

            list.addAll(mapAllergyFactToDb(allergyFacts, min.getId()));
        }

        return list;
    }

    /**
     * Null or empty lists are skipped, and each remaining fact is copied with its id, amount and
     * label.
     */
    public List<NutritionFactDb> toNutritionFactsDb(MenuItemNew[] new_menu_items) {
        List<NutritionFactDb> list = new ArrayList<>();

        for (MenuItemNew min : new_menu_items) {
            List<NutritionFact> nutritionFacts = min.getNutritionFacts();
            if (nutritionFacts == null || nutritionFacts.size() == 0) continue;
            list.addAll(mapNutritionFacts(nutritionFacts, min.getId()));
        }

        return list;
    }

    /**
     * Null or empty lists are skipped. Each ingredient keeps only its name and sequence, plus the
     * item id.
     */
    public List<IngredientDb> toIngridientsDb(MenuItemNew[] new_menu_items) {
        List<IngredientDb> list = new ArrayList<>();

        for (MenuItemNew min : new_menu_items) {
            List<Ingredients> ingredients = min.getIngredients();
            if (ingredients == null || ingredients.size() == 0) continue;
            list.addAll(mapIngredientsToDb(ingredients, min.getId()));
        }

        return list;
    }

    /**
     * Expects a non-null list and returns a new list of the same length in the same order.
     */
    List<NutritionFactDb> mapNutritionFacts(List<NutritionFact> facts, int menuItemId) {
        List<NutritionFactDb> result = new ArrayList<>();

        for(NutritionFact fact : facts) {
            result.add(new NutritionFactDb(fact.getId(), menuItemId, fact.getDeciamalAmount(), fact.getLabel()));
        }

        return result;
    }

    /**
     * No ingredient id is stored, so rows for one item can only be told apart by name and
     * sequence.
     */
    List<IngredientDb> mapIngredientsToDb(List<Ingredients> ingredientList, int menuItemId) {
        List<IngredientDb> result = new ArrayList<>();

        for (Ingredients ingredients : ingredientList) {
            result.add(new IngredientDb(menuItemId, ingredients.getName(), ingredients.getSequence()));
        }

        return result;
    }

    /**
     * Copies code, name and preference unchanged and adds the item id, one row per fact in input
     * order.
     */
    List<AllergyFactDb> mapAllergyFactToDb(List<AllergyFact> facts, int menuItemId) {
        List<AllergyFactDb> result = new ArrayList<>();

        for(AllergyFact fact : facts) {
            result.add(new AllergyFactDb(menuItemId, fact.getCode(), fact.getName(), fact.getPreference()));
        }

        return result;
    }

    /**
     * Keeps name, label and sequence with the item id. The API badge has no id passed here.
     */
    List<BadgeDb> mapBadgeToDb(List<Badge> badges, int menuItemId) {
        List<BadgeDb> result = new ArrayList<>();

        for(Badge badge : badges) {
            result.add(new BadgeDb(menuItemId,
                    badge.getName(),
                    badge.getLabel(),
                    badge.getSequence()));
        }

        return result;
    }

    /**
     * The sequence counter restarts at 1 whenever an asset's id differs from the previous one, and
     * keeps counting across adjacent assets that share an id. Example: ids 7, 7, 9, 7 get
     * sequences 1, 2, 1, 1, because only consecutive repeats continue the count. Since previousId
     * starts at 0, a first asset with id 0 still gets 1.
     */
    List<MenuItemDigitalAssetDb> mapMenuItemDigitalAssetToDb(List<DigitalAsset> assets, int menuItemId) {
        List<MenuItemDigitalAssetDb> result = new ArrayList<>();

        int previousId = 0;
        int sequence = 1;
        for (DigitalAsset asset : assets) {
            int id = asset.getId();
            if (previousId != id) {
                sequence = 1;
            }

            result.add(new MenuItemDigitalAssetDb(id, menuItemId, sequence, asset.getName()));
            sequence+=1;
            previousId = id;
        }

        return result;
    }


    /**
     * Produces items with no children. The add... methods fill them in afterwards, matching on
     * each item's internal id.
     */
    public List<MenuItemNew>toMenuItems(List<MenuItemDb> list) {
        List<MenuItemNew>result = new ArrayList<>();
        for(MenuItemDb db : list) {
            result.add(toMenuItem(db));
        }

        return result;
    }

    /**
     * The display name and description follow the language flag, while both language versions are
     * also passed on so either can be shown later.
     */
    @NonNull
    protected MenuItemNew toMenuItem(MenuItemDb db) {
        MenuItemNew min = null;

        min = new MenuItemNew(
                    db.getExternalId(),
                    db.getId(),
                    isFrenchLanguage ? db.getNameFr() : db.getName(),
                    isFrenchLanguage ? db.getDescriptionFr() : db.getDescription(),
                    db.getName(),
                    db.getDescription(),
                    db.getNameFr(),
                    db.getDescriptionFr(),
                    db.getExpiryDatetime(),
                    db.getMaxOrderItemQuantity(),
                    db.getMenuItemGroupId(),
                    db.getPrepTimeInMinutes(),
                    db.getSequence(),
                    db.getYouTubeVideoId(),
                    db.isCustomizable(),
                    db.isSeqPrepIndicator());

        return min;
    }

    /**
     * For each item this scans every asset row, so the cost is items times rows. Calling it twice
     * with the same rows appends the assets twice.
     */
    public List<MenuItemNew> addDigitalAssets(List<MenuItemNew> menuItems, List<MenuItemDigitalAssetDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            for (MenuItemDigitalAssetDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    // Collections.EMPTY_LIST is immutable and would throw on add, so that shared
                    // instance is replaced by a fresh ArrayList just as null is.
                    if(min.getDigitalAssets() == null || min.getDigitalAssets() == Collections.EMPTY_LIST) {
                        min.setDigitalAssets(new ArrayList<>());
                    }

                    min.getDigitalAssets().add(toDigitalAsset(db));
                }
            }
        }
        return menuItems;
    }

    @NonNull
    protected DigitalAsset toDigitalAsset(MenuItemDigitalAssetDb db) {
        // Rebuilds the asset from the row's id, image link and sequence.
        return new DigitalAsset(db.getId(), db.getImageLink(), db.getSequence());
    }

    /**
     * Uses the same match-and-append pattern as addDigitalAssets. Badges are appended in row
     * order, and each item gets a mutable list before the first add.
     */
    public List<MenuItemNew> addBadges(List<MenuItemNew> menuItems, List<BadgeDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            for (BadgeDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    if(min.getBadges() == null || min.getBadges() == Collections.EMPTY_LIST) {
                        min.setBadges(new ArrayList<>());
                    }

                    min.getBadges().add(toBadge(db));
                }
            }
        }
        return menuItems;
    }

    @NonNull
    protected Badge toBadge(BadgeDb db) {
        return new Badge(db.getName(), db.getLabel(), db.getSequence());
    }

    /**
     * Appends one PriceNew per matching row in row order. This must run before addPriceMembership,
     * which only walks prices that are already attached.
     */
    public List<MenuItemNew> addPrices(List<MenuItemNew> menuItems, List<MenuItemPriceDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            for (MenuItemPriceDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    if(min.getPrices() == null || min.getPrices() == Collections.EMPTY_LIST) {
                        min.setPrices(new ArrayList<>());
                    }

                    min.getPrices().add(toPrice(db));
                }
            }
        }
        return menuItems;
    }

    /**
     * The display size follows the language flag, and both the English and French sizes are also
     * kept.
     */
    @NonNull
    protected PriceNew toPrice(MenuItemPriceDb db) {
        PriceNew pn = null;

        pn = new PriceNew(db.getId(),
                db.getAmount(),
                db.getCalCount(),
                isFrenchLanguage ? db.getSizeFr() : db.getSize(),
                db.getSize(),
                db.getSizeFr(),
                null,
                db.getPoints());

        return pn;
    }

    /**
     * Uses the same match-and-append pattern. The preference flag is restored from isPreference on
     * the row.
     */
    public List<MenuItemNew> addAllergyFacts(List<MenuItemNew> menuItems, List<AllergyFactDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            for (AllergyFactDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    if(min.getAllergyFacts() == null || min.getAllergyFacts() == Collections.EMPTY_LIST) {
                        min.setAllergyFacts(new ArrayList<>());
                    }

                    min.getAllergyFacts().add(toAllergyFact(db));
                }
            }
        }
        return menuItems;
    }

    @NonNull
    private AllergyFact toAllergyFact(AllergyFactDb db) {
        return new AllergyFact(db.getCode(), db.getName(), db.isPreference());
    }

    /**
     * Uses the same match-and-append pattern. Only amount and label come back, so the fact id
     * stored by mapNutritionFacts is not carried onto the item.
     */
    public List<MenuItemNew> addNutritionFacts(List<MenuItemNew> menuItems, List<NutritionFactDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            for (NutritionFactDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    if(min.getNutritionFacts() == null || min.getNutritionFacts() == Collections.EMPTY_LIST) {
                        min.setNutritionFacts(new ArrayList<>());
                    }

                    min.getNutritionFacts().add(toNutritionFacts(db));
                }
            }
        }
        return menuItems;
    }

    @NonNull
    private NutritionFact toNutritionFacts(NutritionFactDb db) {
        return new NutritionFact(db.getDecimalAmount(),
                db.getLabel());
    }

    /**
     * Uses the same match-and-append pattern. Ingredients are appended in row order, not sorted by
     * their sequence.
     */
    public List<MenuItemNew> addIngredients(List<MenuItemNew> menuItems, List<IngredientDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            for (IngredientDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    if(min.getIngredients() == null || min.getIngredients() == Collections.EMPTY_LIST) {
                        min.setIngredients(new ArrayList<>());
                    }

                    min.getIngredients().add(toIngredients(db));
                }
            }
        }
        return menuItems;
    }

    @NonNull
    private Ingredients toIngredients(IngredientDb db) {
        return new Ingredients(db.getName(), db.getSequence());
    }

    /**
     * Attaches option groups that belong to the item itself, as written by toMenuItemMembershipDb.
     * Price-level groups go through addPriceMembership instead.
     */
    public List<MenuItemNew> addMenuItemMembership(List<MenuItemNew> menuItems,
                                                               List<MenuItemMembershipDb> dbItems) {

        for (MenuItemNew min : menuItems) {
            for (MenuItemMembershipDb db : dbItems) {
                if (db.getMenuItemId() == min.getInternalId()) {
                    if(min.getOptionGroups() == null || min.getOptionGroups() == Collections.EMPTY_LIST) {
                        min.setOptionGroups(new ArrayList<>());
                    }

                    min.getOptionGroups().add(toGroup(db));
                }
            }
        }
        return menuItems;
    }

    @NonNull
    private OptionGroupNew toGroup(MenuItemMembershipDb db) {
        // Passes the sequence first and the option group id second, each boxed to Integer.
        return new OptionGroupNew(Integer.valueOf(db.getSequence()),
                Integer.valueOf(db.getMenuItemOptionGroupId()));
    }

    /**
     * Items with null prices are skipped. Rows are matched by price id alone, and the loops cost
     * prices times rows. Each match appends a new OptionGroupNew built the same way as in toGroup.
     */
    public List<MenuItemNew> addPriceMembership(List<MenuItemNew> menuItems,
                                                        List<MenuItemPriceMembershipDb> dbItems) {
        for (MenuItemNew min : menuItems) {
            List<PriceNew> prices = min.getPrices();
            if (prices == null) continue;

            for (PriceNew pn : prices) {
                for (MenuItemPriceMembershipDb db : dbItems) {
                    if (db.getMenuItemPriceId() == pn.getId()) {
                        if (pn.getOptionGroups() == null || pn.getOptionGroups() == Collections.EMPTY_LIST) {
                            pn.setOptionGroups(new ArrayList<>());
                        }

                        pn.getOptionGroups().add(new OptionGroupNew(
                                Integer.valueOf(db.getSequence()),
                                Integer.valueOf(db.getMenuItemOptionGroupId())
                        ));
                    }
                }
            }
        }
        return menuItems;
    }

    /**
     * Maps a MenuItem into the twelve-argument MenuItemNew form. The second argument and the one
     * after prep time are both fixed at 0.
     */
    public MenuItemNew toMenuItemNew(MenuItem item) {
        MenuItemNew min = new MenuItemNew(item.getId(), 0,
                item.getName(),
                item.getDescription(),
                item.getExpireDateTime(),
                item.getMaxOrderItemQuantity(),
                item.getMenuGroupMenuId(),
                item.getPrepTimeInMinutes(),
                0,
                item.getYouTubeVideoId(),
                item.isCustomizable(),
                item.isSequentialPrepIndicator());
        min.setDigitalAssets(item.getDigitalAssets());
        // The private toPrice overload never returns null: a null price list becomes an empty
        // ArrayList.
        min.setPrices(toPrice(item.getPrices()));

        return min;
    }

    /**
     * Constants fill the slots that toMenuItemNew(MenuItem) takes from the item: 1 for max order
     * quantity, -1 for the group id, 1 after prep time, and false for sequential prep. No prices
     * are set.
     */
    public MenuItemNew toMenuItemNew(SpecialEvent event) {
        MenuItemNew min = new MenuItemNew(event.getId(), 0,
                event.getName(),
                event.getDescription(),
                event.getExpiryDatetime(),
                1,
                -1,
                event.getPrepTimeInMinutes(),
                1,
                event.getYouTubeVideoId(),
                event.isCustomizable(),
                false
                );
        min.setDigitalAssets(event.getDigitalAssets());
        return min;
    }

    /**
     * A legacy Price has a single size, which fills the display, English and French slots alike,
     * so the language flag has no effect here.
     */
    private List<PriceNew> toPrice(List<Price> prices) {
        List<PriceNew> result = new ArrayList<>();
        if (prices != null) {
            for(Price price : prices) {
                result.add(new PriceNew(price.getId(),
                        price.getAmount(),
                        price.getCalCount(),
                        price.getSize(),
                        price.getSize(),
                        price.getSize(),
                        null,
                        price.getPoints()));
            }
        }
        return result;
    }

    /**
     * A null menus array returns the list untouched. Each matching MenuItemMenu grows the item's
     * menusId by one, duplicates included. Example: starting from null, matches for menus 3 and
     * then 5 give {3} and then {3, 5}.
     */
    public List<MenuItemNew> addMenusId(List<MenuItemNew> menuItems, MenuItemMenu[] menus) {
        if (menus == null) return menuItems;

        for (MenuItemNew min : menuItems) {
            for (MenuItemMenu menu : menus) {
                if (menu.menuItemId == min.getInternalId()) {
                    int[] menusId =  min.getMenusId();
                    if (menusId == null) {
                        min.setMenusId(new int[]{menu.menuId});
                    }else {
                        min.setMenusId(add(menusId, menu.menuId));
                    }
                }
            }
        }
        return menuItems;
    }

    /**
     * Returns a new array one element longer, with value at the end, and leaves the input
     * unchanged. Example: add({3}, 5) gives {3, 5}. Every call copies the whole array, so n
     * appends cost O(n²). A null array throws NullPointerException at array.length.
     */
    public static int[] add(int[] array, int value) {
        int[] result = new int[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[result.length-1] = value;
        return result;
    }
}
