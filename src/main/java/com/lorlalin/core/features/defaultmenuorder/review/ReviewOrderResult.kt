/*
 * Defines the closed set of outcomes that review-order steps produce, each case carrying only the
 * data for its step. Because the class is sealed, a when over these cases is checked for
 * exhaustiveness.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.CalcTotals
import com.lorlalin.core.core.api.model.LocationDistance
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import com.lorlalin.core.features.order.PaymentInfo

sealed class ReviewOrderResult {
    /**
     * Carries no data, so one object instance serves every emission.
     */
    object SelectItemsFromNewLocationResult : ReviewOrderResult()
    data class CalcTotalResult(val calcTotals: CalcTotals) : ReviewOrderResult()
    data class PaymentInfoResult(val paymentInfo: PaymentInfo) : ReviewOrderResult()
    data class PlaceOrderResult(val tableOrder: TableOrder) : ReviewOrderResult()
    /**
     * creditCardType defaults to null, so callers may omit it, while cardId is required and
     * non-null.
     */
    data class GetDefaultPaymentTypeResult(
        val paymentType: Restaurant.PaymentType, val customerPointsAvailable: Int, val cardId: String,
        val creditCardType: String? = null
    ) : ReviewOrderResult()

    data class ChangeRestaurantResult(
        val restaurant: Restaurant,
        val menuUnavailabilityCalculator: MenuUnavailabilityCalculator,
        val validatedItems: List<OrderMenuItem>
    ) : ReviewOrderResult()

    data class GetDistanceResult(val distances: List<LocationDistance>) : ReviewOrderResult()
    /**
     * isOrderHasSoldOutItems defaults to false; error and preparationTime may be null, but
     * pickupTime is required.
     */
    data class RefreshItemListResult(
        val items: List<OrderMenuItem>,
        val pickupTime: String,
        val isOrderBtnEnabled: Boolean,
        val error: String?,
        val preparationTime: String?,
        val isOrderHasSoldOutItems: Boolean = false
    ) : ReviewOrderResult()
}
