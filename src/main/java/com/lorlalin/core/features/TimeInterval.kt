/*
 * Serializable start/end date pair; empty when both dates are equal.
 */
package com.lorlalin.core.features

import java.io.Serializable
import java.util.Date

data class TimeInterval(val start: Date, val end: Date): Serializable {

    fun isEmpty() = start == end
}
