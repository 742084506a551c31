/*
 * Immutable state for the forgot-PIN screen; the progress methods return copies that change only
 * isLoading, so states can be compared by value.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

data class ForgotPinViewState(
    val isLoading: Boolean = false,
    val isShowNewPinCodeLayout: Boolean = false,
    val isShowSubmitSvvLayout: Boolean = false
) : ForgotPinContract.View {

    override fun showProgress(): ForgotPinViewState {
        return copy(
            isLoading = true
        )
    }

    override fun hideProgress(): ForgotPinViewState {
        return copy(
            isLoading = false
        )
    }

}
