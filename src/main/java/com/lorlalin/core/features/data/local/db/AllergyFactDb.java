/*
 * Room row for the allergy table, holding one allergen code attached to one menu item, with a
 * display name and a preference flag. The key is the pair of code and menuItemId, so the same code
 * may appear once per item.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(primaryKeys = {"code", "menuItemId"},
        tableName = "allergyFact")
public final class AllergyFactDb implements MenuItemReplaceable<AllergyFactDb> {

    // Unlike the other fields this one is not final, because setMenuItemId re-points the row to
    // another item, which also changes its primary key.
    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    @ColumnInfo(name = "name")
    private final String mName;

    @NonNull
    @ColumnInfo(name = "code")
    private final String mCode;

    @ColumnInfo(name = "isPreference")
    private final boolean mIsPreference;

    public AllergyFactDb(int menuItemId, @NonNull String code, String name, boolean isPreference) {
        mMenuItemId = menuItemId;
        mName = name;
        mCode = code;
        mIsPreference = isPreference;
    }

    public boolean isPreference() {
        return mIsPreference;
    }

    @Override
    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    @Override
    public AllergyFactDb copy() {
        return new AllergyFactDb(mMenuItemId, mCode, mName, mIsPreference);
    }

    public String getName() {
        return mName;
    }

    @NonNull
    public String getCode() {
        return mCode;
    }
}
