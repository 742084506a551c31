/*
 * Parameters identifying the restaurant, customer and reservation to cancel.
 */
package com.lorlalin.core.features.order

data class CancelReservationRequest(
        val restaurantId: Int,
        val customerId: Int,
        val reservationID: String)
