package com.lorlalin.core.features.data.mappers;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.AvailabilitySchedule;
import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.DigitalAsset;
import com.lorlalin.core.core.api.model.Localization;
import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.features.data.local.db.AvailabilityScheduleDb;
import com.lorlalin.core.features.data.local.db.MenuDb;
import com.lorlalin.core.features.data.local.db.MenuDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDigitalAssetsDb;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps between the API menu model and its Room rows. The language flag matters only when reading
 * back: it picks which stored name and description become the displayed ones.
 */
public class MenusMapper implements Mapper {
    private boolean isFrenchLanguage;

    /**
     * Constructor
     *
     * @param isFrenchLanguage a flag for whether to use French names and localisation
     */
    public MenusMapper(boolean isFrenchLanguage) {
        this.isFrenchLanguage = isFrenchLanguage;
    }

    /**
     * Converts between Menu[] and RegistrationDataDb instance
     *
     * @param registrationId the id associated with this snapshot
     * @param menus          menus the array menus being mapped from
     * @return RegistrationDataDb instance
     */
    public List<RegistrationDataDb> toRegistrationData(int registrationId, @NonNull Menu[] menus) {
        List<RegistrationDataDb> list = new ArrayList<>();
        for (Menu menu : menus) {
            // One registration row per menu, each always written with the flag false. A null or
            // unparsable timestamp is handled by Utils.parseDate, not here.
            RegistrationDataDb registrationDb = new RegistrationDataDb(registrationId, menu.getId(), Utils.parseDate(menu.getLastUpdatedDatetime()), false);
            list.add(registrationDb);
        }
        return list;
    }

    /**
     * Converts between Menu[] and MenuDb instance
     *
     * @param menus menus the array menus being mapped from
     * @return MenuDb instance
     */
    public List<MenuDb> toMenusDb(@NonNull Menu[] menus) {
        List<MenuDb> list = new ArrayList<>();

        for (Menu menu : menus) {
            //return the DB versions of localized fields if present, otherwise return the master set of values
            Localization localization = menu.getLocalization();
            // With localization present, the English and French text go to separate columns.
            // Without it, the master name and description fill both, so reads in either language
            // still find text.
            if (localization != null) {
                // The last argument is true only for the Modifiers delivery type.
                // getDeliveryType() must be non-null, both for this equals call and for the switch
                // in getDeliveryTypeId.
                list.add(new MenuDb(menu.getId(), localization.getEn().getName(), localization.getEn().getDescription(),
                        localization.getFr().getName(), localization.getFr().getDescription(), getDeliveryTypeId(menu.getDeliveryType()),
                        menu.getBrowseOnlyFlag(), menu.getDoNotDisplayFlag(), menu.getDeliveryType().equals(DeliveryType.Modifiers)));
            } else {
                list.add(new MenuDb(menu.getId(), menu.getName(), menu.getDescription(),
                        menu.getName(), menu.getDescription(), getDeliveryTypeId(menu.getDeliveryType()),
                        menu.getBrowseOnlyFlag(), menu.getDoNotDisplayFlag(), menu.getDeliveryType().equals(DeliveryType.Modifiers)));
            }
        }
        return list;
    }

    /**
     * Converts between Menu[] and AvailabilityScheduleDb[] instance
     *
     * @param menus         menus the array menus being mapped from
     * @param registrationId the registration record associated with the menu
     * @return AvailabilityScheduleDb[] instance
     */
    public List<AvailabilityScheduleDb> toAvailableSchedulesDb(Menu[] menus, int registrationId) {
        // menus.length is only an initial capacity. Each schedule expands to one row per day, so
        // the list usually grows past it.
        List<AvailabilityScheduleDb> available = new ArrayList<>(menus.length);

        for (Menu menu : menus) {
            for (AvailabilitySchedule a : menu.getAvailabilitySchedule()) {
                available.addAll(toAvailabilityScheduleDb(a, registrationId, menu.getId()));
            }
        }

        return available;
    }

