/*
 * Room relation result pairing one menu item group with every MenuItemDb whose menuItemGroupId
 * equals the group's generated id, not its externalId.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.ArrayList;
import java.util.List;

public class MenuItemGroupAndAllItemsDb {
    @Embedded
    public MenuItemGroupDb mMenuItemGroup;
    @Relation(parentColumn = "id", entityColumn = "menuItemGroupId")
    public List<MenuItemDb> items = new ArrayList<>();

    public MenuItemGroupDb getMenuItemGroup() {
        return mMenuItemGroup;
    }

    public List<MenuItemDb> getItems() {
        return items;
    }
}
