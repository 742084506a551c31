/*
 * Declares the remote calls for settling a table check tied to a phone number: PIN verification
 * with a pre-authorized amount, fetching an order by check id, and paying a check. Every result
 * arrives asynchronously, through a UseCase.Callback or a ResponseListener, rather than as a
 * return value.
 */
package com.lorlalin.core.core.managers

import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.GetOrderByCheckIdRequest
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.api.model.VerifyPinRequest
import com.lorlalin.core.core.api.model.VerifyPinResponse
import com.lorlalin.core.core.api.requests.PayCheckRequest
import com.lorlalin.core.core.interactor.UseCase

interface JustLeaveDataSource {

    fun verifyPinAndPreAuth(amount: Double, phoneNumber: String, verifyPinRequest: VerifyPinRequest,
                            listener: UseCase.Callback<VerifyPinResponse>)

    fun getOrder(phoneNumber: String, checkId: String, orderRequest: GetOrderByCheckIdRequest,
                 listener: ResponseListener<TableOrder>)

    fun payCheck(customerId: Int, restaurantId: Int, phoneNumber: String, requestBody: PayCheckRequest,
                 listener: UseCase.Callback<TableOrder>)
}
