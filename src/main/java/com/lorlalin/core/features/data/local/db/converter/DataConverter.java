package com.lorlalin.core.features.data.local.db.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores dates as epoch milliseconds; null stays null both ways.
 */
public class DataConverter {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
