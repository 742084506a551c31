/*
 * Room row describing when a menu is available on one day, with start and end times kept as
 * strings, for a given restaurant and menu. All fields are final and set only through the
 * constructor, so a changed schedule means storing a new row.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * The key is restaurant, menu and day, so each menu has at most one time window per day per
 * restaurant. externalId is not part of the key and does not make rows distinct.
 */
@Entity(primaryKeys = {"parentRestaurantId", "parentMenuId", "day"},
        tableName = "availabilitySchedule")
public final class AvailabilityScheduleDb {

    @NonNull
    @ColumnInfo(name = "externalId")
    private final int mExternalId;

    @NonNull
    @ColumnInfo(name = "parentRestaurantId")
    private final int mRestaurantId;

    @NonNull
    @ColumnInfo(name = "parentMenuId")
    private final int mParentMenuId;

    @ColumnInfo(name = "startTime")
    private final String mStartTime;

    @ColumnInfo(name = "endTime")
    private final String mEndTime;

    @NonNull
    @ColumnInfo(name = "day")
    private final String mDayOfWeek;

    public AvailabilityScheduleDb(@NonNull int externalId, int restaurantId,
                                  int parentMenuId, String startTime,
                                  String endTime, @NonNull String dayOfWeek) {
        mExternalId = externalId;
        mRestaurantId = restaurantId;
        mParentMenuId = parentMenuId;
        mStartTime = startTime;
        mEndTime = endTime;
        mDayOfWeek = dayOfWeek;
    }

    @NonNull
    public int getExternalId() {
        return mExternalId;
    }

    public int getRestaurantId() {
        return mRestaurantId;
    }

    public int getParentMenuId() {
        return mParentMenuId;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    @NonNull
    public String getDayOfWeek() {
        return mDayOfWeek;
    }
}
