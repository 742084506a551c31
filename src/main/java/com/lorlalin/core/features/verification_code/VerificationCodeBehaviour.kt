/*
 * Callbacks the pin-verification screens use to move the flow forward; VerificationCodeActivity
 * implements them. The four show methods choose which payment-result screen appears, passing the
 * status and, where given, the amount and card details. showNeedToPayWithGooglePay also carries
 * the pin request. The other two leave for the forgot-pin or payment-method setup flows.
 */
package com.lorlalin.core.features.verification_code

import com.lorlalin.core.core.api.model.VerifyPinRequest
import com.lorlalin.core.features.verification_code.payment_verification.VerificationPaymentFragment.VerificationPaymentStatus

interface VerificationCodeBehaviour {
    fun showCardVerificationSuccess(
        verificationPaymentStatus: VerificationPaymentStatus,
        amount: Double,
        cardType: String?,
        cardNumber: String?
    )

    fun showCardProcessingFailure(verificationPaymentStatus: VerificationPaymentStatus)

    fun showNeedToPayWithGooglePay(
        verificationPaymentStatus: VerificationPaymentStatus,
        pinVerificationRequest: VerifyPinRequest,
        amount: Double
    )

    fun showGooglePayPaymentSuccess(
        verificationPaymentStatus: VerificationPaymentStatus,
        amount: Double,
        cardType: String?,
        cardNumber: String?
    )

    fun showForgotPin()

    fun gotoVerifyPaymentMethod()
}
