/*
 * Interval arithmetic over TimeInterval lists. exclude returns one interval per source interval,
 * in source order, after narrowing each by a set of exclusions. merge combines two index-aligned
 * lists position by position, widening each pair to one span. contains tests a date against an
 * interval with both ends inclusive. Empty intervals pass through exclude unchanged and never
 * overwrite a non-empty interval in merge.
 */
package com.lorlalin.core.features.menu

import com.lorlalin.core.features.TimeInterval

import java.util.ArrayList
import java.util.Date

/**
 * Cuts each interval by the intervals to exclude; empty intervals are kept as they are.
 */
fun exclude(source: Iterable<TimeInterval>, intervalsToExclude: Iterable<TimeInterval>): List<TimeInterval> {
    val filter = ArrayList<TimeInterval>()
    // The exclusions are applied one after another, so each one cuts what the earlier ones left.
    source.forEach { sourceInterval: TimeInterval ->
        var si: TimeInterval = sourceInterval
        if (sourceInterval.isEmpty()) filter.add(sourceInterval) else {
            intervalsToExclude.forEach { targetInterval: TimeInterval ->
                if ((targetInterval.start.before(si.start) || targetInterval.start == si.start) && (targetInterval.end.after(si.end) || targetInterval.end == si.end)) {
                    si = MenuAvailabilityCalculator.emptyInterval
                    // This return leaves only the inner lambda, so it moves on to the next
                    // exclusion rather than stopping.
                    return@forEach
                } else if ((targetInterval.start.before(si.start) || targetInterval.start == si.start) && (targetInterval.end.after(si.start) && targetInterval.end.before(si.end))) {
                    si = TimeInterval(targetInterval.end, si.end)
                    return@forEach
                } else if (targetInterval.start.after(si.start) && targetInterval.start.before(
                        si.end) && (targetInterval.end.after(si.end) || targetInterval.end == si.end)) {
                    si = TimeInterval(si.start, targetInterval.start)
                    return@forEach
                } else if ((targetInterval.start.after(si.start) || targetInterval.start == si.start) && (targetInterval.end.before(
                        si.end) || targetInterval.end == si.end)) {
                    // The exclusion lies inside the interval. Only one interval is kept per
                    // source, so the part after the exclusion is kept.
                    si = TimeInterval(targetInterval.end, si.end)
                    return@forEach
                }
            }
            // Exclusions that do not overlap fall through every branch and leave si unchanged.
            filter.add(si)
        }

    }
    return filter

}

 /**
  * Each index is paired only while both lists have an element there. Elements of intervalToMerge
  * past this list's size are ignored, and elements of this list past the other's size stay as they
  * are.
  */
 internal fun MutableList<TimeInterval>.merge(intervalToMerge: ArrayList<TimeInterval>) {
     for (i in indices) {
         if (intervalToMerge.size > i) {
             val ti1 = this[i]
             val ti2 = intervalToMerge[i]
             // Passes only when the pair differs and ti2 is non-empty, so an empty ti2 never
             // replaces a non-empty ti1.
             if ((ti1.isEmpty() || !ti2.isEmpty()) && (!ti1.isEmpty() || !ti2.isEmpty()) && ((ti1.start != ti2.start || ti1.end != ti2.end))) {
                 if (ti1.isEmpty() && !ti2.isEmpty()) this[i] = ti2
                 else {
                     // Gives the span from the earlier start to the later end, gap included:
                     // 10:00-11:00 and 12:00-13:00 become 10:00-13:00.
                     val first = if (ti2.start.before(ti1.start)) ti2.start else ti1.start
                     val last = if (ti2.end.after(ti1.end)) ti2.end else ti1.end
                     this[i] = TimeInterval(first, last)
                 }
             }
         }
     }

 }

/**
 * Merges [intervalToMerge] into this list in place and returns this list.
 */
internal fun MutableList<TimeInterval>.mergeByReduce(intervalToMerge: ArrayList<TimeInterval>): List<TimeInterval> {
    merge(intervalToMerge)
    return this
}

internal fun TimeInterval.contains(date: Date): Boolean {
    return (start.before(date) || start == date) && (end.after(date) || end == date)
}

private fun TimeInterval.after(date: Date): Boolean {
    return (start.after(date) || start == date) && end.after(date)
}
