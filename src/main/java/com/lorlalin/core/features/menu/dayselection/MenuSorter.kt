package com.lorlalin.core.features.menu.dayselection

import com.lorlalin.core.core.api.model.Menu
import com.lorlalin.core.core.app.Consts.DAYS_OF_WEEK
import com.lorlalin.core.utils.Utils.getDayOfWeek
import java.util.Date
import java.util.TimeZone

/**
 * Days are counted from the weekday of forDate in timeZone, not from the current clock.
 */
class MenuSorter(private val forDate: Date, val timeZone: TimeZone) {
    /**
     * Keys are DAYS_OF_WEEK indices. Days with no matching menu get no key, and a menu scheduled
     * on several days appears under each.
     */
    fun formMenusByDay(menus: List<Menu>): Map<Int, List<Menu>> {
        val menusByDay = HashMap<Int, ArrayList<Menu>>()

        iterateThroughDaysOfWeek(forDate, timeZone) { day ->
            val dayName = DAYS_OF_WEEK[day]

            menus.forEach { m ->
                if (m.availabilitySchedule.any { it.daysOfWeek.contains(dayName) }) {
                    val menusForDay = menusByDay[day] ?: arrayListOf()
                    menusForDay.add(m)
                    menusByDay[day] = menusForDay
                }
            }
        }

        return menusByDay
    }

    private fun iterateThroughDaysOfWeek(forDate: Date, timeZone: TimeZone, func: (Int) -> Unit) {
        val currDay = getDayOfWeek(forDate, timeZone)
        val currDayIndex = DAYS_OF_WEEK.indexOf(currDay)

        // Visit each day of the week
        for (day in currDayIndex..currDayIndex + 6) {

            // Indices past the end of the array belong to the following week, so wrap them around
            // to the start of the array
            val index = if (day < DAYS_OF_WEEK.size) day else day - 7

            // Visit day (today, a later day of this week, or a day of the following week)
            func(index)
        }
    }

    fun convertMenusByDayToSequence(menusByDate: Map<Int, List<Menu>>): List<DayMenus> {
        val menus: ArrayList<DayMenus> = arrayListOf()
        iterateThroughDaysOfWeek(forDate, timeZone) { day ->
            if (menusByDate.containsKey(day) && ((menusByDate[day]?.size) ?: 0) > 0) {
                val dayName = DAYS_OF_WEEK[day]
                menus.add(DayMenus(dayName, menusByDate[day] ?: throw IllegalArgumentException("day should be on map")))
            }
        }

        return menus
    }
}
