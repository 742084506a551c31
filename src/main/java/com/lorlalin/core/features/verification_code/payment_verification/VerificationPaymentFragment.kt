/*
 * Builds a screen that reports the result of a restaurant payment verification. The companion's
 * factories pack a status, the restaurant details and, depending on the case, an amount, card
 * details or a pin verification request into the fragment's arguments, and onCreateView reads them
 * back to choose the message. A card-processing failure shows a button that hands navigation to
 * the hosting activity. The inner abstract strategy runs the Google Pay path: its listener sends a
 * failure to onError and a success into verifyPin, and the callback always hides progress before
 * reporting the pin outcome.
 */
package com.lorlalin.core.features.verification_code.payment_verification

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.VerifyPinRequest
import com.lorlalin.core.core.api.model.VerifyPinResponse
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.verification_code.VerificationCodeBehaviour
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.Utils

class VerificationPaymentFragment : Fragment() {

    /** The outcome its factory filled in: the restaurant, then the amount and card, or the failure with the way on. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_verification_payment, container, false)
        // requireArguments throws IllegalStateException when no bundle was set, so the fragment
        // must be created through one of the companion factories.
        val args = requireArguments()
        ImageUtils.showImageUrl(args.getString(ARG_RESTAURANT_LOGO_URL), view.findViewById(R.id.restaurant_logo))
        view.findViewById<TextView>(R.id.restaurant_name).text =
                args.getString(ARG_RESTAURANT_NAME) + " - " + args.getString(ARG_RESTAURANT_ADDRESS)
        // getDouble returns 0.0 when the key is absent, as in the card-processing-failure bundle,
        // but that branch never shows the amount.
        val amount = Utils.formatBillPrice(args.getDouble(ARG_AMOUNT))
        val message = view.findViewById<TextView>(R.id.verification_payment_message)
        // The else branch covers CardVerificationSuccess and also a missing status, so card type
        // and number may be null there.
        when (args.getSerializable(ARG_STATUS)) {
            VerificationPaymentStatus.CardProcessingFailure -> {
                message.setText(R.string.mgn_verification_payment_card_failure)
                view.findViewById<View>(R.id.btn_verify_payment_method).apply {
                    visibility = View.VISIBLE
                    // The safe cast makes the click do nothing when the fragment is detached or
                    // the activity does not implement VerificationCodeBehaviour.
                    setOnClickListener { (activity as? VerificationCodeBehaviour)?.gotoVerifyPaymentMethod() }
                }
            }
            VerificationPaymentStatus.NeedToPayWithGooglePay ->
                message.text = getString(R.string.mgn_verification_payment_google_pay, amount)
            else -> message.text = getString(R.string.mgn_verification_payment_card_reserved, amount,
                    args.getString(ARG_CARD_TYPE), args.getString(ARG_CARD_NUMBER))
        }
        return view
    }

    private object EmptyFailureHandler : (Failure) -> Unit {
        override fun invoke(v: Failure) {}
    }

    private object EmptyBooleanHandler : (Boolean) -> Unit {
        override fun invoke(v: Boolean) {}
    }

    /**
     * Consumes a Failure-or-Boolean result with two no-op handlers, so neither side has any
     * effect.
     */
    private object InitViewResultHandler : (Either<Failure, Boolean>) -> Unit {
        override fun invoke(result: Either<Failure, Boolean>) {
            result.either(EmptyFailureHandler, EmptyBooleanHandler)
        }
    }

