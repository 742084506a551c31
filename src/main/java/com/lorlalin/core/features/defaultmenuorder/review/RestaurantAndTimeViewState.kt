/*
 * Holds display values for the restaurant, its timing and travel info; every field defaults to
 * empty text or false.
 */
package com.lorlalin.core.features.defaultmenuorder.review

data class RestaurantAndTimeViewState(
    val restaurantName: String = "",
    val pickupTime: String? = "",
    val preparationTime: String? = "",
    val destinationByCar: String = "",
    val destinationByWalk: String = "",
    val showDestination: Boolean = false
)
