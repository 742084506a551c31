/*
 * Gson model of a distance matrix response: a top-level status string, optional origin and
 * destination address lists, and rows whose nested Elements hold the per-pair results.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DistanceMatrixResult(@SerializedName("status") val status: String,
                                @SerializedName("origin_addresses") val originAddresses: List<String>?,
                                @SerializedName("destination_addresses") val destinationAddresses: List<String>?,
                                @SerializedName("rows") val rows: List<Elements>?):Parcelable{

    /**
     * Known status strings to compare with status, using plain string equality; STATUS_OK is the
     * only success value among them.
     */
    companion object {
        const val STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT"
        const val STATUS_MAX_ELEMENTS_EXCEEDED = "MAX_ELEMENTS_EXCEEDED"
        const val STATUS_REQUEST_DENIED = "REQUEST_DENIED"
        const val STATUS_UNKNOWN_ERROR = "UNKNOWN_ERROR"
        const val STATUS_INVALID_REQUEST = "INVALID_REQUEST"
        const val STATUS_OVER_DAILY_LIMIT = "OVER_DAILY_LIMIT"
        const val STATUS_OK = "OK"
    }
}
