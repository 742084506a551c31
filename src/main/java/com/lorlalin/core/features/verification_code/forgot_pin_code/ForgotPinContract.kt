/*
 * Declares progress callbacks that each return a ForgotPinViewState.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

interface ForgotPinContract {

    interface View {

        fun showProgress(): ForgotPinViewState

        fun hideProgress(): ForgotPinViewState
    }
}
