package com.lorlalin.core.features.verification_code.payment_verification

import android.util.Log
import androidx.fragment.app.Fragment
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.VerifyPinResponse
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.PayResult

internal class VerificationPaymentFragment : Fragment() {

    private object EmptyFailureHandler : (Failure) -> Unit {
        override fun invoke(v: Failure) {}
    }

    private object EmptyBooleanHandler : (Boolean) -> Unit {
        override fun invoke(v: Boolean) {}
    }

    /**
     * Consumes an init result and ignores both branches, so neither failure nor success has any
     * effect.
     */
    private object InitViewResultHandler : (Either<Failure, Boolean>) -> Unit {
        override fun invoke(result: Either<Failure, Boolean>) {
            result.either(EmptyFailureHandler, EmptyBooleanHandler)
        }
    }

    abstract inner class NeedToPayWithGooglePayStrategy {

        /**
         * Stays null until a subclass assigns it.
         */
        protected var externalPrice: Long? = null

        val externalPaymentResultListener: (Either<Failure, PayResult>) -> Unit = ExternalPaymentResultListener()

        // Amount to charge via Google Pay; fails when no external price is set
        val priceSource: () -> Long = PriceSource()

        private inner class ExternalPaymentResultListener : (Either<Failure, PayResult>) -> Unit {
            override fun invoke(result: Either<Failure, PayResult>) {
                // Any failure is shown to the user as one fixed localized message rather than the
                // failure's own details. A success goes straight on to pin verification.
                result.either(
                        { failure ->
                            val message = getString(R.string.mgn_error_cannot_pay_with_google_pay)
                            onError(message)
                            failure
                        }, { success ->
                    onGooglePaySuccess(success)
                }
                )
            }
        }

        private inner class PriceSource : () -> Long {
            override fun invoke(): Long {
                val price = externalPrice
                Log.d("VerifyPinPayment", "externalPrice = $price")
                // Throws when no subclass has set externalPrice, so the price must be assigned
                // before Google Pay reads priceSource.
                return price ?: throw RuntimeException("External price null")
            }
        }

        /**
         * Both callbacks hide progress before reporting, so progress is cleared whichever way
         * verification ends.
         */
        fun onGooglePaySuccess(payResult: PayResult) {
            verifyPin(payResult, object : UseCase.Callback<VerifyPinResponse> {
                override fun onDataLoaded(response: VerifyPinResponse) {
                    hideProgress()
                    onPinVerificationSuccess(payResult, response)
                }

                override fun onDataNotAvailable(failure: Failure) {
                    hideProgress()
                    onPinVerificationError(failure)
                }
            })
        }

        // Runs the pin verification for a completed Google Pay payment
        protected abstract fun verifyPin(payResult: PayResult, callback: UseCase.Callback<VerifyPinResponse>)

        protected abstract fun onError(message: String)

        protected abstract fun hideProgress()

        protected abstract fun onPinVerificationSuccess(payResult: PayResult, response: VerifyPinResponse)

        protected abstract fun onPinVerificationError(failure: Failure)
    }
}
