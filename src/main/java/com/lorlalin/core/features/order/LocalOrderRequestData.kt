/*
 * Request body that Gson maps to JSON under snake_case keys, carrying one customer ID, one
 * restaurant ID and a list of local order entries.
 */
package com.lorlalin.core.features.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocalOrderRequestData(
    @Expose @SerializedName("customer_id") val customerId: Int,
    @Expose @SerializedName("restaurant_id") val restaurantId: Int,
    @Expose
    @SerializedName("local_order_data")
    val localOrdersData: List<LocalOrderData>
)
