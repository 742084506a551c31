/*
 * Error carrying a quantity limit and, optionally, the menu item's name.
 */
package com.lorlalin.core.features.options

class MaxOrderedQuantityException(
  val maxOrderedQuantity: Int,
  val menuItemName: String = ""
) : Exception()
