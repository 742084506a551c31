/*
 * Supplies the item list for AbstractMenuItemsWithAvailabilityResource, choosing whether allergy
 * filters go into the repository query.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import com.lorlalin.core.core.api.model.DeliveryType
import com.lorlalin.core.core.api.model.MenuItemNew
import com.lorlalin.core.features.data.vo.Resource

class MenuItemsWithAvailabilityResource(private val menuRepoSource: MenuDataSource,
                                        private val dietaryFilterOn: Boolean,
                                        restaurantId: Int, deliveryType: DeliveryType, val menuId: Int, menuType: Int,
                                        private val allergyFilters: Array<String>?,
                                        val groupId: Int)
    : AbstractMenuItemsWithAvailabilityResource(menuRepoSource, restaurantId, deliveryType, menuType) {
    /**
     * Each read makes a new repository call; with dietaryFilterOn false the filters are left out,
     * otherwise allergyFilters is passed even when it is null.
     */
    override val itemSource: LiveData<Resource<List<MenuItemNew>>> get() {
        return if (!dietaryFilterOn)
            menuRepoSource.getMenuItems(restaurantId, menuId, groupId)
        else
            menuRepoSource.getMenuItems(restaurantId, menuId, groupId, allergyFilters)
    }
}
