/*
 * Room entity for an image link of a menu item group, with a sequence and a price level flag.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "menuItemGroupDigitalAssets")
public final class MenuItemGroupDigitalAssetsDb {
	@PrimaryKey
	@ColumnInfo(name = "id")
	private final int mId;
    @ColumnInfo(name = "menuItemGroupId")
    private int mMenuItemGroupId;
    @ColumnInfo(name = "sequence")
	private final int mSequence;
	@ColumnInfo(name = "imageLink")
    private final String mImageLink;
    @ColumnInfo(name = "priceLevelFlag")
    private final boolean mPriceLevelFlag;

	/**
	 * The menuItemId argument fills the menuItemGroupId column; no menu item id is stored.
	 */
	public MenuItemGroupDigitalAssetsDb(int id, int menuItemId,
                                        int sequence, String imageLink,
                                        boolean priceLevelFlag) {
		this.mId = id;
		this.mMenuItemGroupId = menuItemId;
		this.mSequence = sequence;
		this.mImageLink = imageLink;
		this.mPriceLevelFlag = priceLevelFlag;
	}

	public int getId() {
		return mId;
	}

	public int getMenuItemGroupId() {
		return mMenuItemGroupId;
	}

	public void setMenuItemGroupId(int menuItemGroupId) {
		mMenuItemGroupId = menuItemGroupId;
	}

	public int getSequence() {
		return mSequence;
	}

	public String getImageLink() {
		return mImageLink;
	}

	public boolean isPriceLevelFlag() {
		return mPriceLevelFlag;
	}
}
