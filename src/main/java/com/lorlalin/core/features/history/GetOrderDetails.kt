/*
 * Starts its work in init, so loading begins as soon as the object is built, and callers only
 * observe asLiveData. The mediator runs three stages in order: the order, then the restaurant,
 * then the menus. Each stage removes its source at SUCCESS or ERROR before adding the next. The
 * result ends as a single success holding an OrderInfo, or a single error carrying the failing
 * source's message.
 */
package com.lorlalin.core.features.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.lorlalin.core.core.api.model.OrderType
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.features.data.MenuDataSource
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.utils.RestaurantUtils

/**
 * Loads a past order and then its restaurant with its menus, and gives both with the order's menu type, for
 * reordering. The first error ends the load.
 */
class GetOrderDetails(
        private val restaurantId: Int,
        orderId: Int,
        private val orderType: String,
        orderRepository: OrderDataSource,
        private val menuRepository: MenuDataSource) {

    /**
     * This is a private mutable mediator; outside code sees it only as read-only LiveData through
     * asLiveData.
     */
    private val result = MediatorLiveData<Resource<HistoryViewModel.OrderInfo>>()

    init {
        // Loading is set before the order source is attached, so the first observer sees loading
        // and not an empty value.
        result.value = Resource.loading(null)
        val order = orderRepository.getOrderInfo(restaurantId, orderId)
        result.addSource(order) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    result.removeSource(order)
                    val tableOrder = resource.data
                    // A successful load that carries no order is turned into an error that keeps
                    // the source's message.
                    if (tableOrder == null) {
                        result.value = Resource.error(resource.message, null)
                    } else {
                        loadRestaurant(tableOrder)
                    }
                }
                Status.ERROR -> {
                    result.removeSource(order)
                    result.value = Resource.error(resource.message, null)
                }
                else -> Unit
            }
        }
    }

    private fun loadRestaurant(tableOrder: TableOrder) {
        // The constructor's string wins only when it equals an OrderType constant name exactly
        // (case matters); a misspelled or unknown name falls back to the stored order's type.
        val type = OrderType.values().firstOrNull { it.name == orderType } ?: tableOrder.orderType
        val menuType = RestaurantUtils.orderTypeToMenuType(type)
        val restaurant = menuRepository.getRestaurant(restaurantId)
        result.addSource(restaurant) { resource ->
            val data = resource?.data
            if (resource?.status == Status.SUCCESS && data != null) {
                result.removeSource(restaurant)
                loadMenus(HistoryViewModel.OrderInfo(menuType, data, tableOrder))
            } else if (resource?.status == Status.SUCCESS || resource?.status == Status.ERROR) {
                result.removeSource(restaurant)
                result.value = Resource.error(resource?.message, null)
            }
        }
    }

    /** The restaurant's menus, set on it as the restaurant page does: the order screen checks each reordered item against them. */
    private fun loadMenus(info: HistoryViewModel.OrderInfo) {
        val menus = menuRepository.getMenus(restaurantId)
        result.addSource(menus) { resource ->
            if (resource?.status == Status.SUCCESS) {
                result.removeSource(menus)
                // Menus are set on the restaurant inside info before the success is published, so
                // observers receive the restaurant with its menus.
                info.restaurant.setMenus(resource.data)
                result.value = Resource.success(info)
            } else if (resource?.status == Status.ERROR) {
                result.removeSource(menus)
                result.value = Resource.error(resource.message, null)
            }
        }
    }

    fun asLiveData(): LiveData<Resource<HistoryViewModel.OrderInfo>> = result
}
