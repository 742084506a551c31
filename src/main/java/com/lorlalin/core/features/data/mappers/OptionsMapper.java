package com.lorlalin.core.features.data.mappers;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.features.data.local.db.MenuItemOptionDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupOptionMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionOptionGroupMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceMembershipDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OptionsMapper converts between the model objects for Room and the objects used as part of the Menu model.
 */
public class OptionsMapper implements Mapper {
    private boolean isFrenchLanguage;

    private static final String TAG = "OptionsMapper";

    /**
     * Constructor
     *
     * @param isFrenchLanguage a flag for whether to use French names and localisation
     */
    public OptionsMapper(boolean isFrenchLanguage) {
        this.isFrenchLanguage = isFrenchLanguage;
    }

    /**
     * Converts OptionNew[] instance to MenuItemOptionDb[] instance
     *
     * @param options the array options  being mapped from
     * @return MenuItemOptionDb[] instance
     */
    public List<MenuItemOptionDb> toMenusItemOptionDb(@NonNull OptionNew[] options) {
        List<MenuItemOptionDb> dbMenuItemOption = new ArrayList<>();

        for (OptionNew item : options) {
            MenuItemOptionDb menuItemOptionDb;

            //Only the first option group of the option is stored
            Integer groupId = null;
            // Only the first group id is kept on the option row. The full set of groups is stored
            // through toMenuItemOptionOptionGroupMembership. Both getOptionGroup() and getPrices()
            // must be non-null in this method.
            if (item.getOptionGroup().size() > 0) {
                groupId = item.getOptionGroup().get(0).getId();
            }

            // The first price of the option is combined with the option into a single object.
            if (item.getPrices().size() > 0) {
                PriceNew price = item.getPrices().get(0);
                menuItemOptionDb = new MenuItemOptionDb(item.getId(),
                        item.getLocalization().getEn().getName(),
                        item.getLocalization().getFr().getName(),
                        price.getAmount(),
                        price.getCalCount(),
                        price.getLocalization().getEn().getSize(),
                        price.getLocalization().getFr().getSize(),
                        price.getId(),
                        groupId);
            } else {
                // No price columns are set here. On read, toOptions rebuilds a price only when the
                // stored price id is non-zero.
                menuItemOptionDb = new MenuItemOptionDb(item.getId(),
                        item.getLocalization().getEn().getName(),
                        item.getLocalization().getFr().getName(),
                        groupId);
            }

            dbMenuItemOption.add(menuItemOptionDb);
        }
        return dbMenuItemOption;
    }

    /**
     * Converts OptionGroupNew[] instance to MenuItemOptionGroupDb[] instance
     *
     * @param optionGroups the array option groups  being mapped from
     * @return MenuItemOptionGroupDb[] instance
     */
    public List<MenuItemOptionGroupDb> toItemOptionGroupsDb(@NonNull OptionGroupNew[] optionGroups) {
        List<MenuItemOptionGroupDb> dbMenuItemOptionGroup = new ArrayList<>();

        for (OptionGroupNew item : optionGroups) {
            // The asset is kept as a single string, and formAssetList turns it back into a list of
            // at most one asset.
            dbMenuItemOptionGroup.add(new MenuItemOptionGroupDb(item.getId(),
                    item.getLocalization().getEn().getName(),
                    item.getLocalization().getEn().getDescription(),
                    item.getLocalization().getFr().getName(),
                    item.getLocalization().getFr().getDescription(),
                    item.getMaxQuantity(),
                    item.getMinQuantity(),
                    item.isSingleSelectionFlag(),
                    item.getAssetString()));
        }
        return dbMenuItemOptionGroup;
    }

    /**
     * Converts OptionGroupNew[] instance to MenuItemOptionGroupOptionMembershipDb[] instance
     *
     * @param optionGroups the array option groups  being mapped from
     * @return MenuItemOptionGroupOptionMembershipDb[] instance
     */
    public List<MenuItemOptionGroupOptionMembershipDb> toOptionGroupOptionMembership(@NonNull OptionGroupNew[] optionGroups) {
        List<MenuItemOptionGroupOptionMembershipDb> dbMenuItemOptionGroupOptionMembership = new ArrayList<>();

        for (OptionGroupNew item : optionGroups) {

            List<OptionNew> options = item.getOptions();

            // A group whose option list is null writes no membership rows.
            if (options != null) {
                for (OptionNew item2 : options) {

                    dbMenuItemOptionGroupOptionMembership.add(new MenuItemOptionGroupOptionMembershipDb(item.getId(),
                            item2.getId(),
                            item2.getSequence(),
                            item2.getPreselected(),
                            item2.getToggle()));
                }
            }
        }
        return dbMenuItemOptionGroupOptionMembership;
    }

