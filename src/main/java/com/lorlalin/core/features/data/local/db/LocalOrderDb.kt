/*
 * Room entity for an order held on the device until it is sent, with its request data kept as a
 * string.
 */
package com.lorlalin.core.features.data.local.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "local_orders")
data class LocalOrderDb constructor(
    @PrimaryKey
    @ColumnInfo(name = "local_order_id") val localOrderId: String,
    @ColumnInfo(name = "request_data") val requestData: String,
    @ColumnInfo(name = "customer_id") val customerId: Int,
    @ColumnInfo(name = "restaurant_id") val restaurantId: Int,
    @ColumnInfo(name = "created_timestamp") val createdTimeStamp: Long
)
