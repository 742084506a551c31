/*
 * Room entity for one order-history row, keyed by the order id, with the amounts, status and date
 * stored as strings.
 */
package com.lorlalin.core.features.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "history")
data class OrderHistoryDb(
    @PrimaryKey
    val id: Int,
    val restaurantId: Int,
    val restaurant: String,
    val order: String,
    val totalAmount: String,
    val paidAmount: String,
    val status: String,
    val orderType: String,
    val date: String,
    var curbsideEnabled: Boolean
)
