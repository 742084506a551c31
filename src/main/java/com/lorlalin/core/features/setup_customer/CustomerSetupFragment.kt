/*
 * Collects a customer's payment method, default tip, PIN and acceptance of terms, checks them
 * locally and sends one OnBtnDoneClickEvent to CustomerSetupViewModel. onCreate creates the view
 * model and subscribes to its viewState and viewEffect streams. onCreateView binds the child views
 * and turns their callbacks into view model events, and onActivityCreated then asks for the stored
 * customer data. Each state is split into slices for the child views, and a CustomerUpdatedEffect
 * ends the host activity with RESULT_OK. renderViewState writes to views bound in onCreateView, so
 * states must not be rendered before that has run.
 */
package com.lorlalin.core.features.setup_customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders

import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.ActivityNav
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.ViewModelFactory
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEffect
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEffect.CustomerUpdatedEffect
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEffect.ErrorEffect
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEvent.LoadCustomerDataEvent
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEvent.OnBtnDoneClickEvent
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEvent.OnRemoveCreditCardEvent
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEvent.OnSelectPaymentMethodEvent
import com.lorlalin.core.features.setup_customer.CustomerSetupViewState.CustomerSetupEvent.OnUpdateCreditCardEvent
import com.lorlalin.core.features.setup_customer.views.DefaultTipView
import com.lorlalin.core.features.setup_customer.views.PersonalVerificationCodeView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView
import com.lorlalin.core.features.verification_code.forgot_pin_code.ForgotPinCodeActivity
import com.lorlalin.core.utils.Utils

