/*
 * Generic version of the payment-type delegate: any value maps to its toString, null maps to "0",
 * and each read builds a new LiveData.
 */
package com.lorlalin.core.features.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import kotlin.reflect.KProperty

class StringValueDelegate<T>(private val liveData: LiveData<T>) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): LiveData<String> =
        Transformations.map(liveData) { it?.toString() ?: "0" }
}
