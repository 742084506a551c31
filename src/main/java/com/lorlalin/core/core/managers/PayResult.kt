/*
 * Holds a payment token and a card network, which defaults to empty.
 */
package com.lorlalin.core.core.managers

data class PayResult(
    val token: String,
    val cardNetwork: String = "",
)