class CustomerSetupFragment : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this, ...) and created in onCreate,
     * before any listener set in onCreateView can use it.
     */
    private lateinit var viewModel: CustomerSetupViewModel
    private lateinit var paymentMethodView: SetupPaymentMethodView
    private lateinit var defaultTipView: DefaultTipView
    private lateinit var btnDone: Button
    private lateinit var personalVerificationCodeView: PersonalVerificationCodeView

    // Terms and conditions
    private lateinit var termsAndConditionsLayout: View
    private lateinit var termsAndConditionsCheckBox: CheckBox
    private lateinit var termsAndConditionsMessage: TextView

    companion object {
        const val TAG = "CustomerSetupFragment TAG"

        /**
         * Returns a new fragment with no arguments on every call.
         */
        fun getInstance(): CustomerSetupFragment {
            return CustomerSetupFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! assumes the fragment is attached to an activity, as it is during onCreate.
        val factory = ViewModelFactory.getInstance(activity!!.application)
        viewModel =
            ViewModelProviders.of(this, factory).get(CustomerSetupViewModel::class.java)
        observe(viewModel.viewState, ::renderViewState)
        observe(viewModel.viewEffect, ::renderEffect)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_customer_setup, container, false)

        paymentMethodView = view.findViewById(R.id.payment_method_view)
        paymentMethodView.setActionListener(object : SetupPaymentMethodView.ActionListener {
            override fun onSelectPaymentMethod(paymentType: Restaurant.PaymentType) {
                viewModel.processInputs(OnSelectPaymentMethodEvent(paymentType))
            }

            // The fragment itself is passed to scanCard, and onActivityResult below forwards every
            // result to paymentMethodView.
            override fun onScanCardAction() {
                paymentMethodView.scanCard(this@CustomerSetupFragment)
            }

            // The card argument is dropped; the events sent here and in onRemoveCreditCard carry
            // no data.
            override fun onUpdateCreditCard(card: SetupPaymentMethodView.CreditCardData?) {
                viewModel.processInputs(OnUpdateCreditCardEvent)
            }

            override fun onRemoveCreditCard(card: SetupPaymentMethodView.CreditCardData?) {
                viewModel.processInputs(OnRemoveCreditCardEvent)
            }
        })
        // The title is numbered "1. " ahead of the localized label.
        paymentMethodView.setTitle("1. " + resources.getString(R.string.label_payment_method))

        defaultTipView = view.findViewById(R.id.default_tip_view)
        // The smallest tip allowed comes from the app-wide settings.
        defaultTipView.setMinTipAmount(TacitApp.getInstance(context).settings.defaultRestaurantTipAmount)

        personalVerificationCodeView = view.findViewById(R.id.personal_verification_code_view)
        personalVerificationCodeView.setActionListener(object :
            PersonalVerificationCodeView.ActionListener {
            override fun onForgotPinCode() {
                onCustomerForgotPinCode()
            }
        })

        btnDone = view.findViewById(R.id.fragment_customer_setup_btn_done)
        btnDone.setOnClickListener {
            onBtnDoneClick()
        }

        initTermAndCond(view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This only asks for the data; the loaded values come back later through renderViewState.
        viewModel.processInputs(LoadCustomerDataEvent)
    }

    private fun initTermAndCond(view: View) {
        termsAndConditionsLayout = view.findViewById(R.id.accept_terms_and_conditions_layout)

        termsAndConditionsCheckBox = termsAndConditionsLayout
            .findViewById<CheckBox>(R.id.accept_terms_and_conditions_checkbox)

        termsAndConditionsMessage = termsAndConditionsLayout
            .findViewById<TextView>(R.id.accept_terms_and_conditions_message)

        // The movement method is set before the text, so TextView keeps the text as a Spannable;
        // the cast below needs that, and without the movement method the ClickableSpan would not
        // get clicks.
        termsAndConditionsMessage.movementMethod = LinkMovementMethod.getInstance()

        val termsAndConditionsLabel = getString(R.string.mgn_label_terms_and_conditions)
        val iAcceptTermsAndConditionsText = getString(
            R.string.mgn_label_i_accept,
            termsAndConditionsLabel
        )

        termsAndConditionsMessage.text = iAcceptTermsAndConditionsText

        val spannable = termsAndConditionsMessage.text as Spannable
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                gotoTermsAndCondition()
            }
        }, iAcceptTermsAndConditionsText.indexOf(termsAndConditionsLabel, 0, true), iAcceptTermsAndConditionsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * If the fragment is detached, context is null and nothing is opened.
     */
    private fun gotoTermsAndCondition() {
        context?.let {
            val settings = Injection.provideSettings(it)
            val termsAndConditionsUrl = settings.termsAndConditionsUrl
            ActivityNav.gotoWebBrowser(it, termsAndConditionsUrl)
        }
    }

    /**
     * Old errors are cleared first. The checks then run in a fixed order, and the first one that
     * fails shows a toast and returns, so no event is sent.
     */
    private fun onBtnDoneClick() {
        paymentMethodView.hideError()
        personalVerificationCodeView.hideError()

        // Unknown means the user has not picked a payment method yet.
        if (paymentMethodView.selectedPaymentMethod == Restaurant.PaymentType.Unknown) {
            val errorMessage = getString(R.string.mgn_error_no_default_payment_method_not_selected)
            onError(errorMessage)
            paymentMethodView.showError(errorMessage)
            return
        }

        // Invalid fields block only when Credit is chosen and no card is in the CardAdded state.
        // Any other payment type, or Credit with a card already added, goes on even with invalid
        // fields.
        if (!paymentMethodView.isFieldsValid()) {
            // Check card added or not
            if (paymentMethodView.selectedPaymentMethod == Restaurant.PaymentType.Credit) {
                if (paymentMethodView.creditCardState != SetupPaymentMethodView.CreditCardState.CardAdded) {
                    val errorMessage = getString(R.string.mgn_error_please_enter_valid_payment_data)
                    onError(errorMessage)
                    paymentMethodView.showError(errorMessage)
                    paymentMethodView.focusOnFirstNotValid()
                    return
                }
            }
        }

        // If getTipAmount returns -1, the tip counts as not set up.
        if (defaultTipView.getTipAmount() == -1) {
            onError(getString(R.string.mgn_error_msg_setup_tip_amount))
            return
        }

        // TextUtils.isEmpty treats both null and "" as a missing PIN.
        if (TextUtils.isEmpty(personalVerificationCodeView.getPin())) {
            personalVerificationCodeView.showError()
            onError(getString(R.string.mgn_error_msg_pin_not_setup))
            return
        }

        if (!termsAndConditionsCheckBox.isChecked) {
            onError(getString(R.string.mgn_error_msg_terms_and_cond_not_applied))
            return
        }

        // The event carries the raw payment state, including a fresh isFieldsValid result, so the
        // view model can tell a saved card apart from newly typed card data.
        val onBtnDoneClickEvent = OnBtnDoneClickEvent(
            selectedPaymentType = paymentMethodView.selectedPaymentMethod,
            creditCardState = paymentMethodView.creditCardState,
            cardData = paymentMethodView.getCreditCardData(),
            isCardDataValid = paymentMethodView.isFieldsValid(),
            defaultTipAmount = defaultTipView.getTipAmount(),
            pinCode = personalVerificationCodeView.getPin()
        )
        viewModel.processInputs(onBtnDoneClickEvent)
    }

    /**
     * A null state is ignored. Otherwise each child view gets only its own slice of the state.
     */
    private fun renderViewState(viewState: CustomerSetupViewState?) {
        viewState?.let {
            renderFragmentViewState(it.customerSetupFragmentViewState)
            paymentMethodView.renderViewState(it.paymentMethodViewState)
            defaultTipView.renderViewState(it.defaultTipViewState)
            personalVerificationCodeView.renderViewState(it.personalVerificationCodeViewState)

            // Hide and pre-accept the terms and conditions when the PIN code is "ENCRYPTED"
            if (it.personalVerificationCodeViewState.pinCode == "ENCRYPTED") {
                // Checking the box while it is hidden lets the terms check in onBtnDoneClick pass.
                termsAndConditionsCheckBox.isChecked = true
                termsAndConditionsLayout.visibility = View.GONE
            } else {
                // This branch only shows the layout again and leaves the checkbox as it was.
                termsAndConditionsLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Effects other than errors and a finished update are ignored.
     */
    private fun renderEffect(effect: CustomerSetupEffect?) {
        effect?.let {
            when (effect) {
                is ErrorEffect -> {
                    onError(effect.message)
                }

                is CustomerUpdatedEffect -> {
                    onCustomerUpdated()
                }
                else -> {}
            }
        }
    }

    private fun onError(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun onCustomerUpdated() {
        // RESULT_OK tells the activity that started this screen that setup completed.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun onCustomerForgotPinCode() {
        activity?.let {
            startActivity(ForgotPinCodeActivity.getStarterIntent(it, null))
        }
    }

    private fun renderFragmentViewState(fragmentViewState: CustomerSetupFragmentViewState?) {
        fragmentViewState?.let {
            // The button's enabled flag and the progress dialog are both driven only by the view
            // model state.
            btnDone.isEnabled = it.isBtnDoneEnabled
            if (it.isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
        }
    }

    private fun showProgress() {
        context?.let {
            // Show requests made while the fragment is not resumed are dropped.
            if (isResumed) {
                Utils.showProgressDialog(it)
            }
        }
    }

    private fun hideProgress() {
        context?.let {
            // Hiding needs only STARTED, which is less strict than the resumed check in
            // showProgress, so a dialog can still be dismissed while the fragment is paused.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                Utils.hideProgressDialog(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is passed to paymentMethodView whatever its request code, so it must ignore
        // codes it did not start.
        paymentMethodView.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * By default the screen is not loading and the Done button is enabled.
     */
    data class CustomerSetupFragmentViewState(
        val isLoading: Boolean = false,
        val isBtnDoneEnabled: Boolean = true
    )
}
