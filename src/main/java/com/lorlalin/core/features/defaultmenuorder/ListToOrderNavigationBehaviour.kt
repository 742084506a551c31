/*
 * Navigation actions the order list can request: history, location permission and selection, order
 * review and item detail. Permission outcomes come back only through the granted or reject
 * callback.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.api.model.Restaurant

interface ListToOrderNavigationBehaviour {
    fun showHistory()
    fun askForLocationPermission(grantedAction: () -> Unit, rejectAction: () -> Unit)
    fun selectLocation()
    fun showReviewOrder(restaurant: Restaurant, menuType: Int)
    fun detailItem(restaurant: Restaurant, menuId: Int, menuItemId: Int, title: String, description: String, pic: String, orderMenuItemId: String, isSingleList: Boolean,  price: String, calories: String, points: Int)
}
