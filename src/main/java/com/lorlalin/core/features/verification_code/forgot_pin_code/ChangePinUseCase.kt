/*
 * Changes a customer's PIN by forwarding the request to the customer service manager and reporting
 * through the inherited result: Loading is posted at once, then the response listener posts
 * Success with the returned Customer or Error wrapping a ChangePinException.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.data.CustomerDataSource

class ChangePinUseCase(
    private val customerDataSource: CustomerDataSource
) : MediatorUseCase<ChangePinUseCase.ChangePinRequest, Customer>() {

    data class ChangePinRequest(
        val customerId: Int,
        val newPin: String,
        val oldPin: String
    )

    override fun execute(request: ChangePinRequest) {
        /**
         * Loading is posted before the call, so observers see progress while the response is still
         * pending.
         */
        result.postValue(Result.Loading)
        customerDataSource.getCustomerServiceManager().changePassword(
            request.customerId,
            request.oldPin,
            request.newPin,
            false,
            object : ResponseListener<Customer> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
                    if (response.hasResult()) {
                        result.postValue(Result.Success(response.result))
                    } else {
                        // The message falls back to the error's toString when localizedMessage is
                        // null, so the exception always carries text.
                        val e =
                            ChangePinException(response.error.localizedMessage ?: response.error.toString())
                        result.postValue(Result.Error(e))
                    }
                }
            }
        )
    }

    class ChangePinException(message: String) : Exception(message)
}
