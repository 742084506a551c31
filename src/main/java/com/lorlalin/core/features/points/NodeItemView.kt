/*
 * Data for one grid button; EMPTY_ITEM, blank and disabled, stands for no selection.
 */
package com.lorlalin.core.features.points

import com.lorlalin.core.core.api.model.timeSlotOrderType.TimeSlot

data class NodeItemView(val label: String, val name:String,val timeSlot: TimeSlot? = null, val enabled: Boolean = true) {
    companion object {
        val EMPTY_ITEM = NodeItemView("", "", null, false)
    }
}
