/*
 * Immutable Room entity that links a menu to a restaurant, together with a sequence number and an
 * availability schedule id.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * All four columns together form the key, so the same menu can be linked to the same restaurant
 * more than once if the sequence or the schedule id differs.
 */
@Entity(tableName = "restaurantMenu",
        primaryKeys = {"menuId", "restaurantId", "sequence", "availabilityScheduleId"})
public final class RestaurantMenuDb {

    @ColumnInfo(name = "menuId")
    private final int mMenuId;

    @ColumnInfo(name = "restaurantId")
    private final int mRestaurantId;

    @ColumnInfo(name = "sequence")
    private final int mSequence;

    @ColumnInfo(name = "availabilityScheduleId")
    private final int mAvailabilityScheduleId;


    // Every field is final and has no setter, so Room reads rows through this constructor and
    // instances can't be changed afterwards.
    public RestaurantMenuDb(int menuId, int restaurantId, int sequence,
            int availabilityScheduleId) {
        mMenuId = menuId;
        mRestaurantId = restaurantId;
        mSequence = sequence;
        mAvailabilityScheduleId = availabilityScheduleId;
    }

    public int getAvailabilityScheduleId() {
        return mAvailabilityScheduleId;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public int getRestaurantId() {
        return mRestaurantId;
    }

    public int getSequence() {
        return mSequence;
    }
}
