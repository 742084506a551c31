/*
 * Room row for one ingredient of a menu item, keyed by menuItemId and name so that an item lists
 * each ingredient name once; sequence holds its position.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(primaryKeys = {"menuItemId", "name"},
        tableName = "ingredient")
public final class IngredientDb implements MenuItemReplaceable<IngredientDb> {
    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    @NonNull
    @ColumnInfo(name = "name")
    private final String mName;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    public IngredientDb(int menuItemId, @NonNull String name, int sequence) {
        mMenuItemId = menuItemId;
        mName = name;
        mSequence = sequence;
    }

    @Override
    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    // Returns a new instance with identical values, so a caller can change the copy's item id
    // through setMenuItemId without altering this row.
    @Override
    public IngredientDb copy() {
        return new IngredientDb(mMenuItemId, mName, mSequence);
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public int getSequence() {
        return mSequence;
    }
}
