/*
 * Immutable state for the order review screen, grouping four sub-states with order, loading,
 * points, external-payment and curbside car fields.
 */
package com.lorlalin.core.features.defaultmenuorder.review

/**
 * Callers must pass the four sub-states and curbsideEnabled, since every other field has a
 * default.
 */
data class ReviewOrderViewState(
    val restaurantAndTimeViewState: RestaurantAndTimeViewState,
    val orderSummaryViewState: OrderSummaryViewState,
    val paymentSelectorViewState: PaymentSelectorViewState,
    val specialsViewState: SpecialsViewState,
    val canPlaceOrder: Boolean = true,
    val isLoading: Boolean = false,
    val points: Int = 0,
    val externalPaymentEnable: Boolean = false,
    val externalPrice: Long? = null,
    val curbsideEnabled: Boolean,
    val carPlate: String? = null,
    val carColor: String? = null
)
