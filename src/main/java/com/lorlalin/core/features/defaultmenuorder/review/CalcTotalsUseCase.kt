/*
 * Runs a totals calculation through the order data source and reports its progress as Result
 * values on the inherited result holder. execute first posts Loading, then passes every request
 * field to calcTotals along with a listener. When the response arrives, the listener posts Success
 * wrapping the CalcTotals or Error wrapping a CalcTotalsException.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.CalcTotals
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.OrderDataSource

class CalcTotalsUseCase(val orderDataSource: OrderDataSource) :
        MediatorUseCase<CalcTotalsRequest, ReviewOrderResult.CalcTotalResult>() {

    override fun execute(parameters: CalcTotalsRequest) {

        result.postValue(Result.Loading)

        orderDataSource.calcTotals(
                parameters.restaurant,
                parameters.menuType,
                parameters.orderMenuItems,
                parameters.discount,
                parameters.promoCode,
                parameters.orderType,
                parameters.serviceCharge,
                parameters.loyaltyCardBalanceFlag,
                parameters.targetTime,
                object : ResponseListener<CalcTotals> {
                    override fun onResponseReceive(rCtx: RequestContext, response: Response<CalcTotals>) {

                        if (response.hasResult()) {
                            result.postValue(
                                    Result.Success(
                                            ReviewOrderResult.CalcTotalResult(
                                                    response.result as CalcTotals
                                            )))
                        } else {
                            // A response without a result becomes an error whose message is the
                            // error's localized message, or an empty string when the error or its
                            // message is null.
                            result.postValue(
                                    Result.Error(
                                            CalcTotalsException(response.error?.localizedMessage ?: "")))
                        }
                    }
                })
    }
}
