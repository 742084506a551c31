/*
 * One row of the matrix, holding a nullable list of Element cells from the "elements" JSON key.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Elements(
    @SerializedName("elements") val elements: List<Element>?):Parcelable
