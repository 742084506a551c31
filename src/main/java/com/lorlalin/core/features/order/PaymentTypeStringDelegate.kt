/*
 * Property delegate that shows a payment-type LiveData as strings, with null shown as "0". Each
 * read builds a new mapped LiveData.
 */
package com.lorlalin.core.features.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.lorlalin.core.core.api.model.Restaurant
import kotlin.reflect.KProperty

class PaymentTypeStringDelegate(private val liveData: LiveData<Restaurant.PaymentType?>) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): LiveData<String> =
        Transformations.map(liveData) { it?.toString() ?: "0" }
}
