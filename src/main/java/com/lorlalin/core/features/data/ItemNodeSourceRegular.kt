/*
 * Adapts the repository's item-detail stream into a stream of ItemNode resources, mapping each
 * emission as it arrives.
 */
package com.lorlalin.core.features.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.lorlalin.core.features.data.mappers.toNode
import com.lorlalin.core.features.data.vo.Resource

/**
 * Builds the item's node from its full details, loaded with their availability.
 */
class ItemNodeSourceRegular(
    val repository: MenuDataSource
) : NodeSource {
    override fun menuItemNode(restaurantId: Int, menuId: Int, menuItemId: Int): LiveData<Resource<ItemNode>> {
        return Transformations.map(
                repository.getMenuItemFullDetailWithAvailability(restaurantId, menuId, menuItemId)) {
            // Status and message pass through unchanged; a null data stays null instead of
            // reaching toNode, which is itself called with a null argument.
            Resource(it.status, it.data?.toNode(null), it.message)
        }
    }
}
