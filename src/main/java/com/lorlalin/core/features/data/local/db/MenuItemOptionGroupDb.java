/*
 * Holds one option group as a Room row in menuItemOptionGroup, keyed by id. Each row carries
 * English and French names and descriptions, the quantity limits, a single-selection flag, a
 * digital asset string and the owning menu. All values but menuId are fixed at construction.
 * menuId stays 0 until setMenuId runs, and Room fills it the same way when reading.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "menuItemOptionGroup")
public final class MenuItemOptionGroupDb implements MenuReplaceable {

    @PrimaryKey
    @ColumnInfo(name = "id")
    private final int mId;

    @ColumnInfo(name = "name")
    private final String mName;

    @Nullable
    @ColumnInfo(name = "nameFr")
    private final String mNameFr;

    @Nullable
    @ColumnInfo(name = "description")
    private final String mDescription;

    @Nullable
    @ColumnInfo(name = "descriptionFr")
    private final String mDescriptionFr;

    /**
     * Stored as given; nothing in this class checks it against minQuantity.
     */
    @ColumnInfo(name = "maxQuantity")
    private final int mMaxQuantity;

    @ColumnInfo(name = "minQuantity")
    private final int mMinQuantity;

    /**
     * Stored as a boolean column; the class only carries it and leaves any selection rule to
     * callers.
     */
    @ColumnInfo(name = "singleSelectionFlag")
    private final boolean mSingleSelectionFlag;

    @ColumnInfo(name = "digitalAsset")
    private final String mDigitalAsset;

    @ColumnInfo(name = "menuId")
    private int mMenuId;

    /**
     * Parameters run description before nameFr, unlike the field order, so positional string
     * arguments must follow name, description, nameFr, descriptionFr.
     */
    public MenuItemOptionGroupDb(int id, String name, @Nullable String description,
                                 @Nullable String nameFr, @Nullable String descriptionFr,
                                 int maxQuantity, int minQuantity, boolean singleSelectionFlag,
                                 String digitalAsset) {
        this.mId = id;
        this.mName = name;
        this.mNameFr = nameFr;
        this.mDescription = description;
        this.mDescriptionFr = descriptionFr;
        this.mMaxQuantity = maxQuantity;
        this.mMinQuantity = minQuantity;
        this.mSingleSelectionFlag = singleSelectionFlag;
        this.mDigitalAsset = digitalAsset;
    }

    public String getDigitalAsset() {
        return mDigitalAsset;
    }

    @Nullable
    public String getDescriptionFr() {
        return mDescriptionFr;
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

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    public int getMaxQuantity() {
        return mMaxQuantity;
    }

    public int getMinQuantity() {
        return mMinQuantity;
    }

    public boolean isSingleSelectionFlag() {
        return mSingleSelectionFlag;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

}
