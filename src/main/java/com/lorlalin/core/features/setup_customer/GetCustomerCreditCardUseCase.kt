/*
 * Loads a customer's masked card by customer id. execute posts Loading, queries the payment data
 * source, and posts Success with at most one card or Error wrapping a GetMaskedCardCardException.
 * A Success that holds null means the customer has no card, and observers must handle that case.
 */
package com.lorlalin.core.features.setup_customer

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.errors.ApiError

class GetCustomerCreditCardUseCase(
    private val paymentDataSource: PaymentDataSource
) : MediatorUseCase<Int, MaskedCard>() {

    override fun execute(request: Int) {

        result.postValue(Result.Loading)
        paymentDataSource.getMaskedCardByCustomerId(request,
            object : ResponseListener<Array<MaskedCard>> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<Array<MaskedCard>>) {
                    if (response.hasResult()) {
                        // Only the first card in the array is kept. An empty array gives
                        // Success(null), the same outcome as the ERR016 branch.
                        result.postValue(Result.Success(response.result.firstOrNull()))
                    } else {
                        val error = response.error

                        // ERR016 means the customer has no card yet
                        if (error is ApiError && error.code == "ERR016") {
                            result.postValue(Result.Success(null))
                        } else {
                            // Any other error, including one that is not an ApiError, becomes an
                            // Error. toString() supplies the text when localizedMessage is null.
                            result.postValue(Result.Error(GetMaskedCardCardException(error.localizedMessage ?: error.toString())))
                        }
                    }
                }
            }
        )
    }

    class GetMaskedCardCardException(message: String) : Exception(message)
}
