/*
 * Bundles the arguments that CalcTotalsUseCase forwards, in the same order, to the order data
 * source's totals calculation.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.RestaurantDiscount
import java.util.Date

/**
 * Only restaurant, menuType and orderType are required; the rest default to an empty list, null or
 * false.
 */
data class CalcTotalsRequest(val restaurant: Restaurant,
    val menuType: Int,
    val orderMenuItems: List<OrderMenuItem> = listOf(),
    val discount: RestaurantDiscount? = null,
    val promoCode: String? = null,
    val orderType: String,
    val serviceCharge: Float? = null,
    val loyaltyCardBalanceFlag: Boolean = false,
    val targetTime: Date? = null)
