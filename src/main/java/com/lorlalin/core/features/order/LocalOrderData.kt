/*
 * Gson-mapped record of a locally kept order: its id, its request payload as a string, and its
 * creation timestamp.
 */
package com.lorlalin.core.features.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocalOrderData(
        @SerializedName("order_id")
        @Expose
        val localOrderId: String,

        @SerializedName("order_data")
        @Expose
        val requestData: String,

        @SerializedName("created_timestamp")
        @Expose
        val orderCreatedTime: Long
)
