/*
 * Defines a closed set of variants, so a `when` over OrderListEffect can be exhaustive without an
 * else branch. Object variants carry no data and are single shared instances, while data class
 * variants carry values and compare by content.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.api.model.Restaurant

sealed class OrderListEffect {
    object AskLocationPermissionEffect : OrderListEffect()
    object NavigateToLocationSelectionEffect : OrderListEffect()
    object NavigateToHistoryEffect : OrderListEffect()

    data class OpenReviewOrderEffect(
        val restaurant: Restaurant,
        val menuType: Int
    ) : OrderListEffect()

    /**
     * Price and calories are held as preformatted strings, while points stays an Int.
     */
    data class DetailItemEffect(
        val restaurant: Restaurant,
        val menuId: Int,
        val menuItemId: Int,
        val title: String,
        val description: String,
        val pic: String,
        val orderMenuItemId: String,
        val isSingleList: Boolean,
        val price: String,
        val calories: String,
        val points: Int
    ) : OrderListEffect()

    data class LocationChangedEffect(
        val locationId: Int,
        val locationName: String
    ) : OrderListEffect()
}