    /**
     * Copies an apiAvailabilityScheduleDb and converts it into a DbAvailabilityScheduleDb
     *
     * @param schedule an AvailabilitySchedule object
     * @param registrationId the registration record associated with the menu
     * @param menuId      the id for this menu
     * @return AvailabilityScheduleDb[] object
     */
    public List<AvailabilityScheduleDb> toAvailabilityScheduleDb(AvailabilitySchedule schedule, int registrationId, int menuId) {

        List<AvailabilityScheduleDb> dbAvailabilityScheduleDb = new ArrayList<>();
        // One row per day, each repeating the schedule id and times. For example, Mon, Wed, Fri
        // become three rows. A schedule with no days writes no rows and so is absent when toMenus
        // reads back.
        for (String item : schedule.getDaysOfWeek()) {

            dbAvailabilityScheduleDb.add(new AvailabilityScheduleDb(schedule.getId(),
                    registrationId,
                    menuId,
                    schedule.getStartTime(),
                    schedule.getEndTime(),
                    item));
        }
        return dbAvailabilityScheduleDb;
    }

    /**
     * Converts between Menu[] and MenuDigitalAssetDb[] instance
     *
     * @param menus menus the array menus being mapped from
     * @return MenuDigitalAssetDb[] instance
     */
    public List<MenuDigitalAssetDb> toMenuDigitalAssetsDb(Menu[] menus) {
        List<MenuDigitalAssetDb> digitalAssetDBS = new ArrayList<>();
        for (Menu menu : menus) {
            digitalAssetDBS.addAll(toMenuDigitalAssetsDb(menu.getDigitalAssets(), menu.getId()));
        }

        return digitalAssetDBS;
    }

    /**
     * Copies an array of DigitalAssets and converts it into an array of DbMenuDAssetspDb instances
     *
     * @param digitalAssets the master List<DigitalAsset> that we are mapping from
     * @param menuId        the id for this menu
     * @return List<DbMenuDigitalAssetsDb> corresponding mapped objects
     */
    private List<MenuDigitalAssetDb> toMenuDigitalAssetsDb(List<DigitalAsset> digitalAssets, int menuId) {
        List<MenuDigitalAssetDb> menuDigitalAssetDbs = new ArrayList<>();

        for (DigitalAsset item : digitalAssets) {
            menuDigitalAssetDbs.add(new MenuDigitalAssetDb(item.getId(),
                    menuId,
                    item.getSequence(),
                    item.getName()));
        }

        return menuDigitalAssetDbs;
    }

    /**
     * Copies an array of MenuItemGroup and converts it into an array of DbMenuItemsGroup
     *
     * @param menuItemGroups the array menuItemGroups being mapped from
     * @param menuId         the id for this menu
     * @return List<DbMenuItemsGroup> instances
     */
    private List<MenuItemGroupDb> toMenuItemGroupsDb(List<MenuItemGroup> menuItemGroups, int menuId) {
        List<MenuItemGroupDb> list = new ArrayList<>();
        // Starts at -1 and is incremented before use, so the first group gets 0. The stored index
        // keeps the order the groups had in the menu.
        int index = -1;
        for (MenuItemGroup item : menuItemGroups) {
            index++;
            list.add(new MenuItemGroupDb(item.getId(),
                    menuId,
                    item.getLocalization().getEn().getName(),
                    item.getLocalization().getEn().getDescription(),
                    item.getLocalization().getFr().getName(),
                    item.getLocalization().getFr().getDescription(),
                    item.getDrinkPairingsGroupId(),
                    item.getFoodPairingsGroupId(),
                    item.getSidePairingsGroupId(),
                    item.isDontDisplayFlag(),
                    index,
                    item.getPriceLevelLabel()));
        }
        return list;
    }

    /**
     * Copies an apiData MenuItemGroup[] and converts it into a DbMenuItemsGroup[] instance
     *
     * @param menus menus the array of menus being mapped from
     * @return MenuItemGroupDb[] instance
     */
    public List<MenuItemGroupDb> toMenuItemGroupsDb(Menu[] menus) {
        List<MenuItemGroupDb> menuItemGroupDbs = new ArrayList<>();
        for (Menu menu : menus) {
            menuItemGroupDbs.addAll(toMenuItemGroupsDb(menu.getMenuItemGroups(), menu.getId()));
        }
        return menuItemGroupDbs;
    }

    /**
     * Converts between Menu[] and MenuItemGroupDigitalAssetsDb[] instance
     *
     * @param menus menus the array menus being mapped from
     * @return MenuItemGroupDigitalAssetsDb[] instance
     */
    public List<MenuItemGroupDigitalAssetsDb> toMenuItemGroupDigitalAssetsDb(Menu[] menus) {

        List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssetsDbs = new ArrayList<>();
        for (Menu menu : menus) {

            for (MenuItemGroup item : menu.getMenuItemGroups()) {
                menuItemGroupDigitalAssetsDbs.addAll(toMenuItemGroupsDigitalAssetDb(item.getDigitalAssets(), item.getId()));
            }
        }

        return menuItemGroupDigitalAssetsDbs;
    }

