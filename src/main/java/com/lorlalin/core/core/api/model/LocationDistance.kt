/*
 * Parcelable distance result pairing a numeric value and display text with its travel mode and
 * type.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationDistance(
    val travelMode: TravelMode,
    val distanceType: DistanceType,
    val value: Long,
    val text: String
): Parcelable
