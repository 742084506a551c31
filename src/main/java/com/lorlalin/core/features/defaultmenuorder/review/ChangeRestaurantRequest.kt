/*
 * Bundles the inputs for moving an order from one restaurant to another: both restaurants' ids and
 * names, the ordered items, menu type, target time and time zone, and an unavailability
 * calculator.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import java.util.Date

data class ChangeRestaurantRequest(
    val oldRestaurantId: Int,
    val oldRestaurantName: String,
    val newRestaurantId: Int,
    val newRestaurantName: String,
    val orderedItems: List<OrderMenuItem>,
    val menuType: Int,
    val targetTime: Date,
    val timeZone: String,
    val menuUnavailabilityCalculator: MenuUnavailabilityCalculator,
)
