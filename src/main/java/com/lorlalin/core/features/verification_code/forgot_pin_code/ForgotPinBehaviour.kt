/*
 * Callbacks implemented by ForgotPinCodeActivity for leaving the flow or showing success.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

interface ForgotPinBehaviour {

    fun onGoBack()

    fun showChangePinCodeSuccess()
}
