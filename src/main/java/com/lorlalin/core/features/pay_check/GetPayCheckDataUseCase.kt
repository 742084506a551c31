/*
 * Gathers the data a pay-check screen needs by chaining three asynchronous calls: the loaded
 * customer, that customer's first saved masked card, then the table order for the requested check.
 * Each step starts only from the success branch of the previous listener, so the order is fixed
 * and a failure stops the chain. Progress is published on the inherited result: Loading first,
 * then a Success or an Error at the end of each path. The customer and card are also stored in
 * fields, but later steps receive them as parameters.
 */
package com.lorlalin.core.features.pay_check

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.GetOrderByCheckIdRequest
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.JustLeaveDataSource
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.errors.ApiError
import com.lorlalin.core.features.data.CustomerDataSource

class GetPayCheckDataUseCase(private val customerDataSource: CustomerDataSource,
                             private val justLeaveDataSource: JustLeaveDataSource,
                             private val paymentDataSource: PaymentDataSource)
  : MediatorUseCase<GetPayCheckDataUseCase.GetPayCheckDataRequest, GetPayCheckDataUseCase.GetPayCheckDataResponse>() {

  /**
   * Hold the last loaded customer and card; each execute overwrites them.
   */
  private var customer: Customer? = null
  private var maskedCard: MaskedCard? = null

  override fun execute(request: GetPayCheckDataRequest) {
    // Loading is posted before any request starts, so observers see it ahead of the final Success
    // or Error.
    result.postValue(Result.Loading)
    getCustomer(request)
  }

  private fun getCustomer(request: GetPayCheckDataRequest) {
    customerDataSource.customerServiceManager.getLoadedCustomer(object : ResponseListener<Customer> {
      override fun onResponseReceive(rCtx: RequestContext, response: Response<Customer>) {
        if (response.hasResult()) {
          customer = response.result
          // The local copy shadows the mutable field, so the next step gets a non-null value that
          // later writes to the field cannot change.
          val customer = customer!!
          getCustomerCreditCard(request, customer)
        } else {
          // Falls back to the error's toString when it has no localized message, so the exception
          // always gets a message.
          result.postValue(Result.Error(GetCustomerException(response.error.localizedMessage ?: response.error.toString())))
        }
      }
    })
  }

  private fun getCustomerCreditCard(request: GetPayCheckDataRequest, customer: Customer) {
    paymentDataSource.getMaskedCardByCustomerId(customer.id, object : ResponseListener<Array<MaskedCard>> {
      override fun onResponseReceive(rCtx: RequestContext, response: Response<Array<MaskedCard>>) {
        if (response.hasResult()) {
          // Only the first card is used; an empty array gives null, and the flow continues without
          // a card.
          maskedCard = response.result.firstOrNull()
          getTableOrderByCheckId(request, customer, maskedCard)
        } else {
          // ERR016 means the customer has no saved card; continue without one
          if (response.error != null && (response.error is ApiError &&
              (response.error as ApiError).code == "ERR016")) {
            getTableOrderByCheckId(request, customer, null)
          } else {
            // Any other card error ends the chain, and the order is never requested.
            result.postValue(Result.Error(GetMaskedCardCardException(response.error.localizedMessage ?: response.error.toString())))
          }
        }
      }
    })
  }

  private fun getTableOrderByCheckId(request: GetPayCheckDataRequest, customer: Customer, maskedCard: MaskedCard?) {
    // The token is nullable and is passed through as it is, together with the business date and
    // location.
    val getOrderByCheckIdRequest = GetOrderByCheckIdRequest(request.businessDate, request.locationId, request.token)
    // The order is looked up by the customer's phone number and the check id.
    justLeaveDataSource.getOrder(customer.phone, request.checkId, getOrderByCheckIdRequest,
        object : ResponseListener<TableOrder> {
          override fun onResponseReceive(rCtx: RequestContext, response: Response<TableOrder>) {
            if (response.hasResult()) {
              // The original request is returned with the results, so the consumer still has the
              // check id, location and token.
              result.postValue(Result.Success(GetPayCheckDataResponse(request, customer, maskedCard, response.result)))
            } else {
              result.postValue(Result.Error(GetTableOrderByCheckIdException(response.error.localizedMessage ?: response.error.toString())))
            }
          }
        })
  }

  data class GetPayCheckDataRequest(val checkId: String, val locationId: String, val businessDate: String, val token: String?)
  data class GetPayCheckDataResponse(val payCheckDataRequest: GetPayCheckDataRequest, val customer: Customer,
                                     val maskedCard: MaskedCard? = null, val tableOrder: TableOrder)

  /**
   * Each exception type marks which of the three steps failed.
   */
  class GetCustomerException(message: String) : Exception(message)
  class GetMaskedCardCardException(message: String) : Exception(message)
  class GetTableOrderByCheckIdException(message: String) : Exception(message)
}
