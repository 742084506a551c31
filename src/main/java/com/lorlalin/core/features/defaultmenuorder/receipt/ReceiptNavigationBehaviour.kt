/*
 * Declares three navigation actions an implementer supplies: a change-restaurant dialog given new
 * and previous location names, reordering through order history, and going home.
 */
package com.lorlalin.core.features.defaultmenuorder.receipt

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant

interface ReceiptNavigationBehaviour {
    fun showChangeRestaurantDialog(newLocationName: String, locationNameBefore: String)
    fun gotoOrderHistoryForReorder(
            restaurant: Restaurant,
            menuType: Int,
            orderMenuItems: ArrayList<OrderMenuItem>)
    fun gotoHomeScreen()
}
