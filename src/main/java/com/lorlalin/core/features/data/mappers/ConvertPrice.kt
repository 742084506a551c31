/*
 * Adds one Price node for each price under the parent, then builds its option groups beneath it.
 * Each price node is single selection with exactly one choice (min 1, max 1). A missing size
 * becomes an empty name, missing points become 0, and calories are -1 unless the restaurant shows
 * calories and the price has a count.
 */
package com.lorlalin.core.features.data.mappers

import com.lorlalin.core.core.api.model.Price
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level

internal object ConvertPrice : (ItemNode, List<Price>, Restaurant?) -> Unit {
    override fun invoke(parent: ItemNode, prices: List<Price>, restaurant: Restaurant?) {
        prices.forEach { price ->
            val priceNode = ItemNode(
                ItemView(
                    Level.Price,
                    price.size ?: "",
                    price.id,
                    "",
                    amount = price.amount,
                    singleSelection = true,
                    minQuantity = 1,
                    maxQuantity = 1,
                    isSoldOut = price.isSoldOut,
                    calories = (if (restaurant?.preferences?.displayCalCountFlag == true)
                        price.calCount else null) ?: -1,
                    points = price.points ?: 0
                )
            )
            // The price node is attached before its option groups are built, so it is already part
            // of the tree when they are added.
            parent.addChild(priceNode)
            convertOptionGroups(
                priceNode,
                price.options,
                restaurant
            )
        }
    }
}
