/*
 * Carries a gift card's name, number format and electronic card flag.
 */
package com.lorlalin.core.features.cards

data class GiftCardView(
    val name: String,
    val cardNumberFormat: String,
    val generateElectronicCard: Boolean
)
