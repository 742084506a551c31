/*
 * Parcelable record of a check id, business date and location id, with a nullable hmac token and
 * external payment id.
 */
package com.lorlalin.core.sdk.intent_data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PayCheckIntentData(
        val checkId: String,
        val businessDate: String,
        val locationId:String,
        val hmacToken:String?,
        val externalPaymentId:String?
) : Parcelable, BaseSdkIntentData
