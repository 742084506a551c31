/*
 * Passes an AddToOrder's item, restaurant and menu type on to the order data source's addOrderItem
 * and returns nothing.
 */
package com.lorlalin.core.features.options

import com.lorlalin.core.core.interactor.extended.UseCase
import com.lorlalin.core.core.managers.OrderDataSource

class AddToOrderOrderItem(
  private val orderDataSource: OrderDataSource
) : UseCase<AddToOrder, Unit>() {
  override fun execute(parameters: AddToOrder) {
    orderDataSource.addOrderItem(parameters.orderItem, parameters.restaurant, parameters.menuType)
  }
}
