/*
 * Adds a credit card for a customer, then fetches that customer's masked card, reporting progress
 * through the inherited result as Loading, then Success or Error. execute posts Loading and starts
 * a chain of two asynchronous calls: the card-creation callback, on success, starts the
 * masked-card lookup, and that lookup's callback posts the final result. A failure at either step
 * posts an Error with its own exception type, so the lookup runs only after creation succeeds.
 */
package com.lorlalin.core.features.pay_check

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Card
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener

class AddCreditCardUseCase(
    private val paymentDataSource: PaymentDataSource
): MediatorUseCase<AddCreditCardUseCase.AddCreditCardRequest, AddCreditCardUseCase.AddCreditCardResponse>() {

    override fun execute(request: AddCreditCardRequest) {
        result.postValue(Result.Loading)
        updateOrAddCustomerCard(request)
    }

    private fun updateOrAddCustomerCard(request: AddCreditCardRequest) {
        // The second listener's callbacks are empty, so its removal, error and reload
        // notifications are ignored; only the ResponseListener drives the result.
        paymentDataSource.getPaymentServiceManager().createNewCreditCard(request.customer.id, request.card, object : ResponseListener<Customer> {
            override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
                if (response.hasResult()){
                    getCustomerCreditCard(response.result)
                }
                else {
                    // Falls back to the error's toString when it has no localized message, so the
                    // exception message is never null.
                    result.postValue(Result.Error(AddCreditCardException(response.error.localizedMessage ?: response.error.toString())))
                }
            }
        }, object: CreditCardChoosenListener {
            override fun onRemoved() {}

            override fun onError(errorMessage: String?) {}

            override fun onReload() {}

        })
    }

    private fun getCustomerCreditCard(customer: Customer) {
        paymentDataSource.getMaskedCardByCustomerId(customer.id, object: ResponseListener<Array<MaskedCard>>{
            override fun onResponseReceive(rCtx: RequestContext, response: Response<Array<MaskedCard>>) {
                if (response.hasResult()){
                    // Only the first masked card is kept; an empty array still gives Success, with
                    // a null maskedCard.
                    result.postValue(Result.Success(AddCreditCardResponse(customer, response.result.firstOrNull())))
                }
                else {
                    result.postValue(Result.Error(GetMaskedCardCardException(response.error.localizedMessage ?: response.error.toString())))
                }
            }
        })
    }

    data class AddCreditCardRequest(val customer: Customer, val card: Card)
    /**
     * maskedCard is null when the lookup returns no cards.
     */
    data class AddCreditCardResponse(val customer: Customer, val maskedCard: MaskedCard? = null)

    class AddCreditCardException(message: String): Exception(message)
    class GetMaskedCardCardException(message: String): Exception(message)
}
