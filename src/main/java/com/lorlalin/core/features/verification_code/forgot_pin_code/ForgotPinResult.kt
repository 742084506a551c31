/*
 * Sealed forgot-PIN results; both subtypes wrap a Customer and are told apart only by their type.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import com.lorlalin.core.core.api.model.Customer

sealed class ForgotPinResult {
    data class RequestTempPinResult(val customer: Customer) : ForgotPinResult()
    data class ChangePinResult(val customer: Customer) :ForgotPinResult()
}
