/*
 * Input for the default payment type lookup: a menu type and a restaurant.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.lorlalin.core.core.api.model.Restaurant

data class DefaultPaymentTypeRequest(
    val menuType: Int,
    val restaurant: Restaurant,
)
