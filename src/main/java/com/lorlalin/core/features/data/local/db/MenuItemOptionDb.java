/*
 * Holds one menu item option as a Room row in menuItemOption, keyed by its id. Each row carries
 * French name and size variants, an amount, a calorie count, a price id and the option group the
 * option belongs to. Every column except menuId comes in through the main constructor. menuId is
 * filled afterwards with setMenuId, which Room also uses when loading rows.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "menuItemOption")
public final class MenuItemOptionDb implements MenuReplaceable {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private final int mId;

    @ColumnInfo(name = "name")
    private final String mName;

    @Nullable
    @ColumnInfo(name = "nameFr")
    private final String mNameFr;

    @ColumnInfo(name = "amount")
    private final double mAmount;

    /**
     * Boxed so the column can hold null, unlike the primitive amount and priceId.
     */
    @ColumnInfo(name = "calCount")
    private final Integer mCalCount;

    @Nullable
    @ColumnInfo(name = "size")
    private final String mSize;

    @Nullable
    @ColumnInfo(name = "sizeFr")
    private final String mSizeFr;

    @Nullable
    @ColumnInfo(name = "priceId")
    private final int mPriceId;

    @Nullable
    @ColumnInfo(name = "menuItemOptionGroupId")
    private final Integer mMenuItemOptionGroupId;

    /**
     * Not set by either constructor, so it stays 0 until setMenuId is called before insert.
     */
    @ColumnInfo(name = "menuId")
    private int mMenuId;

    public MenuItemOptionDb(int id, String name, @Nullable String nameFr, double amount,
                            Integer calCount, @Nullable String size, @Nullable String sizeFr,
                            @Nullable int priceId, @Nullable Integer menuItemOptionGroupId) {
        this.mId = id;
        this.mName = name;
        this.mNameFr = nameFr;
        this.mAmount = amount;
        this.mCalCount = calCount;
        this.mSize = size;
        this.mSizeFr = sizeFr;
        this.mPriceId = priceId;
        this.mMenuItemOptionGroupId = menuItemOptionGroupId;
    }

    /**
     * Room ignores this shortcut and builds rows with the main constructor. Here amount, calorie
     * count and price id default to 0 and both sizes to null, so (5, name, nameFr, 2) gives option
     * 5 in group 2 with amount 0.
     */
    @Ignore
    public MenuItemOptionDb(int id, String name, String nameFr,
                            @Nullable Integer menuItemOptionGroupId) {
        this(id, name, nameFr, 0d, 0, null, null,
                0, menuItemOptionGroupId);
    }

    @Nullable
    public String getSizeFr() {
        return mSizeFr;
    }

    @Nullable
    public String getNameFr() {
        return mNameFr;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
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

    @Nullable
    public int getPriceId() {
        return mPriceId;
    }

    @Nullable
    public Integer getMenuItemOptionGroupId() {
        return mMenuItemOptionGroupId;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }
}
