/*
 * Runs the forgot-PIN screen. It asks the view model to send a temporary PIN by SMS, reads that
 * SMS through the SMS User Consent flow, and lets the user enter and confirm a new PIN. onCreate
 * subscribes to view state and effects, and onCreateView binds the views and builds the SMS
 * receiver. onActivityCreated initialises the view model and starts the SMS request, while onStart
 * and onStop register and unregister the receiver. The receiver opens the consent prompt, and
 * onActivityResult passes the approved message text to the view model. Later effects fill in the
 * temporary PIN, show errors, finish the activity or notify the host.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.lorlalin.core.R
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.features.ViewModelFactory
import com.lorlalin.core.features.verification_code.dialogs.ShowCreditCardCvvDialog
import com.lorlalin.core.features.verification_code.views.InputPinView
import com.lorlalin.core.utils.TextUtils
import com.lorlalin.core.utils.Utils
import com.lorlalin.core.utils.ui.widgets.Button
import com.lorlalin.core.utils.ui.widgets.EditText
import com.lorlalin.core.utils.ui.widgets.TextView

class ForgotPinCodeFragment : Fragment() {

    /**
     * Built in onCreateView, so onStart, which registers it, must run after the view exists.
     */
    private lateinit var smsBroadcastReceiver: SMSBroadcastReceiver
    private lateinit var submitCvvBtn: Button
    private lateinit var submitPinBtn: Button
    private lateinit var setupNewPinCodeLayout: View
    private lateinit var submitCvvLayout: View
    /**
     * The temporary PIN is filled in from the SMS, and the new and confirm PIN views must match
     * before submission.
     */
    private lateinit var tempInputPinView: InputPinView
    private lateinit var newInputPinView: InputPinView
    private lateinit var confirmInputPinView: InputPinView
    private lateinit var submitCvvInput: EditText
    private lateinit var viewModel: ForgotPinViewModel
    private lateinit var smsIntentFilter: IntentFilter

    companion object {
        private const val ARG_VERIFICATION_PAYMENT_STATUS = "ARG_VERIFICATION_PAYMENT_STATUS"
        private const val PIN_VERIFICATION_MESSAGE_PREFIX =
                "Your PIN verification code is:"

        /**
         * Request code for the consent prompt, checked again in onActivityResult.
         */
        const val SMS_CONSENT_REQUEST = 2

        const val TAG = "ForgotPinCodeFragment TAG"

        /**
         * The arguments bundle is attached empty.
         */
        fun getInstance(): ForgotPinCodeFragment {
            val fragment = ForgotPinCodeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is detached, but onCreate runs only after attachment.
        val viewModelFactory = ViewModelFactory.getInstance(activity!!.application)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[ForgotPinViewModel::class.java]

        // State updates drive the progress dialog, and effects drive one-off UI reactions.
        observe(viewModel.viewState, ::renderViewState)
        observe(viewModel.viewEffect, ::renderEffect)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_pin_code, container, false)

        view.findViewById<TextView>(R.id.submit_cvv_note).setOnClickListener { showFindCvvDialog() }

        setupNewPinCodeLayout = view.findViewById(R.id.setup_new_pin_code_layout)
        submitCvvLayout = view.findViewById(R.id.submit_cvv_layout)
        tempInputPinView = view.findViewById(R.id.temporary_input_pin_view)
        tempInputPinView.showPinDigits()
        newInputPinView = view.findViewById(R.id.new_input_pin_view)
        confirmInputPinView = view.findViewById(R.id.reenter_new_input_pin_view)
        newInputPinView.showPinDigits()
        confirmInputPinView.showPinDigits()

        submitPinBtn = view.findViewById(R.id.btn_submit_code)
        submitPinBtn.setOnClickListener { onSubmitPinCode() }

        submitCvvBtn = view.findViewById(R.id.btn_submit_cvv)
        submitCvvBtn.setOnClickListener { onSubmitCvv() }

        // A new receiver and filter are built each time the view is created, and they stay
        // unregistered until onStart.
        smsBroadcastReceiver = SMSBroadcastReceiver()
        smsIntentFilter = IntentFilter().apply {
            addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is initialised with resources before the first event is sent to it.
        viewModel.init(resources)

        requestSmsWithTempPin()
    }

    override fun onStart() {
        super.onStart()
        // Passing SEND_PERMISSION means only senders holding that permission can deliver to this
        // receiver.
        activity?.registerReceiver(
                smsBroadcastReceiver,
                smsIntentFilter,
                SmsRetriever.SEND_PERMISSION,
                null
        )
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so the receiver is active only while the
        // fragment is started.
        activity?.unregisterReceiver(smsBroadcastReceiver)
    }

    /**
     * A null state is ignored, and otherwise isLoading alone decides whether the progress dialog
     * shows.
     */
    private fun renderViewState(viewState: ForgotPinViewState?) {
        if (viewState != null) {
            if (viewState.isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
    }

    /**
     * Each effect type maps to one handler, and a null effect does nothing.
     */
    private fun renderEffect(effect: ForgotPinEffect?) {
        if (effect != null) {
            when (effect) {
                is ForgotPinEffect.ErrorEffect -> {
                    onError(effect.message)
                }
                is ForgotPinEffect.CustomerHasNotPhoneEffect -> {
                    onCustomerHasNotPhone()
                }
                is ForgotPinEffect.OnRequestTempPinEffect -> {
                    onTempPinRequested(effect.phoneNumber)
                }
                is ForgotPinEffect.OnReceiveTempPinEffect -> {
                    onTempPinReceived(effect.pinCode)
                }
                is ForgotPinEffect.OnPinChangedEffect -> {
                    onPinChanged()
                }
            }
        }
    }

    private fun onPinChanged() {
        // The safe cast makes this a no-op when the host activity does not implement
        // ForgotPinBehaviour.
        val listener = activity as? ForgotPinBehaviour
        listener?.showChangePinCodeSuccess()
    }

    /**
     * Fills in the SMS code and moves focus to the new PIN, so the user can continue typing
     * straight away.
     */
    private fun onTempPinReceived(pinCode: String) {
        tempInputPinView.setPin(pinCode)
        newInputPinView.requestFocusOnFirstInput()
    }

    private fun onTempPinRequested(serverPhoneNumber: String) {
    }

    /**
     * The SMS request event goes to the view model first, then consent listening starts so the
     * incoming message can be caught.
     */
    private fun requestSmsWithTempPin() {
        viewModel.processInputs(ForgotPinEvent.RequestSmsWithTempPinEvent)

        startListeningForSms()
    }

    /**
     * The error toast is shown before the activity finishes, and nothing happens if the fragment
     * is detached.
     */
    private fun onCustomerHasNotPhone() {
        if (activity != null) {
            onError(getString(R.string.mgn_error_phone_number_not_setup))
            activity!!.finish()
        }
    }

    private fun onError(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun showProgress() {
        // The dialog is only shown while resumed, so show requests that arrive at other times
        // are not shown.
        if (context != null && isResumed)
            Utils.showProgressDialog(context!!)
    }

    /**
     * Unlike showProgress, this has no resumed check, so a dialog shown earlier is dismissed
     * whenever a context exists.
     */
    private fun hideProgress() {
        if (context != null)
            Utils.hideProgressDialog(context!!)
    }

    private fun showFindCvvDialog() {
        ShowCreditCardCvvDialog.getInstance()
                .show(childFragmentManager, "ShowCreditCardCvvDialog Tag")
    }

    /**
     * Checks the temporary, new and confirm PINs in that order, flags only the first blank one and
     * stops there. For example, new "1234" with confirm "1243" shows the mismatch toast and sends
     * nothing.
     */
    private fun onSubmitPinCode() {
        tempInputPinView.hideError()
        newInputPinView.hideError()
        confirmInputPinView.hideError()

        val tempPin = tempInputPinView.getPin()
        if (TextUtils.isBlank(tempInputPinView.getPin())) {
            tempInputPinView.showError()
            return
        }

        val newPin = newInputPinView.getPin()
        val confirmNewPin = confirmInputPinView.getPin()

        if (TextUtils.isBlank(newPin)) {
            newInputPinView.showError()
            return
        }
        if (TextUtils.isBlank(confirmNewPin)) {
            confirmInputPinView.showError()
            return
        }

        if (newPin != confirmNewPin) {
            onError(getString(R.string.mgn_error_pin_dont_match))
        } else {
            viewModel.processInputs(
                    ForgotPinEvent.NewPinSubmitEvent(
                            tempPin!!,
                            newPin!!
                    )
            )
        }
    }

    private fun onSubmitCvv() {
    }

    /**
     * Starts the consent flow with the retriever client. A matching SMS then arrives as an
     * SMS_RETRIEVED_ACTION broadcast to smsBroadcastReceiver.
     */
    private fun startListeningForSms() {
        if (context != null) {
            val client = SmsRetriever.getClient(context!!)
            val task = client.startSmsUserConsent("AUTHMSG")
            task.addOnSuccessListener {
            }
            task.addOnFailureListener {
            }
        }
    }

    /**
     * Only an approved consent result with data is used. A denied prompt or a blank message is
     * dropped without any event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            SMS_CONSENT_REQUEST -> if (resultCode == Activity.RESULT_OK && data != null) {
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                if (!TextUtils.isBlank(message)) {
                    viewModel.processInputs(ForgotPinEvent.OnSmsReceivedEvent(message!!))
                }
            }
        }
    }

    /**
     * It is an inner class so it can call the fragment's startActivityForResult, which routes the
     * result back to onActivityResult.
     */
    inner class SMSBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // Only SUCCESS is handled, and every other status code falls through without
                // action.
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        try {
                            // Shows the system prompt asking the user to share the message, and
                            // its result comes back under SMS_CONSENT_REQUEST.
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
            }
        }
    }
}
