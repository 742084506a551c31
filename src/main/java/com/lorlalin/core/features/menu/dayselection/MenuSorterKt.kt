/*
 * Turns an ordered list of day menus into titles, returned with the position and French flag in a
 * MenusForDaysView. The only entry that can read as today is the first one, checked against the
 * current day.
 */
@file:JvmName("MenuSorterKt")

package com.lorlalin.core.features.menu.dayselection

import com.lorlalin.core.core.app.Consts.DAYS_OF_WEEK
import com.lorlalin.core.utils.Utils.getDayOfWeek
import java.util.Date
import java.util.TimeZone

fun List<DayMenus>.formatTitles(position: Int, isFrench: Boolean, localizedDaysOfWeek: Array<String>, localizedToday: String, timeZone: TimeZone): MenusForDaysView {
    val titles = arrayListOf<String>()
    val currDayString = getCurrentDay(timeZone)

    this.forEachIndexed { index, dayMenu ->
        if (index == 0 && dayMenu.dayName == currDayString) {
            titles.add(localizedToday)
        } else {
            if (isFrench) {
                // This needs dayName in DAYS_OF_WEEK and localizedDaysOfWeek in the same order; a
                // name not in the list gives index -1 and throws.
                titles.add(localizedDaysOfWeek[DAYS_OF_WEEK.indexOf(dayMenu.dayName)])
            } else {
                titles.add(dayMenu.dayName)
            }
        }
    }

    return MenusForDaysView(position, isFrench, titles)
}

fun getCurrentDay(timeZone: TimeZone): String = getDayOfWeek(Date(), timeZone)
