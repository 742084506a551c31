/*
 * Parcelable record of an external restaurant id, order type, visit id and a meal time held as
 * java.util.Date.
 */
package com.lorlalin.core.sdk.intent_data

import android.os.Parcelable
import com.lorlalin.core.core.api.model.OrderType
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RestaurantMenuReservationIntentData(
        val externalRestaurantId: String,
        val orderType: OrderType,
        val visitId: String,
        val mealTime: Date
) : Parcelable, BaseSdkIntentData
