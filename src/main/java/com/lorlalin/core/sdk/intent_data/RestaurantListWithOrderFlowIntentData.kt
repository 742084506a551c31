/*
 * Parcelable brand id and order type; as a plain class it gets no data-class equals or copy.
 */
package com.lorlalin.core.sdk.intent_data

import android.os.Parcelable
import com.lorlalin.core.core.api.model.OrderType
import kotlinx.android.parcel.Parcelize

@Parcelize
class RestaurantListWithOrderFlowIntentData(
        val brandId: Int,
        val orderType: OrderType
) : Parcelable, BaseSdkIntentData
