/*
 * Defines a closed hierarchy of result values, so a `when` over OrderListResult can cover every
 * case without an else branch; data classes carry a restaurant or outcome details, while the
 * objects are payload-free singletons.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.api.model.Restaurant

sealed class OrderListResult {
    data class OpenReviewOrderResult(
            val restaurant: Restaurant,
            val menuType: Int
    ) : OrderListResult()

    data class LocationPermissionResult(val granted: Boolean) : OrderListResult()

    /**
     * Only the trailing three fields have defaults, so a location can be reported without any list
     * or order totals.
     */
    data class FindLocationResult(
            val location: Restaurant,
            val listItems: List<ListItemView>? = null,
            val orderedItemsCount: Int = 0,
            val orderedAmount: String = ""
    ) : OrderListResult()

    object HistoryResult : OrderListResult()

    data class DetailItemResult(
            val restaurant: Restaurant,
            val menuId: Int,
            val menuItemId: Int,
            val title: String,
            val description: String,
            val pic: String,
            val price: String,
            val calories: String,
            val points: Int
    ) : OrderListResult()

    object ChangeLocationResult : OrderListResult()
}
