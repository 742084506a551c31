/*
 * Runs the lookup as a chain of LiveData sources attached to the mediator result through listen:
 * location, then nearby restaurants, then restaurant, menus, item groups and finally ordered
 * items. Each step detaches its source as soon as that source reaches success or error, then
 * starts the next step. Each failure ends the chain with its own exception object. Every attached
 * source is tracked in sources, and execute clears them first, so a new request cuts off a chain
 * still in progress.
 */
package com.lorlalin.core.features.defaultmenuorder

import android.location.Location
import androidx.lifecycle.LiveData
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.AppPreferences
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.features.data.LocationRepository
import com.lorlalin.core.features.data.MenuDataSource
import com.lorlalin.core.features.data.RestaurantsRepository
import com.lorlalin.core.features.data.vo.MenuItemGroupWithItems
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.utils.Utils

/**
 * Finds the location to order from (the given restaurant id, else the nearest restaurant to the
 * device) and gives it first on its own, then with its menu as a list of group headers and items
 * and with what the current order holds there. Parameters: restaurant id (-1 for the nearest),
 * its name, and whether the language changed since the last request. The last result is given again as the order changes.
 */
class GetLocationUseCase(
        private val restaurantsRepository: RestaurantsRepository,
        private val locationRepository: LocationRepository,
        private val menuRepository: MenuDataSource,
        private val orderRepository: OrderDataSource,
        private val appPreferences: AppPreferences
) : MediatorUseCase<Triple<Int, String, Boolean>, OrderListResult.FindLocationResult>() {

    /**
     * Holds the sources added through listen and not yet stopped; execute removes them all so
     * callbacks from an earlier request can no longer write to result.
     */
    private var sources = mutableListOf<LiveData<*>>()

    override fun execute(parameters: Triple<Int, String, Boolean>) {
        // Detaching before Loading is set keeps a late callback from the previous request from
        // overwriting this one's results.
        sources.forEach { result.removeSource(it) }
        sources.clear()
        result.value = Result.Loading
        // refreshMenus is called before any menu source is observed below.
        if (parameters.third) {
            menuRepository.refreshMenus()
        }
        // Only the nearest-restaurant path needs location permission. For example, (-1, name,
        // false) with permission denied gives Loading, then Error(NoPermissionsException).
        if (parameters.first != -1) {
            loadRestaurant(parameters.first)
        } else if (!locationRepository.checkPermissionGranted()) {
            result.value = Result.Error(NoPermissionsException)
        } else {
            findNearest()
        }
    }

    /**
     * Every source must pass through here so that execute can detach it later; adding a source
     * straight to result would escape that cleanup.
     */
    private fun <T> listen(source: LiveData<T>, onChanged: (T?) -> Unit) {
        sources.add(source)
        result.addSource(source, onChanged)
    }

    private fun stop(source: LiveData<*>) {
        sources.remove(source)
        result.removeSource(source)
    }

    private fun findNearest() {
        val location = locationRepository.observableLocation
        // Only the first Success or Error counts; stopping the source there keeps later location
        // updates from restarting the search, and other states are ignored.
        listen(location) { located ->
            when (located) {
                is Result.Success -> {
                    stop(location)
                    findNearestRestaurant(located.data)
                }
                is Result.Error -> {
                    stop(location)
                    result.value = Result.Error(NoCoordinatesException)
                }
                else -> Unit
            }
        }
    }

    private fun findNearestRestaurant(location: Location) {
        // The first entry of the returned list, at most NEAREST_LIMIT long, is taken as the
        // nearest.
        val restaurants = restaurantsRepository.getObservableRestaurants(location, NEAREST_LIMIT, 0, NEAREST_DISTANCE_KM)
        listen(restaurants) { found ->
            when (found) {
                is Result.Success -> {
                    stop(restaurants)
                    val nearest = found.data.firstOrNull()
                    // An empty list and a failed query both end in NoRestaurants.
                    if (nearest == null) {
                        result.value = Result.Error(NoRestaurants)
                    } else {
                        loadRestaurant(nearest.id)
                    }
                }
                is Result.Error -> {
                    stop(restaurants)
                    result.value = Result.Error(NoRestaurants)
                }
                else -> Unit
            }
        }
    }

    private fun loadRestaurant(restaurantId: Int) {
        val restaurant = menuRepository.getRestaurant(restaurantId)
        listen(restaurant) { resource ->
            val data = resource?.data
            // A success with null data is treated like loading: the source stays attached and
            // waits for a later value.
            if (resource?.status == Status.SUCCESS && data != null) {
                stop(restaurant)
                // The restaurant is emitted on its own first, and the full result later replaces
                // it.
                result.value = Result.Success(OrderListResult.FindLocationResult(data))
                loadMenus(data)
            } else if (resource?.status == Status.ERROR) {
                stop(restaurant)
                result.value = Result.Error(CouldNotGetRestaurantException)
            }
        }
    }

    /** Attaches the restaurant's menus, as its details from the SDK carry them: the review reads availability and times from them. */
    private fun loadMenus(restaurant: Restaurant) {
        val menus = menuRepository.getMenus(restaurant.id)
        listen(menus) { resource ->
            if (resource?.status == Status.SUCCESS) {
                stop(menus)
                // The menus go onto the same Restaurant object already passed in the first result.
                restaurant.setMenus(resource.data)
                loadItems(restaurant)
            } else if (resource?.status == Status.ERROR) {
                stop(menus)
                result.value = Result.Error(CouldNotGetMenusException)
            }
        }
    }

    private fun loadItems(restaurant: Restaurant) {
        val groups = menuRepository.getObservableMenuGroupWithItems(restaurant, PICK_UP_MENU_TYPE)
        listen(groups) { loaded ->
            when (loaded) {
                is Result.Success -> {
                    stop(groups)
                    val listItems = toListItems(restaurant, loaded.data)
                    // Given again whenever the order changes, so the basket count follows each add.
                    listen(orderRepository.orderedItems) {
                        // orderInfo is read fresh on each change. An order at another restaurant
                        // counts as empty, giving a count of 0 and the subtotal of an empty list.
                        val orderInfo = orderRepository.orderInfo
                        val ordered = if (orderInfo?.restaurantID == restaurant.id) orderInfo.orderMenuItems else emptyList()
                        // listItems was built once above, so each order change recomputes only the
                        // count and the subtotal; for example, ordered quantities 2 and 1 give a
                        // count of 3. This source is never stopped and stays attached until the
                        // next execute.
                        result.value = Result.Success(OrderListResult.FindLocationResult(
                                restaurant,
                                listItems,
                                ordered.sumBy { it.orderItemQuantity },
                                Utils.formatBillPrice(Utils.getSubtotal(ordered).toDouble())))
                    }
                }
                is Result.Error -> {
                    stop(groups)
                    result.value = Result.Error(CouldNotGetMenusException)
                }
                else -> Unit
            }
        }
    }

    private fun toListItems(restaurant: Restaurant, groups: List<MenuItemGroupWithItems>): List<ListItemView> {
        // A languageSession of 1 passes true to getGroupName; any other value passes false.
        val french = appPreferences.languageSession == 1
        // A null preferences or flag counts as off, which leaves every calorie field empty.
        val showCalories = restaurant.preferences?.displayCalCountFlag == true
        // Each group yields its header followed by its items, in group order, so a group with 3
        // items adds 4 entries.
        return groups.flatMap { group ->
            listOf(ListItemView(ListItemViewType.HEADER, group.internalId, group.externalId,
                    group.getGroupName(french) ?: "", "", group.picLink ?: "", "", group.menuId, "", 0, false)) +
                    group.menuItems.map { item ->
                        val price = item.prices?.firstOrNull()
                        // Price, calories and points all come from the first price only; an item
                        // without prices gets an empty price, empty calories and 0 points.
                        ListItemView(ListItemViewType.ITEM, item.internalId, item.id ?: 0,
                                item.name ?: "", item.description ?: "",
                                item.digitalAssets?.firstOrNull()?.name ?: "",
                                price?.let { Utils.formatBillPrice(it.amount) } ?: "",
                                group.menuId,
                                price?.calCount?.takeIf { showCalories }?.toString() ?: "",
                                price?.points ?: 0,
                                item.isSoldOut)
                    }
        }
    }

    companion object {
        private const val PICK_UP_MENU_TYPE = 1
        private const val NEAREST_LIMIT = 10
        private const val NEAREST_DISTANCE_KM = 50
    }
}
