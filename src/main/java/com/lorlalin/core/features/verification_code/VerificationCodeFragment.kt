/*
 * Collects a PIN for a check, places a pre-authorization hold sized from a per-guest setting and
 * the party size, and passes the outcome to the hosting activity. getInstance puts the
 * VerificationCodeIntentData into the arguments. onCreateView reads it back and binds the views,
 * then onActivityCreated resolves the data source and settings and fills in the header and the
 * hold note. The Done click checks the PIN and connectivity, builds a VerifyPinRequest and calls
 * verifyPinAndPreAuth. Its callback either routes success to Google Pay or card screens, or maps
 * each failure type to a toast, a PIN reset, a card-failure screen or a 3-D Secure web dialog.
 */
package com.lorlalin.core.features.verification_code

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.VerifyPinRequest
import com.lorlalin.core.core.api.model.VerifyPinResponse
import com.lorlalin.core.core.app.ManagerContext
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.JustLeaveDataSource
import com.lorlalin.core.core.managers.JustLeaveService
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.verification_code.payment_verification.VerificationPaymentFragment
import com.lorlalin.core.features.verification_code.views.InputPinView
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog
import com.lorlalin.core.sdk.intent_data.VerificationCodeIntentData
import com.lorlalin.core.utils.ImageUtils
import com.lorlalin.core.utils.NetworkUtil
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.widgets.Button
import com.lorlalin.core.utils.ui.widgets.TextView

/**
 * Every navigation goes through a safe cast of the activity to VerificationCodeBehaviour, so a
 * host that does not implement it silently gets no callback.
 */
class VerificationCodeFragment : Fragment() {

    private lateinit var justLeaveDataSource: JustLeaveDataSource
    private lateinit var appSettings: Settings
    private lateinit var verificationCodeRequestData: VerificationCodeIntentData
    private lateinit var inputPinView: InputPinView
    private lateinit var reservationNoteView: TextView

