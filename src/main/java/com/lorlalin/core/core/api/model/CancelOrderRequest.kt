/*
 * Gson request body with an optional void amount and message id under the annotated JSON keys; it
 * is Parcelable and Serializable so it can pass between components.
 */
package com.lorlalin.core.core.api.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class CancelOrderRequest(
    @SerializedName("VoidAmount") @Expose val voidAmount: String? = null,
    @SerializedName("MessageId") @Expose val messageId: String? = null
) : Parcelable, Serializable
