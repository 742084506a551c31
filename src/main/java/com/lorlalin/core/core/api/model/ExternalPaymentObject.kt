/*
 * Mutable payment record with empty-string and false defaults, so it can be created blank and
 * filled in later.
 */
package com.lorlalin.core.core.api.model

data class ExternalPaymentObject(
    var paymentID : String = "",
    var paymentReceipt : String = "",
    var pin : String = "",
    var cardType : String = "",
    var taxExempt : Boolean = false,
    var tenderLabel : String = ""
)
