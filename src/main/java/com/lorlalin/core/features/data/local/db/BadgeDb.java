/*
 * Room row for a badge shown on a menu item, with a name, a display label and a sequence for
 * ordering. Rows are keyed by name and menuItemId, so one item holds each badge name once.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(primaryKeys = {"name", "menuItemId"},
        tableName = "badge")
public final class BadgeDb implements MenuItemReplaceable<BadgeDb> {

    // Mutable so setMenuItemId can move the badge to another item; copy builds a separate instance
    // first, so the original keeps its item id.
    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;

    @NonNull
    @ColumnInfo(name = "name")
    private final String mName;

    @ColumnInfo(name = "label")
    private final String mLabel;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    public BadgeDb(int menuItemId, @NonNull String name, String label, int sequence) {
        mMenuItemId = menuItemId;
        mName = name;
        mLabel = label;
        mSequence = sequence;
    }

    public int getSequence() {
        return mSequence;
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
    public BadgeDb copy() {
        return new BadgeDb(mMenuItemId, mName, mLabel, mSequence);
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }
}
