/*
 * Immutable screen state; isPending, locationIsClosed and orderedItemsVisible must be passed,
 * other fields have defaults, locationId being -1.
 */
package com.lorlalin.core.features.defaultmenuorder

data class OrderListViewState(
        val isPending: Boolean,
        val locationId: Int = -1,
        val location: String = "",
        val locationIsClosed: Boolean,
        val listItems: List<ListItemView> = listOf(),
        val orderedItemsVisible: Boolean,
        val orderedItemsCount: String = "",
        val orderedAmount: String = ""
)
