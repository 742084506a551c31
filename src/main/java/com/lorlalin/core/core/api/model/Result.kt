/*
 * Pairs a numeric value with its display text, read from JSON and parcelable between Android
 * components.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Result(
    @SerializedName("value") val value: Long,
    @SerializedName("text") val text: String
) : Parcelable
