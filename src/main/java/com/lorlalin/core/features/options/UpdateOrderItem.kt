/*
 * Takes the same input as adding, but sends item, restaurant and menu type to the order service
 * manager's updateOrderItemOrOption instead.
 */
package com.lorlalin.core.features.options

import com.lorlalin.core.core.interactor.extended.UseCase
import com.lorlalin.core.core.managers.OrderDataSource

class UpdateOrderItem(
  private val orderDataSource: OrderDataSource
) : UseCase<AddToOrder, Unit>() {
  override fun execute(parameters: AddToOrder) {
    orderDataSource.orderServiceManager.updateOrderItemOrOption(
      parameters.orderItem,
      parameters.restaurant,
      parameters.menuType
    )
  }
}
