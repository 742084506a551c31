/*
 * Room row linking an image link to a menu at a given sequence position.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Keyed by menuId and sequence, so a menu holds one image per position; the Id column is stored
 * but does not identify the row.
 */
@Entity(primaryKeys = {"menuId", "sequence"},
        tableName = "menuDigitalAsset")
public final class MenuDigitalAssetDb {

    @ColumnInfo(name = "Id")
    private final int mId;

    @ColumnInfo(name = "menuId")
    private final int mMenuId;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    @ColumnInfo(name = "imageLink")
    private final String mImageLink;

    public MenuDigitalAssetDb(int id, int menuId, int sequence, String imageLink) {
        mId = id;
        mMenuId = menuId;
        mSequence = sequence;
        mImageLink = imageLink;
    }

    public int getId() {
        return mId;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public int getSequence() {
        return mSequence;
    }

    public String getImageLink() {
        return mImageLink;
    }
}
