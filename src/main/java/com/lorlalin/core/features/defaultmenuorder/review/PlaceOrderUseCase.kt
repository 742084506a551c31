/*
 * Places an order through the order data source and reports the outcome on the inherited result
 * stream: Loading first, then either a Success wrapping the returned TableOrder or an Error. When
 * the returned order has curbside enabled, it is also recorded in the curbside data source before
 * Success is posted. Known place-order failures become specific exception types, and every other
 * failure becomes a generic error.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.Address
import com.lorlalin.core.core.api.model.CurbsidePickupData
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.PaymentData
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource
import com.lorlalin.core.features.data.CurbsideDataSource
import com.lorlalin.core.features.order.PlaceOrderFailure

class PlaceOrderUseCase(
    private val orderRepository: OrderDataSource,
    private val curbsideDataSource: CurbsideDataSource
) : MediatorUseCase<PlaceOrderUseCase.PlaceOrderRequest, ReviewOrderResult.PlaceOrderResult>() {

    /**
     * Input for one placement. tableRef is the only mutable field, deliveryAddress defaults to
     * null and deliveryPointTimeSlotId defaults to an empty string.
     */
    data class PlaceOrderRequest(
        val customerId: Int,
        val menuType: Int,
        val restaurant: Restaurant,
        val orderMenuItems: List<OrderMenuItem>,
        val tableCheck: TableCheck,
        val deliveryAddress: Address? = null,
        var tableRef: String? = null,
        val promoCode: String? = null,
        val deliveryPointTimeSlotId: String = "",
        val paymentData: PaymentData,
        val curbsidePickupData: CurbsidePickupData?
    )

    /**
     * Loading is posted before the data source is called, so observers see it ahead of any Success
     * or Error posted from the callback.
     */
    public override fun execute(parameters: PlaceOrderRequest) {
        result.postValue(Result.Loading)

        /**
         * Only the discount is taken from tableCheck; the other request fields are forwarded as
         * they are, in the parameter order placeOrder declares.
         */
        orderRepository.placeOrder(
            parameters.customerId,
            parameters.menuType,
            parameters.restaurant,
            parameters.orderMenuItems,
            parameters.tableCheck.discount,
            parameters.deliveryAddress,
            parameters.tableRef,
            parameters.promoCode,
            parameters.deliveryPointTimeSlotId,
            parameters.paymentData,
            parameters.curbsidePickupData,
            object : UseCase.Callback<TableOrder> {
                override fun onDataLoaded(returnObject: TableOrder) {
                    if (returnObject.isCurbsideEnabled) {
                        // A curbside order with a null pickUpTime is recorded with an empty
                        // string, and this entry is added before Success is posted.
                        curbsideDataSource.add(returnObject.id, returnObject.pickUpTime ?: "")
                    }
                    result.postValue(
                        Result.Success(
                            ReviewOrderResult.PlaceOrderResult(
                                tableOrder = returnObject
                            )
                        )
                    )
                }

                override fun onDataNotAvailable(failure: Failure) {
                    // Only FeatureFailure instances are examined further; the outer else sends
                    // every other Failure to the generic "Something went wrong" error.
                    when {
                        // Each recognised PlaceOrderFailure maps to its own exception, carrying
                        // the failure's message or, for the 3-D Secure web form case, its url.
                        // OrderExpired and NotSupported3dSecure carry no detail, and unrecognised
                        // feature failures fall back to the generic error.
                        failure is Failure.FeatureFailure ->
                            when (failure) {
                                is PlaceOrderFailure.ServerErrorInPlaceOrder -> result.postValue(
                                    Result.Error(Exception(failure.message))
                                )
                                is PlaceOrderFailure.OrderExpired -> result.postValue(
                                    Result.Error(OrderExpiredException())
                                )
                                is PlaceOrderFailure.CreditCardRequiredOrExpired -> result.postValue(
                                    Result.Error(CreditCardRequiredOrExpiredException(failure.message))
                                )
                                is PlaceOrderFailure.WebFormChecking3dSecureNeed -> result.postValue(
                                    Result.Error(WebFormChecking3dSecureNeedException(failure.url))
                                )
                                is PlaceOrderFailure.ServerErrorIn3dSecure -> result.postValue(
                                    Result.Error(ServerErrorIn3dSecureException(failure.message))
                                )
                                is PlaceOrderFailure.NotSupported3dSecure -> result.postValue(
                                    Result.Error(NotSupported3dSecureException())
                                )
                                is PlaceOrderFailure.OrderThrottleLimitReached -> result.postValue(
                                    Result.Error(OrderThrottleException(failure.message))
                                )
                                else -> result.postValue(Result.Error(Exception("Something went wrong")))
                            }
                        else -> result.postValue(Result.Error(Exception("Something went wrong")))
                    }
                }
            })
    }
}
