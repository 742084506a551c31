@file:JvmName("MappersKt")

package com.lorlalin.core.features.data.mappers

import com.lorlalin.core.core.api.model.History
import com.lorlalin.core.core.api.model.MenuItem
import com.lorlalin.core.core.api.model.MenuItemDetails
import com.lorlalin.core.core.api.model.MenuItemOption
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemView
import com.lorlalin.core.features.data.Level
import com.lorlalin.core.features.data.local.db.OrderHistoryDb

fun List<History>.toDb(): List<OrderHistoryDb> = toDb(this)

/**
 * Builds the choice tree of an item. Under the Item node sits one Price node holding a Price node
 * per size (hidden when there is only one size), each with its option groups; the item's own
 * option groups follow. Every node gets its own position identifier.
 */
fun MenuItemDetails.toNode(restaurant: Restaurant?): ItemNode {
    val root = ItemNode(ItemView(Level.Item, name ?: "", id,
            digitalAssets?.firstOrNull()?.name ?: "", description ?: "",
            maxQuantity = maxOrderItemQuantity, quantitySelected = 1,
            isCustomizable = isCustomizable, isSoldOut = isSoldOut, points = 0))
    if (!prices.isNullOrEmpty()) {
        val sizes = ItemNode(ItemView(Level.Price, "", 0, singleSelection = true,
                minQuantity = 1, maxQuantity = 1, points = 0))
        sizes.value.isHidden = prices.size == 1
        root.addChild(sizes)
        ConvertPrice(sizes, prices, restaurant)
    }
    convertOptionGroups(root, options ?: emptyList(), restaurant)
    numberNodes(root, 0L)
    return root
}

/**
 * The tree of menuItem with the choices of an ordered item applied: its quantity, size, options
 * (per unit of the item) and special instructions.
 */
fun toNode(menuItem: MenuItemDetails, orderItem: OrderMenuItem, restaurant: Restaurant?): ItemNode {
    val root = menuItem.toNode(restaurant)
    root.children.forEach { it.resetChildren() }
    root.value.quantitySelected = orderItem.orderItemQuantity
    root.value.specialInstructions = orderItem.specialInstructions ?: ""
    val scopes = mutableListOf(root)
    val price = orderItem.price
    val sizes = root.children.firstOrNull { it.value.level == Level.Price }
    if (price != null && sizes != null) {
        sizes.children.firstOrNull { it.value.id == price.id }?.let {
            select(it, 1)
            scopes.add(it)
        }
    }
    selectOptions(scopes, orderItem.allOptions ?: emptyList(), orderItem.orderItemQuantity)
    return root
}

/**
 * Adds the option's own option groups under its node.
 */
internal fun itemNode(node: ItemNode, option: MenuItem, restaurant: Restaurant?): ItemNode {
    val groups = (option.options ?: emptyList()).toMutableList()
    option.prices?.firstOrNull()?.options?.forEach { group ->
        if (groups.none { it.id == group.id }) groups.add(group)
    }
    convertOptionGroups(node, groups, restaurant)
    return node
}

/**
 * Selects a preselected option of parent once, within the group's limits.
 */
internal fun addPreselected(parent: ItemNode, option: ItemNode) {
    if (option.parent === parent && option.value.quantitySelected == 0) {
        option.increaseChild()
    }
}

internal fun convertOptions(parent: ItemNode, options: List<MenuItem>, restaurant: Restaurant?) =
        ConvertOptions(parent, options, restaurant)

internal fun convertOptionGroups(parent: ItemNode, optionGroups: List<MenuItemOption>, restaurant: Restaurant?) =
        ConvertOptionGroups(parent, optionGroups, restaurant)

private fun numberNodes(node: ItemNode, start: Long): Long {
    var next = start
    node.value.uniqueListPositionIdentifier = next++
    node.children.forEach { next = numberNodes(it, next) }
    return next
}

private fun selectOptions(scopes: List<ItemNode>, options: List<OrderMenuItem>, parentQuantity: Int) {
    options.forEach { option ->
        val node = scopes.flatMap { it.children }
                .filter { it.value.level == Level.Group }
                .flatMap { it.children }
                .firstOrNull { it.value.id == option.menuItemId && it.value.quantitySelected == 0 }
        if (node != null) {
            select(node, option.orderItemQuantity / Math.max(parentQuantity, 1))
            selectOptions(listOf(node), option.allOptions ?: emptyList(), option.orderItemQuantity)
        }
    }
}

private fun select(node: ItemNode, quantity: Int) {
    node.value.quantitySelected = Math.max(quantity, 1)
    node.value.selected = true
    node.parent?.value?.let { group ->
        group.quantitySelected = node.parent!!.children.sumBy { it.value.quantitySelected }
        group.selected = group.maxQuantity <= group.quantitySelected
    }
}