    /**
     * Converts OptionNew[] instance to MenuItemOptionOptionGroupMembershipDb[] instance
     *
     * @param options the array options affected by option groups  being mapped from
     * @return MenuItemOptionOptionGroupMembershipDb[] instance
     */
    public List<MenuItemOptionOptionGroupMembershipDb> toMenuItemOptionOptionGroupMembership(@NonNull OptionNew[] options) {
        List<MenuItemOptionOptionGroupMembershipDb> dbMenuItemOptionOptionGroupMembership = new ArrayList<>();

        for (OptionNew item : options) {

            List<OptionGroupNew> optionGroups = item.getOptionGroup();

            if (optionGroups != null) {
                for (OptionGroupNew item2 : optionGroups) {

                    dbMenuItemOptionOptionGroupMembership.add(new MenuItemOptionOptionGroupMembershipDb(item.getId(),
                            item2.getId(),
                            item2.getSequence()));
                }
            }
        }

        return dbMenuItemOptionOptionGroupMembership;
    }

    /**
     * Converts OptionNew[] instance to MenuItemPriceMembershipDb[] instance
     *
     * @param options the array options affected by option groups  being mapped from
     * @return MenuItemPriceMembershipDb[] instance
     */
    public List<MenuItemPriceMembershipDb> toMenuItemPriceMembershipDb(@NonNull OptionNew[] options) {
        List<MenuItemPriceMembershipDb> dbMenuItemPriceMembershipDb = new ArrayList<>();

        for (OptionNew item : options) {

            List<PriceNew> prices = item.getPrices();

            if (prices != null) {
                for (PriceNew price : prices) {
                    List<OptionGroupNew> optionGroups = price.getOptionGroups();
                    // Prices with no option groups add no rows, and the remaining prices are still
                    // processed.
                    if (optionGroups == null) {
                        continue;
                    }
                    for (OptionGroupNew item2 : optionGroups) {
                        MenuItemPriceMembershipDb toBeAdded = new MenuItemPriceMembershipDb(item2.getId(),
                                price.getId(),
                                item2.getSequence());
                        // Ties each price-group row back to the option that owns the price.
                        toBeAdded.setMenuItemId(item.getId());
                        dbMenuItemPriceMembershipDb.add(toBeAdded);
                    }
                }
            }
        }

        return dbMenuItemPriceMembershipDb;
    }

    /**
     * Converts to OptionGroupNew[] objects
     *
     * @param targetOptionsGroup the db objects being copied to api model
     * @return OptionGroupNew[] instance
     */
    public List<OptionGroupNew> toOptionGroups(List<MenuItemOptionGroupDb> targetOptionsGroup) {
        List<OptionGroupNew> options = new ArrayList<>();
        for (MenuItemOptionGroupDb item : targetOptionsGroup) {
            options.add(new OptionGroupNew(item.getId(),
                    isFrenchLanguage ? item.getNameFr() : item.getName(),
                    isFrenchLanguage ? item.getDescriptionFr() : item.getDescription(),
                    item.getName(),
                    item.getDescription(),
                    item.getNameFr(),
                    item.getDescriptionFr(),
                    item.getMaxQuantity(),
                    item.getMinQuantity(),
                    item.isSingleSelectionFlag(),
                    formAssetList(item)));
        }
        return options;
    }

    /**
     * Forms a list holding the single stored asset, or an empty list if there is none
     *
     * @param item MenuItemOptionGroupDb holding the url to the asset
     * @return List<DigitalAsset> list of assets
     */
    private List<DigitalAsset> formAssetList(MenuItemOptionGroupDb item) {
        // getDigitalAsset() must be non-null. An empty string means no asset.
        if (item.getDigitalAsset().isEmpty()) {
            return Collections.emptyList();
        }
        // Only the string is stored, so the rebuilt asset always has id 0 and sequence 0.
        return Collections.singletonList(new DigitalAsset(0, item.getDigitalAsset(), 0));
    }

