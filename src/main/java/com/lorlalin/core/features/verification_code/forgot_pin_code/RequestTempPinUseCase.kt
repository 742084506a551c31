/*
 * Requests a temporary PIN for a phone number through the customer service manager and publishes
 * progress on the inherited result stream: first Loading, then either Success with the returned
 * Customer or Error.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.data.CustomerDataSource

class RequestTempPinUseCase(
    private val customerDataSource: CustomerDataSource,
) : MediatorUseCase<String, Customer>() {

    override fun execute(phone: String) {
        // Loading is posted before the request starts, so observers can show progress while it
        // runs.
        result.postValue(Result.Loading)
        customerDataSource.customerServiceManager.resetPasswordByPhone(phone,
            ResponseListener<Customer> { requestContext: RequestContext, response: Response<Customer> ->
                if (response.hasResult()) {
                    result.postValue(Result.Success(response.result))
                } else {
                    // The error's localized message is preferred, with its toString used when that
                    // message is null.
                    result.postValue(Result.Error(RequestTempPinException(response.error.localizedMessage ?: response.error.toString())))
                }
            })
    }

    class RequestTempPinException(message: String) : Exception(message)

}
