/*
 * Declares the closed set of one-shot outcomes a review-order flow can report: errors, location
 * warnings, a restaurant change, and navigation requests carrying the data the next screen needs.
 * Each case is an immutable data class or singleton object, so a consumer can dispatch on the type
 * and read the payload without sharing any state with the sender.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.CustomerMembership
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableCheck
import com.lorlalin.core.core.api.model.TableOrder
import java.util.ArrayList
import java.util.Date

/**
 * Because the class is sealed, an exhaustive `when` over it must handle every subclass, so adding
 * a case forces every such consumer to change.
 */
sealed class ReviewOrderEffect {
    /**
     * The message may be null, so a consumer cannot assume there is text to show.
     */
    data class ErrorEffect(
        val message: String?,
    ) : ReviewOrderEffect()

    data class NewLocationCurrentlyClosedEffect(val title: String, val message: String): ReviewOrderEffect()
    data class NewLocationDoesNotShareMenusWithCurrentEffect(val title: String, val message: String): ReviewOrderEffect()

    data class OnRestaurantChangedEffect(val restaurant: Restaurant): ReviewOrderEffect()

    /**
     * The arguments payForOwnItems, drivingTime and walkingTime have defaults, so callers may omit
     * them, leaving true, null and null.
     */
    data class NavigateToReceiptEffect(
        val menuType: Int,
        val restaurant: Restaurant,
        val payForOwnItems: Boolean = true,
        val tableOrder: TableOrder,
        val checkedItems: ArrayList<OrderMenuItem>,
        val paymentType: Restaurant.PaymentType,
        val paymentName: String?,
        val tableCheck: TableCheck,
        val drivingTime: String? = null,
        val walkingTime: String? = null,
    ): ReviewOrderEffect()

    data class ChangePickupTimeEffect(
        val isDisplayDays : Boolean,
        val isDelivery: Boolean,
        val timeInterval: Int,
        val selectedTime: Date,
        val minTime: Date,
        val maxTime: Date,

    ): ReviewOrderEffect()

    /**
     * When the caller omits selectedExternalPaymentCardId and membership, both are null.
     */
    data class NavigateToChangePaymentEffect(
        val paymentType: Restaurant.PaymentType,
        val selectedExternalPaymentCardId: String? = null,
        val supportedPaymentTypes: List<Restaurant.PaymentType>,
        val cards: List<CustomerCard>,
        val membership: CustomerMembership? = null
    ): ReviewOrderEffect()

    /**
     * Effects that carry no payload are singleton objects, so every emission is the same instance.
     */
    object NavigateToChangeRestaurantEffect: ReviewOrderEffect()

    data class NavigateToItemDetailsEffect(
        val restaurant: Restaurant,
        val menuId: Int,
        val title: String,
        val description: String,
        val pic: String,
        val orderMenuItemId: String,
        val price: String,
        val calories: String,
        val points: Int,
    ): ReviewOrderEffect()

    data class NavigateToCardReloadEffect(
        val card: CustomerCard,
        val needMoney: Double
    ): ReviewOrderEffect()

    object NavigateToAddCardEffect: ReviewOrderEffect()

    /**
     * Only the URL is carried; the receiver decides how to load the form.
     */
    data class WebFormChecking3dSecureNeedEffect(val url: String): ReviewOrderEffect()

    object NavigateBackToMenuItemSelectionEffect: ReviewOrderEffect()
}
