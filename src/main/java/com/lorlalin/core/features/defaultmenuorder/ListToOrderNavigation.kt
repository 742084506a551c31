/*
 * Implements the list screen's navigation behaviour by passing every call unchanged to the
 * injected Navigator, so the list logic depends only on the interface.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.Navigator

 class ListToOrderNavigation(private val navigator: Navigator) : ListToOrderNavigationBehaviour {

    override fun showHistory() {
        navigator.showHistory()
    }

    /**
     * The callbacks go straight to the navigator, which decides which one runs and when.
     */
    override fun askForLocationPermission(grantedAction: () -> Unit, rejectAction: () -> Unit) {
        navigator.askLocationPermission(grantedAction, rejectAction)
    }

    override fun selectLocation() {
        navigator.showLocationSelection()
    }

    override fun showReviewOrder(restaurant: Restaurant, menuType: Int) {
        navigator.showOverViewOrder(restaurant, menuType)
    }

    /**
     * Arguments are forwarded in the same order; swapping same-typed ones such as title and
     * description would still compile but show the wrong data.
     */
    override fun detailItem(restaurant: Restaurant, menuId: Int, menuItemId: Int, title: String, description: String, pic: String, orderMenuItemId: String, isSingleList:Boolean, price: String, calories:String, points: Int) {
        navigator.showItemDetails(restaurant,menuId,menuItemId,title,description,pic,orderMenuItemId,isSingleList, price, calories, points)
    }
}
