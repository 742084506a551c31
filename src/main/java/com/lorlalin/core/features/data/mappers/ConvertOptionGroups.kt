/*
 * Adds one Group node under the parent for each option group and fills it with option nodes
 * through convertOptions. The group is attached first, and it is detached again if no options end
 * up under it. A null items list is treated as empty, so such a group is always removed.
 */
package com.lorlalin.core.features.data.mappers

import com.lorlalin.core.core.api.model.MenuItemOption
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level

internal object ConvertOptionGroups : (ItemNode, List<MenuItemOption>, Restaurant?) -> Unit {
    override fun invoke(parent: ItemNode, optionGroups: List<MenuItemOption>, restaurant: Restaurant?) {
        optionGroups.forEach { optionGroup ->
            val optionGroupNode = ItemNode(
                ItemView(
                    Level.Group,
                    optionGroup.name.toUpperCase(),
                    optionGroup.id,
                    optionGroup.digitalAsset,
                    optionGroup.description,
                    singleSelection = optionGroup.isSingleSelectionFlag,
                    minQuantity = optionGroup.minQuantity,
                    maxQuantity = optionGroup.maxQuantity,
                    points = 0
                )
            )

            parent.addChild(optionGroupNode)
            // Fills the new group node with option children; the emptiness check below depends on
            // what this call adds.
            convertOptions(
                optionGroupNode,
                optionGroup.items ?: emptyList(),
                restaurant
            )
            // Groups without any options are not shown
            if (optionGroupNode.children.isEmpty()) {
                parent.removeChild(optionGroupNode)
            }
        }
    }
}
