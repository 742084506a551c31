/*
 * Room entity for an image link attached to a menu item, with a sequence for ordering. It
 * implements MenuItemReplaceable, so code using that interface can read and change the owning
 * menuItemId and duplicate a row with copy.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The composite key of id and menuItemId lets the same asset id be stored once per menu item.
 */
@Entity(tableName = "menuItemDigitalAsset",
        primaryKeys = {
                "id",
                "menuItemId"
        })
public final class MenuItemDigitalAssetDb implements MenuItemReplaceable<MenuItemDigitalAssetDb> {
    @ColumnInfo(name = "id")
    private final int mId;
    @ColumnInfo(name = "menuItemId")
    private int mMenuItemId;
    @ColumnInfo(name = "sequence")
    private final int mSequence;
    @ColumnInfo(name = "imageLink")
    private final String mImageLink;

    public MenuItemDigitalAssetDb(int id, int menuItemId, int sequence, String imageLink) {
        mId = id;
        mMenuItemId = menuItemId;
        mSequence = sequence;
        mImageLink = imageLink;
    }

    public int getId() {
        return mId;
    }

    @Override
    public int getMenuItemId() {
        return mMenuItemId;
    }

    @Override
    public void setMenuItemId(int menuItemId) {
        mMenuItemId = menuItemId;
    }

    // Returns a new instance with identical fields, so calling setMenuItemId on the copy leaves
    // this row untouched.
    @Override
    public MenuItemDigitalAssetDb copy() {
        return new MenuItemDigitalAssetDb(mId, mMenuItemId, mSequence,
                mImageLink);
    }

    public int getSequence() {
        return mSequence;
    }

    public String getImageLink() {
        return mImageLink;
    }
}
