/*
 * Sends a card for a customer and reports the outcome. execute posts Loading and calls
 * createNewCreditCard on the payment service manager with the request's customer id and card. It
 * then posts Success with the returned customer or Error wrapping an UpdateCreditCardException.
 * The flow matches AddCreditCardUseCase step for step; only the request and exception types
 * differ.
 */
package com.lorlalin.core.features.setup_customer

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Card
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener

class UpdateCreditCardUseCase(
    private val paymentDataSource: PaymentDataSource
) : MediatorUseCase<UpdateCreditCardUseCase.UpdateCreditCardRequest, Customer>() {

    override fun execute(request: UpdateCreditCardUseCase.UpdateCreditCardRequest) {

        result.postValue(Result.Loading)
        paymentDataSource.paymentServiceManager
            .createNewCreditCard(request.customerId, request.card,
                object : ResponseListener<Customer> {
                    override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {

                        if (response.hasResult()) {
                            result.postValue(Result.Success(response.result))
                        } else {
                            // toString() replaces a null localizedMessage, so the exception
                            // message is never null.
                            result.postValue(Result.Error(UpdateCreditCardException(response.error.localizedMessage ?: response.error.toString())))
                        }
                    }
                },
                object : CreditCardChoosenListener {

                    override fun onError(errorMessage: String?) {}
                    override fun onRemoved() {}
                    override fun onReload() {}
                })
    }

    data class UpdateCreditCardRequest(val customerId: Int, val card: Card)

    class UpdateCreditCardException(message: String) : Exception(message)
}
