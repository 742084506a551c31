/*
 * One-off events for the order summary: a location permission check, picking a location from a
 * list, or asking for a location identifier from a given source.
 */
package com.lorlalin.core.features.order

import com.lorlalin.core.core.api.model.LocationData
import com.lorlalin.core.core.managers.LocationIdentifierSource

sealed class OrderSummaryEvent {
    object CheckLocationPermissionEvent : OrderSummaryEvent()
    /**
     * The generated equals compares the array by reference, so two events with equal but separate
     * arrays are not equal.
     */
    data class SelectLocationIdentifierFromListEvent(val locations: Array<LocationData>) :
        OrderSummaryEvent()

    data class AskLocationIdentifierEvent(val locationIdentifierSource: LocationIdentifierSource) :
        OrderSummaryEvent()
}