    /**
     * Copies an array of api DigitalAsset and converts it into an array of MenuItemGroupDigitalAssetsDb
     *
     * @param digitalAssets an array of DigitalAsset objects
     * @param menuItemId    the unique id for this menuItem
     * @return List<MenuItemGroupDigitalAssetsDb> corresponding mapped objects
     */
    private List<MenuItemGroupDigitalAssetsDb> toMenuItemGroupsDigitalAssetDb(List<DigitalAsset> digitalAssets, int menuItemId) {
        List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssetsDbs = new ArrayList<>();

        for (DigitalAsset item : digitalAssets) {
            menuItemGroupDigitalAssetsDbs.add(new MenuItemGroupDigitalAssetsDb(item.getId(),
                    menuItemId,
                    item.getSequence(),
                    item.getName(), item.isPriceLevelFlag()));
        }

        return menuItemGroupDigitalAssetsDbs;
    }

    /**
     * Converts between DbMenus and its Fragments and Api Menus
     *
     * @param dbmenus db menus being mapped to api menus
     * @param dbavs   db available schedules being mapped to api available schedules
     * @return Menu[]
     */
    public Menu[] toMenus(List<MenuDb> dbmenus, List<AvailabilityScheduleDb> dbavs) {

        // The result has one slot per menu row, in the order of dbmenus.
        Menu[] menus = new Menu[dbmenus.size()];
        int i = 0;
        ArrayList<AvailabilitySchedule> availabilitySchedules;
        for (MenuDb item : dbmenus) {
            availabilitySchedules = new ArrayList<>();
            // Rebuilt for every menu, and all of dbavs is scanned each time, so the cost is menus
            // times schedule rows.
            Map<Integer, List<AvailabilityScheduleDb>> dbavailablesMap = new HashMap<>();
            for (AvailabilityScheduleDb item2 : dbavs) {
                if (item2.getParentMenuId() == item.getId()) {
                    // Regroups the per-day rows by schedule id, undoing the one-row-per-day split
                    // made by toAvailabilityScheduleDb.
                    if (!dbavailablesMap.containsKey(item2.getExternalId())) {
                        dbavailablesMap.put(item2.getExternalId(), new ArrayList<>());
                    }
                    dbavailablesMap.get(item2.getExternalId()).add(item2);
                }
            }

            // HashMap iteration order is unspecified, so schedules may come back in a different
            // order than they were stored.
            for (Map.Entry<Integer, List<AvailabilityScheduleDb>> entry : dbavailablesMap.entrySet()) {

                List<AvailabilityScheduleDb> temp = entry.getValue();
                // Start and end times come from the first row of the group. Every row of one
                // schedule was written with the same times, and a group is never empty because it
                // is created with its first row.
                AvailabilityScheduleDb apiAvailabilityScheduleDb = temp.get(0);
                List<String> list = new ArrayList<>();
                for (AvailabilityScheduleDb item3 : temp) {
                    list.add(item3.getDayOfWeek());
                }
                AvailabilitySchedule availabilitySchedule = new AvailabilitySchedule(entry.getKey(),
                        apiAvailabilityScheduleDb.getStartTime(),
                        apiAvailabilityScheduleDb.getEndTime(),
                        list);
                availabilitySchedules.add(availabilitySchedule);
            }

            // Both languages stay on the Menu, and the flag only chooses the displayed pair.
            // Assets, item groups and the last-update time are attached afterwards by the add
            // methods.
            menus[i] = new Menu(isFrenchLanguage ? item.getNameFr() : item.getName(),
                    isFrenchLanguage ? item.getDescriptionFr() : item.getDescription(),
                    item.getName(), item.getDescription(), item.getNameFr(), item.getDescriptionFr(), null, null,
                    availabilitySchedules, item.getId(), getDeliveryTypeById(item.getTypeId())
                    , item.isBrowseOnly(), item.isDoNotDisplay());
            i++;
        }
        return menus;
    }

