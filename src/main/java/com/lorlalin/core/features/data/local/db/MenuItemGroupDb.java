/*
 * Room entity for one menu item group within a menu. It holds names and descriptions in two
 * languages, three pairing group ids, a display flag, a sequence and a price level label. Only the
 * generated id can change after construction. MenuItemGroupAndAllItemsDb relates menu items to
 * this group through that id.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Unique on externalId plus menuId, so one external group can exist once per menu, each copy with
 * its own generated id.
 */
@Entity(tableName = "menuItemGroup",
        indices = {@Index(value = {"externalId", "menuId"}, unique = true)})
public final class MenuItemGroupDb {
    // Room assigns this on insert when it is 0, the default for a new instance. setId lets the
    // assigned value be stored back.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int mId;
    @ColumnInfo(name = "externalId")
    private final int mExternalId;
    // Final, unlike MenuItemDb's group link, so a group cannot be moved to another menu without
    // building a new instance.
    @ColumnInfo(name = "menuId")
    private final int mMenuId;
    @ColumnInfo(name = "name")
    private final String mName;
    @Nullable
    @ColumnInfo(name = "description")
    private final String mDescription;
    @Nullable
    @ColumnInfo(name = "nameFr")
    private final String mNameFr;
    @Nullable
    @ColumnInfo(name = "descriptionFr")
    private final String mDescriptionFr;
    // The three pairing ids are plain int columns. No foreign key is declared here, so this entity
    // does not check that they refer to existing rows.
    @ColumnInfo(name = "drinkPairingsGroupId")
    private final int mDrinkPairingsGroupId;
    @ColumnInfo(name = "foodPairingsGroupId")
    private final int mFoodPairingsGroupId;
    @ColumnInfo(name = "sidePairingsGroupId")
    private final int mSidePairingsGroupId;
    // Stored by Room as an integer column and read back through isDontDisplayFlag.
    @ColumnInfo(name = "dontDisplayFlag")
    private final boolean mDontDisplayFlag;
    @ColumnInfo(name = "sequence")
    private final int mSequence;
    @ColumnInfo(name = "priceLevelLabel")
    private final String mPriceLevelLabel;

    public MenuItemGroupDb(int externalId, int menuId, String name,
                           @Nullable String description, @Nullable String nameFr,
                           @Nullable String descriptionFr, int drinkPairingsGroupId,
                           int foodPairingsGroupId, int sidePairingsGroupId,
                           boolean dontDisplayFlag, int sequence, String priceLevelLabel) {
        mExternalId = externalId;
        mMenuId = menuId;
        mName = name;
        mDescription = description;
        mNameFr = nameFr;
        mDescriptionFr = descriptionFr;
        mDrinkPairingsGroupId = drinkPairingsGroupId;
        mFoodPairingsGroupId = foodPairingsGroupId;
        mSidePairingsGroupId = sidePairingsGroupId;
        mDontDisplayFlag = dontDisplayFlag;
        mSequence = sequence;
        mPriceLevelLabel = priceLevelLabel;
    }

    public String getPriceLevelLabel() {
        return mPriceLevelLabel;
    }

    @Nullable
    public String getNameFr() {
        return mNameFr;
    }

    @Nullable
    public String getDescriptionFr() {
        return mDescriptionFr;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
    
    public int getMenuId() {
        return mMenuId;
    }

    public int getSequence() {
        return mSequence;
    }

    public int getExternalId() {
        return mExternalId;
    }

    public String getName() {
        return mName;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    public int getDrinkPairingsGroupId() {
        return mDrinkPairingsGroupId;
    }

    public int getFoodPairingsGroupId() {
        return mFoodPairingsGroupId;
    }

    public int getSidePairingsGroupId() {
        return mSidePairingsGroupId;
    }

    public boolean isDontDisplayFlag() {
        return mDontDisplayFlag;
    }
}
