/*
 * Sends customer payment calls as JSON POST requests, with the phone number as a query parameter,
 * and turns failed responses into typed Failure results for a UseCase callback. Pin verification
 * with pre-authorization and check payment share one error mapping. API error codes become card,
 * pin or server failures, and non-API errors become connection failures. Code ERR137 instead
 * starts a 3-D Secure form request against the payment service. If that request says payment may
 * proceed without a form, the original call is repeated with the same arguments; otherwise the
 * form or a failure goes to the listener.
 */
package com.lorlalin.core.core.managers

import com.ellaza.asyncrequest.ExecutionStateListener
import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.ellaza.asyncrequest.requests.rest.RestApiRequest
import com.lorlalin.core.core.api.model.GetOrderByCheckIdRequest
import com.lorlalin.core.core.api.model.SecureCardResponse
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.api.model.VerifyPinRequest
import com.lorlalin.core.core.api.model.VerifyPinResponse
import com.lorlalin.core.core.api.requests.PayCheckRequest
import com.lorlalin.core.core.api.requests.SecureCardRequestRestaurant
import com.lorlalin.core.core.api.requests.SecureRequestAble
import com.lorlalin.core.core.app.ServiceManagerContext
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.errors.ApiError

class JustLeaveService(serviceManagerContext: ServiceManagerContext) :
    BaseServiceManager(serviceManagerContext),
    JustLeaveDataSource {

    /**
     * Joins the settings' base URL, JustLeave service name, API version and action; for example
     * baseUrl "B/", service "jl", version "2" and action "customers/checks/7" give
     * "B/jl/v2/customers/checks/7". A null action is formatted as the text null.
     */
    override fun buildURL(action: String?): String {
        with(managerContext.settings) {
            return "%s%s/v%s/%s".format(baseUrl, justLeaveServiceName, apiVersion, action)
        }
    }


    /**
     * Posts the pin request to the authorize endpoint; the amount is not sent here and is used
     * only if a 3-D Secure check becomes needed.
     */
    override fun verifyPinAndPreAuth(
        amount: Double,
        phoneNumber: String,
        verifyPinRequest: VerifyPinRequest,
        listener: UseCase.Callback<VerifyPinResponse>
    ) {
        // The phone number travels as a query parameter, while the pin request is the JSON body.
        val qParams = mutableListOf<RestApiRequest.KeyValueParam>().apply {
            add(RestApiRequest.KeyValueParam("phone", phoneNumber))
        }
        request(
            RequestMethod.POST,
            buildURL("customers/payments/authorize"),
            qParams,
            toJSON(verifyPinRequest),
            VerifyPinResponse::class.java,
            object : ResponseListener<VerifyPinResponse> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<VerifyPinResponse>) {
                    // A result goes straight to onDataLoaded; every other outcome is reported
                    // through onDataNotAvailable, except ERR137, which leaves the answer to
                    // check3dSecure.
                    if (response.hasResult()) {
                        listener.onDataLoaded(response.result)
                    } else {
                        val error = response.error
                        // Only ApiError carries a server code; any other error type is reported as
                        // a ConnectionError.
                        if (error is ApiError) {
                            val code = error.code
                            when {
                                // Codes are compared ignoring case, so err016 matches too; ERR016
                                // and ERR100 lead to the same card failure, with fallback text
                                // when the error has no message.
                                code.equals("ERR016", ignoreCase = true) -> {
                                    listener.onDataNotAvailable(CreditCardRequiredOrExpired(error.message ?: "Credit card not valid"))
                                }
                                code.equals("ERR100", ignoreCase = true) -> {
                                    listener.onDataNotAvailable(CreditCardRequiredOrExpired(error.message ?: "Credit card not valid"))
                                }
                                // The wrong-pin failure takes localizedMessage instead of message
                                // and has no fallback text.
                                code.equals("ERR290", ignoreCase = true) -> {
                                    listener.onDataNotAvailable(IncorrectPinCodeError(error.localizedMessage))
                                }

                                // Nothing is sent to the listener yet; the 3-D Secure request
                                // below answers it.
                                code.equals("ERR137", ignoreCase = true) -> {
                                    check3dSecure()
                                }

                                else -> listener.onDataNotAvailable(ServerError(error.message ?: "Server Error", code!!))
                            }
                        } else {
                            listener.onDataNotAvailable(ConnectionError(error.message ?: "Connection Error"))
                        }
                    }
                }


                // Asks the payment service for a 3-D Secure form for the current customer from the
                // customer manager, using the pin request's location and the amount passed to
                // verifyPinAndPreAuth.
                private fun check3dSecure() {
                    val customer = managerContext.customerManager.customer
                    val id = customer.id

                    secureRequest(
                        id,
                        SecureCardRequestRestaurant(verifyPinRequest.locationId, amount),
                        object : ExecutionStateListener<SecureCardResponse>() {
                            override fun onResponseReceive(rCtx: RequestContext, response: Response<SecureCardResponse>) {
                                // Runs the base listener's own handling before this result is
                                // inspected.
                                super.onResponseReceive(rCtx, response)
                                if (response.hasResult()) {
                                    val secureCardResponse = response.result!!
                                    // When no form is needed the whole pin verification is sent
                                    // again with the same arguments and listener, so another
                                    // ERR137 would start another 3-D Secure check.
                                    if (secureCardResponse.isProceedPaymentWithoutForm) {
                                        verifyPinAndPreAuth(amount, phoneNumber, verifyPinRequest, listener)
                                    } else {
                                        val url: String? = secureCardResponse.htmlForm
                                        // The htmlForm value is handed to the caller to show; with
                                        // neither a form nor permission to proceed, 3-D Secure is
                                        // reported as unsupported.
                                        if (url != null) {
                                            listener.onDataNotAvailable(WebFormChecking3dSecureNeed(url))
                                        } else {
                                            listener.onDataNotAvailable(NotSupported3dSecure("3d Secure not supported"))
                                        }
                                    }
                                } else {
                                    // Any failure of the form request, API error or not, becomes
                                    // ServerErrorIn3dSecure.
                                    val errorIn3dSecure = response.error
                                    val message = errorIn3dSecure.localizedMessage ?: "Server Error"
                                    listener.onDataNotAvailable(ServerErrorIn3dSecure(message))
                                }
                            }
                        })
                }

            })
    }

    /**
     * Posts the order request to the check addressed by checkId; the caller's listener gets the
     * raw response, with none of the error mapping used by the payment calls.
     */
    override fun getOrder(
        phoneNumber: String,
        checkId: String,
        orderRequest: GetOrderByCheckIdRequest,
        listener: ResponseListener<TableOrder>
    ) {

        val qParams = mutableListOf<RestApiRequest.KeyValueParam>().apply {
            add(RestApiRequest.KeyValueParam("phone", phoneNumber))
        }

        request(
            RequestMethod.POST,
            buildURL("customers/checks/${checkId}"),
            qParams,
            toJSON(orderRequest),
            TableOrder::class.java,
            listener
        )
    }

    /**
     * Same flow and error mapping as verifyPinAndPreAuth minus the wrong-pin case, so ERR290 here
     * falls through to ServerError.
     */
    override fun payCheck(
        customerId: Int,
        restaurantId: Int,
        phoneNumber: String,
        requestBody: PayCheckRequest,
        listener: UseCase.Callback<TableOrder>
    ) {
        val qParams = mutableListOf<RestApiRequest.KeyValueParam>().apply {
            add(RestApiRequest.KeyValueParam("phone", phoneNumber))
        }
        request(
            RequestMethod.POST,
            buildURL("customers/payments/pay"),
            qParams,
            toJSON(requestBody),
            TableOrder::class.java,
            object : ResponseListener<TableOrder> {
                override fun onResponseReceive(rCtx: RequestContext, response: Response<TableOrder>) {
                    if (response.hasResult()) {
                        listener.onDataLoaded(response.result)
                    } else {
                        val error = response.error
                        if (error is ApiError) {
                            val code = error.code
                            when {
                                code.equals("ERR016", ignoreCase = true) -> {
                                    listener.onDataNotAvailable(CreditCardRequiredOrExpired(error.message ?: "Credit card not valid"))
                                }
                                code.equals("ERR100", ignoreCase = true) -> {
                                    listener.onDataNotAvailable(CreditCardRequiredOrExpired(error.message ?: "Credit card not valid"))
                                }
                                code.equals("ERR137", ignoreCase = true) -> {
                                    check3dSecure()
                                }

                                else -> listener.onDataNotAvailable(
                                    ServerError(error.message ?: "Server Error", code!!)
                                )
                            }
                        } else {
                            listener.onDataNotAvailable(ConnectionError(error.message ?: "Connection Error"))
                        }
                    }
                }

                private fun check3dSecure() {
                    // The 3-D Secure request uses the customerId and restaurantId passed in and
                    // the body's total amount converted to Double, not the customer held by the
                    // customer manager.
                    val totalAmount = requestBody.paymentData.totalAmount
                    secureRequest(
                        customerId,
                        SecureCardRequestRestaurant(restaurantId, totalAmount.toDouble()),
                        object : ExecutionStateListener<SecureCardResponse>() {

                            override fun onResponseReceive(rCtx: RequestContext, response: Response<SecureCardResponse>) {
                                super.onResponseReceive(rCtx, response)
                                if (response.hasResult()) {
                                    val secureCardResponse = response.result!!
                                    if (secureCardResponse.isProceedPaymentWithoutForm) {
                                        // Repeats the payment with the same arguments and
                                        // listener, as in the pin flow.
                                        payCheck(customerId, restaurantId, phoneNumber, requestBody, listener)
                                    } else {
                                        val url: String? = secureCardResponse.htmlForm
                                        if (url != null) {
                                            listener.onDataNotAvailable(WebFormChecking3dSecureNeed(url))
                                        } else {
                                            listener.onDataNotAvailable(NotSupported3dSecure("3d secure not supported"))
                                        }
                                    }
                                } else {
                                    val errorIn3dSecure = response.error
                                    val message = errorIn3dSecure.localizedMessage ?: "Server Error"
                                    listener.onDataNotAvailable(ServerErrorIn3dSecure(message))
                                }
                            }
                        })
                }
            })
    }

    /**
     * Posts the JSON body to the payment service rather than the JustLeave service, with no query
     * parameters; the listener gets the response as it comes.
     */
    private fun secureRequest(id: Int, request: SecureRequestAble, listener: ExecutionStateListener<SecureCardResponse>) {
        request(
            RequestMethod.POST,
            buildPaymentUrl("customers/$id/threeDSecure/getForm"),
            null,
            toJSON(request),
            SecureCardResponse::class.java,
            // two-minute timeout for the 3-D Secure form request
            120000L,
            listener
        )
    }

    /**
     * Same pattern as buildURL with the payment service name, so for id 5 the result ends in the
     * payment service name, v plus the version, then customers/5/threeDSecure/getForm.
     */
    private fun buildPaymentUrl(action: String?): String {
        with(managerContext.settings) {
            return "%s%s/v%s/%s".format(baseUrl, paymentServiceName, apiVersion, action)
        }
    }

    /**
     * Failure types passed to onDataNotAvailable; each keeps the text its caller picks, and
     * ServerError also keeps the API code.
     */
    class ConnectionError(val message: String) : Failure.FeatureFailure()

    class CreditCardRequiredOrExpired(val message: String) : Failure.FeatureFailure()

    class IncorrectPinCodeError(val message: String) : Failure.FeatureFailure()

    class ServerError(val message: String, val code: String) : Failure.FeatureFailure()

    /**
     * Holds the htmlForm string from the 3-D Secure response.
     */
    class WebFormChecking3dSecureNeed(val url: String) : Failure.FeatureFailure()

    class NotSupported3dSecure(val message: String) : Failure.FeatureFailure()

    class ServerErrorIn3dSecure(val message: String) : Failure.FeatureFailure()
}
