/*
 * Room entity recording, for each pair of restaurant and menu, a timestamp and whether the data is
 * fully cached. The timestamp, the cache flag and the restaurant id can be changed after the
 * object is built.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.Date;

/**
 * Composite key: one row per pair of restaurant and menu, so the same menu can have separate
 * records under different restaurants.
 */
@Entity(tableName = "registrationData",
        primaryKeys = {"restaurantId","menuId"})
public final class RegistrationDataDb {

    // Not final even though it is part of the key; after setRestaurantId, a save targets the row
    // for the new pair, not the row the object was read from.
    @ColumnInfo(name = "restaurantId")
    private int mRestaurantId;

    @ColumnInfo(name = "menuId")
    private final int mMenuId;

    // java.util.Date needs a Room type converter to be stored in this column.
    @ColumnInfo(name = "timeStamp")
    private Date mTimeStamp;

    @ColumnInfo(name = "fullCached")
    private boolean mFullCached;


    public RegistrationDataDb(int restaurantId, int menuId, Date timeStamp, boolean fullCached) {
        mRestaurantId = restaurantId;
        mMenuId = menuId;
        mTimeStamp = timeStamp;
        mFullCached = fullCached;
    }

    public int getRestaurantId() {
        return mRestaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        mRestaurantId = restaurantId;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public Date getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        mTimeStamp = timeStamp;
    }

    public boolean isFullCached() {
        return mFullCached;
    }

    // Despite its parameter name, this sets the fullCached column for this pair of restaurant and
    // menu.
    public void setFullCached(boolean restaurantCached) {
        mFullCached = restaurantCached;
    }
}
