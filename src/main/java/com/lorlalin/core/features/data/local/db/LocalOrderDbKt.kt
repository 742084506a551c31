/*
 * Merges stored local orders into one request that carries each order's id, data and timestamp,
 * plus one customer id and one restaurant id.
 */
@file:JvmName("LocalOrderDbKt")

package com.lorlalin.core.features.data.local.db

import com.lorlalin.core.features.order.LocalOrderData
import com.lorlalin.core.features.order.LocalOrderRequestData

fun List<LocalOrderDb>.toLocalOrderRequestData(): LocalOrderRequestData {
    val list = this.map {
        LocalOrderData(it.localOrderId, it.requestData, it.createdTimeStamp)
    }
    var customerId = -1
    var restaurantId = -1
    // Each id keeps the first value other than -1, so later rows with different ids are ignored,
    // and an empty list leaves both at -1.
    forEach {
        if (restaurantId == -1) {
            restaurantId = it.restaurantId
        }
        if (customerId == -1) {
            customerId = it.customerId
        }
    }
    return LocalOrderRequestData(customerId = customerId, restaurantId = restaurantId, list)
}
