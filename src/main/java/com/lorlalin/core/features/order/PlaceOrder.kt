/*
 * Use case that places an order. The constructor fixes the order content and context, and run
 * takes the PaymentData and hands everything to the order data source. The data source's success
 * or failure reaches the caller's callback unchanged.
 */
package com.lorlalin.core.features.order

import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.CurbsidePickupData
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.PaymentData
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.OrderDataSource
import java.util.Date

/**
 * tableRef, reservationCode and updatedOrderTime are vars that run reads at call time, so setting
 * them before run changes what is sent. restaurant is public for callers.
 */
class PlaceOrder(
    private val orderRepository: OrderDataSource,
    private val customerId: Int,
    private val menuType: Int,
    val restaurant: Restaurant,
    private val orderMenuItems: List<OrderMenuItem>,
    private val tableCheck: TableCheck,
    private val deliveryAddress: Address?,
    var tableRef: String?,
    private val promoCode: String?,
    private val deliveryPointTimeSlotId: String = "",
    private val curbsidePickupData: CurbsidePickupData? = null,
    var reservationCode: String?,
    var updatedOrderTime: Date?
) : UseCase<TableOrder, PaymentData>() {
    /**
     * Of the table check, only its discount is sent. The payment data comes in as params, not from
     * the constructor.
     */
    override fun run(params: PaymentData, callback: Callback<TableOrder>) {
        orderRepository.placeOrder(
            customerId,
            menuType,
            restaurant,
            orderMenuItems,
            tableCheck.discount,
            deliveryAddress,
            tableRef,
            promoCode,
            deliveryPointTimeSlotId,
            params,
            curbsidePickupData,
            reservationCode,
            updatedOrderTime,
            object : Callback<TableOrder> {
                // Forwards the result as is; nothing is cached or transformed here.
                override fun onDataLoaded(returnObject: TableOrder) {
                    callback.onDataLoaded(returnObject)
                }

                // Failures pass through unwrapped, so callers see the data source's own Failure
                // subtype.
                override fun onDataNotAvailable(failure: Failure) {
                    callback.onDataNotAvailable(failure)
                }
            })
    }
}
