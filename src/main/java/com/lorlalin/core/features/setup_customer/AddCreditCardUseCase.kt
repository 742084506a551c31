/*
 * Adds a credit card for a customer. execute posts Loading to the inherited result and asks the
 * payment service manager to create the card. Later it posts Success with the customer the service
 * returns, or Error wrapping an AddCreditCardException. Only the ResponseListener posts the
 * outcome, because the second listener's callbacks do nothing.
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

class AddCreditCardUseCase(
    private val paymentDataSource: PaymentDataSource
) : MediatorUseCase<AddCreditCardUseCase.AddCreditCardRequest, Customer>() {

    override fun execute(request: AddCreditCardUseCase.AddCreditCardRequest) {
        // Loading is posted before the request starts, ahead of the Success or Error that the
        // callback posts.
        result.postValue(Result.Loading)
        paymentDataSource.paymentServiceManager
            .createNewCreditCard(request.customerId, request.card,
                object : ResponseListener<Customer> {
                    override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {

                        if (response.hasResult()) {
                            result.postValue(Result.Success(response.result))
                        } else {
                            // When localizedMessage is null, toString() supplies the text, so the
                            // exception message is never null.
                            result.postValue(Result.Error(AddCreditCardException(response.error.localizedMessage ?: response.error.toString())))
                        }
                    }
                },
                object : CreditCardChoosenListener {

                    override fun onError(errorMessage: String?) {}
                    override fun onRemoved() {}
                    override fun onReload() {}
                })
    }

    /**
     * customerId and card are passed unchanged to createNewCreditCard.
     */
    data class AddCreditCardRequest(val customerId: Int, val card: Card)

    class AddCreditCardException(message: String) : Exception(message)
}
