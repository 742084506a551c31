/*
 * Declares the calls that order-review code hands to an implementation: error and status notices,
 * moves to other screens with restaurant, payment and order data, and callbacks when the location
 * or an order item changes. No state or call order is fixed here.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import android.content.Context
import androidx.fragment.app.Fragment
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.CustomerMembership
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder

interface ReviewOrderNavigationBehaviour {

    fun showNotInternetConnectionError()

    fun notifyLocationDoesNotShareMenusWithCurrent(title: String, message: String)

    fun notifyCouldNotChangeLocation(title: String, message: String)

    fun gotoOrder(context: Context)

    /**
     * Item details arrive as separate values rather than one object, with price and calories
     * passed as String.
     */
    fun showUpdateDetails(context: Context, fragment: Fragment, restaurant: Restaurant, orderMenuItemId: String, menuId: Int, title: String, description: String, pic: String, price: String, calories: String, points: Int)

    fun showChangeRestaurant(context: Context, fragment: Fragment, restaurant: Restaurant, menuType: Int)

    /**
     * An override cannot restate these defaults in Kotlin, so a caller that omits
     * selectedExternalPaymentCardId or membership passes null.
     */
    fun showChangePayment(context: Context, fragment: Fragment, paymentType: Restaurant.PaymentType, selectedExternalPaymentCardId: String? = null, supportedPaymentTypes: List<Restaurant.PaymentType>, cards: List<CustomerCard>, membership: CustomerMembership? = null)

    fun showReloadCard(context: Context, fragment: Fragment, card: CustomerCard, needMoney: Double)

    /**
     * Omitting payForOwnItems passes true, and omitting drivingTime or walkingTime passes null;
     * checkedItems requires an ArrayList, so a read-only List must be copied first.
     */
    fun showOrderReceipt(context: Context, menuType: Int, restaurant: Restaurant, payForOwnItems: Boolean = true, tableOrder: TableOrder, checkedItems: ArrayList<OrderMenuItem>, paymentType: Restaurant.PaymentType, paymentName: String?, tableCheck: TableCheck, drivingTime: String? = null, walkingTime: String? = null)

    fun notifyEarnedPoints(points: Int)

    fun onLocationChanged(restaurant: Restaurant)

    fun onOrderItemDeleted(item: OrderMenuItem)

    fun gotoSelectPairing(context: Context, restaurant: Restaurant, menuType: Int, group: MenuItemGroup)

    fun onOrderItemUpdated(item: OrderMenuItem)
}
