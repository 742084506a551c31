/*
 * Declares one operation that adds a menu item to an order for a restaurant, menu type and cached
 * order info. It answers with observable, Resource-wrapped TableOrder updates.
 */
package com.lorlalin.core.core.managers

import androidx.lifecycle.LiveData
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.features.data.vo.Resource

interface OrderServiceActions {
    fun addOrderItem(orderItem: OrderMenuItem, restaurant: Restaurant, menuType: Int, orderInfo: OrderCacheManager.OrderInfo): LiveData<Resource<TableOrder>>
}
