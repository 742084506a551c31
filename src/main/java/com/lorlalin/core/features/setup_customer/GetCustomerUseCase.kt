/*
 * Fetches the customer. execute ignores its Unit request, posts Loading and calls getCustomer. The
 * listener then posts Success with the customer or Error wrapping a GetCustomerException.
 */
package com.lorlalin.core.features.setup_customer

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.data.CustomerDataSource

class GetCustomerUseCase(
    private val customerDataSource: CustomerDataSource
) : MediatorUseCase<Unit, Customer>() {

    override fun execute(request: Unit) {

        result.postValue(Result.Loading)
        getCustomer()
    }

    private fun getCustomer() {
        // No customer id is passed here, so getLoadedCustomer alone decides which customer comes
        // back.
        customerDataSource.customerServiceManager.getLoadedCustomer(object : ResponseListener<Customer> {
            override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
                if (response.hasResult()) {
                    result.postValue(Result.Success(response.result))
                } else {
                    // When localizedMessage is null, the error's toString() becomes the exception
                    // message.
                    result.postValue(Result.Error(GetCustomerException(response.error.localizedMessage ?: response.error.toString())))
                }
            }
        })
    }

    class GetCustomerException(message: String) : Exception(message)
}
