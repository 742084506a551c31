/*
 * Flattens order history into database rows. Order items are joined into one comma-separated
 * string, amounts are stored as text, the order type is stored by its enum name, and the pickup
 * time falls back to the effective time.
 */
@file:JvmName("HistoryMapperKt")

package com.lorlalin.core.features.data.mappers

import com.lorlalin.core.core.api.model.History
import com.lorlalin.core.features.data.local.db.OrderHistoryDb

fun toDb(repos: List<History>): List<OrderHistoryDb> =
    repos.map {
        OrderHistoryDb(
            it.id,
            it.restaurantId,
            it.restaurant.name,
            it.orderItems.joinToString(),
            it.orderTotalAmount.toString(),
            it.orderPaidAmount.toString(),
            it.orderStatus,
            it.orderType.name,
            it.pickupDatetime ?: it.effectiveDatetime,
            it.curbsideEnabled
        )
    }
