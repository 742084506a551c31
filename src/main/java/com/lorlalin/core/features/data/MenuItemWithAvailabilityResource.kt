/*
 * Produces one observable Resource holding a single menu item's details with availability already
 * applied, by nesting three MenuDataSource lookups inside one MediatorLiveData. The restaurant and
 * menus fetched earlier stay captured in local variables so the last stage can use them. For a
 * browse-only restaurant the item is simply flagged unavailable; otherwise
 * MenuAvailabilityCalculator works out the flags from the current time, the chosen menu's delivery
 * type and all menus. Work starts in the constructor, so callers only observe liveData.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.lorlalin.core.core.api.model.Menu
import com.lorlalin.core.core.api.model.MenuItemDetails
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status
import com.lorlalin.core.features.menu.MenuAvailabilityCalculator
import java.util.Date

/**
 * Loads the restaurant, then its menus, then the item, adding each source only after the previous
 * one reports SUCCESS with data. Observers see loading until the item is ready, and an error of
 * any stage is passed on.
 */
class MenuItemWithAvailabilityResource(menuRepoSource: MenuDataSource, restaurantId: Int, menuId: Int, menuItemId: Int) {

    /**
     * Owns every stage's source; each one is removed after its success so repeated emissions
     * cannot start a duplicate next stage.
     */
    private val _resultMenuItem = MediatorLiveData<Resource<MenuItemDetails>>()
    val liveData: LiveData<Resource<MenuItemDetails>>
        get() = _resultMenuItem

    init {
        _resultMenuItem.value = Resource.loading(null)
        // Filled by the restaurant stage and read later by the item stage lambdas.
        var restaurant: Restaurant? = null
        var menus: List<Menu>

        // get restaurant
        val restaurantSource = menuRepoSource.getRestaurant(restaurantId)
        _resultMenuItem.addSource(restaurantSource) {
            if (it?.data != null && it.status == Status.SUCCESS) {
                restaurant = restaurantSource.value?.data
                _resultMenuItem.removeSource(restaurantSource)

                // get menus
                val menusSource = menuRepoSource.getMenus(restaurantId)
                _resultMenuItem.addSource(menusSource) {
                    if (it?.data != null && it.status == Status.SUCCESS) {
                        menus = menusSource.value?.data!!
                        // If no menu has menuId, the menus source stays attached and nothing is
                        // emitted, so the result remains loading until a later emission contains
                        // that menu.
                        val menu = menus.firstOrNull { it.id == menuId }

                        if (menu != null) {
                            _resultMenuItem.removeSource(menusSource)

                            // get menuItem
                            val menuItemSource: LiveData<Resource<MenuItemDetails>>

                            // An id of -1 selects the uncached fetch; any other id uses the
                            // full-detail fetch.
                            if (menuId == -1)
                                menuItemSource = menuRepoSource.getMenuItemWithoutCache(restaurantId, menuId, menuItemId)
                            else
                                menuItemSource = menuRepoSource.getMenuItemFullDetail(restaurantId, menuId, menuItemId)

                            _resultMenuItem.addSource(menuItemSource) {
                                if (it?.data != null && it.status == Status.SUCCESS) {
                                    // Browse-only restaurants skip the calculator and mark the
                                    // item neither available nor addable.
                                    if( restaurant?.preferences!!.browseOnlyFlag )
                                    {
                                        var menuItem = it.data
                                        menuItem.setIsAvailable(false)
                                        menuItem.setIsAvailableToAdd(false)
                                        _resultMenuItem.value = Resource.success(menuItem)
                                    }
                                    else {
                                        val availabilityCalculator = MenuAvailabilityCalculator()

                                        // The calculator works on lists, so the single item is
                                        // wrapped and the first ordered item is read back as the
                                        // result.
                                        val items = arrayListOf( it.data )

                                        val order = availabilityCalculator.calculateOrder(
                                                Date(), null, restaurant!!, items, menu.deliveryType, menus)

                                        val newMenuItem = order.orderedItems[0]
                                        _resultMenuItem.value = Resource.success(newMenuItem)
                                    }
                                } else if (it?.status == Status.ERROR) {
                                    // At every stage, loading updates are ignored and an error
                                    // replaces the value with the error message and no data.
                                    _resultMenuItem.value = Resource.error(it.message, null)
                                }
                            }
                        }
                    } else if (it?.status == Status.ERROR) {
                        _resultMenuItem.value = Resource.error(it.message, null)
                    }
                }
            } else if (it?.status == Status.ERROR) {
                _resultMenuItem.value = Resource.error(it.message, null)
            }
        }
    }
}
