/*
 * Defines a closed set of event variants, pairing argument-free singleton objects with data
 * classes that carry a location id and name or a ListItemView, so handlers can match them
 * exhaustively.
 */
package com.lorlalin.core.features.defaultmenuorder

sealed class OrderListEvent {
    data class OnViewResumedEvent(val locationId: Int, val locationName: String) : OrderListEvent()
    data class LocationChangedEvent(val locationId: Int, val locationName: String) : OrderListEvent()
    data class DetailItemEvent(val item: ListItemView) : OrderListEvent()

    object OpenReviewOrderEvent : OrderListEvent()
    object GrantedPermissionEvent : OrderListEvent()
    object DeclinedPermissionEvent : OrderListEvent()
    object ChangeLocationEvent : OrderListEvent()
    object HistoryEvent : OrderListEvent()
}