    /**
     * Add Option to option group memberships
     *
     * @param memberships options of option groups
     * @return List<OptionGroupNew> optionGroupNews
     */
    public List<OptionGroupNew> addMemberShip(List<OptionGroupNew> optionGroupNews, List<MenuItemOptionGroupOptionMembershipDb> memberships) {

        // Memberships must arrive grouped by parent group id. A new list starts each time the id
        // changes, and append replaces an existing key. Parents 7, 7, 9 give 7 two options and 9
        // one. Parents 7, 9, 7 leave 7 with only the last option.
        SparseArray<List<OptionNew>> sparseArray = new SparseArray<>();
        // -1 is taken to never be a real group id. Otherwise the first row would be added to a
        // list that does not exist yet.
        int currentId = -1;
        for (MenuItemOptionGroupOptionMembershipDb membership : memberships) {
            OptionNew optionNew = new OptionNew(membership.getSequence(), membership.getChildOptionId(), membership.isPreselected(), membership.isToggle());
            if (currentId != membership.getParentMenuItemOptionGroupId()) {
                currentId = membership.getParentMenuItemOptionGroupId();
                List<OptionNew> optionNewList = new ArrayList<>();
                optionNewList.add(optionNew);
                sparseArray.append(currentId, optionNewList);
            } else {
                sparseArray.get(currentId).add(optionNew);
            }
        }

        for (OptionGroupNew optionGroupNew : optionGroupNews) {
            // Groups without membership rows get a new empty list, never null.
            optionGroupNew.setOptions(sparseArray.get(optionGroupNew.getId(), new ArrayList<>()));
        }

        return optionGroupNews;
    }

    /**
     * Converts to MenuItemOption[] objects
     *
     * @param dbOptions the db objects being copied to api model
     * @return MenuItemOption[] instance
     */
    public List<OptionNew> toOptions(List<MenuItemOptionDb> dbOptions) {
        List<OptionNew> optionNews = new ArrayList<>();
        for (MenuItemOptionDb option : dbOptions) {
            List<PriceNew> priceNews = new ArrayList<>();
            // A price id of 0 marks an option stored without a price.
            if (option.getPriceId() != 0) {
                // The rebuilt price has an empty option-group list. Price-level group memberships
                // are not restored here.
                PriceNew priceNew = new PriceNew(option.getPriceId(), option.getAmount(), option.getCalCount(),
                        isFrenchLanguage ? option.getSizeFr() : option.getSize(), option.getSize(),
                        option.getSizeFr(), new ArrayList<>(), null);
                priceNews.add(priceNew);
            }
            optionNews.add(new OptionNew(option.getId(), isFrenchLanguage ? option.getNameFr() : option.getName(), option.getName(), option.getNameFr(), priceNews));
        }
        return optionNews;
    }

    /**
     * Associate options to option groups
     *
     * @param memberships option groups of a specific option
     * @return List<OptionNew> options
     */
    public List<OptionNew> addMemberShipOption(List<OptionNew> optionNews, List<MenuItemOptionOptionGroupMembershipDb> memberships) {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "addMemberShipOption Start time: ");
        SparseArray<List<OptionGroupNew>> sparseArray = new SparseArray<>();
        int currentId = -1;
        // Memberships must arrive grouped by parent option id, for the same reason as in
        // addMemberShip. A parent id that reappears after another id replaces its earlier list.
        for (MenuItemOptionOptionGroupMembershipDb membership : memberships) {
            OptionGroupNew optionGroupNew = new OptionGroupNew(membership.getSequence(), membership.getChildMenuItemOptionGroupId());
            if (currentId != membership.getParentOptionId()) {
                currentId = membership.getParentOptionId();
                List<OptionGroupNew> optionNewList = new ArrayList<>();
                optionNewList.add(optionGroupNew);
                sparseArray.append(currentId, optionNewList);
            } else {
                sparseArray.get(currentId).add(optionGroupNew);
            }
        }

        for (OptionNew optionNew : optionNews) {
            // Options without membership rows get a new empty list, never null.
            optionNew.setOptionGroup(sparseArray.get(optionNew.getId(), new ArrayList<>()));
        }
        long endTime = System.currentTimeMillis();
        long timeElapsed = endTime - startTime;
        Log.d(TAG, "addMemberShipOption Elapsed time:" + timeElapsed);

        return optionNews;
    }

}
