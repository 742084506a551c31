/*
 * Holds the menu item shown on a detail screen and moves its quantity up or down from 1, calling
 * notifyChange after each change so bound views refresh; the optional restaurant decides whether
 * calorie info is shown.
 */
package com.lorlalin.core.features.options.tile

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant

class DetailViewModel(context: Application) : AndroidViewModel(context) {

    val orderItem: ObservableField<OrderMenuItem> = ObservableField<OrderMenuItem>()

    var restaurant: Restaurant? = null

    /**
     * Mutates the passed object to quantity 1 before publishing it; the quantity methods
     * dereference the field with !!, so this must run first.
     */
    fun setOrderItem(orderItem: OrderMenuItem) {
        orderItem.orderItemQuantity = 1
        this.orderItem.set(orderItem)
    }

    fun increaseQuantity() {
        var quantity = this.orderItem.get()!!.orderItemQuantity
        val maxQuantity = this.orderItem.get()!!.menuItem.maxOrderItemQuantity
        // A maximum of 0 means no cap; with a maximum of 3, quantity 2 becomes 3 and quantity 3
        // stays 3.
        if (maxQuantity == 0 || quantity != maxQuantity) {
            quantity++
            this.orderItem.get()!!.orderItemQuantity = quantity
            this.orderItem.notifyChange()
        }
    }

    fun decreaseQuantity() {
        val quantity = this.orderItem.get()!!.orderItemQuantity
        // Quantity never drops below 1.
        if (quantity != 1) {
            orderItem.get()!!.orderItemQuantity = quantity - 1
            orderItem.notifyChange()
        }
    }

    val isShowCaloriesInfo: Boolean
        get() = restaurant?.preferences?.displayCalCountFlag ?: false
}
