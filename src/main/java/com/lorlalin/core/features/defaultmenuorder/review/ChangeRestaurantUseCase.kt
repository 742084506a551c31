/*
 * Runs three stages in a row on the inherited result mediator: execute loads the restaurant,
 * loadMenus loads its menus, and changeRestaurant asks the server to move the items. Each stage
 * removes its own source once that source reaches SUCCESS or ERROR, and only then adds the next
 * one, so only one source feeds result at a time. If either load fails, the outcome is
 * CouldNotGetRestaurantException. The server reply either replaces the stored order with the
 * returned items and posts a success, or posts one of three errors. markUnavailable sets the
 * sold-out state on the items before they are stored.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.core.managers.errors.ApiError
import com.lorlalin.core.features.data.MenuDataSource
import com.lorlalin.core.features.data.RestaurantsRepository
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.defaultmenuorder.CouldNotGetRestaurantException
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import com.lorlalin.core.utils.Utils

/**
 * Moves the current order to another restaurant: loads that restaurant, has the server match the
 * ordered items to its menu for the order's time, marks the items it cannot serve, and puts the
 * matched items in the order for the new restaurant.
 */
class ChangeRestaurantUseCase(
        private val orderRepository: OrderDataSource,
        private val menuRepository: MenuDataSource,
        @Suppress("UNUSED_PARAMETER") restaurantsRepository: RestaurantsRepository
) : MediatorUseCase<ChangeRestaurantRequest, ReviewOrderResult.ChangeRestaurantResult>() {

    override fun execute(parameters: ChangeRestaurantRequest) {
        // Loading is published before any source is attached, so observers show progress while the
        // restaurant is still pending.
        result.value = Result.Loading
        val restaurant = menuRepository.getRestaurant(parameters.newRestaurantId)
        // A LOADING emission, or a SUCCESS with null data, matches neither branch, so the source
        // stays attached and waits for a later emission.
        result.addSource(restaurant) { resource ->
            val data = resource?.data
            if (resource?.status == Status.SUCCESS && data != null) {
                // The source is detached before the next stage starts, so a later re-emission of
                // the restaurant cannot start a second menu load.
                result.removeSource(restaurant)
                loadMenus(parameters, data)
            } else if (resource?.status == Status.ERROR) {
                result.removeSource(restaurant)
                result.value = Result.Error(CouldNotGetRestaurantException)
            }
        }
    }

    /** Attaches the restaurant's menus, as its details from the SDK carry them (failing with them): the review reads availability and times from them. */
    private fun loadMenus(request: ChangeRestaurantRequest, restaurant: Restaurant) {
        val menus = menuRepository.getMenus(restaurant.id)
        // Unlike the restaurant stage, SUCCESS moves on even when data is null, and that null is
        // passed to setMenus as it is.
        result.addSource(menus) { resource ->
            if (resource?.status == Status.SUCCESS) {
                result.removeSource(menus)
                restaurant.setMenus(resource.data)
                changeRestaurant(request, restaurant)
            } else if (resource?.status == Status.ERROR) {
                result.removeSource(menus)
                result.value = Result.Error(CouldNotGetRestaurantException)
            }
        }
    }

    private fun changeRestaurant(request: ChangeRestaurantRequest, restaurant: Restaurant) {
        // The reply goes through postValue, which LiveData accepts from any thread and delivers to
        // observers on the main thread.
        orderRepository.changeRestaurant(request.oldRestaurantId, restaurant.id, request.orderedItems,
                request.menuType, request.targetTime, request.timeZone,
                ResponseListener<Array<OrderMenuItem>> { _, response ->
                    if (response.hasResult()) {
                        val items = response.result.toList()
                        // The server's copies lack the menu item and its menus (copyForRequest leaves them out); the menus are shared, so each takes those of the item sent.
                        items.forEach { item -> request.orderedItems.firstOrNull { it.externalId == item.externalId }?.let { item.menuItem = it.menuItem; item.menusId = it.menusId } }
                        // Items are matched by externalId, and the first match among the sent
                        // items wins; a returned item with no match keeps its menu fields unset.
                        markUnavailable(items, restaurant, request.menuUnavailabilityCalculator)
                        // The old order is cleared only after the server has returned items; on an
                        // error the stored order stays as it was.
                        orderRepository.clearOrder()
                        // Every returned item is stored against the new restaurant and the
                        // request's menu type.
                        items.forEach { orderRepository.addOrderItem(it, restaurant, request.menuType) }
                        result.postValue(Result.Success(ReviewOrderResult.ChangeRestaurantResult(
                                restaurant, request.menuUnavailabilityCalculator, items)))
                    } else {
                        // An error without a message gives an empty string, which is passed to the
                        // closed and the generic exceptions.
                        val message = response.error?.localizedMessage ?: ""
                        // The codes are checked in order: a menu-sharing mismatch wins over
                        // closed, and any other error becomes ChangeRestaurantException.
                        result.postValue(Result.Error(when {
                            Utils.hasAnyErrorCode(response.error, ApiError.CODE_LOCATION_DO_NOT_SHARE_MENU) ->
                                NewLocationDoesNotShareMenusWithCurrentException(request.oldRestaurantName, request.newRestaurantName)
                            Utils.hasAnyErrorCode(response.error, ApiError.CODE_LOCATION_CURRENTLY_CLOSED) ->
                                NewLocationCurrentlyClosedException(request.newRestaurantName, message)
                            else -> ChangeRestaurantException(message)
                        }))
                    }
                })
    }

    private fun markUnavailable(items: List<OrderMenuItem>, restaurant: Restaurant, calculator: MenuUnavailabilityCalculator) {
        // The restaurant's unavailabilities are fetched once and reused for every item, instead of
        // once per item.
        val unavailabilities = calculator.getRestaurantUnavailabilities(restaurant.id)
        items.forEach {
            val state = calculator.isOrderItemHasSoldOutItems(it, restaurant, unavailabilities)
            it.menuItemSoldOutState = state
            // Any state other than AVAILABLE marks the item not available, while the exact state
            // is kept in menuItemSoldOutState.
            it.isNotAvailable = state != MenuUnavailabilityCalculator.State.AVAILABLE
        }
    }
}
