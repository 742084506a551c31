/*
 * Saves changed payment info through the repository and publishes the outcome as Result values on
 * the inherited result holder. execute posts Loading and then calls change. On success, it first
 * stores the returned default payment type with the customer data source and then posts Success.
 * On failure, it maps the Failure to one of the two nested exceptions.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.data.CustomerDataSource
import com.lorlalin.core.features.order.PaymentInfo
import com.lorlalin.core.features.order.PaymentInfoRepository
import com.lorlalin.core.features.order.PlaceOrderFailure

class ChangePaymentInfoUseCase(
    private val paymentInfoRepository: PaymentInfoRepository,
    private val customerDataSource: CustomerDataSource) :
        MediatorUseCase<PaymentInfo, ReviewOrderResult.PaymentInfoResult>() {
    class NoCardsException(message: String) : Exception(message)
    class ChangePaymentGeneralException : Exception()

    override fun execute(parameters: PaymentInfo) {
        result.postValue(Result.Loading)

        paymentInfoRepository.change(parameters, object : UseCase.Callback<PaymentInfo> {
            override fun onDataLoaded(returnObject: PaymentInfo) {
                // A returned Credit type is stored as CreditCard, and every other type is stored
                // unchanged.
                customerDataSource.setCustomerDefaultPaymentType(
                    if (returnObject.defaultPaymentType == Restaurant.PaymentType.Credit)
                        Restaurant.PaymentType.CreditCard else
                        returnObject.defaultPaymentType)
                // Success is posted only after the customer's default payment type has been
                // updated.
                result.postValue(Result.Success(
                        ReviewOrderResult.PaymentInfoResult(returnObject))
                )
            }

            override fun onDataNotAvailable(failure: Failure) {
                // Only PlaceOrderFailure.NoCardsInfo yields NoCardsException; every other Failure
                // becomes ChangePaymentGeneralException.
                if (failure is PlaceOrderFailure.NoCardsInfo)
                    result.postValue(Result.Error(NoCardsException("No cards")))
                else
                    result.postValue(Result.Error(ChangePaymentGeneralException()))
            }
        })
    }
}
