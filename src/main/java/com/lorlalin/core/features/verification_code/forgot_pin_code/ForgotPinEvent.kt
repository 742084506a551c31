/*
 * Sealed inputs to the forgot-PIN flow: an SMS request, the received SMS text, a CVV and a PIN
 * pair.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

sealed class ForgotPinEvent {
    object RequestSmsWithTempPinEvent : ForgotPinEvent()
    data class OnSmsReceivedEvent(val message: String) : ForgotPinEvent()
    data class CvvSubmitEvent(val cvv: String) : ForgotPinEvent()
    data class NewPinSubmitEvent(val tempPin: String, val newPin: String) : ForgotPinEvent()
}
