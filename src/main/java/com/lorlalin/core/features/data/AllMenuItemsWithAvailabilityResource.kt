/*
 * Concrete variant of the availability resource that hands its repository, restaurant id, delivery
 * type and menu type unchanged to the parent, whose constructor starts the restaurant, menus and
 * items chain.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import com.lorlalin.core.core.api.model.DeliveryType
import com.lorlalin.core.core.api.model.MenuItemNew
import com.lorlalin.core.features.data.vo.Resource

class AllMenuItemsWithAvailabilityResource(private val menuRepoSource: MenuDataSource, restaurantId: Int, deliveryType: DeliveryType, menuType: Int) :
        AbstractMenuItemsWithAvailabilityResource(menuRepoSource, restaurantId, deliveryType, menuType) {
    override val itemSource: LiveData<Resource<List<MenuItemNew>>>
        get() = throw NotImplementedError("An operation is not implemented: not implemented")
}
