/*
 * Sends an edited Customer to the customer service manager and reports the outcome on the
 * inherited result. execute posts Loading, then delegates to updateCustomer. When a result comes
 * back, the returned customer goes to postCustomer and is then emitted as Success. Otherwise the
 * response error is wrapped in UpdateCustomerException.
 */
package com.lorlalin.core.features.pay_check

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.data.CustomerDataSource

class UpdateCustomerUseCase(val customerDataSource: CustomerDataSource) :
    MediatorUseCase<Customer, Customer>() {
    override fun execute(request: Customer) {
        result.postValue(Result.Loading)
        updateCustomer(request)
    }

    private fun updateCustomer(customer: Customer) {
        customerDataSource.customerServiceManager.updateCustomer(
            customer,
            object : ResponseListener<Customer> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
                    if (response.hasResult()) {
                        // The customer returned by the server, not the request object, is what
                        // goes to postCustomer and to the Success below, and postCustomer runs
                        // first.
                        customerDataSource.customerServiceManager.postCustomer(response.result)
                        result.postValue(Result.Success(response.result))
                    } else {
                        result.postValue(
                            Result.Error(
                                UpdateCustomerException(
                                    response.error.localizedMessage ?: response.error.toString()
                                )
                            )
                        )
                    }
                }
            })
    }

    class UpdateCustomerException(message: String) : Exception(message)
}
