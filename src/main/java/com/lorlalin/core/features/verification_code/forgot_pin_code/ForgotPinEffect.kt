/*
 * Sealed forgot-PIN outcomes; a when over them can be exhaustive, because all subtypes are
 * declared here.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

sealed class ForgotPinEffect {
    object CustomerHasNotPhoneEffect : ForgotPinEffect()
    data class OnRequestTempPinEffect(val phoneNumber: String) : ForgotPinEffect()
    data class OnReceiveTempPinEffect(val pinCode: String) : ForgotPinEffect()
    object OnPinChangedEffect : ForgotPinEffect()
    /**
     * message may be null, so any display of it needs a fallback text.
     */
    data class ErrorEffect(val message: String?) : ForgotPinEffect()
}
