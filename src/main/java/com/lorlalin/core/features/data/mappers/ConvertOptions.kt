/*
 * Adds one Option node for each menu item under the parent, then calls addPreselected for every
 * child flagged as preselected. Each option needs at least one price, because only the first
 * price's amount and calorie count are read. The preselected pass runs only after all options are
 * attached.
 */
package com.lorlalin.core.features.data.mappers

import com.lorlalin.core.core.api.model.MenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level

internal object ConvertOptions : (ItemNode, List<MenuItem>, Restaurant?) -> Unit {
    override fun invoke(parent: ItemNode, options: List<MenuItem>, restaurant: Restaurant?) {
        options.forEach { option ->
            parent.addChild(
                itemNode(
                    ItemNode(
                        ItemView(
                            Level.Option,
                            option.name,
                            option.id,
                            "",
                            amount = option.prices[0].amount,
                            preselected = option.isPreselected,
                            toggle = option.isToggle,
                            maxQuantity = option.maxOrderItemQuantity,
                            calories = (if (restaurant?.preferences?.displayCalCountFlag == true)
                                option.prices[0].calCount else null) ?: -1,
                            points = 0
                        )
                    ),
                    option,
                    restaurant
                )
            )
        }

        // Goes through all of the parent's children, including any that were already there before
        // this call.
        parent.children.forEach { option ->
            if (option.value.preselected) {
                addPreselected(parent, option)
            }
        }
    }
}
