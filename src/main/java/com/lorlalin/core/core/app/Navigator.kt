/*
 * Declares the screen transitions that code in this module can request without depending on the
 * screens themselves. These cover order review and overview, item details and updates, payment
 * selection, pairing, receipts, history and location. Most calls pass the Restaurant and an
 * integer menu type, so the target screen opens in the same ordering context. Several also take a
 * Context and a Fragment. The two showOverViewOrder overloads differ only in whether a
 * FragmentActivity is supplied.
 */
package com.lorlalin.core.core.app

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.CustomerMembership
import com.lorlalin.core.core.api.model.MenuItemGroup
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder

interface Navigator {

    fun showOrderReview(context: Context, restaurant: Restaurant, menuType: Int)

    fun showChangeRestaurant(context: Context, fragment: Fragment, restaurant: Restaurant, menuType: Int)

    fun showHistory()

    /**
     * selectedExternalPaymentCardId and membership default to null, so callers without a saved
     * card or membership may omit them.
     */
    fun showChangePayment(
        context: Context,
        fragment: Fragment,
        paymentType: Restaurant.PaymentType,
        selectedExternalPaymentCardId: String? = null,
        supportedPaymentTypes: List<Restaurant.PaymentType>,
        cards: List<CustomerCard>,
        membership: CustomerMembership? = null
    )

    fun showOverViewOrder(
        activity: FragmentActivity,
        restaurant: Restaurant,
        menuType: Int
    )

    fun showItemDetails(
        restaurant: Restaurant,
        menuId: Int,
        menuItemId: Int,
        title: String,
        description: String,
        pic: String,
        orderMenuItemId: String,
        isSingleList: Boolean,
        price: String,
        calories: String,
        points: Int
    )

    fun showUpdateDetails(
        context: Context,
        fragment: Fragment,
        restaurant: Restaurant,
        orderMenuItemId: String,
        menuId: Int,
        title: String,
        description: String,
        pic: String,
        price: String,
        calories: String,
        points: Int
    )

    fun showOverViewOrder(
        restaurant: Restaurant,
        menuType: Int
    )

    fun showReceipt(context: Context, restaurant: Restaurant, menuType: Int, tableOrder: TableOrder)

    /**
     * Takes one callback for each permission outcome rather than returning a result.
     */
    fun askLocationPermission(grantedAction: () -> Unit, rejectAction: () -> Unit)

    fun showLocationSelection()

    fun gotoSelectPairing(context: Context, restaurant: Restaurant, menuType: Int, group: MenuItemGroup)

    /**
     * payForOwnItems defaults to true. drivingTime and walkingTime default to null, so callers
     * without travel estimates can leave them out.
     */
    fun showOrderReceipt(
        context: Context,
        menuType: Int,
        restaurant: Restaurant,
        payForOwnItems: Boolean = true,
        tableOrder: TableOrder,
        checkedItems: ArrayList<OrderMenuItem>,
        paymentType: Restaurant.PaymentType,
        paymentName: String?,
        tableCheck: TableCheck,
        drivingTime: String? = null,
        walkingTime: String? = null
    )
}
