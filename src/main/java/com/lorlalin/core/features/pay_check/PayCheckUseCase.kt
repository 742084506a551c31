/*
 * Submits a check payment for a customer at a restaurant through JustLeaveDataSource and reports
 * progress on the inherited result holder. execute marks the result Loading, then passes the
 * request fields to the data source along with a callback. A loaded TableOrder becomes a Success
 * that also carries the original request. Each recognised JustLeaveService failure is mapped to
 * its own nested exception type and wrapped in Result.Error.
 */
package com.lorlalin.core.features.pay_check

import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.JustLeaveDataSource
import com.lorlalin.core.core.managers.JustLeaveService

class PayCheckUseCase(private val justLeaveDataSource: JustLeaveDataSource)
    : MediatorUseCase<PayCheckUseCase.PayCheckRequest, PayCheckUseCase.PayCheckResponse>() {
    override fun execute(request: PayCheckRequest) {
        // Loading is assigned directly, before the payment call is started, whereas every later
        // outcome arrives through postValue from the callback.
        result.value = Result.Loading

        justLeaveDataSource.payCheck(request.customerId, request.restaurantId, request.phone, request.requestData, object : UseCase.Callback<TableOrder> {
            override fun onDataLoaded(tableOrder: TableOrder) {
                // The response keeps the request next to the returned table order, so observers
                // get both the inputs and the resulting order together.
                result.postValue(Result.Success(PayCheckResponse(request, tableOrder)))
            }

            override fun onDataNotAvailable(failure: Failure) {
                // Each matched failure keeps its own message. Any other failure type becomes a
                // plain Exception with fixed text, and its original details are dropped.
                when (failure) {
                    is JustLeaveService.ServerError -> {
                        result.postValue(Result.Error(PayCheckException(failure.message)))
                    }
                    is JustLeaveService.NotSupported3dSecure -> {
                        result.postValue(Result.Error(PayCheckNotSupported3dSecureException(failure.message)))
                    }
                    is JustLeaveService.ServerErrorIn3dSecure -> {
                        result.postValue(Result.Error(PayCheckServerErrorIn3dSecureException(failure.message)))
                    }
                    is JustLeaveService.WebFormChecking3dSecureNeed -> {
                        // The 3-D Secure web-form case passes the failure's url instead of a
                        // message, so this exception's message is null and callers read url.
                        result.postValue(Result.Error(PayCheckNeed3dSecureException(failure.url)))
                    }
                    is JustLeaveService.CreditCardRequiredOrExpired -> {
                        result.postValue(Result.Error(PayCheckCreditCardRequiredOrExpiredException(failure.message)))
                    }
                    else -> result.postValue(Result.Error(Exception("Something went wrong")))
                }
            }

        })
    }

    /**
     * The request body type is written fully qualified because it shares the simple name
     * PayCheckRequest with this class.
     */
    data class PayCheckRequest(val customerId: Int, val restaurantId: Int, val phone: String, val requestData: com.lorlalin.core.core.api.requests.PayCheckRequest)

    data class PayCheckResponse(val payCheckRequest: PayCheckRequest, val tableOrder: TableOrder)

    class PayCheckException(message: String) : Exception(message)

    class PayCheckNeed3dSecureException(val url: String) : Exception()

    class PayCheckNotSupported3dSecureException(message: String) : Exception(message)

    class PayCheckServerErrorIn3dSecureException(message: String) : Exception(message)

    class PayCheckCreditCardRequiredOrExpiredException(message: String) : Exception(message)
}
