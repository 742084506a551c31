/*
 * Room entity linking a menu item to a menu item group at a given sequence, with its own generated
 * id.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "menuItemGroupMembership")
public final class MenuItemGroupMembershipDb {
	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "id")
	private int mId;
	@ColumnInfo(name = "menuItemGroupId")
	private final int mMenuItemGroupId;
	@ColumnInfo(name = "menuItemId")
	private final int mMenuItemId;
    @ColumnInfo(name = "sequence")
    private final int mSequence;

	/**
	 * Arguments come in the order menuItemId, sequence, menuItemGroupId, which differs from the
	 * field order. Both ids are int, so swapping them at a call site still compiles.
	 */
	public MenuItemGroupMembershipDb(int menuItemId, int sequence,
                                     int menuItemGroupId) {
        mMenuItemGroupId = menuItemGroupId;
        mMenuItemId = menuItemId;
        mSequence = sequence;
    }

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getMenuItemGroupId() {
		return mMenuItemGroupId;
	}

    public int getSequence() {
        return mSequence;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }
}