    /**
     * Converts a DeliveryType into the corresponding Db id of the delivery type
     *
     * @param type delivery type being converted from
     * @return int corresponding Db id to the delivery type
     */
    public int getDeliveryTypeId(DeliveryType type) {

        // Ids 1 to 5 for the known types and 0 for Unknown. These values must stay in step with
        // getDeliveryTypeById. A null type throws NullPointerException at the switch.
        int id = DeliveryType.DELIVERY_TYPE_NONE;
        switch (type) {
            case PickUp:
                id = DeliveryType.DELIVERY_TYPE_TAKE_OUT;
                break;
            case Delivery:
                id = DeliveryType.DELIVERY_TYPE_DELIVERY;
                break;
            case Quick:
                id = DeliveryType.DELIVERY_TYPE_DINE_IN_QUICK;
                break;
            case EatIn:
                id = DeliveryType.DELIVERY_TYPE_DINE_IN_EAT_IN;
                break;
            case Modifiers:
                id = DeliveryType.DELIVERY_TYPE_MODIFIERS;
                break;
            case Unknown:
                id = DeliveryType.DELIVERY_TYPE_NONE;
                break;
        }

        return id;
    }

    /**
     * Converts a Db id to the corresponding DeliveryType
     *
     * @param id row id of the delivery type
     * @return DeliveryType corresponding DeliveryType to the Db id
     */
    private DeliveryType getDeliveryTypeById(int id) {
        DeliveryType type;
        switch (id) {
            case DeliveryType.DELIVERY_TYPE_TAKE_OUT:
                type = DeliveryType.PickUp;
                break;
            case DeliveryType.DELIVERY_TYPE_DELIVERY:
                type = DeliveryType.Delivery;
                break;
            case DeliveryType.DELIVERY_TYPE_DINE_IN_QUICK:
                type = DeliveryType.Quick;
                break;
            case DeliveryType.DELIVERY_TYPE_DINE_IN_EAT_IN:
                type = DeliveryType.EatIn;
                break;
            case DeliveryType.DELIVERY_TYPE_MODIFIERS:
                type = DeliveryType.Modifiers;
                break;
            // Any id outside 1 to 5, including 0, reads back as Unknown.
            default:
                type = DeliveryType.Unknown;
                break;
        }

        return type;
    }

    /**
     * Adds menu assets to mapped menus
     *
     * @param menus menu to which the array digital assets are being added
     * @param digitalAssets digital assets to being added to the menu
     * @return Menu corresponding Menu with assets
     */
    public Menu[] addMenuDigitalAssets(Menu[] menus, List<MenuDigitalAssetDb> digitalAssets) {
        // Every menu is checked against every asset row, so the cost is menus times rows.
        for (Menu menu : menus) {
            List<DigitalAsset> menuAssets = new ArrayList<>();
            for (MenuDigitalAssetDb dbAsset : digitalAssets) {
                if (dbAsset.getMenuId() == menu.getId()) {
                    menuAssets.add(toDigitalAsset(dbAsset));
                }
            }
            if (!menuAssets.isEmpty()) {
                menu.setDigitalAssets(menuAssets);
            }
        }

        return menus;
    }

    /**
     * Converts a DbMenuDAssetspDb to DigitalAsset
     *
     * @param dbDigitalAsset db menu digital asset object being converted
     * @return DigitalAsset converted digital asset
     */
    @NonNull
    protected DigitalAsset toDigitalAsset(MenuDigitalAssetDb dbDigitalAsset) {
        return new DigitalAsset(dbDigitalAsset.getId(), dbDigitalAsset.getImageLink(), dbDigitalAsset.getSequence());
    }

    /**
     * Converts between Db MenuItemsGroup and its Api local representation
     *
     * @param dbmenuItemGroups   db menu items groups being mapped to api menu items groups
     * @param dbdigitalassetsDbs db digital assets being mapped to api digital assets menu item group
     * @return List<MenuItemGroup>
     */
    public List<MenuItemGroup> toMenuItemGroups(List<MenuItemGroupDb> dbmenuItemGroups, List<MenuItemGroupDigitalAssetsDb> dbdigitalassetsDbs) {

        List<MenuItemGroup> menuItemGroups = new ArrayList<>();

        for (MenuItemGroupDb item : dbmenuItemGroups) {
            // Each group scans the full asset list for its own rows, so the cost is groups times
            // asset rows.
            menuItemGroups.add(toMenuItemGroup(item, filterDigitalAssets(dbdigitalassetsDbs, item)));
        }

        return menuItemGroups;
    }

