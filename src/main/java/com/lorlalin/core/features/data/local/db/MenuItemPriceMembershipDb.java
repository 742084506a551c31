/*
 * Places a menu item price into an option group at a given sequence, tagged with the menu item and
 * menu it belongs to. Rows have a generated id. Only the id, item id and menu id can change after
 * construction.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "menuItemPriceMembership")
public final class MenuItemPriceMembershipDb implements MenuItemReplaceable<MenuItemPriceMembershipDb>, MenuReplaceable {

    /**
     * A 0 id counts as unset, so Room has SQLite assign a fresh key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int mId;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    @ColumnInfo(name = "menuItemOptionGroupId")
    private final int mMenuItemOptionGroupId;

    @ColumnInfo(name = "menuItemPriceId")
    private final int mMenuItemPriceId;

    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    @ColumnInfo(name = "menuId")
    private int mMenuId;

    public MenuItemPriceMembershipDb(int menuItemOptionGroupId, int menuItemPriceId, int sequence) {
        mMenuItemOptionGroupId = menuItemOptionGroupId;
        mMenuItemPriceId = menuItemPriceId;
        mSequence = sequence;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getSequence() {
        return mSequence;
    }

    public int getMenuItemOptionGroupId() {
        return mMenuItemOptionGroupId;
    }

    public int getMenuItemPriceId() {
        return mMenuItemPriceId;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    /**
     * Copies only group, price and sequence. The copy's id, menuItemId and menuId restart at 0, so
     * a caller must call setMenuItemId to re-point it, and inserting it creates a new row.
     */
    @Override
    public MenuItemPriceMembershipDb copy() {
        return new MenuItemPriceMembershipDb(mMenuItemOptionGroupId, mMenuItemPriceId, mSequence);
    }
}
