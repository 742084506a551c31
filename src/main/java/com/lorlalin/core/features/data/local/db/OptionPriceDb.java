/*
 * Room entity for one price entry of a menu item option, holding the amount, an optional calorie
 * count, an optional size label and the owning menu item id.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "optionPrice")
public final class OptionPriceDb {

    /**
     * Only id is the key, so a given price id can point to just one menu item.
     */
    @ColumnInfo(name = "id") @PrimaryKey
    private final int mId;

    @ColumnInfo(name = "amount")
    private final double mAmount;

    /**
     * Boxed so the column can hold null; getCalCount can return null, and unboxing it into an int
     * would throw.
     */
    @ColumnInfo(name = "calCount")
    private final Integer mCalCount;

    @Nullable
    @ColumnInfo(name = "size")
    private final String mSize;

    /**
     * A plain column; Room declares no foreign key here, so the value is not checked against the
     * menu item table.
     */
    @ColumnInfo(name = "menuItemId")
    private final int mMenuItemId;


    public OptionPriceDb(int id, double amount, Integer calCount, @Nullable String size,
            int menuItemId) {
        mId = id;
        mAmount = amount;
        mCalCount = calCount;
        mSize = size;
        mMenuItemId = menuItemId;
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
}
