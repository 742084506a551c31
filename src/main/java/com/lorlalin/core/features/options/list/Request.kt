/*
 * Holds restaurant, menu and menu item ids, optional order text and nullable item details.
 */
package com.lorlalin.core.features.options.list

import com.lorlalin.core.core.api.model.MenuItemDetails

data class Request(
    val restaurantId: Int,
    val menuId: Int,
    val menuItemId: Int,
    val orderMenuItem: String = "",
    val menuItemDetails: MenuItemDetails?
)
