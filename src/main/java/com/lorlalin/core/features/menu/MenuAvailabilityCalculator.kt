/*
 * Works out when an order with the given items can be placed for a restaurant and delivery type,
 * and writes each item's availability flags back onto the items. calculateOrder drives the work:
 * menu schedules become one interval per day (getIntervals and calculateDate), holiday gaps and
 * advance-order cutoff windows go through exclude, the menus are merged, and
 * correctByRestaurantAndItems then pushes the earliest start back by the restaurant increment and
 * item preparation time. Per-day lists keep emptyInterval placeholders so that an index matches a
 * day offset, and returnDays sets how many days each list covers. Items are changed in place
 * through setIsAvailable, setIsAvailableToAdd and menusIntervalFromTo.
 */
package com.lorlalin.core.features.menu

import com.lorlalin.core.core.api.model.AvailabilitySchedule
import com.lorlalin.core.core.api.model.DeliveryType
import com.lorlalin.core.core.api.model.Menu
import com.lorlalin.core.core.api.model.PrepCoefficient
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TimeDependable
import com.lorlalin.core.core.app.Consts
import com.lorlalin.core.features.TimeInterval
import com.lorlalin.core.utils.Utils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class MenuAvailabilityCalculator {
    /**
     * Number of days that each getIntervals and getEmptyIntervals list covers;
     * findSuitableCoefficient also depends on it through getIntervals. calculateOrder overwrites
     * it only when advance ordering is on, so otherwise the instance keeps its current value
     * between calls.
     */
    internal var returnDays = 1

    /**
     * The steps run in a fixed order because each reads what the previous one produced: returnDays
     * first, then the calculation date, then per-menu intervals, then item validation. Validation
     * must come before correctByRestaurantAndItems because correction reads item.isAvailable. The
     * returned items are the same list that was passed in, with its flags changed.
     */
    fun <T : List<TimeDependable>> calculateOrder(
        fromDate: Date = Date(),
        selectedTime: Date?,
        restaurant: Restaurant,
        items: T,
        deliveryType: DeliveryType,
        menus: List<Menu>,
    ): CalcAvailabilityResult<T> {
        // Must run before any getIntervals call below, since every per-day list is sized by
        // returnDays.
        if(restaurant.preferences.advanceOrder) returnDays = restaurant.getAdvancedPreorderDays(Consts.MENU_TYPE_NONE)

        val menusWithSpecificDeliveryType = menus.filter { it.deliveryType == deliveryType }
        val timeZone = restaurant.timeZone
        val holidayAvailability = holidayGap(fromDate, restaurant, deliveryType)
        // This is the later of fromDate and the restaurant's orders-delayed date. Cutoffs, item
        // validation and time slots still use fromDate itself.
        val dateForCalculation = correctCalculateDateByOrderDelayed(restaurant, fromDate)
        // Built from all menus of this delivery type, not only the ordered items' menus, and
        // without cutoff windows. It reads item.isAvailable as it stands before validation runs in
        // this call.
        val timeToSelect = calculateTimeToSelect(holidayAvailability, items, dateForCalculation, restaurant, menusWithSpecificDeliveryType, deliveryType)
        // only the menus referenced by the ordered items
        val menusPerItem = menusWithSpecificDeliveryType.filter { menu -> items.flatMap { it.menusId?.toList().orEmpty() }.toSet().contains(menu.id) }
        // Cutoff windows are measured from fromDate, not from the delayed calculation date.
        val orderCutoffTimeIntervals = getAdvancedOrderCutoffTimeIntervals(restaurant, menusPerItem, fromDate, timeZone)
        // For each menu, the day intervals start at the calculation date, holiday gaps are
        // excluded, then cutoff windows, then cutIntervals blanks any day ending before the
        // calculation date plus the restaurant increment. Positions stay aligned to day offsets.
        val menusIntervals = menusPerItem.associate { menu ->
            menu.id to exclude(
                exclude(
                    getIntervals(
                        dateForCalculation,
                        menu.availabilitySchedule,
                        timeZone
                    ),
                    holidayAvailability
                ),
                orderCutoffTimeIntervals
            ).cutIntervals(dateForCalculation, restaurant, deliveryType)
        }

        // Menus are merged first, and both exclusions are then applied again to the merged list.
        var availableTimeIntervals = calcPeriodicalIntervals(menusIntervals).toMutableList()
        availableTimeIntervals = exclude(availableTimeIntervals, holidayAvailability).toMutableList()
        availableTimeIntervals = exclude(availableTimeIntervals, orderCutoffTimeIntervals).toMutableList()

        // Receives fromDate as its calculation date. In its retry pass it can move the start of
        // the list's only entry, so it must run on the mutable list before correction.
        validateItemsAvailability(fromDate, selectedTime, availableTimeIntervals, items, menusIntervals, menusWithSpecificDeliveryType, timeZone, true)

        // The callback fires only from changeLimits, when no interval starts after a prepare time.
        // It then marks every item unavailable and recomputes its addable flag and fallback hours.
        availableTimeIntervals = correctByRestaurantAndItems(dateForCalculation, restaurant, deliveryType, items, availableTimeIntervals) { available, in_prepareTime ->
          items.forEach { item ->
            val itemMenusIntervals = menusIntervals.filter { (menuId) -> item.menusId?.contains(menuId) ?: false }
            // Passing the full menus list is harmless because changeItemAvailability keeps only
            // menus whose ids are keys of itemMenusIntervals.
            changeItemAvailability(fromDate, selectedTime, item, available, timeZone, menus, itemMenusIntervals, in_prepareTime)
          }
        }

        val timeSlots = formTimeSlots(fromDate, selectedTime, restaurant, availableTimeIntervals, timeZone, items, menus, menusIntervals)

        return CalcAvailabilityResult(
            dateForCalculation,
            timeToSelect,
            availableTimeIntervals,
            items,
            timeSlots)
    }

    /**
     * Returns an empty map unless the restaurant uses time slots. For each final interval, the
     * slots for the weekday of its start are placed on that day and kept when they fall at or
     * after the start; only the start bound is checked. Example: an interval starting 11:30 with
     * slots 11:00, 11:30 and 12:00 keeps 11:30 and 12:00. Intervals that keep no slot get no key.
     */
    private fun <T : List<TimeDependable>> formTimeSlots(
        fromDate: Date,
        selectedTime: Date?,
        restaurant: Restaurant,
        availableTimeIntervals: List<TimeInterval>,
        timeZone: TimeZone,
        items: T,
        menus: List<Menu>,
        menusIntervals: Map<Int, ArrayList<TimeInterval>>
    ): Map<TimeInterval, List<Date>> {
        val timeSlots = HashMap<TimeInterval, List<Date>>()

        if(restaurant.isRestaurantWithTimeSlots) {
            for (interval in availableTimeIntervals) {
                val dayName = Utils.getDayOfWeek(interval.start, timeZone)
                val slots = restaurant.getSlotsByDayOfWeek(dayName)

                val pickedSlots = arrayListOf<Date>()
                for (slot in slots) {
                    val t = Utils.parseTime(interval.start, timeZone, slot)

                    // Together these two branches keep t unless it is before the interval start.
                    if (t == interval.start) pickedSlots.add(t)
                    else {
                        if (t.after(interval.start)) pickedSlots.add(t)
                    }
                }
                if (pickedSlots.isNotEmpty()) {
                    // Sorted ascending whatever order getSlotsByDayOfWeek returned.
                    pickedSlots.sort()
                    timeSlots[interval] = pickedSlots
                }
            }

            // No slot in any interval means nothing can be ordered, so every item is marked not
            // addable and unavailable, and its fallback hours are recomputed.
            if(timeSlots.isEmpty()) {
                items.forEach { item ->
                    item.setIsAvailableToAdd(false)
                    val itemMenusIntervals = menusIntervals.filter { (menuId) -> item.menusId.contains(menuId) }
                    changeItemAvailability(fromDate, selectedTime, item, false, timeZone, menus, itemMenusIntervals, null)
                }
            }
        }
        return timeSlots
    }

    /**
     * Adds the restaurant increment to fromDate and replaces each interval that ends strictly
     * before that moment with emptyInterval, keeping list positions. Example: fromDate 10:00 with
     * an increment of 30 gives 10:30; a 09:00–10:15 day becomes empty and a 09:00–10:30 day stays.
     */
    fun Iterable<TimeInterval>.cutIntervals(fromDate: Date, restaurant: Restaurant, deliveryType: DeliveryType): ArrayList<TimeInterval> {
        val interval = getRestaurantIncrement(fromDate, restaurant, Menu.getMenuTypeByDeliveryType(deliveryType))
        val cal = Calendar.getInstance().apply {
            time = fromDate
            add(Calendar.MINUTE, interval)
        }
        val newTime = cal.time
        return this.mapTo(ArrayList()) { if (newTime.after(it.end)) emptyInterval else it }
    }

    /**
     * Runs the same pipeline as calculateOrder but without cutoff windows, and removes holiday
     * gaps only after correction. The no-op callback means items are not changed from here.
     */
    private fun calculateTimeToSelect(
        holidayAvailability: List<TimeInterval>,
        items: List<TimeDependable>,
        dateForCalculation: Date,
        restaurant: Restaurant,
        menus: List<Menu>,
        deliveryType: DeliveryType,
    ): List<TimeInterval> {
        val menusIntervals = menus.map { menu ->
            val timeZone = restaurant.timeZone
            menu.id to getIntervals(dateForCalculation, menu.availabilitySchedule, timeZone).cutIntervals(dateForCalculation, restaurant, deliveryType)
        }.toMap()
        var itemsIntervals = calcPeriodicalIntervals(menusIntervals).toMutableList()
        itemsIntervals = correctByRestaurantAndItems(dateForCalculation, restaurant, deliveryType, items, itemsIntervals) { _, _ -> }.toMutableList()

        return exclude(itemsIntervals, holidayAvailability).toMutableList()
    }

    /**
     * Returns the restaurant's orders-delayed date when it is set and later than currentDate,
     * otherwise currentDate. A null or empty preference skips parsing.
     */
    private fun correctCalculateDateByOrderDelayed(restaurant: Restaurant, currentDate: Date): Date {
        val ordersDelayedByTime = restaurant.preferences.ordersDelayedByTime

        val ordersDelayed = if (ordersDelayedByTime.isNullOrEmpty())
            null
        else
            Utils.parseDate(ordersDelayedByTime)

        return if (ordersDelayed != null && ordersDelayed.after(currentDate)) ordersDelayed else currentDate
    }

    /**
     * The check instant is selectedTime, else the start of the first real interval, else the
     * epoch. An item is available when one of its menus has an interval that contains that instant
     * and ends at or after the item's prepare time. Example: check at 12:00, fromDate 11:50 and 20
     * minutes of prep give 12:10; an 11:00–12:05 interval fails, so the item is unavailable and
     * the earliest start after 12:10 becomes a retry candidate.
     */
    private fun validateItemsAvailability(
        dateForCalculation: Date,
        selectedTime: Date?,
        availableTimeIntervals: MutableList<TimeInterval>,
        items: List<TimeDependable>,
        menusIntervals: Map<Int, ArrayList<TimeInterval>>,
        menus: List<Menu>,
        timeZone: TimeZone,
        isBlockSelection: Boolean
    ) {
        // emptyInterval.start is the epoch, so a list holding only placeholders makes the check
        // fail for every item.
        val currentDateForCalculation = selectedTime ?: availableTimeIntervals.firstOrNull { it.start != emptyInterval.start }?.start ?: emptyInterval.start

        var dateForCheck = currentDateForCalculation
        items.forEach { item ->
            var prepareTime = currentDateForCalculation

            // Preparation is counted from dateForCalculation and raised to the check instant if it
            // would fall earlier. With zero preparation the check instant is used directly.
            if (item.preparationTimeInMinutes > 0) {
                val calendar = Calendar.getInstance()
                calendar.time = dateForCalculation
                calendar.add(Calendar.MINUTE, item.preparationTimeInMinutes)

                prepareTime = calendar.time
                if (!prepareTime.after(currentDateForCalculation)) prepareTime = currentDateForCalculation
            }

            val itemMenusIntervals = menusIntervals.filter { (menuId) -> item.menusId?.contains(menuId) ?: false }
            val available = itemMenusIntervals.any { (_, intervals) ->
                intervals.asSequence()
                    .filter { it.contains(currentDateForCalculation) && currentDateForCalculation != emptyInterval.start }
                    .any { it.end.after(prepareTime) || it.end == prepareTime }
            }
            if (!available) {
                val nextStart = itemMenusIntervals.flatMap { it.value }.filter { it.start.after(prepareTime) }.minByOrNull { it.start }?.start
                // dateForCheck only moves forward, so after the loop it holds the latest of the
                // items' next starts.
                if (nextStart != null && nextStart.after(dateForCheck)) dateForCheck = nextStart
            }
            changeItemAvailability(dateForCalculation, selectedTime, item, available, timeZone, menus, itemMenusIntervals, null)

            // Being addable only needs an interval that ends after prepareTime, even when the
            // check instant lies outside that interval.
            val hasNotPassedPrepTime = itemMenusIntervals.any { (_, intervals) -> intervals.any { it.end.after(prepareTime) } }
            // if today available before prepare time - set available to add
            item.setIsAvailableToAdd(hasNotPassedPrepTime)
        }

        // There is at most one retry. With no selection and no available item, the check reruns at
        // dateForCheck with isBlockSelection false, which stops further recursion.
        if(selectedTime == null && isBlockSelection) {
            if(items.none { it.isAvailable }) {
                // repeat validation
                if(dateForCheck != currentDateForCalculation) {
                    validateItemsAvailability(dateForCalculation, dateForCheck, availableTimeIntervals, items, menusIntervals, menus, timeZone, false)
                }
            }
        }
        // Only the retry pass reaches this. With exactly one interval, its start is moved to the
        // retry's check instant, which changes the caller's list.
        if(!isBlockSelection && availableTimeIntervals.size == 1) {
            availableTimeIntervals[0] = TimeInterval(currentDateForCalculation, availableTimeIntervals[0].end)
        }
    }

    /**
     * Always sets isAvailable, and sets the addable flag only when a prepare time is given. For an
     * unavailable item it stores in menusIntervalFromTo the item's menu hours for the day chosen
     * by daysOffset; for an available item that field is left unchanged.
     */
    private fun changeItemAvailability(
        dateForCalculation: Date,
        selectedTime: Date?,
        item: TimeDependable,
        available: Boolean,
        timeZone: TimeZone,
        menus: List<Menu>,
        itemMenusIntervals: Map<Int, List<TimeInterval>>,
        in_prepareTime: Date?,
    ) {
        // Counts whole days from dateForCalculation to selectedTime, truncated; 86400000 ms is one
        // day. Example: 2 days 5 hours later gives 2, and an earlier or missing selection gives 0.
        val selectedTimeDays = (selectedTime?.time?.minus(dateForCalculation.time))?.div(86400000) ?: 0L
        var daysOffset = (if(selectedTimeDays > 0) selectedTimeDays.toInt() else 0)

        item.setIsAvailable(available)

        if (in_prepareTime != null) {
            // if today available before prepare time - set available to add
            val hasNotPassedPrepTime = itemMenusIntervals.any { (_, intervals) -> intervals.any { it.end.after(in_prepareTime) } }
            item.setIsAvailableToAdd(hasNotPassedPrepTime)
        }

        if (!available) {
            val calendar = Calendar.getInstance()
            calendar.time = dateForCalculation
            // The zone is set before the fields below, so the reset lands on midnight in the
            // restaurant's zone, and the resulting instant is 1 ms after that midnight.
            calendar.timeZone = timeZone
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 1)
            val beginningOfCurrentDay = calendar.time
            // Takes only menus whose ids are keys of itemMenusIntervals, each expanded from that
            // day start for returnDays days.
            val itemMenusIntervalsForDays = menus
                .asSequence()
                .filter { menu -> itemMenusIntervals.keys.contains(menu.id) }
                .map { menu ->
                    getIntervals(beginningOfCurrentDay, menu.availabilitySchedule, timeZone)
                }
                .toList()

            item.menusIntervalFromTo = when {
                itemMenusIntervalsForDays.isNotEmpty() -> {
                    // reduce needs at least one list, which the isNotEmpty branch guarantees. The
                    // lists are combined pairwise with mergeByReduce.
                    val mergedMenusIntervals = itemMenusIntervalsForDays.reduce { acc, menuIntervals ->
                        ArrayList(acc.mergeByReduce(menuIntervals))
                    }

                    // Falls back to the first day when the offset is past the end of the merged
                    // list.
                    val interval = mergedMenusIntervals[if (mergedMenusIntervals.size <= daysOffset) 0 else daysOffset]
                    val endTime = interval.end
                    val startTime = interval.start
                    TimeInterval(startTime, endTime)
                }
                else -> emptyInterval
            }
        }
    }

    /**
     * Works on the first real interval in two stages: the restaurant increment, then the item
     * preparation time. Each stage that lands after the current earliest start does one of two
     * things. Within that interval it trims the list's first entry to start there. Past that
     * interval's end it blanks, through changeLimits, every interval that ends earlier.
     */
    private fun correctByRestaurantAndItems(dateForCalculation: Date,
                              restaurant: Restaurant,
                              deliveryType: DeliveryType,
                              items: List<TimeDependable>,
                              availableTimeIntervals: MutableList<TimeInterval>,
                              changeAvalabilityAction: (Boolean, Date?) -> (Unit)): MutableList<TimeInterval> {
        // Entries that isEmpty reports are dropped first. With none left the list is returned as
        // is, and nothing else runs, the callback included.
        availableTimeIntervals.removeAll { interval -> interval.isEmpty() }
        if (availableTimeIntervals.isEmpty()) return availableTimeIntervals

        // Picks the first interval that is not a placeholder and does not end before it starts,
        // else the first entry.
        val periodicalIntervalFirst = availableTimeIntervals.firstOrNull { it.start != emptyInterval.start && (it.start == it.end || it.end.after(it.start)) } ?: availableTimeIntervals[0]
        var dateNotSet = periodicalIntervalFirst.start

        val menuTypeByDeliveryType = Menu.getMenuTypeByDeliveryType(deliveryType)
        var restaurantPrepareTimeInMins = restaurant.getPickUpTimeIncrement(menuTypeByDeliveryType)
        val isVarLeadTime = restaurant.getVarLeadTime(menuTypeByDeliveryType)
        val restaurantCourierCollectionTime = if (isVarLeadTime) restaurant.getCourierDrivingTimeInMinutes(menuTypeByDeliveryType) else 0

        val prepCoefficient = findSuitableCoefficient(dateForCalculation, restaurant.prepCoefficients, restaurant.timeZone)

        val increment = getRestaurantIncrement(dateForCalculation, restaurant, menuTypeByDeliveryType)

        val calendar = Calendar.getInstance()
        calendar.time = dateNotSet

        // True when the calculation date is at or after the first start. Only then, and only with
        // a positive pickup increment, is the restaurant increment applied. Example: first
        // interval 11:00–14:00, calculation at 11:20, increment 30; 11:30 is counted from the
        // interval start, so the first entry becomes 11:30–14:00.
        val isAdvanceOrder = dateForCalculation.after(dateNotSet) || dateForCalculation == dateNotSet

        // restaurant increment

        if (isAdvanceOrder && restaurantPrepareTimeInMins > 0) calendar.add(Calendar.MINUTE, increment)

        val restaurantPrepareTime = calendar.time

        if (restaurantPrepareTime.after(dateNotSet)) {
            if (restaurantPrepareTime == periodicalIntervalFirst.end || restaurantPrepareTime.before(periodicalIntervalFirst.end)) {
                val endDate = periodicalIntervalFirst.end
                availableTimeIntervals[0] = if (endDate.before(restaurantPrepareTime)) emptyInterval else TimeInterval(
                    restaurantPrepareTime, endDate)
                // The item stage below compares against this moved start.
                dateNotSet = restaurantPrepareTime
            } else {
                changeLimits(restaurantPrepareTime, availableTimeIntervals, changeAvalabilityAction)
            }
        }

        // item increment

        val itemsWithReGroupType = items.filter { it.isAvailable && (!it.isSequentialPrepIndicator || !isVarLeadTime) }
        val maxPrepareTime = itemsWithReGroupType.maxByOrNull { it.preparationTimeInMinutes }?.preparationTimeInMinutes ?: 0
        val sequentialPrepItems = items.asSequence().filter { it.isAvailable && isVarLeadTime && it.isSequentialPrepIndicator }
        val prepareTimeFor = sequentialPrepItems.sumBy {  it.preparationTimeInMinutes * it.quantity }
        var itemsIncrementInMinutes = maxPrepareTime + prepareTimeFor

        // Example: a maximum of 15 plus sequential 5 × 3 gives 30. With variable lead time and a
        // pickup increment of 40, 40 is used instead.
        if(isVarLeadTime && restaurantPrepareTimeInMins > itemsIncrementInMinutes) {
            itemsIncrementInMinutes = restaurantPrepareTimeInMins
        }

        // Measured from the calculation date, not from the moved start. Example: 40 minutes at
        // coefficient 1.5 plus 10 courier minutes gives the calculation date + 70 minutes.
        calendar.time = dateForCalculation
        if (itemsIncrementInMinutes > 0) {
            calendar.add(Calendar.MINUTE, (itemsIncrementInMinutes * prepCoefficient).toInt() + restaurantCourierCollectionTime)
        }

        val itemPrepareTime = calendar.time

        if (itemPrepareTime.after(dateNotSet)) {
            if (itemPrepareTime == periodicalIntervalFirst.end || itemPrepareTime.before(periodicalIntervalFirst.end)) {
                val endDate = periodicalIntervalFirst.end
                availableTimeIntervals[0] = if (endDate.before(itemPrepareTime)) emptyInterval else TimeInterval(
                    itemPrepareTime, endDate)
            } else {
                changeLimits(itemPrepareTime, availableTimeIntervals, changeAvalabilityAction)
            }
        }


        // Removes the placeholders written by changeLimits or by the trimming steps, so the result
        // is no longer aligned to days.
        availableTimeIntervals.removeAll { it == emptyInterval }

        return availableTimeIntervals
    }

    /**
     * Called with either prepare time. Blanks every interval that ends strictly before it. When no
     * interval starts strictly after it, calls the callback with false and that time.
     */
    private fun changeLimits(restaurantPrepareTime: Date, availableTimeIntervals: MutableList<TimeInterval>, changeAvalabilityAction: (Boolean, Date?) -> Unit) {
        availableTimeIntervals.forEachIndexed { index, ai ->
            if (ai.end.before(restaurantPrepareTime)) {
                availableTimeIntervals[index] = emptyInterval
            }
        }
        val hasPreparationTime = availableTimeIntervals.any { it.start.after(restaurantPrepareTime) }
        if(!hasPreparationTime) {
            changeAvalabilityAction(false, restaurantPrepareTime)
        }
    }

    /**
     * Pickup increment times the active coefficient, truncated, plus courier driving time when
     * lead time is variable. Example: 20 × 1.5 = 30, plus 10 courier minutes gives 40.
     */
    private fun getRestaurantIncrement(dateForCalculation: Date, restaurant: Restaurant, menuTypeByDeliveryType: Int): Int {
        val restaurantPrepareTimeInMins = restaurant.getPickUpTimeIncrement(menuTypeByDeliveryType)
        val isVarLeadTime = restaurant.getVarLeadTime(menuTypeByDeliveryType)
        val restaurantCourierCollectionTime = if (isVarLeadTime) restaurant.getCourierDrivingTimeInMinutes(menuTypeByDeliveryType) else 0
        val prepCoefficient = findSuitableCoefficient(dateForCalculation, restaurant.prepCoefficients, restaurant.timeZone)
        return (restaurantPrepareTimeInMins * prepCoefficient).toInt() + restaurantCourierCollectionTime
    }

    /**
     * Returns the value of the first coefficient whose schedule gives a non-empty day interval
     * that starts at or before the date and ends after it; otherwise returns 1.0. Each
     * coefficient's schedule is expanded for returnDays days from the date itself.
     */
    private fun findSuitableCoefficient(dateForCalculation: Date, prepCoefficients: List<PrepCoefficient>, timeZone: TimeZone): Double {
        var prepCoefficient = 1.0
        var restaurantPrepCoeffIntervals = ArrayList<TimeInterval>()

        for (prepCoefficient in prepCoefficients) {
            restaurantPrepCoeffIntervals = getIntervals(dateForCalculation, arrayListOf(prepCoefficient.availabilitySchedule), timeZone)

            for (interval in restaurantPrepCoeffIntervals) {
                if (interval.isEmpty()) continue

                if ((interval.start.before(dateForCalculation) || interval.start == dateForCalculation) && interval.end.after(dateForCalculation)) return prepCoefficient.coefficientValue
            }
        }
        return prepCoefficient
    }

    /**
     * An empty map yields returnDays placeholders. Otherwise the first menu with a non-empty list
     * is copied in order, and each later menu is merged into it with merge, so map order decides
     * which menu seeds the list.
     */
    private fun calcPeriodicalIntervals(menus: Map<Int, ArrayList<TimeInterval>>): List<TimeInterval> {
        if (menus.isEmpty()) return getEmptyIntervals()

        val periodicalIntervals = arrayListOf<TimeInterval>()

        for ((_, intervals) in menus) {
            if (periodicalIntervals.size == 0) {
                periodicalIntervals.addAll(intervals)
                continue
            }

            periodicalIntervals.merge(intervals)
        }

        return periodicalIntervals
    }

    /**
     * For each interval, produces the gap from local midnight to its start and the gap from its
     * end to 23:59:59.999 of the end's day, in the default zone. Empty intervals are copied
     * through unchanged.
     */
    private fun invertAvailability(availableInterval: List<TimeInterval>): List<TimeInterval> {
        val excludedTime = ArrayList<TimeInterval>()
        for (interval in availableInterval) {
            if(interval.isEmpty()) {
                excludedTime.add(interval)
                continue
            }

            val calendarStart = Calendar.getInstance()
            calendarStart.time = interval.start
            calendarStart[Calendar.HOUR_OF_DAY] = 0
            calendarStart[Calendar.MINUTE] = 0
            calendarStart[Calendar.SECOND] = 0
            calendarStart[Calendar.MILLISECOND] = 0
            val startOfDay = calendarStart.time
            if (startOfDay.before(interval.start)) {
                excludedTime.add(TimeInterval(startOfDay, interval.start))
            }

            val calendarEnd = Calendar.getInstance()
            calendarEnd.time = interval.end
            calendarEnd[Calendar.HOUR_OF_DAY] = 23
            calendarEnd[Calendar.MINUTE] = 59
            calendarEnd[Calendar.SECOND] = 59
            calendarEnd[Calendar.MILLISECOND] = 999

            val endOfDay = calendarEnd.time

            if(endOfDay.after(interval.end)) excludedTime.add(TimeInterval(interval.end, endOfDay))
        }
        return excludedTime
    }

    /**
     * Empty unless advance ordering and a cutoff are both set. For each menu, its first
     * non-placeholder day is widened backwards by the cutoff hours and kept only if fromDate lies
     * strictly inside it. Example: 18:00–22:00 with a 2-hour cutoff becomes 16:00–22:00, which is
     * returned at 17:00 but not at 15:00.
     */
    fun getAdvancedOrderCutoffTimeIntervals(restaurant: Restaurant, menus: List<Menu>, fromDate: Date, timeZone: TimeZone): List<TimeInterval> {
        val isAdvancedOrder = restaurant.preferences.advanceOrder
        val isCutoff = restaurant.isAdvancedOrderCutoffTimeInHoursPresent

        if (!isAdvancedOrder || !isCutoff) return listOf()

        val cutoffTimeInHours = restaurant.advancedOrderCutoffTimeInHours

        return menus.asSequence()
            .mapNotNull { menu -> getIntervals(fromDate, menu.availabilitySchedule, timeZone).firstOrNull { interval -> interval != emptyInterval } }
            .map { interval -> addCutoffTimeToAvailabilityInterval(interval, cutoffTimeInHours) }
            .filter { interval -> fromDate.after(interval.start) && fromDate.before(interval.end) }
            .toList()
    }

    private fun addCutoffTimeToAvailabilityInterval(timeInterval: TimeInterval, cutoffTimeInHours: Int): TimeInterval {
        val calendar = Calendar.getInstance()
        calendar.time = timeInterval.start
        calendar.add(Calendar.HOUR, cutoffTimeInHours * -1)
        val start = calendar.time
        val end = timeInterval.end
        return TimeInterval(start, end)
    }

    /**
     * Closed days give a full-day gap. Otherwise a gap is built only when this delivery type's
     * flag is set or all five flags are false. With a schedule, the gaps run from midnight to the
     * schedule start and from the schedule end to the next midnight; without one, the gap is the
     * whole day. Example: with only deliveryOrderFlag set, a PickUp request gives no gap.
     */
    private fun holidayGap(fromDate: Date, restaurant: Restaurant, deliveryType: DeliveryType): List<TimeInterval> {
        val intervals = ArrayList<TimeInterval>()
        val holidays = restaurant.getHolidays()
        for (holiday in holidays) {
            if(holiday.restaurantClosedFlag) {
                // Parsed with the restaurant's zone, unlike the holiday dates in the branches
                // below.
                val holidayCalendar = Utils.parseDateToCalendar(holiday.holidayDate.date, restaurant.timeZone)
                intervals.add(getIntervalForFullDay(holidayCalendar.time))
            }else {
                var restTypeForFullDay = true
                val restTypesOffForHoliday = when(deliveryType) {
                    DeliveryType.PickUp -> holiday.takeoutOrderFlag
                    DeliveryType.Delivery -> holiday.deliveryOrderFlag
                    DeliveryType.Quick -> holiday.quickOrderFlag
                    // Eat-in counts when either the event flag or the in-restaurant flag is set.
                    DeliveryType.EatIn -> holiday.eventOrderFlag || holiday.inRestaurantOrderFlag
                    else -> false
                }
                if(!restTypesOffForHoliday && !(holiday.takeoutOrderFlag == false &&
                                holiday.deliveryOrderFlag == false &&
                                holiday.quickOrderFlag == false &&
                                holiday.eventOrderFlag == false &&
                                holiday.inRestaurantOrderFlag == false)) {
                    restTypeForFullDay = false
                }

                // only for this delivery type
                if(restTypeForFullDay) {
                    val schedule = holiday.availabilitySchedule
                    if(schedule != null) {
                        val holidayDate = Utils.parseDate(holiday.holidayDate.date)
                        val timeZone = restaurant.timeZone

                        val startInterval = getHolidayStartInterval(holidayDate, timeZone, schedule)
                        // Gaps with no positive length are skipped.
                        if (startInterval.start.before(startInterval.end))
                            intervals.add(startInterval)

                        val endInterval = getHolidayEndInterval(holidayDate, timeZone, schedule)
                        if (endInterval.start.before(endInterval.end))
                            intervals.add(endInterval)
                    }else {
                        val holidayDate = Utils.parseDate(holiday.holidayDate.date)
                        intervals.add(getIntervalForFullDay(holidayDate))
                    }
                }
            }
        }
        return intervals
    }

    /**
     * Midnight is taken in the default zone, while the schedule start is parsed in timeZone.
     */
    private fun getHolidayStartInterval(date: Date, timeZone: TimeZone, schedule: AvailabilitySchedule): TimeInterval {
        val startOfDay = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

        val endOfDay = Utils.parseTime(date, timeZone, schedule.startTime)

        return TimeInterval(startOfDay, endOfDay)
    }

    /**
     * Runs from the schedule end to the next midnight.
     */
    private fun getHolidayEndInterval(date: Date, timeZone: TimeZone, schedule: AvailabilitySchedule): TimeInterval {
        val startOfDay = Utils.parseTime(date, timeZone, schedule.endTime)

        val endOfDay = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
            // Adding 1 ms turns 23:59:59.999 into the next midnight, so day 5 ends at 00:00 of day
            // 6.
            add(Calendar.MILLISECOND, 1)
        }.time

        return TimeInterval(startOfDay, endOfDay)
    }

    /**
     * Runs from midnight to the next midnight of the date's day, in the default zone.
     */
    private fun getIntervalForFullDay(date: Date): TimeInterval {
        val startOfDay = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

        val endOfDay = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
            add(Calendar.MILLISECOND, 1)
        }.time

        return TimeInterval(startOfDay, endOfDay)
    }

    /**
     * The restaurant's own opening hours, one entry per day for returnDays days, with placeholders
     * on closed days.
     */
    fun restaurantAvailabilityIntervals(fromDate: Date, restaurant: Restaurant): List<TimeInterval> {
        val availabilityIntervals = restaurant.availabilitySchedule
        val timeZone = restaurant.timeZone
        return getIntervals(fromDate, availabilityIntervals, timeZone)
    }

    /**
     * Returns returnDays placeholders, so callers still get one entry per day.
     */
    private fun getEmptyIntervals(): ArrayList<TimeInterval> {
        val intervals = ArrayList<TimeInterval>(returnDays)
        for (i in 0 until returnDays) {
            intervals.add(emptyInterval)
        }
        return intervals
    }

    /**
     * Produces one entry per day from currentDate for returnDays days, where index i is day offset
     * i. Day 0 uses the schedule start but never earlier than currentDate; later days use the
     * schedule start on that day. Example: returnDays 3, Monday 15:00 and a Mon–Fri 11:00–22:00
     * schedule give Monday 15:00–22:00, then Tuesday and Wednesday 11:00–22:00.
     */
    private fun getIntervals(
        currentDate: Date,
        availabilitySchedule: List<AvailabilitySchedule>,
        timeZone: TimeZone
    ): ArrayList<TimeInterval> {
        val intervals = ArrayList<TimeInterval>(returnDays)
        for (i in 0 until returnDays) {
            if (i == 0) {
                intervals.add(i, calculateDate(currentDate, availabilitySchedule, timeZone, func = { schedule ->
                    // the first day never starts before the requested date
                    val startTime = Utils.parseTime(currentDate, timeZone, schedule.startTime)
                    if(startTime == null) currentDate else if(startTime.after(currentDate)) startTime else currentDate
                }))
            } else {
                val calendar = Calendar.getInstance()
                calendar.time = currentDate
                // Days are stepped in the default zone, keeping currentDate's time of day.
                calendar.add(Calendar.DATE, 1 * i)
                val newCurrentDate = calendar.time
                intervals.add(i, calculateDate(newCurrentDate, availabilitySchedule, timeZone, func = { schedule ->
                    Utils.parseTime(newCurrentDate, timeZone, schedule.startTime)
                }))
            }
        }
        return intervals
    }

    /**
     * Uses the first schedule that lists the day. If the end is after the start, that interval is
     * returned. If not, and the schedule's end time is after its start time, the day is over and a
     * placeholder is returned; otherwise the schedule crosses midnight.
     */
    private fun calculateDate(
        currentDate: Date,
        availabilitySchedule: List<AvailabilitySchedule>,
        timeZone: TimeZone,
        func: (AvailabilitySchedule) -> Date
    ): TimeInterval {
        var intervalStart: Date
        var intervalEnd: Date

        if(isCurrentDayNameInSchedule(currentDate, availabilitySchedule, timeZone)) {
            val currentSchedule = findSchedule(currentDate, availabilitySchedule, timeZone)
                    ?: return emptyInterval
            intervalStart = func(currentSchedule)
            intervalEnd = Utils.parseTime(currentDate, timeZone, currentSchedule.endTime)

            return if (intervalEnd.after(intervalStart)) {
                TimeInterval(intervalStart, intervalEnd)
            } else {
                // currentDateEndTime holds the schedule start and nextDateEndTime the schedule
                // end, both placed on currentDate.
                val currentDateEndTime = Utils.parseTime(currentDate, timeZone, currentSchedule.startTime)
                val nextDateEndTime = Utils.parseTime(currentDate, timeZone, currentSchedule.endTime)
                // Example: an 11:00–22:00 schedule checked at 23:00 clamps the start to 23:00,
                // past the end, so the day is empty.
                if (nextDateEndTime.after(currentDateEndTime)) {
                    emptyInterval
                }else {
                    // the schedule runs past midnight
                    val nextDateStartTime = Calendar.getInstance().apply {
                        time = intervalEnd
                        add(Calendar.DATE, 1)
                    }.time
                    val previousDateStartTime = Calendar.getInstance().apply {
                        time = intervalStart
                        add(Calendar.DATE, -1)
                    }.time
                    if (!(currentDate.after(currentDateEndTime) || intervalEnd != emptyInterval.end)) {
                        TimeInterval(currentDate, intervalEnd)
                    } else {
                        val cl = Calendar.getInstance()
                        cl.time = currentDate
                        // Example for an 18:00–02:00 schedule: at 01:00 (hour below 6, before
                        // 18:00) the result is 01:00–02:00, the tail of the previous night; at
                        // 15:00 it is 18:00 to 02:00 the next day. The hour is read in the default
                        // zone.
                        if (cl.get(Calendar.HOUR_OF_DAY) < 6 && currentDate.before(intervalStart)) {
                            TimeInterval(currentDate, intervalEnd)
                        } else {
                            TimeInterval(
                                intervalStart,
                                nextDateStartTime
                            )
                        }
                    }

                }
            }
        }else return  emptyInterval
    }

    /**
     * True when any schedule lists the weekday of currentDate, taken in the restaurant zone;
     * schedules with null daysOfWeek are skipped.
     */
    private fun isCurrentDayNameInSchedule(
        currentDate: Date,
        availabilitySchedule: List<AvailabilitySchedule>,
        timeZone: TimeZone
    ): Boolean {
        val currentDayName = Utils.getDayOfWeek(currentDate, timeZone)
        for (schedule in availabilitySchedule) {
            val daysOfWeek = schedule.daysOfWeek
            if (daysOfWeek != null && daysOfWeek.contains(currentDayName)) {
               return true
            }
        }
        return false
    }

    /**
     * Applies the same test as isCurrentDayNameInSchedule and returns the first match, so later
     * schedules for the same weekday are never used.
     */
    private fun findSchedule(
        currentDate: Date,
        availabilitySchedule: List<AvailabilitySchedule>,
        timeZone: TimeZone
    ): AvailabilitySchedule? {
        val currentDayName = Utils.getDayOfWeek(currentDate, timeZone)
        for (schedule in availabilitySchedule) {
            val daysOfWeek = schedule.daysOfWeek
            if (daysOfWeek != null && daysOfWeek.contains(currentDayName)) {
               return  schedule
            }
        }
        return null
    }

    companion object {
        /**
         * Epoch-to-epoch marker for a day without availability. The code compares against it by
         * equality or by its start.
         */
        val emptyInterval: TimeInterval = TimeInterval(Date(0), Date(0))
 }
}
