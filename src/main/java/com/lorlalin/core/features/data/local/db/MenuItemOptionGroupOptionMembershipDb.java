/*
 * Links an option group to one of its child options in optionGroupOptionMembership, with a
 * sequence and toggle and preselected flags for each link. The row id is generated on insert. The
 * unique index on parent, child, sequence and menuId lets one option appear in a group at several
 * sequences or under several menus, but rejects a row that repeats all four values.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "optionGroupOptionMembership", indices = {@Index(value = {"parentGroupId", "childOptionId", "sequence", "menuId"}, unique = true)})
public final class MenuItemOptionGroupOptionMembershipDb implements MenuReplaceable {

    // Left at 0 so Room lets SQLite assign the key on insert; setId lets Room write the key back
    // when loading.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int mId;

    @ColumnInfo(name = "parentGroupId")
    private final int mParentMenuItemOptionGroupId;

    @ColumnInfo(name = "childOptionId")
    private final int mChildOptionId;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    @ColumnInfo(name = "toggle")
    private final boolean mToggle;

    @ColumnInfo(name = "preselected")
    private final boolean mPreselected;

    @ColumnInfo(name = "menuId")
    private int mMenuId;

    // Takes preselected before toggle. menuId is not a parameter and must be set separately before
    // insert.
    public MenuItemOptionGroupOptionMembershipDb(int parentMenuItemOptionGroupId,
                                                 int childOptionId, int sequence,
                                                 boolean preselected, boolean toggle) {
        this.mParentMenuItemOptionGroupId = parentMenuItemOptionGroupId;
        this.mChildOptionId = childOptionId;
        this.mSequence = sequence;
        this.mToggle = toggle;
        this.mPreselected = preselected;
    }

    public boolean isPreselected() {
        return mPreselected;
    }

    public boolean isToggle() {
        return mToggle;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getParentMenuItemOptionGroupId() {
        return mParentMenuItemOptionGroupId;
    }

    public int getChildOptionId() {
        return mChildOptionId;
    }

    public int getSequence() {
        return mSequence;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }
}