    /**
     * Converts between Db MenuItemGroup and its Api local representation
     *
     * @param dbmenuItemGroup    db menu items group being mapped to api menu items group
     * @param dbdigitalassetsDbs db digital assets being mapped to api digital assets menu item group
     * @return MenuItemGroup mapped menu item group
     */
    public MenuItemGroup toMenuItemGroup(MenuItemGroupDb dbmenuItemGroup, List<MenuItemGroupDigitalAssetsDb> dbdigitalassetsDbs) {

        List<DigitalAsset> digitalAssets = new ArrayList<>();

        // Every row passed in becomes an asset. The caller must pass only this group's rows, as
        // filterDigitalAssets does.
        for (MenuItemGroupDigitalAssetsDb item : dbdigitalassetsDbs) {
            digitalAssets.add(new DigitalAsset(item.getId(), item.getImageLink(), item.getSequence(), item.isPriceLevelFlag()));
        }

        // Both languages are kept, and the flag only picks the displayed name and description. The
        // group's menu id is carried so addMenuItemsGroup can attach it to its menu.
        return new MenuItemGroup(dbmenuItemGroup.getExternalId(),
                isFrenchLanguage ? dbmenuItemGroup.getNameFr() : dbmenuItemGroup.getName(),
                isFrenchLanguage ? dbmenuItemGroup.getDescriptionFr() : dbmenuItemGroup.getDescription(),
                dbmenuItemGroup.getName(),
                dbmenuItemGroup.getDescription(),
                dbmenuItemGroup.getNameFr(),
                dbmenuItemGroup.getDescriptionFr(),
                dbmenuItemGroup.getDrinkPairingsGroupId(),
                dbmenuItemGroup.getFoodPairingsGroupId(),
                dbmenuItemGroup.getSidePairingsGroupId(),
                digitalAssets, dbmenuItemGroup.isDontDisplayFlag(),
                new ArrayList<>(), false, dbmenuItemGroup.getMenuId(),
                dbmenuItemGroup.getId(), dbmenuItemGroup.getPriceLevelLabel());
    }

    /**
     * Filters assets for the target Db MenuItemGroupDb
     *
     * @param dbdigitalassetsDbs db digital assets being mapped to api digital assets menu item group
     * @param dbmenuItemGroup db menu items group being mapped to api menu items group
     * @return List<MenuItemGroupDigitalAssetsDb> target assets
     */
    @NonNull
    protected List<MenuItemGroupDigitalAssetsDb> filterDigitalAssets(List<MenuItemGroupDigitalAssetsDb> dbdigitalassetsDbs, MenuItemGroupDb dbmenuItemGroup) {
        List<MenuItemGroupDigitalAssetsDb> filtered = new ArrayList<>();
        for (MenuItemGroupDigitalAssetsDb item : dbdigitalassetsDbs) {
            if (item.getMenuItemGroupId() == dbmenuItemGroup.getId()) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Adds menu items group to mapped menus
     *
     * @param menus           menu to which the array menu item groups are being added
     * @param menuItemsGroups menu items groups to be added to the menu
     * @return Menu[] corresponding Menu with items groups
     */
    public Menu[] addMenuItemsGroup(Menu[] menus, List<MenuItemGroup> menuItemsGroups) {
        for (Menu menu : menus) {
            for (MenuItemGroup itemsGroup : menuItemsGroups) {
                if (itemsGroup.getMenuId() == menu.getId()) {
                    // Created on the first match only, so menus with no matching group are left
                    // untouched. An existing list must accept add().
                    if (menu.getMenuItemGroups() == null) {
                        menu.setMenuItemGroups(new ArrayList<>());
                    }
                    // Within a menu, groups appear in the order of menuItemsGroups.
                    menu.getMenuItemGroups().add(itemsGroup);
                }
            }
        }

        return menus;
    }

    /**
     * Adds a registration date for Menu from table RegitrationDataDb
     *
     * @param menus menu to which the last active registration date is added
     * @param registrationDataDbs last date the menu was detected with which active registrationDate
     * @return Menu[] corresponding Menu the active registration date
     */
    public Menu[] addLastUpdateTime(Menu[] menus, List<RegistrationDataDb> registrationDataDbs) {
        for (Menu menu : menus) {
            // A null list leaves every menu unchanged. When several rows share a menu id, the last
            // one in the list sets the date.
            if (registrationDataDbs != null) {
                for (RegistrationDataDb aRegistrationDataDb : registrationDataDbs) {
                    if (aRegistrationDataDb.getMenuId() == menu.getId()) {
                        menu.setLastUpdatedDate(aRegistrationDataDb.getTimeStamp());
                    }
                }
            }
        }

        return menus;
    }

}
