/*
 * One matrix cell, with its own status string and nullable duration and distance values, each a
 * Result, read by Gson and Parcelable.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Element(
    @SerializedName("status") val status: String,
    @SerializedName("duration") val duration: Result?,
    @SerializedName("distance") val distance: Result?
):Parcelable{

    companion object {
        const val STATUS_OK = "OK"
    }
}
