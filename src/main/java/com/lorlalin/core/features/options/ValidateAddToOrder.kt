/*
 * Checks an AddToOrder before it is applied and reports failure as an error result instead of
 * throwing. The restaurant conflict is tested first, so a request that breaks both rules reports
 * only the restaurant error. Otherwise the item's quantity limit is checked against what the order
 * already holds, and success comes back only when neither rule fails.
 */
package com.lorlalin.core.features.options

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.interactor.extended.UseCase
import com.lorlalin.core.core.managers.OrderDataSource

class ValidateAddToOrder(
  private val orderDataSource: OrderDataSource
) : UseCase<AddToOrder, Result<Unit>>() {
  override fun execute(parameters: AddToOrder): Result<Unit> {
    if (orderDataSource.hasAnotherRestaurantOrder(parameters.restaurant)) {
      // The conflicting restaurant is rebuilt from the stored order info, with only its name and
      // id set.
      val anotherRestaurant = orderDataSource.orderInfo.let {
        Restaurant().apply {
          name = it.restaurantName
          id = it.restaurantID
        }
      }
      val anotherRestaurantException = OrderedFromAnotherRestaurantException(
        anotherRestaurant
      )
      return Result.Error(anotherRestaurantException)
    }

    parameters.orderItem.let {
      val menuItem = it.menuItem
      val maxOrderItemQuantity = menuItem.maxOrderItemQuantity
      val orderItemQuantity = it.orderItemQuantity
      // Limits of 0 or less skip this check. E.g. limit 3, already ordered 2, adding 2: 4 > 3
      // gives an error.
      if (maxOrderItemQuantity > 0) {
        val alreadyOrdered = orderDataSource.getOrderItemQuantity(it.menuItemId)
        if (alreadyOrdered + orderItemQuantity > maxOrderItemQuantity) {
          val maxOrderedQuantityException = MaxOrderedQuantityException(
            maxOrderItemQuantity,
            it.menuItem.name
          )
          return Result.Error(maxOrderedQuantityException)
        }
      }
    }

    return Result.Success(Unit)
  }
}
