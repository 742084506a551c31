/*
 * Room entity holding one nutrition value with its label for a menu item, with a copy method and a
 * way to move the copy to another menu item.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The key is the pair (id, menuItemId), so the same fact id can be stored once under each menu
 * item.
 */
@Entity(tableName = "nutritionFact",
        primaryKeys = {"id","menuItemId"})
public final class NutritionFactDb implements MenuItemReplaceable<NutritionFactDb> {

    @ColumnInfo(name = "id")
    private final int mId;

    // Not final because setMenuItemId reassigns it; since it is part of the primary key, changing
    // it changes which row the object maps to.
    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    @ColumnInfo(name = "decimalAmount")
    private final double mDecimalAmount;

    @ColumnInfo(name = "label")
    private final String mLabel;


    public NutritionFactDb(int id, int menuItemId, double decimalAmount, String label) {
        mId = id;
        mMenuItemId = menuItemId;
        mDecimalAmount = decimalAmount;
        mLabel = label;
    }

    public int getId() {
        return mId;
    }

    @Override
    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuId) {
        mMenuItemId = menuId;
    }

    // Builds a new instance from the current values; calling setMenuItemId on the copy leaves this
    // object's menu item id unchanged.
    @Override
    public NutritionFactDb copy() {
        return new NutritionFactDb(mId, mMenuItemId, mDecimalAmount, mLabel);
    }

    public double getDecimalAmount() {
        return mDecimalAmount;
    }

    public String getLabel() {
        return mLabel;
    }
}
