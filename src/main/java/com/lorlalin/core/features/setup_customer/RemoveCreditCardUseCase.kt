/*
 * Removes a customer's credit card. execute posts Loading, passes the customer to
 * removeCreditCard, and turns the listener's callbacks into results. onRemoved posts
 * Success(Unit), onError posts an Error, and onReload posts nothing.
 */
package com.lorlalin.core.features.setup_customer

import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.handlers.CreditCardChoosenListener

class RemoveCreditCardUseCase(
    private val paymentDataSource: PaymentDataSource
) : MediatorUseCase<RemoveCreditCardUseCase.RemoveCreditCardRequest, Unit>() {

    override fun execute(request: RemoveCreditCardUseCase.RemoveCreditCardRequest) {
        result.postValue(Result.Loading)
        paymentDataSource.paymentServiceManager.removeCreditCard(request.customer,
            object : CreditCardChoosenListener {
                override fun onReload() {}

                override fun onRemoved() {
                    result.postValue(Result.Success(Unit))
                }

                // A null errorMessage is replaced by a fixed default text, so the
                // RemoveCreditCardException never carries a null message.
                override fun onError(errorMessage: String?) {
                    result.postValue(
                        Result.Error(RemoveCreditCardException(if (errorMessage == null)
                            "Error on removing Credit Card"
                        else errorMessage)))
                }
            }
        )
    }

    /**
     * The whole Customer is carried rather than an id, because removeCreditCard takes the customer
     * object.
     */
    data class RemoveCreditCardRequest(val customer: Customer)

    class RemoveCreditCardException(message: String) : Exception(message)
}
