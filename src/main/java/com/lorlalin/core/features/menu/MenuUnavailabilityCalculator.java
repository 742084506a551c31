/*
 * Decides, from a restaurant's cached unavailability entries, whether menus, groups, items, prices
 * and options are available, sold out until a time, or unavailable, and applies that to menu model
 * lists and order lines. Each public filter loads the entries through the restaurant service and
 * returns its input untouched when there are none. Otherwise it builds a new list that drops
 * unavailable entries and sets the sold-out flag on the kept model objects in place. Item filters
 * descend into prices and option groups, and the order methods check an existing order line and
 * rank UNAVAILABLE above SOLD_OUT.
 */
package com.lorlalin.core.features.menu;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItem;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.MenuItemOption;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.api.model.OrderMenuItem;
import com.lorlalin.core.core.api.model.Price;
import com.lorlalin.core.core.api.model.PriceNew;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.api.model.Unavailability;
import com.lorlalin.core.core.app.TacitApp;
import com.lorlalin.core.features.data.remote.RestaurantApiService;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MenuUnavailabilityCalculator {

    /**
     * Source of the cached unavailability entries; every filter and getRestaurantUnavailabilities
     * read through it.
     */
    private RestaurantApiService mRestaurantService;

    /**
     * Uses the restaurant manager of the application instance as the service.
     */
    public MenuUnavailabilityCalculator(Context context) {
        TacitApp app = TacitApp.getInstance(context);
        this.mRestaurantService = app.getRestaurantManager();
    }

    /**
     * Accepts the service directly, so callers can supply their own instance.
     */
    public MenuUnavailabilityCalculator(RestaurantApiService mRestaurantService) {
        this.mRestaurantService = mRestaurantService;
    }

    /**
     * Returns whatever the cache holds, possibly null or empty; the state getters treat null or
     * empty as all available.
     */
    public Unavailability[] getRestaurantUnavailabilities(int restaurantId) {
        return mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurantId);
    }

    /**
     * Filters new-model items: each item's prices are narrowed and marked, its option groups are
     * filtered, then the item itself is kept, marked sold out, or dropped. menuId and
     * menuItemGroupId are unboxed for the state checks, so they must be non-null once entries
     * exist.
     */
    public List<MenuItemNew> filterMenuItemNewList(Restaurant restaurant, List<MenuItemNew> items, Integer menuId, Integer menuItemGroupId) {

        // Null or empty input is returned as the same reference, so callers may get null back.
        if (items == null || items.isEmpty()) {
            return items;
        }

        // With no entries the original list is returned as is, and existing sold-out flags are not
        // reset.
        Unavailability[] unavailabilities = mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurant.getId());
        if (unavailabilities == null || unavailabilities.length == 0) {
            return items;
        }

        // The kept items go into a new list; the input list is not changed, though the item
        // objects in it are edited.
        List<MenuItemNew> items2 = new ArrayList<>();

        for (MenuItemNew item : items) {
            if (item.getPrices() != null && !item.getPrices().isEmpty()) {
                List<PriceNew> prices = new ArrayList<>();
                for (PriceNew price : item.getPrices()) {
                    // Price state depends only on entries naming this price id; an item-wide entry
                    // does not affect it here.
                    State priceState = getMenuItemPriceState(unavailabilities, restaurant, price.getId());
                    switch (priceState) {
                        case UNAVAILABLE:
                            break;
                        case AVAILABLE:
                        case SOLD_OUT: {
                            setMenuItemPriceNewSoldOutState(priceState, price, restaurant, unavailabilities, menuId);
                            prices.add(price);
                        }
                        break;
                    }
                }
                // Prices are replaced even when all were removed, leaving the item with an empty
                // list.
                item.setPrices(prices);
            }

            // Option groups are filtered before the item's own state is known, so this runs even
            // for items that are then dropped.
            item.setOptionGroups(filterOptionGroupNewList(restaurant, item.getOptionGroups(), menuId));

            // Example: an entry for this item whose suspendUntil is an hour ahead gives SOLD_OUT,
            // so the item stays with soldOut true; an entry with no suspendUntil gives UNAVAILABLE
            // and the item is dropped.
            switch (getMenuItemState(unavailabilities, restaurant, menuId, menuItemGroupId, item.getId())) {
                case UNAVAILABLE:
                    break;
                case SOLD_OUT: {
                    item.setSoldOut(true);
                    items2.add(item);
                    break;
                }
                case AVAILABLE: {
                    item.setSoldOut(false);
                    items2.add(item);
                    break;
                }
            }
        }

        return items2;
    }

    /**
     * Only menu-level entries are consulted; groups and items inside a menu are not looked at.
     */
    public List<Menu> filterMenuList(Restaurant restaurant, List<Menu> menuList) {

        if (menuList == null || menuList.isEmpty()) {
            return menuList;
        }

        Unavailability[] unavailabilities = mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurant.getId());
        if (unavailabilities == null || unavailabilities.length == 0) {
            return menuList;
        }

        List<Menu> menus2 = new ArrayList<>();

        for (Menu menu : menuList) {

            switch (getMenuState(unavailabilities, restaurant, menu.getId())) {
                case UNAVAILABLE:
                    break;
                case SOLD_OUT: {
                    menu.setSoldOut(true);
                    menus2.add(menu);
                    break;
                }
                case AVAILABLE: {
                    menu.setSoldOut(false);
                    menus2.add(menu);
                    break;
                }
            }
        }

        return menus2;
    }


    /**
     * Filters new-model option groups: the options in each group are checked as items within that
     * group, and the group itself at group and menu level.
     */
    public List<OptionGroupNew> filterOptionGroupNewList(Restaurant restaurant, List<OptionGroupNew> optionGroups, Integer menuId) {

        if (optionGroups == null || optionGroups.isEmpty()) {
            return optionGroups;
        }

        Unavailability[] unavailabilities = mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurant.getId());
        if (unavailabilities == null || unavailabilities.length == 0) {
            return optionGroups;
        }

        List<OptionGroupNew> optionGroups2 = new ArrayList<>();

        for (OptionGroupNew optionGroup : optionGroups) {
            if (optionGroup.getOptions() != null && !optionGroup.getOptions().isEmpty()) {
                // Option ids are matched against the entries' item ids, with the option group id
                // used as the item-group id.
                optionGroup.setOptions(filterOptionNewSoldOutState(optionGroup.getOptions(), restaurant, unavailabilities, menuId, optionGroup.getId()));
            }
            // There is no UNAVAILABLE case, so such groups fall through the switch and are not
            // added.
            switch (getMenuGroupState(unavailabilities, restaurant, menuId, optionGroup.getId())) {
                case AVAILABLE: {
                    optionGroup.setSoldOut(false);
                    optionGroups2.add(optionGroup);
                    break;
                }
                case SOLD_OUT: {
                    optionGroup.setSoldOut(true);
                    optionGroups2.add(optionGroup);
                    break;
                }
            }
        }

        return optionGroups2;
    }

    /**
     * Same filtering as filterOptionGroupNewList for the older model, whose option groups hold
     * MenuItem lists; those items are filtered with full descent into prices and nested options.
     */
    public List<MenuItemOption> filterOptionGroupList(Restaurant restaurant, List<MenuItemOption> optionGroups, Integer menuId) {

        if (optionGroups == null || optionGroups.isEmpty()) {
            return optionGroups;
        }

        Unavailability[] unavailabilities = mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurant.getId());
        if (unavailabilities == null || unavailabilities.length == 0) {
            return optionGroups;
        }

        List<MenuItemOption> optionGroups2 = new ArrayList<>();

        for (MenuItemOption optionGroup : optionGroups) {
            if (optionGroup.getItems() != null && !optionGroup.getItems().isEmpty()) {
                optionGroup.setItems(filterMenuItemsSoldOutState(optionGroup.getItems(), restaurant, unavailabilities, menuId, optionGroup.getId()));
            }
            switch (getMenuGroupState(unavailabilities, restaurant, menuId, optionGroup.getId())) {
                case AVAILABLE: {
                    optionGroup.setSoldOut(false);
                    optionGroups2.add(optionGroup);
                    break;
                }
                case SOLD_OUT: {
                    optionGroup.setSoldOut(true);
                    optionGroups2.add(optionGroup);
                    break;
                }
            }
        }

        return optionGroups2;
    }

    /**
     * Groups are kept or dropped by group- and menu-level entries; the items inside each group are
     * not filtered here.
     */
    public List<MenuItemGroup> filterMenuGroupList(Restaurant restaurant, List<MenuItemGroup> menuItemGroups, Integer menuId) {

        if (menuItemGroups == null || menuItemGroups.isEmpty()) {
            return menuItemGroups;
        }

        Unavailability[] unavailabilities = mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurant.getId());
        if (unavailabilities == null || unavailabilities.length == 0) {
            return menuItemGroups;
        }

        List<MenuItemGroup> menuItemGroups2 = new ArrayList<>();

        for (MenuItemGroup menuItemGroup : menuItemGroups) {
            switch (getMenuGroupState(unavailabilities, restaurant, menuId, menuItemGroup.getId())) {
                case AVAILABLE: {
                    menuItemGroup.setSoldOut(false);
                    menuItemGroups2.add(menuItemGroup);
                    break;
                }
                case SOLD_OUT: {
                    menuItemGroup.setSoldOut(true);
                    menuItemGroups2.add(menuItemGroup);
                    break;
                }
            }
        }

        return menuItemGroups2;
    }

    /**
     * Unlike filterMenuItemsSoldOutState, this sets only each item's flag and does not descend
     * into prices or options.
     */
    public List<MenuItem> filterMenuItemList(Restaurant restaurant, List<MenuItem> items, Integer menuId, Integer menuItemGroupId) {

        if (items == null || items.isEmpty()) {
            return items;
        }

        Unavailability[] unavailabilities = mRestaurantService.loadMenuUnavailabilitiesFromCache(restaurant.getId());
        if (unavailabilities == null || unavailabilities.length == 0) {
            return items;
        }

        List<MenuItem> items2 = new ArrayList<>();

        for (MenuItem item : items) {

            switch (getMenuItemState(unavailabilities, restaurant, menuId, menuItemGroupId, item.getId())) {
                case UNAVAILABLE:
                    break;
                case SOLD_OUT: {
                    item.setSoldOut(true);
                    items2.add(item);
                    break;
                }
                case AVAILABLE: {
                    item.setSoldOut(false);
                    items2.add(item);
                    break;
                }
            }
        }

        return items2;
    }


    /**
     * Scans the entries in array order and lets the first one that matches the item, its group or
     * its menu decide, so a menu-wide entry listed before an item entry takes precedence over it.
     */
    public State getMenuItemState(@Nullable Unavailability[] unavailabilities, @Nullable Restaurant restaurant,
                                  int menuId, int menuGroupId, int menuItemId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return State.AVAILABLE;
        }

        Date nowDate = GregorianCalendar.getInstance().getTime();

        for (Unavailability unavailability : unavailabilities) {
            // Entries that also carry a price id are skipped for the item match; those are handled
            // by getMenuItemPriceState.
            if (unavailability.getMenuItemId() != null && unavailability.getMenuItemPriceId() == null
                    && unavailability.getMenuItemId().equals(menuItemId)) {
                // An entry whose suspension has already ended still stops the scan, and the result
                // is AVAILABLE.
                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);
            }
            if (unavailability.getMenuItemGroupId() != null && unavailability.getMenuItemGroupId().equals(menuGroupId)) {
                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);
            }
            if (unavailability.getMenuId() != null && unavailability.getMenuId().equals(menuId)) {
                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);
            }
        }
        return State.AVAILABLE;
    }

    /**
     * For each entry, the group id is tested first and the menu id second, and the first entry
     * that matches decides; item-level fields are ignored.
     */
    public State getMenuGroupState(@Nullable Unavailability[] unavailabilities, @Nullable Restaurant restaurant,
                                   int menuId, int menuGroupId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return State.AVAILABLE;
        }

        Date nowDate = GregorianCalendar.getInstance().getTime();

        for (Unavailability unavailability : unavailabilities) {

            if (unavailability.getMenuItemGroupId() != null && unavailability.getMenuItemGroupId().equals(menuGroupId)) {

                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);

            } else if (unavailability.getMenuId() != null && unavailability.getMenuId().equals(menuId)) {

                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);
            }
        }
        return State.AVAILABLE;
    }

    /**
     * Only entries with a matching menu id count, and the first of them decides.
     */
    public State getMenuState(@Nullable Unavailability[] unavailabilities, @Nullable Restaurant restaurant, int menuId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return State.AVAILABLE;
        }

        Date nowDate = GregorianCalendar.getInstance().getTime();

        for (Unavailability unavailability : unavailabilities) {

            if (unavailability.getMenuId() != null && unavailability.getMenuId().equals(menuId)) {
                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);
            }
        }
        return State.AVAILABLE;
    }

    /**
     * Matches entries by price id alone, ignoring their item, group and menu fields.
     */
    private State getMenuItemPriceState(Unavailability[] unavailabilities, Restaurant restaurant, int menuItemPriceId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return State.AVAILABLE;
        }

        Date nowDate = GregorianCalendar.getInstance().getTime();

        for (Unavailability unavailability : unavailabilities) {
            if (unavailability.getMenuItemPriceId() != null &&
                    unavailability.getMenuItemPriceId().equals(menuItemPriceId)) {
                return getItemStateBySuspendedUntilTime(restaurant, unavailability, nowDate);
            }
        }
        return State.AVAILABLE;
    }

    // No suspension end means unavailable; otherwise sold out until the suspension ends.
    private State getItemStateBySuspendedUntilTime(@Nullable Restaurant restaurant, Unavailability unavailability, Date currentDate) {
        if (unavailability.getSuspendUntil() == null) {
            return State.UNAVAILABLE;
        }
        // The end time is parsed in the restaurant's time zone; without a restaurant, a null zone
        // is passed to the parser.
        Calendar applyTill = Utils.parseDateToCalendar(unavailability.getSuspendUntil(), restaurant != null ? restaurant.getTimeZone() : null);

        // Example: an end time of 18:00 checked at 17:30 gives SOLD_OUT; at exactly 18:00 or
        // later, after() is false and the result is AVAILABLE.
        return applyTill.getTime().after(currentDate) ? State.SOLD_OUT : State.AVAILABLE;
    }


    /**
     * Filters older-model items with full descent: each kept item gets its flag, its prices
     * filtered by price entries and its option groups filtered through filterOptionGroupList. It
     * takes the entries as a parameter instead of loading them.
     */
    public List<MenuItem> filterMenuItemsSoldOutState(List<MenuItem> items, Restaurant restaurant, Unavailability[] unavailabilities, Integer menuId, Integer menuItemGroupId) {
        if (items == null || items.isEmpty()) {
            return items;
        }

        if (unavailabilities == null || unavailabilities.length == 0) {
            return items;
        }

        List<MenuItem> items2 = new ArrayList<>();


        for (MenuItem item : items) {

            State itemState = getMenuItemState(unavailabilities, restaurant, menuId, menuItemGroupId, item.getId());
            switch (itemState) {
                case UNAVAILABLE:
                    break;
                case AVAILABLE:
                case SOLD_OUT: {
                    setMenuItemSoldOutState(itemState, item, restaurant, unavailabilities, menuId);
                    items2.add(item);
                }
            }
        }
        return items2;
    }

    /**
     * Treats each option id as an item id within menuItemGroupId; the options' own contents are
     * not descended into.
     */
    public List<OptionNew> filterOptionNewSoldOutState(List<OptionNew> items, Restaurant restaurant,
                                                       Unavailability[] unavailabilities, Integer menuId,
                                                       Integer menuItemGroupId) {
        if (items == null || items.isEmpty()) {
            return items;
        }

        if (unavailabilities == null || unavailabilities.length == 0) {
            return items;
        }

        List<OptionNew> items2 = new ArrayList<>();


        for (OptionNew item : items) {

            State itemState = getMenuItemState(unavailabilities, restaurant, menuId, menuItemGroupId, item.getId());
            switch (itemState) {
                case UNAVAILABLE:
                    break;
                case SOLD_OUT:
                    item.setSoldOut(true);
                    items2.add(item);
                    break;
                case AVAILABLE:
                    item.setSoldOut(false);
                    items2.add(item);
                    break;
            }
        }
        return items2;
    }

    /**
     * Marks the item, then narrows its prices and option groups; the nested group filters load the
     * entries again for the restaurant.
     */
    private void setMenuItemSoldOutState(State state, MenuItem item, Restaurant restaurant, Unavailability[] unavailabilities, Integer menuId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return;
        }

        // UNAVAILABLE also sets the flag; only the public overload can pass that state, since the
        // filters drop such items first.
        item.setSoldOut(state == State.SOLD_OUT || state == State.UNAVAILABLE);

        if (item.getPrices() != null && !item.getPrices().isEmpty()) {
            List<Price> prices = new ArrayList<>();
            for (Price price : item.getPrices()) {
                State priceState = getMenuItemPriceState(unavailabilities, restaurant, price.getId());
                switch (priceState) {
                    case UNAVAILABLE:
                        break;
                    case AVAILABLE:
                    case SOLD_OUT: {
                        setMenuItemPriceSoldOutState(priceState, price, restaurant, unavailabilities, menuId);
                        prices.add(price);
                    }
                    break;
                }
            }
            item.setPrices(prices);
        }
        // Runs even when the item has no options, because filterOptionGroupList returns null or
        // empty lists unchanged.
        item.setOptions(filterOptionGroupList(restaurant, item.getOptions(), menuId));
    }

    /**
     * Marks a price and filters the option groups attached to it by the same rules used for items.
     */
    private void setMenuItemPriceSoldOutState(State state, Price price, Restaurant restaurant, Unavailability[] unavailabilities, Integer menuId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return;
        }

        price.setSoldOut(state == State.SOLD_OUT || state == State.UNAVAILABLE);

        if (price.getOptions() != null && !price.getOptions().isEmpty()) {
            price.setOptions(filterOptionGroupList(restaurant, price.getOptions(), menuId));
        }
    }

    /**
     * New-model counterpart of setMenuItemPriceSoldOutState, filtering the price's option groups
     * with filterOptionGroupNewList.
     */
    private void setMenuItemPriceNewSoldOutState(State state, PriceNew price, Restaurant restaurant,
                                                 Unavailability[] unavailabilities, Integer menuId) {
        if (unavailabilities == null || unavailabilities.length == 0) {
            return;
        }

        price.setSoldOut(state == State.SOLD_OUT || state == State.UNAVAILABLE);

        if (price.getOptionGroups() != null && !price.getOptionGroups().isEmpty()) {
            price.setOptionGroups(filterOptionGroupNewList(restaurant, price.getOptionGroups(), menuId));
        }
    }

    /**
     * Computes the item's state and applies it without dropping the item: an UNAVAILABLE item
     * stays and is only marked sold out, though its unavailable prices and options are still
     * removed.
     */
    public void setMenuItemSoldOutState(MenuItem item, Restaurant restaurant, Unavailability[] unavailabilities, Integer menuId, Integer groupId) {
        setMenuItemSoldOutState(getMenuItemState(unavailabilities, restaurant, menuId, groupId, item.getId()), item, restaurant, unavailabilities, menuId);
    }


    /**
     * The group id comes from the embedded menu item, and a line without a menu item counts as
     * available.
     */
    public State getOrderItemSoldOutState(OrderMenuItem item, Restaurant restaurant, Unavailability[] unavailabilities) {
        if (item.getMenuItem() == null) {
            return State.AVAILABLE;
        }
        return getMenuItemState(unavailabilities, restaurant, item.getMenuId(), item.getMenuItem().getMenuGroupMenuId(), item.getMenuItemId());
    }

    /**
     * Checks the line's price and then, depth first, the prices of its options, and returns the
     * first state that is not AVAILABLE. Example: if the price is available but the second
     * option's price is sold out, the result is SOLD_OUT and later options are not checked.
     */
    public State getOrderItemPriceSoldOutState(OrderMenuItem item, Restaurant restaurant,
                                               Unavailability[] unavailabilities) {
        if (item.getPrice() == null) {
            return State.AVAILABLE;
        }

        State priceState = getMenuItemPriceState(unavailabilities, restaurant, item.getPrice().getId());
        if (priceState != State.AVAILABLE) {
            return priceState;
        }

        if (item.getOptions() != null) {
            for (OrderMenuItem orderMenuItem : item.getOptions()) {
                // Options are order lines themselves, so their nested options are checked too; an
                // option without a price counts as available and the loop continues.
                priceState = getOrderItemPriceSoldOutState(orderMenuItem, restaurant, unavailabilities);
                if (priceState != State.AVAILABLE) {
                    return priceState;
                }
            }
        }
        return priceState;
    }

    /**
     * Checks each option as an item within its option group, then its nested options, and stops at
     * the first state that is not AVAILABLE.
     */
    public State getOrderItemOptionsSoldOutState(OrderMenuItem item, Restaurant restaurant, Unavailability[] unavailabilities) {
        if (item.getOptions() == null) {
            return State.AVAILABLE;
        }

        State state = State.AVAILABLE;
        for (OrderMenuItem option : item.getOptions()) {
            // Because -1 is passed as the menu id, a menu-level entry matches here only if its
            // menu id is -1.
            state = getMenuItemState(unavailabilities, restaurant, -1, option.getOptionsGroupId(), option.getMenuItemId());
            if (state != State.AVAILABLE) {
                return state;
            }
            state = getOrderItemOptionsSoldOutState(option, restaurant, unavailabilities);
            if (state != State.AVAILABLE) {
                return state;
            }
        }
        return state;
    }

    /**
     * All three checks always run, and their results are merged with UNAVAILABLE ranked over
     * SOLD_OUT over AVAILABLE. Example: item SOLD_OUT, price AVAILABLE and options UNAVAILABLE
     * gives UNAVAILABLE.
     */
    public State isOrderItemHasSoldOutItems(OrderMenuItem item, Restaurant restaurant, Unavailability[] unavailabilities) {
        State menuItemSoldOutState = getOrderItemSoldOutState(item, restaurant, unavailabilities);
        State menuItemPricesSoldOutState = getOrderItemPriceSoldOutState(item, restaurant, unavailabilities);
        State menuItemOptionsSoldOutState = getOrderItemOptionsSoldOutState(item, restaurant, unavailabilities);

        if (menuItemSoldOutState == State.UNAVAILABLE || menuItemPricesSoldOutState == State.UNAVAILABLE || menuItemOptionsSoldOutState == State.UNAVAILABLE) {
            return State.UNAVAILABLE;
        }
        if (menuItemSoldOutState == State.SOLD_OUT || menuItemPricesSoldOutState == State.SOLD_OUT || menuItemOptionsSoldOutState == State.SOLD_OUT) {
            return State.SOLD_OUT;
        }
        return State.AVAILABLE;
    }

    /**
     * The filters keep AVAILABLE and SOLD_OUT entries, with the sold-out flag false or true, and
     * remove UNAVAILABLE ones.
     */
    public enum State {
        AVAILABLE,
        SOLD_OUT,
        UNAVAILABLE
    }
}
