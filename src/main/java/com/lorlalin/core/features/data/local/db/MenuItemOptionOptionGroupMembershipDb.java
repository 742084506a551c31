/*
 * Links an option to a child option group in optionOptionGroupMembership, ordered by sequence,
 * which is the reverse of the group-to-option link. Rows get a generated id, and the unique index
 * on parent option, child group, sequence and menuId rejects a second row equal in all four.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "optionOptionGroupMembership", indices = {@Index(value = {"parentOptionId", "childGroupId", "sequence", "menuId"}, unique = true)})
public final class MenuItemOptionOptionGroupMembershipDb implements MenuReplaceable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int mId;

    @ColumnInfo(name = "childGroupId")
    private final int mChildMenuItemOptionGroupId;

    @ColumnInfo(name = "parentOptionId")
    private final int mParentOptionId;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    // Not part of the constructor, so it is 0 until setMenuId is called. Because it is in the
    // unique index, the same link may be stored once per menu.
    @ColumnInfo(name = "menuId")
    private int mMenuId;

    public MenuItemOptionOptionGroupMembershipDb(int parentOptionId, int childMenuItemOptionGroupId,
                                                 int sequence) {
        mChildMenuItemOptionGroupId = childMenuItemOptionGroupId;
        mParentOptionId = parentOptionId;
        mSequence = sequence;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getChildMenuItemOptionGroupId() {
        return mChildMenuItemOptionGroupId;
    }

    public int getParentOptionId() {
        return mParentOptionId;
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
