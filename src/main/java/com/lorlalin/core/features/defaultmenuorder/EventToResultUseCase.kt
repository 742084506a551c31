/*
 * Declares a use case typed through the UseCase base to map an OrderListEvent to an
 * OrderListResult.
 */
package com.lorlalin.core.features.defaultmenuorder

import com.lorlalin.core.core.interactor.extended.UseCase

class EventToResultUseCase : UseCase<OrderListEvent, OrderListResult>() {
    override fun execute(parameters: OrderListEvent): OrderListResult =
        throw NotImplementedError("An operation is not implemented: not implemented")
}
