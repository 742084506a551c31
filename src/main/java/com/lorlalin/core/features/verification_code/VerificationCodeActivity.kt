/*
 * Hosts the pin-verification flow in one fragment container and replaces the shown fragment as the
 * flow advances. onCreate reads the parcelable request from the launching intent and keeps the
 * location name, address and logo URL, which each payment-result fragment receives. The
 * VerificationCodeBehaviour callbacks swap in VerificationPaymentFragment variants, or start the
 * forgot-pin and customer-setup activities for a result. Each result is first offered to the
 * Google Pay fragment if it is present. When customer setup returns RESULT_OK, the pin fragment is
 * shown again from the same intent data.
 */
package com.lorlalin.core.features.verification_code

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.VerifyPinRequest
import com.lorlalin.core.features.setup_customer.CustomerSetupActivity
import com.lorlalin.core.features.verification_code.forgot_pin_code.ForgotPinCodeActivity
import com.lorlalin.core.features.verification_code.payment_verification.VerificationPaymentFragment
import com.lorlalin.core.old.activities.BaseActivity
import com.lorlalin.core.sdk.intent_data.VerificationCodeIntentData

class VerificationCodeActivity : BaseActivity(), VerificationCodeBehaviour {

    /**
     * These three are copied from the intent on every onCreate, including after recreation, so
     * they need no saved instance state.
     */
    private var restaurantName: String? = null
    private var restaurantAddress: String? = null
    private var restaurantLogoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_code)

        // The cast is to a non-null type, so launching this activity without this extra throws
        // here.
        val args: VerificationCodeIntentData = intent.getParcelableExtra("EXTRA_VERIFICATION_CODE_SDK_REQUEST") as VerificationCodeIntentData
        restaurantName = args.locationName
        restaurantAddress = args.locationAddress
        restaurantLogoUrl = args.locationLogoUrl

        // A recreated activity keeps its restored screen, so the pin fragment is only added on
        // first creation.
        if (savedInstanceState == null) {
            showVerificationCodeFragment(args)
        }
    }

    /**
     * replace swaps out whatever the container holds, and nothing is added to the back stack, so
     * Back leaves the activity rather than returning to an earlier step.
     */
    private fun showVerificationCodeFragment(args: VerificationCodeIntentData) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, VerificationCodeFragment.getInstance(args), "VerificationCodeFragment")
            .commit();
    }

    /**
     * Shares the tag "VerificationPaymentFragment TAG" with the failure and Google Pay success
     * screens, so none of these is found by the Google Pay lookup in onActivityResult.
     */
    override fun showCardVerificationSuccess(verificationPaymentStatus: VerificationPaymentFragment.VerificationPaymentStatus,
                                             amount: Double, cardType: String?, cardNumber: String?) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, VerificationPaymentFragment.getInstanceCardVerificationSuccess(verificationPaymentStatus, restaurantName, restaurantAddress, restaurantLogoUrl, amount, cardType, cardNumber), "VerificationPaymentFragment TAG")
            .commit()
    }

    override fun showCardProcessingFailure(verificationPaymentStatus: VerificationPaymentFragment.VerificationPaymentStatus) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                VerificationPaymentFragment.getInstanceCardProcessingFailure(
                    verificationPaymentStatus,
                    restaurantName,
                    restaurantAddress,
                    restaurantLogoUrl
                ), "VerificationPaymentFragment TAG"
            )
            .commit()
    }

    /**
     * This screen uses its own tag, which onActivityResult looks up to forward results, so the tag
     * must stay the same in both places.
     */
    override fun showNeedToPayWithGooglePay(verificationPaymentStatus: VerificationPaymentFragment.VerificationPaymentStatus,
                                            pinVerificationRequest: VerifyPinRequest, amount: Double) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container,
                VerificationPaymentFragment.getInstanceNeedToPayWithGooglePay(
                    verificationPaymentStatus,
                    restaurantName,
                    restaurantAddress,
                    restaurantLogoUrl,
                    amount,
                    pinVerificationRequest
                ),
                "Verify by Google Pay TAG"
            )
            .commit()
    }

    override fun showGooglePayPaymentSuccess(verificationPaymentStatus: VerificationPaymentFragment.VerificationPaymentStatus,
                                             amount: Double, cardType: String?, cardNumber: String?) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, VerificationPaymentFragment.getInstanceGooglePayPaymentSuccess(
                verificationPaymentStatus,
                restaurantName,
                restaurantAddress,
                restaurantLogoUrl,
                amount,
                cardType,
                cardNumber
            ), "VerificationPaymentFragment TAG")
            .commit()
    }

    override fun showForgotPin() {
        // Passes only the logo URL on to the forgot-pin screen.
        startActivityForResult(ForgotPinCodeActivity.getStarterIntent(this, restaurantLogoUrl), REQUEST_CODE_FORGOT_PIN)
    }

    override fun gotoVerifyPaymentMethod() {
        startActivityForResult(CustomerSetupActivity.getStarterIntent(this), REQUEST_CODE_CUSTOMER_SETUP)
    }

    /**
     * Reads the request again from the intent instead of keeping it in a field, then replaces the
     * current screen with a fresh pin fragment built from it.
     */
    private fun onCustomerSetup() {
        val args = intent.getParcelableExtra("EXTRA_VERIFICATION_CODE_SDK_REQUEST") as VerificationCodeIntentData
        showVerificationCodeFragment(args)
    }

    /**
     * Forwarding happens for every request and result code, before this activity's own handling,
     * and only if a fragment with the Google Pay tag is attached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // forward the result to the Google Pay payment fragment, if it is shown
        val paymentFragment = supportFragmentManager
            .findFragmentByTag("Verify by Google Pay TAG") as VerificationPaymentFragment?
        paymentFragment?.onActivityResult(requestCode, resultCode, data)

        // Only a successful customer setup leads anywhere here. Canceled or failed results, and
        // other request codes, leave the current screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                REQUEST_CODE_CUSTOMER_SETUP -> onCustomerSetup()
            }
        }
    }

    override fun getTrackableName(): String {
        return "VerificationCodeActivity"
    }

    companion object {
        /**
         * These codes tag the startActivityForResult calls above so onActivityResult can tell the
         * two results apart. Only the setup code has a branch there.
         */
        const val REQUEST_CODE_CUSTOMER_SETUP = 123
        const val REQUEST_CODE_FORGOT_PIN = 124
    }


}
