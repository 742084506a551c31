/*
 * Bundles an order item, its restaurant and a menu type for the order use cases.
 */
package com.lorlalin.core.features.options

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant

data class AddToOrder(
  val orderItem: OrderMenuItem,
  val restaurant: Restaurant,
  val menuType: Int
)
