/*
 * Immutable item record filled by Gson, with each property mapped from a capitalized JSON key such
 * as POSId.
 */
package com.lorlalin.core.core.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GrabAndGoItem(
    @SerializedName("Category")
    @Expose
    val category: String,
    @SerializedName("Id")
    @Expose
    val id: Int,
    @SerializedName("Name")
    @Expose
    val name: String,
    @SerializedName("POSId")
    @Expose
    val posId: String,
    @SerializedName("Price")
    @Expose
    val price: Double,
    @SerializedName("PriceLevel")
    @Expose
    val priceLevel: Int,
    @SerializedName("ScanCode")
    @Expose
    val scanCode: String
)
