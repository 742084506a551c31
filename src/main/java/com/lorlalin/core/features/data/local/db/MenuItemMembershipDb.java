/*
 * Room entity placing a menu item in a menu item option group at a given sequence.
 * MenuItemDetailBound loads these rows by item id and passes them to the mapper.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The key spans all three columns, so the same item and option group can appear at several
 * sequences, but not twice at one.
 */
@Entity(tableName = "menuItemMembership",
        primaryKeys = {
                "menuItemId",
                "menuItemOptionGroupId",
                "sequence"
        })
public final class MenuItemMembershipDb implements MenuItemReplaceable<MenuItemMembershipDb> {
    @ColumnInfo(name = "menuItemOptionGroupId")
    private final int mMenuItemOptionGroupId;
    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;
    @ColumnInfo(name = "sequence")
    private final int mSequence;

    public MenuItemMembershipDb(int menuItemOptionGroupId, int menuItemId,
                                int sequence) {
        mMenuItemOptionGroupId = menuItemOptionGroupId;
        mMenuItemId = menuItemId;
        mSequence = sequence;
    }

    public int getSequence() {
        return mSequence;
    }

    @Override
    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    // Builds an independent instance, so a caller can change menuItemId on the copy through
    // MenuItemReplaceable without altering this row.
    @Override
    public MenuItemMembershipDb copy() {
        return new MenuItemMembershipDb(mMenuItemOptionGroupId, mMenuItemId,
                mSequence);
    }

    public int getMenuItemOptionGroupId() {
        return mMenuItemOptionGroupId;
    }
}
