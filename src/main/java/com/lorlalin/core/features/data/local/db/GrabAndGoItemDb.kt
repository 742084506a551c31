/*
 * Room entity for grab-and-go items cached per restaurant.
 */
package com.lorlalin.core.features.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Because the key is the id and restaurantId pair, one item id can be stored once for each
 * restaurant, and a repeated pair is a key conflict.
 */
@Entity(tableName = "grabAndGoItems", primaryKeys = ["id", "restaurantId"])
data class GrabAndGoItemDb(
    @ColumnInfo(name = "category") val category: String,
    @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "restaurantId") val restaurantId: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "posId") val posId: String,
    @ColumnInfo(name = "price") val price: Double,
    @ColumnInfo(name = "priceLevel") val priceLevel: Int,
    @ColumnInfo(name = "scanCode") val scanCode: String
)
