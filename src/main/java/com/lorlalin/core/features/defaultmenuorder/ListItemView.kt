/*
 * Immutable row model for the menu-order list; type selects the row kind, and data-class equality
 * compares every field.
 */
package com.lorlalin.core.features.defaultmenuorder

data class ListItemView(
        val type: ListItemViewType,
        val internalId: Int,
        val externalId: Int,
        val title: String,
        val description: String,
        val pic: String,
        val price: String,
        val menuId: Int,
        val calories: String,
        val points: Int,
        val soldOut: Boolean)
