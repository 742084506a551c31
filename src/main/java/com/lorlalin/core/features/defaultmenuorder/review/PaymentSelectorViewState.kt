/*
 * Immutable display state for a payment selector; by default it has no icon, an empty title and
 * payment changes disabled.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import androidx.annotation.DrawableRes

data class PaymentSelectorViewState (@DrawableRes
                                     val icon: Int? = null,
                                     val title: String = "",
                                     val canChangePayment: Boolean = false)
