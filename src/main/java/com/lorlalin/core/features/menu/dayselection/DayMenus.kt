/*
 * Pairs one day's name with the menus available on that day.
 */
package com.lorlalin.core.features.menu.dayselection

import com.lorlalin.core.core.api.model.Menu

data class DayMenus(
    val dayName: String,
    val menus: List<Menu>
)
