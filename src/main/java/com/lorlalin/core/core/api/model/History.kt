/*
 * Holds one past order as read from JSON through Gson's serialized names, and passed between
 * Android components as a Parcelable. Its two date getters parse the stored strings with
 * Utils.parseDate on each access rather than caching a result.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorlalin.core.utils.Utils
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class History (
    @SerializedName("EffectiveDatetime")
    val effectiveDatetime: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("OrderItems")
    val orderItems: List<String>,
    @SerializedName("OrderPaidAmount")
    val orderPaidAmount: Double,
    @SerializedName("OrderStatus")
    val orderStatus: String,
    @SerializedName("OrderTipsAmount")
    val orderTipsAmount: Double,
    @SerializedName("OrderTotalAmount")
    val orderTotalAmount: Double,
    @SerializedName("OrderType")
    val orderType: OrderType,
    @SerializedName("POSCheckId")
    val pOSCheckId: String?,
    @SerializedName("POSOrderId")
    val pOSOrderId: String?,
    @SerializedName("PickupDatetime")
    val pickupDatetime: String?,
    @SerializedName("Restaurant")
    val restaurant: Restaurant,
    @SerializedName("RestaurantId")
    val restaurantId: Int,
    @SerializedName("OngoingCurbsideOrderFlag")
    val curbsideEnabled: Boolean

): Parcelable {
    /**
     * Null only when PickupDatetime was absent; otherwise the string is parsed again on every
     * read.
     */
    val pickUpTime: Date? get() = pickupDatetime?.let { Utils.parseDate(it) }
    /**
     * No null short-circuit here, unlike pickUpTime, because effectiveDatetime is declared
     * non-null.
     */
    val effectivePickUpTime: Date get() = Utils.parseDate(effectiveDatetime)
}
