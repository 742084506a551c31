/*
 * Stores which menu category group each menu item belongs to, as one Room row per item and group
 * pair. Only the item id can change after construction, through setMenuItemId, which together with
 * copy lets shared code re-point a row to another menu item.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "menuItemMenuCategoryMembership", primaryKeys = {"menuItemId", "menuItemGroupExternalId"})
public final class MenuItemMenuCategoryMembershipDb implements MenuItemReplaceable<MenuItemMenuCategoryMembershipDb> {

    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    @ColumnInfo(name = "menuItemGroupExternalId")
    private final int mMenuItemGroupId;

    // Takes the group id first and the item id second, the reverse of the column order in the key.
    public MenuItemMenuCategoryMembershipDb(int menuItemGroupId, int menuItemId) {
        this.mMenuItemGroupId = menuItemGroupId;
        this.mMenuItemId = menuItemId;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    @Override
    public MenuItemMenuCategoryMembershipDb copy() {
        return new MenuItemMenuCategoryMembershipDb(mMenuItemGroupId, mMenuItemId);
    }

    public int getMenuItemGroupId() {
        return mMenuItemGroupId;
    }
}
