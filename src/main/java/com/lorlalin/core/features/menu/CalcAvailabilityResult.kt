/*
 * Holds the outcome of an availability calculation for a date and derives time bounds from it. The
 * min getters take the first usable interval and, when its slot list starts later than the
 * interval itself, return that first slot instead of the interval start. The max getters return
 * the end of the last non-empty interval. Every bound falls back to forDate when its interval list
 * is empty.
 */
package com.lorlalin.core.features.menu

import com.lorlalin.core.core.api.model.TimeDependable
import com.lorlalin.core.features.TimeInterval

import java.util.Date

data class CalcAvailabilityResult<out T : List<TimeDependable>> (val forDate: Date, val intervalsToSelect: List<TimeInterval>, val possibleIntervals: List<TimeInterval>, val orderedItems: T,
                                                                 val intervalSlotMap: Map<TimeInterval, List<Date>>) {
    /**
     * Uses possibleIntervals[0] even if it is empty; e.g. interval 10:00-12:00 with slots [10:30,
     * 11:00] gives 10:30, while slots [10:00, ...] give 10:00, since the first slot must be
     * strictly after the start.
     */
    val minTargetTime: Date
        get() = if (possibleIntervals.isNotEmpty()) {
            val interval = possibleIntervals[0]
            if (intervalSlotMap.isEmpty()) interval.start
            else intervalSlotMap[interval]?.takeIf { it.isNotEmpty() && it[0].after(interval.start) }?.get(0)
                ?: interval.start
        } else {
            forDate
        }

    /**
     * Same rule as minTargetTime, but over intervalsToSelect and starting from the first non-empty
     * interval.
     */
    val minSelectTime: Date
        get() = if (intervalsToSelect.isNotEmpty()) {
            val interval = intervalsToSelect.find { !it.isEmpty() } ?: intervalsToSelect[0]
            if (intervalSlotMap.isEmpty()) interval.start
            else intervalSlotMap[interval]?.takeIf { it.isNotEmpty() && it[0].after(interval.start) }?.get(0)
                ?: interval.start
        } else {
            forDate
        }

    /**
     * If the list is non-empty, uses the last non-empty interval, or the last interval if all are
     * empty.
     */
    val maxSelectTime: Date
        get() = if (intervalsToSelect.isNotEmpty()) (intervalsToSelect.lastOrNull { !it.isEmpty() } ?: intervalsToSelect.last()).end else forDate
    /**
     * Same rule as maxSelectTime, applied to possibleIntervals.
     */
    val maxTargetTime: Date
        get() = if (possibleIntervals.isNotEmpty()) (possibleIntervals.lastOrNull { !it.isEmpty() } ?: possibleIntervals.last()).end else forDate
    /**
     * True when orderedItems is empty, because all() on an empty list is true.
     */
    val allItemsAvailable: Boolean
        get() = orderedItems.all { it.isAvailable() }


}
