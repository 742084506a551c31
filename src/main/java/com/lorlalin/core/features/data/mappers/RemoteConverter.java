/*
 * Builds a menu tree by taking the menus passed in and splicing the full menu item, option group
 * and option objects, each supplied as a separate array, into the places where the tree holds only
 * id references. A Builder made by newBuilder is bound to one converter, so build writes the
 * result into that converter's mFullMenu and returns it. The stages run in a fixed order: items
 * are attached to menu item groups, then option groups replace references in each item and its
 * prices, then options replace references in option groups, descending through each option's own
 * groups and price groups. Each stage runs only if its array was set, and a null array ends the
 * build early with the stages before it applied. The given objects are changed in place and
 * shared, so one option group or option can sit in several places, and its sequence is overwritten
 * each time it is placed.
 */
package com.lorlalin.core.features.data.mappers;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.Menu;
import com.lorlalin.core.core.api.model.MenuItemGroup;
import com.lorlalin.core.core.api.model.MenuItemGroupNew;
import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.core.api.model.OptionGroupNew;
import com.lorlalin.core.core.api.model.OptionNew;
import com.lorlalin.core.core.api.model.PriceNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoteConverter {

    /**
     * Holds the same array passed to setMenus, not a copy; it stays null until build runs.
     */
    private Menu[] mFullMenu;

    /**
     * Private so that a converter only comes into being paired with a Builder through newBuilder.
     */
    private RemoteConverter() {
    }

    public static Builder newBuilder() {
        // Creates the Builder as an inner instance of a new converter, which is the object build
        // later fills and returns.
        return (new RemoteConverter()).new Builder();
    }

    public Menu[] getFullMenu() {
        return mFullMenu;
    }

    public class Builder {

        private Menu[] mMenus;
        private MenuItemNew[] mMenuItems;
        private OptionGroupNew[] mOptionGroups;
        private OptionNew[] mOptions;

        private Builder() {

        }

        public Builder setMenus(Menu[] menus) {
            mMenus = menus;
            return this;
        }

        public Builder setMenuItems(MenuItemNew[] menuItems) {
            mMenuItems = menuItems;
            return this;
        }

        public Builder setOption(OptionNew[] options) {
            mOptions = options;
            return this;
        }

        public Builder setOptionsGroup(OptionGroupNew[] optionsGroup) {
            mOptionGroups = optionsGroup;
            return this;
        }

        /**
         * Both branches perform the same steps in the same order, so either value of the flag
         * produces the same tree.
         */
        public RemoteConverter build(boolean modifiers) {
            return modifiers ? buildModifiers() : buildFullMenu();
        }

        @NonNull
        protected RemoteConverter buildModifiers() {
            // Menus are required; without them a RuntimeException is thrown before any other input
            // is read.
            if (mMenus != null) {
                mFullMenu = mMenus;
            } else {
                throw new RuntimeException("Menus should not be empty");
            }
            // Each stage walks what the previous one attached, so a null input returns early: with
            // menus and items but no option groups, items keep their id-only group references.
            if (mMenuItems != null) {
                addMenuItems();
            } else {
                return RemoteConverter.this;
            }
            if (mOptionGroups != null) {
                addOptionGroup();
            } else {
                return RemoteConverter.this;
            }
            if (mOptions != null) {
                addOptions();
            } else {
                return RemoteConverter.this;
            }
            return RemoteConverter.this;
        }

        @NonNull
        protected RemoteConverter buildFullMenu() {
            if (mMenus != null) {
                mFullMenu = mMenus;
            } else {
                throw new RuntimeException("Menus should not be empty");
            }
            if (mMenuItems != null) {
                addMenuItems();
            } else {
                return RemoteConverter.this;
            }
            if (mOptionGroups != null) {
                addOptionGroup();
            } else {
                return RemoteConverter.this;
            }
            if (mOptions != null) {
                addOptions();
            } else {
                return RemoteConverter.this;
            }
            return RemoteConverter.this;
        }

        // adding OptionsNew to OptionsGroups
        private void addOptions() {
            // The getters are looped over without null checks, so every menu, group and item
            // reached here must return a list.
            for (Menu menu : mFullMenu) {
                for (MenuItemGroup menuItemGroup : menu.getMenuItemGroups()) {
                    for (MenuItemNew menuItem : menuItemGroup.getMenuItems()) {
                        for (OptionGroupNew optionGroup : menuItem.getOptionGroups()) {
                            findAndReplaceOptionsInOptionsGroup(optionGroup);
                        }
                    }
                }
            }
        }

        private void findAndReplaceOptionsInOptionsGroup(OptionGroupNew optionGroup) {
            // Each placeholder option is matched by id against mOptions with a linear scan;
            // replacing it with set keeps the list's size, so the loop over it continues.
            for (OptionNew option : optionGroup.getOptions()) {
                for (OptionNew optionNew : mOptions) {
                    if (optionNew.getId().equals(option.getId())) {
                        List<OptionNew> optionsInOptionsGroup = optionGroup.getOptions();
                        // The sequence belongs to the placement, so the full option takes it from
                        // the reference; a shared option keeps the last sequence written.
                        optionNew.setSequence(option.getSequence());
                        int opt_i = optionsInOptionsGroup.indexOf(option);
                        optionsInOptionsGroup.set(opt_i, optionNew);
                        // Both calls resolve group references inside the new option and come back
                        // here for each group they resolve, so nesting is followed to any depth.
                        findAndReplaceOptionGroupInOption(optionNew);
                        findAndReplaceOptionGroupInPrice(optionNew);
                        // Only the first option with a matching id is used.
                        break;
                    }
                }
            }
        }

        // adding OptionGroupsNew to MenuItemNew
        private void addOptionGroup() {
            // Groups are resolved for the item and for its prices before unnamed groups are
            // pruned, so pruning sees the replaced objects.
            for (Menu menu : mFullMenu) {
                for (MenuItemGroup menuItemGroup : menu.getMenuItemGroups()) {
                    for (MenuItemNew menuItem : menuItemGroup.getMenuItems()) {
                        findAndReplaceOptionGroupInMenuItem(menuItem);
                        findAndReplaceOptionGroupInPrice(menuItem);
                        removeEmptyOptionGroup(menuItem);
                    }
                }
            }
        }

        /**
         * A group whose name is still null after replacement is treated as unresolved and dropped;
         * Iterator.remove lets it be removed while the loop runs.
         */
        private void removeEmptyOptionGroup(MenuItemNew menuItem) {
            Iterator<OptionGroupNew> ogs = menuItem.getOptionGroups().iterator();
            while (ogs.hasNext()) {
                OptionGroupNew og = ogs.next();
                if (og.getName() == null) {
                    System.out.println("Removed" + og.getId());
                    ogs.remove();
                }
            }
        }

        // prices in MenuItemNew
        private void findAndReplaceOptionGroupInPrice(MenuItemNew menuItem) {
            // Unlike the option variant, the price list is read without a null check, so every
            // item must have one.
            for (PriceNew price : menuItem.getPrices()) {
                for (OptionGroupNew ogUsed : price.getOptionGroups()) {
                    for (OptionGroupNew og : mOptionGroups) {
                        if (og.getId().equals(ogUsed.getId())) {
                            List<OptionGroupNew> ogsInPrice = price.getOptionGroups();
                            int ogOnCorrectIndex = ogsInPrice.indexOf(ogUsed);
                            // Copies the placement's sequence onto the shared group, as for
                            // options.
                            og.setSequence(ogUsed.getSequence());
                            ogsInPrice.set(ogOnCorrectIndex, og);
                            break;
                        }
                    }
                }
            }
        }

        private void findAndReplaceOptionGroupInMenuItem(MenuItemNew menuItem) {
            for (OptionGroupNew ogUsed : menuItem.getOptionGroups()) {
                for (OptionGroupNew og : mOptionGroups) {
                    if (og.getId().equals(ogUsed.getId())) {
                        List<OptionGroupNew> ogsInMenuItem = menuItem.getOptionGroups();
                        int ogOnCorrectIndex = ogsInMenuItem.indexOf(ogUsed);
                        og.setSequence(ogUsed.getSequence());
                        ogsInMenuItem.set(ogOnCorrectIndex, og);
                        break;
                    }
                }
            }
        }

        // adding OptionGroupsNew to Option
        private void findAndReplaceOptionGroupInOption(OptionNew optionNew) {
            // Options without nested groups, null or empty, are left as they are.
            if (optionNew.getOptionGroup() != null && optionNew.getOptionGroup().size() > 0) {
                List<OptionGroupNew> ogsInOptionsInOptionsGroup = optionNew.getOptionGroup();
                for (OptionGroupNew ogUsed : ogsInOptionsInOptionsGroup) {
                    for (OptionGroupNew og : mOptionGroups) {
                        if (og.getId().equals(ogUsed.getId())) {
                            int ogOnCorrectIndex = ogsInOptionsInOptionsGroup.indexOf(ogUsed);
                            og.setSequence(ogUsed.getSequence());
                            ogsInOptionsInOptionsGroup.set(ogOnCorrectIndex, og);
                            // The newly placed group's own options are resolved at once, which is
                            // how nested option groups get filled.
                            findAndReplaceOptionsInOptionsGroup(og);
                            break;
                        }
                    }
                }
            }
        }

        // adding OptionGroupsNew to Option Prices
        private void findAndReplaceOptionGroupInPrice(OptionNew optionNew) {
            // Options without prices, null or empty, are skipped.
            if (optionNew.getPrices() != null && optionNew.getPrices().size() > 0) {
                for (PriceNew price : optionNew.getPrices()) {
                    List<OptionGroupNew> ogsInPriceInOption = price.getOptionGroups();
                    for (OptionGroupNew ogUsed : ogsInPriceInOption) {
                        for (OptionGroupNew og : mOptionGroups) {
                            if (og.getId().equals(ogUsed.getId())) {
                                int ogOnCorrectIndex = ogsInPriceInOption.indexOf(ogUsed);
                                og.setSequence(ogUsed.getSequence());
                                ogsInPriceInOption.set(ogOnCorrectIndex, og);
                                findAndReplaceOptionsInOptionsGroup(og);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // adding MenuItemNew to MenuItemGroup
        @SuppressLint("UseSparseArrays")
        private void addMenuItems() {
            // Maps menu item group id to a map of sequence to item.
            Map<Integer, Map<Integer, MenuItemNew>> menuItemNewsMap = new HashMap<>();
            Map<Integer, MenuItemNew> menuItemNewsPerCategory;

            // grouping menu items by menu item group id, keyed by sequence
            for (MenuItemNew menuItemNew : mMenuItems) {
                // Items with no group list are skipped and show up in no category.
                if (menuItemNew.getMenuItemGroups() == null) continue;
                for (MenuItemGroupNew group : menuItemNew.getMenuItemGroups()) {
                    menuItemNewsPerCategory = menuItemNewsMap.get(group.getId());
                    if (menuItemNewsPerCategory == null) {
                        menuItemNewsPerCategory = new HashMap<>();
                    }
                    // Keyed by sequence, so two items with the same sequence in one group collide:
                    // if A and then B both have sequence 3 in group 7, only B is kept.
                    menuItemNewsPerCategory.put(group.getSequence(), menuItemNew);
                    menuItemNewsMap.put(group.getId(), menuItemNewsPerCategory);
                }
            }

            // adding menuItems to menuItemGroups
            for (Menu menu : mFullMenu) {
                for (MenuItemGroup category : menu.getMenuItemGroups()) {
                    menuItemNewsPerCategory = menuItemNewsMap.get(category.getId());
                    // A category with no matching items keeps whatever item list it already had.
                    if (menuItemNewsPerCategory != null) {
                        // The list order follows HashMap iteration over the sequence keys, which
                        // is not guaranteed to be ascending.
                        category.setMenuItems(new ArrayList<>(menuItemNewsPerCategory.values()));
                    }
                }
            }
        }
    }

}
