/*
 * Stores one price of a menu item in menuItemPrice: the amount, calorie count, English and French
 * size labels and points, plus the item and menu it belongs to. The key is the pair of price id
 * and menu item id, so one price id can repeat across items. Through MenuItemReplaceable, shared
 * code can copy a row and re-point it to another item with setMenuItemId.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "menuItemPrice", primaryKeys = {"id", "menuItemId"})
public final class MenuItemPriceDb implements MenuItemReplaceable<MenuItemPriceDb>, MenuReplaceable {

    @ColumnInfo(name = "id")
    private final int mId;

    @ColumnInfo(name = "amount")
    private final double mAmount;

    @ColumnInfo(name = "calCount")
    private final Integer mCalCount;

    @Nullable
    @ColumnInfo(name = "size")
    private final String mSize;

    @Nullable
    @ColumnInfo(name = "sizeFr")
    private final String mSizeFr;

    @Nullable
    @ColumnInfo(name = "points")
    private final Integer mPoints;

    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    // Outside the constructor, so it is 0 until setMenuId runs.
    @ColumnInfo(name = "menuId")
    private int mMenuId;

    public MenuItemPriceDb(int id, int menuItemId, double amount, Integer calCount,
                           @Nullable String size, @Nullable String sizeFr,
                           @Nullable Integer points) {
        mId = id;
        mAmount = amount;
        mCalCount = calCount;
        mSize = size;
        mMenuItemId = menuItemId;
        mSizeFr = sizeFr;
        mPoints = points;
    }

    public Integer getPoints() {
        return mPoints;
    }

    @Nullable
    public String getSizeFr() {
        return mSizeFr;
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

    public double getAmount() {
        return mAmount;
    }

    public Integer getCalCount() {
        return mCalCount;
    }

    @Nullable
    public String getSize() {
        return mSize;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    // The copy keeps every constructor value, including the current menu item id, but its menuId
    // starts again at 0. For example, price 7 of item 3 under menu 2 copies to price 7 of item 3
    // with menu 0.
    @Override
    public MenuItemPriceDb copy() {
        return new MenuItemPriceDb(mId, mMenuItemId, mAmount, mCalCount, mSize, mSizeFr, mPoints);
    }
}
