/*
 * Builds a three-stage LiveData chain on one MediatorLiveData: the restaurant source is observed
 * first, its success swaps in the menus source, and the menus' success swaps in the subclass's
 * item source. Each finished stage removes its own source, so one upstream is attached at a time,
 * and the last one stays attached. Items are ranked by MenuAvailabilityCalculator using the
 * current time, the restaurant, the delivery type and the menu list captured from the earlier
 * stages.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.lorlalin.core.core.api.model.DeliveryType
import com.lorlalin.core.core.api.model.MenuItemNew
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.menu.MenuAvailabilityCalculator
import java.util.Date

/**
 * Loads the restaurant, then its menus, then the menu items of [itemSource],
 * and publishes the items ordered by availability.
 */
abstract class AbstractMenuItemsWithAvailabilityResource(
        private val menuRepoSource: MenuDataSource,
        val restaurantId: Int,
        deliveryType: DeliveryType,
        menuType: Int
) {
    private val _resultMenuItem = MediatorLiveData<Resource<List<MenuItemNew>>>()

    // ---
    // MUST IMPLEMENT THESE METHODS
    // ---

    /**
     * Returns the source of the menu items to order by availability.
     */
    abstract val itemSource: LiveData<Resource<List<MenuItemNew>>>

    val liveData: LiveData<Resource<List<MenuItemNew>>>
        get() = _resultMenuItem

    init {
        // Starts in loading so observers see a state before any source has emitted.
        _resultMenuItem.value = Resource.loading(null)
        val restaurantLiveData: LiveData<Resource<Restaurant>> = menuRepoSource.getRestaurant(restaurantId)
        _resultMenuItem.addSource(restaurantLiveData) { restaurant ->
            if (restaurant == null) {
                // Null and loading emissions are ignored; liveData stays loading until every
                // stage succeeds, and an error of any stage is passed on.
                return@addSource
            }
            if (restaurant.status === Status.SUCCESS && restaurant.data != null) {
                val data = restaurant.data
                // Detaching the restaurant source means later restaurant emissions cannot start
                // another menus load.
                _resultMenuItem.removeSource(restaurantLiveData)
                val menuLiveData = menuRepoSource.getMenus(restaurantId, menuType)
                _resultMenuItem.addSource(menuLiveData) { menus ->
                    if (menus == null) {
                        return@addSource
                    }
                    if (menus.status === Status.SUCCESS && menus.data != null) {
                        val menuList = menus.data
                        _resultMenuItem.removeSource(menuLiveData)

                        // The item source is read only after the menus succeed and is never
                        // removed, so each later successful item list is ranked again and replaces
                        // the published value.
                        val menuItemLiveData = itemSource
                        _resultMenuItem.addSource(menuItemLiveData, Observer { menuItems ->
                            if (menuItems == null) {
                                return@Observer
                            }
                            if (menuItems.status === Status.SUCCESS && menuItems.data != null) {
                                // A new calculator and Date() are used on each emission, so the
                                // order reflects the time the items arrived, not the time the
                                // resource was built.
                                val response = MenuAvailabilityCalculator()
                                        .calculateOrder(Date(), null, data, menuItems.data!!, deliveryType, menuList)
                                _resultMenuItem.setValue(Resource.success(response.orderedItems))
                            } else if (menuItems.status === Status.ERROR) {
                                _resultMenuItem.setValue(Resource.error(menuItems.message, null))
                            }
                        })
                    } else if (menus.status === Status.ERROR) {
                        // On error the menus source stays attached, so a later success from it can
                        // still continue the chain.
                        _resultMenuItem.value = Resource.error(menus.message, null)
                    }
                }
            } else if (restaurant.status === Status.ERROR) {
                _resultMenuItem.value = Resource.error(restaurant.message, null)
            }
        }
    }
}