    /**
     * Stays 0.0 until setPreAuthAmount runs. It is the hold sent to verifyPinAndPreAuth and the
     * fallback Google Pay amount when the server returns none.
     */
    private var preAuthAmount: Double = 0.0
    private lateinit var btnDone: Button
    private lateinit var btnForgotCode: TextView
    private lateinit var restaurantLogo: ImageView
    private lateinit var restaurantName: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_validate_pin, container, false)

        // The arguments set by getInstance are required here; a fragment created any other way
        // throws on either non-null assertion.
        verificationCodeRequestData = arguments!!.getParcelable(EXTRA_VERIFICATION_CODE_SDK_REQUEST)!!
        inputPinView = view.findViewById(R.id.input_pin_view)
        reservationNoteView = view.findViewById(R.id.money_reservation_note)
        btnDone = view.findViewById(R.id.btn_done)
        btnDone.setOnClickListener { onBtnDoneClick() }
        btnForgotCode = view.findViewById(R.id.forgot_your_code_label)
        btnForgotCode.setOnClickListener { onBtnForgotCodeClick() }
        restaurantLogo = view.findViewById(R.id.restaurant_logo)
        restaurantName = view.findViewById(R.id.restaurant_name)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These dependencies are resolved after onCreateView, which already stored
        // verificationCodeRequestData, so initView can read both the intent data and appSettings.
        justLeaveDataSource = Injection.provideJustLeaveDataSource(TacitApp.getInstance(context) as ManagerContext)
        appSettings = Injection.provideSettings(context!!)
        initView(verificationCodeRequestData)
    }

    private fun initView(verificationCodeRequestData: VerificationCodeIntentData) {
        val locationLogoUrl = verificationCodeRequestData.locationLogoUrl
        ImageUtils.showImageUrl(locationLogoUrl, restaurantLogo)
        // Header reads as "name - address", built by plain concatenation.
        restaurantName.setText(verificationCodeRequestData.locationName + " - " + verificationCodeRequestData.locationAddress)
        setPreAuthAmount()
    }

    private fun setPreAuthAmount() {
        val preAuthGuestAmount = appSettings.preAuthGuestAmount
        // Amount held on the card: per-guest amount times party size
        preAuthAmount = (preAuthGuestAmount * verificationCodeRequestData.partySize.toFloat()).toDouble()
        // With 10 per guest and a party of 4, the hold is 40.0, and that value is formatted into
        // the note. A party size of 0 gives a hold of 0.
        val s = Utils.formatBillPrice(preAuthAmount)
        setReservationNote(s)
    }

    private fun setReservationNote(amount: String) {
        reservationNoteView.text = getString(R.string.mgn_validate_pin_money_reservation_note, amount)
    }

    /**
     * The PIN is checked before connectivity, so an invalid PIN shows its error even when offline.
     * A valid PIN clears any earlier error first.
     */
    private fun onBtnDoneClick() {
        if (!inputPinView.isPinValid()) {
            inputPinView.showError()
            return
        } else {
            inputPinView.hideError()
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_activity_no_connectivity, Toast.LENGTH_LONG).show()
            return
        }

        // getPin can return null; the non-null assertion below relies on isPinValid having passed
        // above.
        val pin = inputPinView.getPin()
        // Every identifying field, including the HMAC token and business date, is copied unchanged
        // from the intent data.
        val pinRequest = VerifyPinRequest().apply {
            setCheckId(verificationCodeRequestData.checkId)
            locationId = verificationCodeRequestData.locationId
            setPin(pin!!)
            setHmacToken(verificationCodeRequestData.hmacToken)
            setBusinessDate(verificationCodeRequestData.businessDate)
            this.externalPaymentId = verificationCodeRequestData.externalPaymentId
        }

        // The progress dialog is not shown when the fragment is not resumed.
        showProgress()
        // Both callbacks hide the progress dialog and clear the PIN error before branching, so
        // neither outcome leaves the spinner or a stale error behind.
        justLeaveDataSource.verifyPinAndPreAuth(preAuthAmount,
                verificationCodeRequestData.phoneNumber, pinRequest, object : UseCase.Callback<VerifyPinResponse> {
            override fun onDataLoaded(response: VerifyPinResponse) {
                hideProgress()
                inputPinView.hideError()
                onPinVerificationSuccess(pinRequest, response)
            }

            override fun onDataNotAvailable(failure: Failure) {
                hideProgress()
                inputPinView.hideError()
                onPinVerificationError(failure)
            }
        })
    }

    private fun onPinVerificationSuccess(request: VerifyPinRequest, response: VerifyPinResponse) {
        // The Google Pay check is a case-insensitive comparison with the enum name. Any other or
        // null method falls through to the card-success screen with the server's amount and last
        // four digits.
        if (Restaurant.PaymentType.GooglePay.name.equals(response.defaultPaymentMethod, ignoreCase = true)) {
            // The server amount wins when present, so 25.0 from the server overrides a local 40.0.
            // A null value falls back to the locally computed hold.
            val amount: Double = if (response.preAuthAmount != null) response.preAuthAmount!! else preAuthAmount
            (activity as? VerificationCodeBehaviour)?.showNeedToPayWithGooglePay(VerificationPaymentFragment.VerificationPaymentStatus.NeedToPayWithGooglePay,
                request, amount)
        } else {
            (activity as? VerificationCodeBehaviour)?.showCardVerificationSuccess(VerificationPaymentFragment.VerificationPaymentStatus.CardVerificationSuccess,
                response.amount, response.defaultPaymentMethod, response.cardFourDigits)
        }
    }

    private fun onPinVerificationError(failure: Failure) {

        // Only the first matching type is handled. Anything unlisted shows the generic
        // invalid-payment-data message.
        when {
            failure is JustLeaveService.IncorrectPinCodeError -> {
                // Only a wrong PIN also resets the input and refocuses the first box, so the user
                // can retype at once.
                onError(failure.message)
                inputPinView.clearPin()
                inputPinView.requestFocusOnFirstInput()
            }
            failure is JustLeaveService.ConnectionError -> {
                // Messages built from local strings are shown only while a context is attached.
                context?.let { onError(it.getString(R.string.network_activity_no_connectivity)) }
            }
            failure is JustLeaveService.NotSupported3dSecure -> {
                context?.let { onError(it.getString(R.string.msg_3d_secure_not_supported)) }
            }
            failure is JustLeaveService.ServerErrorIn3dSecure -> {
                onError(failure.message)
            }
            failure is JustLeaveService.ServerError -> {
                onError(failure.message)
            }
            // Card problems are handed to the activity instead of being shown as a toast.
            failure is JustLeaveService.CreditCardRequiredOrExpired -> {
                (activity as? VerificationCodeBehaviour)?.showCardProcessingFailure(VerificationPaymentFragment.VerificationPaymentStatus.CardProcessingFailure)
            }
            failure is JustLeaveService.WebFormChecking3dSecureNeed -> {
                onNeed3DSecureForm(failure.url)
            }
            else -> context?.let { onError(it.getString(R.string.mgn_error_invalid_payment_data)) }
        }
    }

    private fun onNeed3DSecureForm(url: String?) {
        val context = this.context
        if (context != null) {
            val intent = Intent(context, WebViewDialog::class.java)
            // The 3-D Secure URL is passed under the "html" extra, and the result comes back
            // tagged with REQUEST_CODE_3D_SECURE.
            intent.putExtra("html", url)
            startActivityForResult(intent, REQUEST_CODE_3D_SECURE)
        }
    }

    private fun onBtnForgotCodeClick() {
        // The entered PIN is cleared before the activity switches to the forgot-PIN flow.
        inputPinView.clearPin()
        (activity as? VerificationCodeBehaviour)?.showForgotPin()
    }

    private fun showProgress() {
        context?.let {
            if (isResumed) Utils.showProgressDialog(it)
        }
    }

    private fun hideProgress() {
        context?.let {
            // Unlike showProgress, this does not check isResumed, so dismissal is attempted
            // whenever a context is attached.
            Utils.hideProgressDialog(it)
        }
    }

    private fun onError(message: String?) {
        // The message can be null when the failure carries none.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    companion object {

        const val TAG = "VerificationCodeFragment"

        /**
         * Identifies the result of the 3-D Secure web dialog started in onNeed3DSecureForm.
         */
        private const val REQUEST_CODE_3D_SECURE = 2300

        private const val EXTRA_VERIFICATION_CODE_SDK_REQUEST = "EXTRA_VERIFICATION_CODE_SDK_REQUEST"

        /**
         * Creates the fragment with its request data stored in the arguments, so the data survives
         * the fragment being recreated and onCreateView can read it.
         */
        fun getInstance(verificationCodeRequestData: VerificationCodeIntentData): VerificationCodeFragment {
            val fragment = VerificationCodeFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_VERIFICATION_CODE_SDK_REQUEST, verificationCodeRequestData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
