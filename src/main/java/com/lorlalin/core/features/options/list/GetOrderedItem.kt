/*
 * Looks up an ordered item by its string id through the order data source and throws
 * ItemNotFoundException when the lookup gives null, so callers never get a null item.
 */
package com.lorlalin.core.features.options.list

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.interactor.extended.UseCase
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.testing.OpenForTesting

@OpenForTesting
class GetOrderedItem(
  private val orderDataSource: OrderDataSource
) : UseCase<String, OrderMenuItem>() {
  override fun execute(parameters: String): OrderMenuItem {
    return orderDataSource.getOrderedItem(parameters) ?: throw ItemNotFoundException()
  }
}
