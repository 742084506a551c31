/*
 * Defines the closed set of order review events. Actions with no input are singleton objects, and
 * actions that need input are data classes carrying it, such as an order item, promo code, pickup
 * date, payment choice or payment result.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator
import java.util.Date

/**
 * Being sealed, a when over these events can be exhaustive without an else branch, so adding a
 * subclass forces each such when to handle it.
 */
sealed class ReviewOrderEvent {
    data class RecalculateOrderEvent(val calcTotalsRequest: CalcTotalsRequest) : ReviewOrderEvent()

    object RestaurantChangeEvent : ReviewOrderEvent()

    object ChangePickupTimeEvent : ReviewOrderEvent()

    object PlaceOrderEvent : ReviewOrderEvent()

    data class RedeemPointsOrderItemEvent(val orderItem: OrderMenuItem) : ReviewOrderEvent()

    data class RemoveOrderItemEvent(val orderItem: OrderMenuItem) : ReviewOrderEvent()

    data class ChangeOrderItemEvent(val orderItem: OrderMenuItem) : ReviewOrderEvent()

    data class ApplyPromoCodeEvent(val promoCode: String?) : ReviewOrderEvent()

    data class PickupTimeChosenEvent(val date: Date) : ReviewOrderEvent()

    data class CarPlateChanged(val carPlate: String) : ReviewOrderEvent()

    data class CarMakeChanged(val carMake: String) : ReviewOrderEvent()

    object ChangePaymentEvent : ReviewOrderEvent()

    /**
     * selectedExternalPaymentCardId is a var, so it can be set after creation; since it is a
     * constructor property, changing it also changes equals and hashCode.
     */
    data class PaymentSwitchedEvent(
        val paymentType: Restaurant.PaymentType,
        var selectedExternalPaymentCardId: String? = null
    ) : ReviewOrderEvent()

    object UserSelectSelectItemsAgain : ReviewOrderEvent()

    object OrderItemUpdatedEvent : ReviewOrderEvent()

    data class UserAddedPaymentCardEvent(val maskedCard: String? = null) : ReviewOrderEvent()

    object UserReloadedCardEvent : ReviewOrderEvent()

    /**
     * The Either holds either a Failure or a PayResult, so one event reports both outcomes.
     */
    data class ExternalPaymentReceivedEvent(val result: Either<Failure, PayResult>) : ReviewOrderEvent()

    data class LocationChangedEvent(
        val locationId: Int,
        val locationName: String,
        val timeZone: String,
        val menuUnavailabilityCalculator: MenuUnavailabilityCalculator) : ReviewOrderEvent()

    object GetDefaultPayment : ReviewOrderEvent()
}
