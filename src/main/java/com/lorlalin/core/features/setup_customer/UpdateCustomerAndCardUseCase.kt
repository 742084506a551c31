/*
 * Updates a customer, optionally adding a card first, and reports progress through the inherited
 * result stream. Each call posts Loading, then chains asynchronous callbacks: with a card it
 * creates the card, then in every case fetches the customer's masked cards and finally sends the
 * customer update. Only that last step posts Success, carrying the customer returned by the server
 * and the first masked card; a failed card creation or a failed customer update posts Error
 * instead.
 */
package com.lorlalin.core.features.setup_customer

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
import com.lorlalin.core.features.data.CustomerDataSource

class UpdateCustomerAndCardUseCase(
    val customerDataSource: CustomerDataSource,
    private val paymentDataSource: PaymentDataSource
) : MediatorUseCase<UpdateCustomerAndCardUseCase.UpdateCustomerAndCardRequest, UpdateCustomerAndCardUseCase.UpdateCustomerAndCardResponse>() {

    data class UpdateCustomerAndCardRequest(
        val customer: Customer,
        val card: Card? = null
    )

    /**
     * maskedCard is the first card the lookup returned, or null when the lookup failed or found no
     * cards.
     */
    data class UpdateCustomerAndCardResponse(
        val customer: Customer,
        val maskedCard: MaskedCard? = null
    )

    class UpdateCustomerException(message: String) : Exception(message)

    override fun execute(request: UpdateCustomerAndCardRequest) {
        result.postValue(Result.Loading)
        if (request.card == null) {
            getCustomerCreditCard(request)
        } else {
            updateOrAddCustomerCard(request)
        }
    }

    private fun updateOrAddCustomerCard(request: UpdateCustomerAndCardRequest) {
        // The customer id and the card are sent together; the chooser listener's callbacks are all
        // empty, so only the ResponseListener moves the flow forward.
        paymentDataSource.paymentServiceManager.createNewCreditCard(request.customer.id, request.card, object : ResponseListener<Customer> {
            override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
                if (response.hasResult()) {
                    getCustomerCreditCard(request)
                } else {
                    // On failure the chain stops here, and no card lookup or customer update
                    // follows.
                    result.postValue(Result.Error(UpdateCreditCardUseCase.UpdateCreditCardException(response.error.localizedMessage ?: response.error.toString())))
                }
            }
        }, object : CreditCardChoosenListener {
            override fun onReload() {}
            override fun onRemoved() {}
            override fun onError(errorMessage: String?) {}
        })
    }

    private fun updateCustomer(request: UpdateCustomerAndCardRequest, updatedMaskedCard: MaskedCard? = null) {
        customerDataSource.customerServiceManager.updateCustomer(
            request.customer,
            object : ResponseListener<Customer> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
                    if (response.hasResult()) {
                        // The customer returned by the server is passed to postCustomer before
                        // Success is posted.
                        customerDataSource.customerServiceManager.postCustomer(response.result)
                        result.postValue(Result.Success(UpdateCustomerAndCardResponse(response.result, updatedMaskedCard)))
                    } else {
                        result.postValue(Result.Error(UpdateCustomerException(response.error.localizedMessage ?: response.error.toString())))
                    }
                }
            }
        )
    }

    private fun getCustomerCreditCard(request: UpdateCustomerAndCardRequest) {
        paymentDataSource.getMaskedCardByCustomerId(request.customer.id, object : ResponseListener<Array<MaskedCard>> {
            override fun onResponseReceive(rCtx: RequestContext, response: Response<Array<MaskedCard>>) {
                if (response.hasResult()) {
                    // firstOrNull gives null for an empty array, so a customer without cards still
                    // gets updated.
                    updateCustomer(request, response.result.firstOrNull())
                } else {
                    // A failed card lookup is not treated as an error here: the customer update
                    // still runs, just without a masked card.
                    updateCustomer(request)
                }
            }
        })
    }
}
