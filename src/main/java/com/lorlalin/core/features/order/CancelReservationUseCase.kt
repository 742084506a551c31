/*
 * Cancels a reservation through the order data source and reports the outcome to the use-case
 * callback.
 */
package com.lorlalin.core.features.order

import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.OrderDataSource

class CancelReservationUseCase(private val orderDataSource: OrderDataSource) :
    UseCase<Boolean, CancelReservationRequest>() {


    override fun run(params: CancelReservationRequest, callback: Callback<Boolean?>) {
        orderDataSource.cancelOrderReservation(params.restaurantId, params.customerId, params.reservationID,
            ResponseListener { _, response ->
                if (response.hasResult()) {
                    callback.onDataLoaded(response.result)
                } else {
                    callback.onDataNotAvailable(PlaceOrderFailure.CancelOrderReservationFailure)
                }
            })
    }
}
