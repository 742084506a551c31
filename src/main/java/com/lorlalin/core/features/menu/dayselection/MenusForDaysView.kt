/*
 * Holds the selected position, the language flag and one title per day.
 */
package com.lorlalin.core.features.menu.dayselection

data class MenusForDaysView(
    val position: Int,
    val isFrench: Boolean,
    val titles: List<String>
)
