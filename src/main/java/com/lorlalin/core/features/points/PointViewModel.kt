/*
 * Builds the delivery-point tree for the time-slot picker and tracks which slot id will be
 * returned. loadRestaurant stores the preselected id and schedule, then fetches the restaurant. On
 * success, handlePointList converts its delivery points recursively into TreeView nodes, marks
 * each slot available or not, expands the branches holding the preselected slot, and publishes the
 * tree and locale-specific notes. timeSelected records the user's choice, and returnTime pushes it
 * through a single-shot event that the activity observes.
 */
package com.lorlalin.core.features.points

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorlalin.core.core.api.model.AvailabilitySchedule
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints
import com.lorlalin.core.core.api.model.timeSlotOrderType.TimeSlot
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.utils.Utils
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class PointViewModel(
    private val getRestaurant: GetRestaurant,
    private val appSettings: Settings
) : ViewModel() {
    var points: MutableLiveData<Map<NodeItemView, List<NodeItemView>>> = MutableLiveData()
    var treePoint: MutableLiveData<List<TreeView>> = MutableLiveData()
    var leadTime: MutableLiveData<String> = MutableLiveData()
    private lateinit var restaurant: Restaurant
    var returnDeliveryPointTimeSlotIdCommand = SingleLiveEvent<String>()
    /**
     * Starts equal to the preselected id in loadRestaurant, so calling returnTime without a new
     * choice returns the original slot.
     */
    private var deliveryPointTimeSlotId: String = ""
    private lateinit var selectedTimeSlotId: String
    private var availabilitySchedule: List<AvailabilitySchedule>? = null

    fun loadRestaurant(
        restaurantId: Int,
        selectedTimeSlotId: String,
        availabilitySchedule: List<AvailabilitySchedule>?
    ) {
        this.selectedTimeSlotId = selectedTimeSlotId
        this.availabilitySchedule = availabilitySchedule
        this.deliveryPointTimeSlotId = selectedTimeSlotId
        getRestaurant(restaurantId) { it.either(::handleFailure, ::handlePointList) }
    }

    private fun handlePointList(restaurant: Restaurant) {
        // Must be assigned before the tree is built, because convertSlot and the availability
        // checks read restaurant.timeZone.
        this.restaurant = restaurant
        // A restaurant without delivery points yields an empty tree.
        this.treePoint.value = restaurant.deliveryPoints?.map(this::convertNode)?.map(this::applyExpanded) ?: listOf()
        this.leadTime.value = when {
            appSettings.isLocaleFrench() -> restaurant.timeSlotOrderNotesFR
            else -> restaurant.timeSlotOrderNotesEN
        }
    }

    private fun applyExpanded(node: TreeView): TreeView {
        // With no preselected slot, expansion flags are left untouched; the recursion changes
        // children in place, and the mapped list only serves to visit them.
        if(this.selectedTimeSlotId.isNotEmpty()) {
            node.expanded = containsSelectedSlot(node)
            node.children.map { applyExpanded(it) }
        }
        return node
    }

    private fun containsSelectedSlot(node: TreeView): Boolean {
        // Matches on name, which for slot items is the id string made in convertSlot; a node
        // counts if it or any descendant matches.
        if (node.value.name == this.selectedTimeSlotId) {
            return true
        }
        return node.children.map { containsSelectedSlot(it) }.contains(true)
    }

    private fun convertNode(point: DeliveryPoints): TreeView {
        val view = TreeView(NodeItemView(point.label, point.name), SlotType.Destination)
        when {
            // A point with no slots either nests further points or, if it has none, gets a single
            // EMPTY_ITEM placeholder so the branch still has a child.
            point.timeSlots.isNullOrEmpty() -> {
                point.deliveryPoints.forEach { deliveryPoint ->
                    view.add(convertNode(deliveryPoint))
                }
                if (point.deliveryPoints.isNullOrEmpty()) {
                    view.add(emptyTimeSlot(), SlotType.Time)
                }
            }
            else -> point.timeSlots.forEach{ view.add(convertSlot(it, view), SlotType.Time) }
        }
        return view
    }

    private fun emptyTimeSlot(): NodeItemView {
        return NodeItemView.EMPTY_ITEM
    }

    private fun convertSlot(it: TimeSlot, parentTreeView: TreeView): NodeItemView {
        val time = Utils.formatHumanTime(
            restaurant.timeZone,
            Utils.parseTime(restaurant.timeZone, it.timeOfDay)
        )
        // The id is passed through Int, and this string is what selection, expansion matching and
        // the returned result all use.
        val timeSlot = it.id.toInt().toString()
        return NodeItemView(
            time,
            timeSlot,
            it,
            isTimeSlotAvailable(it, restaurant.timeZone, parentTreeView)
        )
    }

    private fun isTimeSlotAvailable(
        timeSlot: TimeSlot,
        timeZone: TimeZone,
        parentTreeView: TreeView
    ): Boolean {
        // A slot is available when the current time is before its last-order cutoff and, if a
        // schedule is given, its time falls inside one of the schedule's windows.
        var lastOrderTime = Utils.parseTime(timeZone, timeSlot.lastOrderTime)
        var timeOfDay = Utils.parseTime(timeZone, timeSlot.timeOfDay)

        // Slots after midnight belong to the next day
        if (isTimeSlotTimeAfterMidnight(timeSlot, parentTreeView)) {
            timeOfDay = addOneDayToDate(timeOfDay)
            lastOrderTime = addOneDayToDate(lastOrderTime)
        }

        // When both times land on the same day and the cutoff comes after the slot, for example a
        // 23:30 cutoff for a 00:15 slot, the cutoff is moved back a day so it precedes the slot.
        if (lastOrderTime > timeOfDay) {
            lastOrderTime = decreaseOneDayToDate(lastOrderTime)
        }

        val now = Date()

        // With no schedule, only the cutoff test applies; an empty schedule list makes any return
        // false, so every slot is unavailable.
        return now.before(lastOrderTime) &&
                (availabilitySchedule?.any {
                    val fromTime =
                        Utils.parseTime(now, restaurant.timeZone, it.startTime)
                    var endTime =
                        Utils.parseTime(now, restaurant.timeZone, it.endTime)

                    // A window that ends at or before its start, such as 18:00 to 02:00, is taken
                    // to end the next day; equal start and end becomes a full 24-hour span.
                    if (endTime.before(fromTime) || endTime == fromTime) {
                        endTime = addOneDayToDate(endTime)
                    }

                    // Inclusive at both ends: a slot exactly at a window's start or end time
                    // passes.
                    if (timeOfDay < fromTime || timeOfDay > endTime) false else true
                } ?: true)
    }

    private fun isTimeSlotTimeAfterMidnight(
        it: TimeSlot,
        parentTreeView: TreeView
    ): Boolean {
        val timeOfDay = Utils.parseTime(restaurant.timeZone, it.timeOfDay)
        // Only siblings already added to the parent are compared, since convertNode adds each slot
        // after converting it. For example, slots 22:00, 23:00 and 00:30 in that order make 00:30
        // count as after midnight. A sibling whose parsed time is null counts as not later.
        val hasBiggerTime = parentTreeView.children
            .map { view ->
                Utils.parseTime(restaurant.timeZone, view.value.timeSlot?.timeOfDay)
            }
            .any { date ->
                date?.after(timeOfDay) ?: false
            }

        // The next-day shift applies only when the settings enable slots after midnight.
        return hasBiggerTime && appSettings.isSupportTimeSlotsAfterMidnight()
    }

    private fun addOneDayToDate(timeOfDay: Date): Date {
        val calendar = GregorianCalendar()
        calendar.time = timeOfDay
        // Used both for slot times and for schedule end times to roll them onto the next calendar
        // day.
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 1)
        return calendar.time
    }

    private fun decreaseOneDayToDate(lastOrderTime: Date): Date {
        val calendar = GregorianCalendar()
        calendar.time = lastOrderTime
        calendar.add(GregorianCalendar.DAY_OF_MONTH, -1)
        return calendar.time
    }

    private fun handleFailure(failure: Failure): Any {
        TODO("not implemented")
    }

    fun timeSelected(item: NodeItemView) {
        // Only the item's name is kept, and nothing is emitted until returnTime is called.
        deliveryPointTimeSlotId = item.name
    }

    fun returnTime() {
        // Emits through SingleLiveEvent, which the activity turns into its result before
        // finishing.
        returnDeliveryPointTimeSlotIdCommand.value = deliveryPointTimeSlotId
    }
}