    /**
     * The class is inner so it can use the fragment's getString, and each instance keeps its own
     * price and listener.
     */
    abstract inner class NeedToPayWithGooglePayStrategy {

        /**
         * Stays null until a subclass assigns it, and PriceSource reads it only when invoked, so
         * it must be set before priceSource runs.
         */
        protected var externalPrice: Long? = null

        val externalPaymentResultListener: (Either<Failure, PayResult>) -> Unit = ExternalPaymentResultListener()

        // Amount to charge via Google Pay; fails when no external price is set
        val priceSource: () -> Long = PriceSource()

        private inner class ExternalPaymentResultListener : (Either<Failure, PayResult>) -> Unit {
            override fun invoke(result: Either<Failure, PayResult>) {
                result.either(
                        { failure ->
                            val message = getString(R.string.mgn_error_cannot_pay_with_google_pay)
                            onError(message)
                            // The failure is returned unchanged. The listener ignores the value
                            // from either.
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
                // The value is logged before the null check, so a missing price shows up as
                // "externalPrice = null" just before the exception.
                Log.d("VerifyPinPayment", "externalPrice = $price")
                return price ?: throw RuntimeException("External price null")
            }
        }

        /**
         * Both callback paths call hideProgress first, so progress is cleared whether verification
         * succeeds or fails.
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

        /**
         * Receives the fixed Google Pay error text produced by the listener.
         */
        protected abstract fun onError(message: String)

        protected abstract fun hideProgress()

        /**
         * Gets the payment result together with the server response.
         */
        protected abstract fun onPinVerificationSuccess(payResult: PayResult, response: VerifyPinResponse)

        protected abstract fun onPinVerificationError(failure: Failure)
    }

    /**
     * Stored in the bundle with putSerializable, and enums serialize by constant name, so renaming
     * a constant breaks restoring saved arguments.
     */
    enum class VerificationPaymentStatus {
        CardVerificationSuccess,
        CardProcessingFailure,
        NeedToPayWithGooglePay
    }

    companion object {
        private const val ARG_STATUS = "arg_status"
        private const val ARG_RESTAURANT_NAME = "arg_restaurant_name"
        private const val ARG_RESTAURANT_ADDRESS = "arg_restaurant_address"
        private const val ARG_RESTAURANT_LOGO_URL = "arg_restaurant_logo_url"
        private const val ARG_AMOUNT = "arg_amount"
        private const val ARG_CARD_TYPE = "arg_card_type"
        private const val ARG_CARD_NUMBER = "arg_card_number"
        /**
         * Only the Google Pay factory writes this key, as a Parcelable.
         */
        private const val ARG_PIN_VERIFICATION_REQUEST = "arg_pin_verification_request"

        /**
         * fill runs after the common keys are written, so a fill that reuses one of those keys
         * overrides it. By default it adds nothing.
         */
        private fun newInstance(status: VerificationPaymentStatus, restaurantName: String?,
                                restaurantAddress: String?, restaurantLogoUrl: String?,
                                fill: Bundle.() -> Unit = {}) = VerificationPaymentFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_STATUS, status)
                putString(ARG_RESTAURANT_NAME, restaurantName)
                putString(ARG_RESTAURANT_ADDRESS, restaurantAddress)
                putString(ARG_RESTAURANT_LOGO_URL, restaurantLogoUrl)
                fill()
            }
        }

        /**
         * The status is passed through unchanged, so the message follows the status and not the
         * factory's name. For example, passing NeedToPayWithGooglePay here shows the Google Pay
         * text.
         */
        fun getInstanceCardVerificationSuccess(status: VerificationPaymentStatus, restaurantName: String?,
                                               restaurantAddress: String?, restaurantLogoUrl: String?,
                                               amount: Double, cardType: String?, cardNumber: String?) =
                newInstance(status, restaurantName, restaurantAddress, restaurantLogoUrl) {
                    putDouble(ARG_AMOUNT, amount)
                    putString(ARG_CARD_TYPE, cardType)
                    putString(ARG_CARD_NUMBER, cardNumber)
                }

        /**
         * Writes no amount, card type or card number, so only the common keys are present.
         */
        fun getInstanceCardProcessingFailure(status: VerificationPaymentStatus, restaurantName: String?,
                                             restaurantAddress: String?, restaurantLogoUrl: String?) =
                newInstance(status, restaurantName, restaurantAddress, restaurantLogoUrl)

        /**
         * The request goes in with putParcelable, so VerifyPinRequest must implement Parcelable.
         */
        fun getInstanceNeedToPayWithGooglePay(status: VerificationPaymentStatus, restaurantName: String?,
                                              restaurantAddress: String?, restaurantLogoUrl: String?,
                                              amount: Double, pinVerificationRequest: VerifyPinRequest) =
                newInstance(status, restaurantName, restaurantAddress, restaurantLogoUrl) {
                    putDouble(ARG_AMOUNT, amount)
                    putParcelable(ARG_PIN_VERIFICATION_REQUEST, pinVerificationRequest)
                }

        /**
         * Writes the same keys as the card-verification-success factory. The message shown depends
         * only on the status argument.
         */
        fun getInstanceGooglePayPaymentSuccess(status: VerificationPaymentStatus, restaurantName: String?,
                                               restaurantAddress: String?, restaurantLogoUrl: String?,
                                               amount: Double, cardType: String?, cardNumber: String?) =
                newInstance(status, restaurantName, restaurantAddress, restaurantLogoUrl) {
                    putDouble(ARG_AMOUNT, amount)
                    putString(ARG_CARD_TYPE, cardType)
                    putString(ARG_CARD_NUMBER, cardNumber)
                }
    }
}
