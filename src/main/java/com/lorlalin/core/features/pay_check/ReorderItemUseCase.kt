/*
 * Adds one menu item to an existing table order via OrderDataSource. execute posts Loading and
 * wraps the single item in a one-element list inside an AddItemsRequest. It sends that request
 * with the restaurant, customer and seating ids. The listener turns a returned TableOrder into a
 * Success and a response error into a ReorderItemException.
 */
package com.lorlalin.core.features.pay_check

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.api.requests.AddItemsRequest
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource

class ReorderItemUseCase(private val orderDataSource: OrderDataSource) :
    MediatorUseCase<ReorderItemUseCase.ReorderItemRequest, ReorderItemUseCase.ReorderItemResponse>() {

    override fun execute(parameters: ReorderItemRequest) {
        result.postValue(Result.Loading)
        // A new list is built on every call, so each AddItemsRequest holds exactly the one item
        // from the request.
        val orderItems = ArrayList<OrderMenuItem>()
        orderItems.add(parameters.orderItem)
        val addItemsRequest = AddItemsRequest(orderItems)
        // The ids are passed as restaurantId, then customerId, then seatingId, which differs from
        // the field order of ReorderItemRequest.
        orderDataSource.addItemsToOrder(
            parameters.restaurantId, parameters.customerId,
            parameters.seatingId, addItemsRequest, object : ResponseListener<TableOrder> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<TableOrder>) {
                    if (response.hasResult()) {
                        result.postValue(Result.Success(ReorderItemResponse(tableOrder = response.result)))
                    } else if (response.withError()) {
                        // The message uses the error's localized message and falls back to its
                        // string form when that is null.
                        result.postValue(Result.Error(ReorderItemException(response.error.localizedMessage ?: response.error.toString())))
                    }
                }
            })
    }

    data class ReorderItemRequest(
        val restaurantId: Int,
        val customerId: Int,
        val seatingId: Int,
        val orderItem: OrderMenuItem
    )

    data class ReorderItemResponse(val tableOrder: TableOrder)

    class ReorderItemException(message: String) : Exception(message)
}
