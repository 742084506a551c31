/*
 * Records the side, drink and food items suggested alongside one parent menu item, plus a
 * sequence. The key is the parent item id alone, so the table holds at most one pairing row per
 * parent. A second insert for the same parent clashes with the first, and the result depends on
 * the conflict strategy of the inserting DAO.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "menuItemPairingMembership", primaryKeys = {"parentMenuItemId"})
public final class MenuItemPairingDb {

    @ColumnInfo(name = "parentMenuItemId")
    private final int mParentMenuItemId;

    @ColumnInfo(name = "sidePairingMenuItemId")
    private final int mSidePairingMenuItemId;

    @ColumnInfo(name = "drinkPairingMenuItemId")
    private final int mDrinkPairingMenuItemId;

    @ColumnInfo(name = "foodPairingMenuItemId")
    private final int mFoodPairingMenuItemId;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    // Arguments are positional ints in the order side, drink, food, so swapping two of them still
    // compiles.
    public MenuItemPairingDb(int parentMenuItemId, int sidePairingMenuItemId,
                             int drinkPairingMenuItemId, int foodPairingMenuItemId, int sequence) {
        mParentMenuItemId = parentMenuItemId;
        mSidePairingMenuItemId = sidePairingMenuItemId;
        mDrinkPairingMenuItemId = drinkPairingMenuItemId;
        mFoodPairingMenuItemId = foodPairingMenuItemId;
        mSequence = sequence;
    }

    public int getParentMenuItemId() {
        return mParentMenuItemId;
    }

    public int getSidePairingMenuItemId() {
        return mSidePairingMenuItemId;
    }

    public int getDrinkPairingMenuItemId() {
        return mDrinkPairingMenuItemId;
    }

    public int getFoodPairingMenuItemId() {
        return mFoodPairingMenuItemId;
    }

    public int getSequence() {
        return mSequence;
    }
}
