/*
 * Runs a check-payment screen on top of PayCheckViewModel. Every user action from the child views
 * becomes an event passed to processInputs, and the fragment redraws itself from the view state
 * and one-shot effects that the model emits. Call order matters: onCreate creates the model and
 * subscribes, onCreateView binds the views and listeners, and onActivityCreated hands the model
 * its start data and asks it to load the check. A restaurant emitted by the model can add a Google
 * Pay button next to the Done button. That button charges whatever price the most recently
 * rendered state supplied. Effects can show toasts, open a 3-D Secure web page, or replace the
 * host activity with the receipt screen.
 */
package com.lorlalin.core.features.pay_check

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.Restaurant.PaymentType
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.app.RequestCodes
import com.lorlalin.core.core.app.TacitApp
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.extension.observe
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.managers.ExternalPayment
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.Injection
import com.lorlalin.core.features.ViewModelFactory
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.ExternalPaymentReceivedEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.GetPayCheckDataEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnBtnChangeTipClickEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnBtnDoneClickEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnChangePaymentTypeEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnChangeTipAmountEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnCheckedTipByDefaultEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnReorderItemEvent
import com.lorlalin.core.features.pay_check.dialogs.ReorderItemDialog
import com.lorlalin.core.features.pay_check.views.AddTipView
import com.lorlalin.core.features.pay_check.views.OrderCheckView
import com.lorlalin.core.features.pay_check.views.SelectedPaymentView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.PaymentMethodViewState
import com.lorlalin.core.old.activities.ReceiptActivity
import com.lorlalin.core.old.fragments.dialogs.WebViewDialog
import com.lorlalin.core.sdk.intent_data.PayCheckIntentData
import com.lorlalin.core.sdk.prepare.SdkNavigationKeys
import com.lorlalin.core.utils.Utils

/**
 * Also acts as the listener for the ReorderItemDialog that it opens on childFragmentManager, so
 * the dialog's choice can return through onReorderItem.
 */
class PayCheckFragment : Fragment(), ReorderItemDialog.ActionListener {

    companion object {
        const val TAG = "PayCheckFragment TAG"
        /**
         * Passed to the view model at start-up and used for every restaurant lookup of payment
         * types, merchant account and payment networks on this screen.
         */
        const val MENU_TYPE = 3
        /**
         * onActivityResult handles this code in its own branch, so it is never forwarded to the
         * external payment or to the card view.
         */
        private const val REQUEST_CODE_3D_SECURE = 2300

        /**
         * Stores the data under "EXTRA_PAY_CHECK_REQUEST", the same key that onActivityCreated
         * reads, so the fragment must be created here rather than through a plain constructor.
         */
        fun getInstance(
            payCheckIntentData: PayCheckIntentData
        ): PayCheckFragment {
            val fragment = PayCheckFragment()
            val arg = Bundle()
            arg.putParcelable("EXTRA_PAY_CHECK_REQUEST", payCheckIntentData)
            fragment.arguments = arg
            return fragment
        }
    }

    private lateinit var viewModel: PayCheckViewModel

    private lateinit var orderCheckView: OrderCheckView
    private lateinit var addTipView: AddTipView
    private lateinit var paymentMethodView: SetupPaymentMethodView
    private lateinit var btnDone: Button
    private lateinit var selectedPaymentView: SelectedPaymentView
    private lateinit var payBtnContainer: ViewGroup

    /**
     * Stays null until setupGooglePay runs for a restaurant that supports GooglePay, which is why
     * onActivityResult reaches it through a safe call.
     */
    private var externalPayment: ExternalPayment? = null

    /**
     * Assigned only when Google Pay is supported, so every use first checks isInitialized.
     */
    private lateinit var externalPayButton: View

    /**
     * Starts as true and is overwritten each time setupGooglePay reads a restaurant's supported
     * payment types.
     */
    private var supportExternalPayment = true

    /**
     * Written only by showGooglePayBtn, from the externalPrice of the state being rendered.
     */
    private var externalPrice: Long? = null

    /**
     * Read at the moment the external payment asks for a price, not when it is attached, so later
     * renders update the amount. It throws if no price has been stored yet.
     */
    private val priceSource: () -> Long = {
        Log.d(TAG, "externalPrice = $externalPrice")
        externalPrice ?: throw RuntimeException("External price null")
    }

    /**
     * Forwards the Google Pay outcome, success or Failure, to the view model, which relies on
     * onCreate having already assigned viewModel.
     */
    private var externalPaymentResultListener: (externalPaymentResult: Either<Failure, PayResult>) -> Unit =
        { paymentResult ->
            viewModel.processInputs(ExternalPaymentReceivedEvent(paymentResult))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is not attached. The three subscriptions feed the
        // persistent screen state, the one-shot effects and the restaurant used for Google Pay
        // setup.
        ViewModelFactory.getInstance(activity!!.application).let { viewModelFactory ->
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(PayCheckViewModel::class.java)
            observe(viewModel.viewState, ::renderViewState)
            observe(viewModel.viewEffect, ::renderEffect)
            observe(viewModel.restaurantLiveData, ::onReceiveRestaurant)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("PayCheckLog", "Start inflating view")
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_pay_check, container, false)
        Log.d("PayCheckLog", "End inflating view")

        orderCheckView = view.findViewById(R.id.order_check_view)
        // A reorder request only opens the dialog; the view model hears about it later, through
        // onReorderItem.
        orderCheckView.setActionListener(object : OrderCheckView.ActionListener {
            override fun onReorderItem(item: OrderMenuItem) {
                ReorderItemDialog.getInstance(item).show(childFragmentManager, "ReorderItemDialog Tag")
            }
        })
        addTipView = view.findViewById(R.id.add_tip_view)
        // Each tip callback maps onto exactly one view-model event. The tip amount is also read
        // again directly when Done is clicked.
        addTipView.setActionListener(object : AddTipView.ActionListener {
            override fun onCheckBoxTipByDefaultSelect(isSelected: Boolean) {
                viewModel.processInputs(OnCheckedTipByDefaultEvent(isSelected))
            }

            override fun onBtnChangeTipClicked() {
                viewModel.processInputs(OnBtnChangeTipClickEvent)
            }

            override fun onTipsAmountChanged(tipsAmount: Int) {
                viewModel.processInputs(OnChangeTipAmountEvent(tipsAmount))
            }
        })
        paymentMethodView = view.findViewById(R.id.setup_payment_method_view)
        // The selection, removal and update callbacks below have empty bodies. Only card scanning
        // is wired, and its result comes back through the else branch of onActivityResult.
        paymentMethodView.setActionButtonVisibility(false)
        paymentMethodView.setTitle(resources.getString(R.string.label_payment_method))
        paymentMethodView.setActionListener(object : SetupPaymentMethodView.ActionListener {
            override fun onSelectPaymentMethod(paymentType: Restaurant.PaymentType) {}
            override fun onScanCardAction() {
                paymentMethodView.scanCard(this@PayCheckFragment)
            }

            override fun onRemoveCreditCard(creditCardData: SetupPaymentMethodView.CreditCardData?) {}
            override fun onUpdateCreditCard(creditCardData: SetupPaymentMethodView.CreditCardData?) {}
        })
        selectedPaymentView = view.findViewById(R.id.select_payment_view)
        // Starts hidden. renderViewState shows it only in the FlowSetupOk state.
        selectedPaymentView.visibility = View.GONE
        selectedPaymentView.setActionListener(object : SelectedPaymentView.ActionListener {
            override fun onChangePayment(currentPaymentType: Restaurant.PaymentType) {
                viewModel.processInputs(OnChangePaymentTypeEvent(currentPaymentType))
            }
        })
        payBtnContainer = view.findViewById(R.id.btn_done_container)
        // The Done button sits inside payBtnContainer, and setupGooglePay adds the Google Pay
        // button to the same container using this button's layout params.
        btnDone = payBtnContainer.findViewById(R.id.fragment_pay_check_btn_done)
        btnDone.setOnClickListener { onBtnDoneClick() }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both arguments!! and businessDate!! throw if the value is missing.
        val payCheckIntentData = arguments!!.getParcelable<PayCheckIntentData>("EXTRA_PAY_CHECK_REQUEST")
        // Must run before GetPayCheckDataEvent so that the model has resources, the menu type and
        // the external payment id before it loads the check.
        viewModel.setInitialData(resources, MENU_TYPE, payCheckIntentData.externalPaymentId)
        val checkId = payCheckIntentData.checkId
        val locationId = payCheckIntentData.locationId
        val hmacToken = payCheckIntentData.hmacToken
        val businessDate = payCheckIntentData.businessDate
        viewModel.processInputs(GetPayCheckDataEvent(checkId, locationId, businessDate!!, hmacToken))
    }

    /**
     * A null state is ignored. Otherwise the progress dialog, the Done title, the main
     * visibilities and the tip view are reset on every emission.
     */
    private fun renderViewState(viewState: PayCheckViewState?) {
        viewState?.let { state ->
            if (state.isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
            btnDone.text = state.btnDoneTitle
            // An empty screen hides the whole button container, including any Google Pay button,
            // together with the order check. The tip view follows only its own isVisible flag.
            if (state.showEmptyScreen) {
                payBtnContainer.visibility = View.GONE
                orderCheckView.visibility = View.GONE
            } else {
                payBtnContainer.visibility = View.VISIBLE
                orderCheckView.visibility = View.VISIBLE
            }
            orderCheckView.renderView(state.orderCheckViewState)
            addTipView.visibility = if (state.addTipViewState.isVisible) View.VISIBLE else View.GONE
            addTipView.renderView(state.addTipViewState)
            // Matched by identity against three flow states. FlowSetupOk with GooglePay selected
            // shows the summary and the Google Pay button; PaymentMethodNotSetup shows the card
            // form and Done. For any other value, the payment views keep their previous
            // visibility.
            if (state.flowState === PayCheckContract.FlowState.FlowSetupOk) {
                showSelectedPaymentView(state)
            } else if (state.flowState === PayCheckContract.FlowState.PaymentMethodNotSetup) {
                showDoneBtn()
                showSetupPaymentMethodView(state.paymentMethodViewState)
            } else if (state.flowState === PayCheckContract.FlowState.TipsNotSetup) {
                showDoneBtn()
                paymentMethodView.visibility = View.GONE
                selectedPaymentView.visibility = View.GONE
            }
        }
    }

    /**
     * Exhaustive over every effect type plus null. Validation effects show messages inside the
     * relevant view, and general errors show a toast.
     */
    private fun renderEffect(effect: PayCheckEffect?) {
        when (effect) {
            is PayCheckEffect.ErrorEffect -> onError(effect.message)
            is PayCheckEffect.TipsNotSetEffect -> addTipView.showTipNotSetError()
            is PayCheckEffect.PaymentDataNotValidEffect ->
                paymentMethodView.showError(resources.getString(R.string.mgn_error_please_enter_valid_payment_data))
            is PayCheckEffect.PaymentNotSelectedEffect ->
                paymentMethodView.showError(resources.getString(R.string.mgn_error_please_select_a_payment_method))
            is PayCheckEffect.CannotGetExternalPaymentDataEffect -> onError(resources.getString(R.string.mgn_error_cannot_pay_with_google_pay))
            is PayCheckEffect.InvalidPaymentDataEffect -> onError(resources.getString(R.string.mgn_error_invalid_payment_data))
            is PayCheckEffect.GoToReceiptEffect -> showCheckReceipt(effect.restaurant, effect.menuType, effect.paymentType, effect.tableOrder)
            is PayCheckEffect.GetTableCheckDataErrorEffect -> onGetOrderCheckDataException(effect.message)
            is PayCheckEffect.Show3dSecureFormEffect -> onNeed3DSecureForm(effect.url)
            null -> {}
        }
    }


    /**
     * A null restaurant is skipped. Each non-null emission calls setupGooglePay again.
     */
    private fun onReceiveRestaurant(restaurant: Restaurant?) {
        restaurant?.let {
            setupGooglePay(context, it)
        }
    }

    /**
     * Returns early without a context, leaving supportExternalPayment unchanged. If the MENU_TYPE
     * payment types lack GooglePay, the flag becomes false and no button is created.
     */
    private fun setupGooglePay(context: Context?, restaurant: Restaurant) {
        if (context == null) return
        val settings = Injection.provideSettings(context!!)
        val externalPayManager = TacitApp.getInstance(context!!).externalPayManager
        val supportedPaymentTypes = restaurant.getSupportedPaymentTypes(MENU_TYPE)
        supportExternalPayment = supportedPaymentTypes.contains(PaymentType.GooglePay)
        if (supportExternalPayment) {
            val merchantAccountInfo = restaurant.getMerchantAccount(MENU_TYPE)
            val merchantDescriptor = restaurant.name
            val supportedPaymentNetworks = restaurant.getSupportedPaymentNetwork(MENU_TYPE)
            val allowAuthMethods = settings.googlePayAllowAuthMethods
            val currencyCode = settings.googlePayCurrencyCode
            val paymentGateway = settings.googlePayGateWay


            // Merchant details come from the restaurant. Gateway, allowed auth methods and
            // currency come from settings. Results arrive through externalPaymentResultListener.
            val externalPayment = externalPayManager.initExternalPayment(
                context,
                payBtnContainer,
                null,
                paymentGateway,
                merchantAccountInfo,
                merchantDescriptor,
                supportedPaymentNetworks,
                allowAuthMethods,
                currencyCode,
                externalPaymentResultListener
            )
            // Attached before the button can be shown. The price itself is read lazily through
            // priceSource.
            externalPayment.setPriceSource(priceSource)
            this.externalPayButton = externalPayment.payButton()
            this.externalPayment = externalPayment
            // The host activity must be an AppCompatActivity or this cast throws. Both result
            // branches are empty, so the init outcome does not change this fragment's state.
            this.externalPayment?.initPaymentEngine(activity as AppCompatActivity) { result: Either<Failure, Boolean> ->
                result.either({
                }, {
                })
            }
            // Copying btnDone's layout params lets the Google Pay button take the same size in the
            // container. showDoneBtn and showGooglePayBtn toggle between the two.
            externalPayButton.layoutParams = btnDone.layoutParams
            payBtnContainer.addView(externalPayButton)
        }
    }

    /**
     * Gathers the tip, the payment type, the card state, the card data and the card view's own
     * validity check, and does no validation itself. The view model decides, and answers through
     * effects.
     */
    private fun onBtnDoneClick() {
        val tipAmount = addTipView.getTipAmount()
        val paymentType = paymentMethodView.selectedPaymentMethod
        val csState = paymentMethodView.creditCardState
        val creditCardData = paymentMethodView.getCreditCardData()
        val isFieldsValid = paymentMethodView.isFieldsValid()
        viewModel.processInputs(OnBtnDoneClickEvent(tipAmount, paymentType, csState, creditCardData, isFieldsValid))
    }

    private fun onError(errorMsg: String?) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
    }

    /**
     * The progress dialog is shown only while the fragment is resumed. A show request that arrives
     * at any other time is skipped; a hide request is always carried out.
     */
    private fun showProgress() {
        context?.let { context ->
            if (isResumed) Utils.showProgressDialog(context)
        }
    }

    private fun hideProgress() {
        context?.let { context ->
            Utils.hideProgressDialog(context)
        }
    }

    /**
     * The dialog's choice becomes a view-model event; the screen changes only through a later
     * state emission.
     */
    override fun onReorderItem(orderMenuItem: OrderMenuItem) {
        viewModel.processInputs(OnReorderItemEvent(orderMenuItem))
    }

    override fun onResume() {
        super.onResume()
        Log.d("PayCheckLog", "On resume Fragment")
    }

    /**
     * Shows the editable card form and hides the read-only summary, so only one of the two is ever
     * visible after this call.
     */
    private fun showSetupPaymentMethodView(paymentMethodViewState: PaymentMethodViewState) {
        paymentMethodView.visibility = View.VISIBLE
        selectedPaymentView.visibility = View.GONE
        paymentMethodView.renderViewState(paymentMethodViewState)
    }

    /**
     * The summary always shows. The selected type then decides the button: GooglePay tries the
     * Google Pay button, and every other type gets Done.
     */
    private fun showSelectedPaymentView(viewState: PayCheckViewState) {
        val paymentMethodViewState = viewState.paymentMethodViewState
        paymentMethodView.visibility = View.GONE
        selectedPaymentView.visibility = View.VISIBLE
        selectedPaymentView.showPaymentType(paymentMethodViewState.selectedPaymentType, paymentMethodViewState.creditCardData)
        if (paymentMethodViewState.selectedPaymentType === Restaurant.PaymentType.GooglePay) {
            showGooglePayBtn(viewState)
        } else {
            showDoneBtn()
        }
    }

    /**
     * The isInitialized guard covers restaurants without Google Pay support, and calls made before
     * any restaurant has arrived.
     */
    private fun showDoneBtn() {
        btnDone.visibility = View.VISIBLE
        if (::externalPayButton.isInitialized) {
            externalPayButton.visibility = View.GONE
        }
    }

    /**
     * All three conditions must hold before the price is stored and the button shown. btnDone is
     * hidden whatever the outcome.
     */
    private fun showGooglePayBtn(viewState: PayCheckViewState) {
        if (viewState.externalPaymentEnable && supportExternalPayment && ::externalPayButton.isInitialized) {
            externalPrice = viewState.externalPrice
            externalPayButton.visibility = View.VISIBLE
        }
        btnDone.visibility = View.GONE
    }

    private fun showCheckReceipt(restaurant: Restaurant, menuType: Int, paymentType: PaymentType, tableOrder: TableOrder) {
        val tableCheck = tableOrder.tableCheck
        // Opens the receipt only if a check exists, its total is not negative and no receipt
        // screen is active. For example, a total of 0 passes, while -1 drops the effect silently.
        if (tableCheck != null && tableCheck.totalAmount >= 0 && !ReceiptActivity.active) {
            // Each "as Parcelable" cast throws if the object does not implement Parcelable.
            // CHECKED_ITEMS is the first seating's items, or an empty list, copied into an
            // ArrayList.
            val intent = Intent(activity, ReceiptActivity::class.java)
                .putExtra("navigation_type_key", SdkNavigationKeys.NAVIGATION_PAY_CHECK)
                .putExtra("EXTRA_REQUEST_CODE_SDK_KEY", RequestCodes.REQUEST_CODE_SDK)
                .putExtra("menuType", menuType)
                .putExtra("paymentType", paymentType as Parcelable)
                .putExtra("restaurant", restaurant as Parcelable)
                .putExtra("PAY_FOR_OWN_ITEMS", false)
                .putExtra("TABLE_CHECK", tableCheck as Parcelable)
                .putExtra("TABLE_ORDER", tableOrder as Parcelable)
                .putExtra("CHECKED_ITEMS",
                    ArrayList(tableOrder.customerSeatings?.firstOrNull()?.orderMenuItems ?: emptyList())
                )
                .putExtra("ORDER_CLOSED", false)
                .putExtra("EXTRA_DIGITAL_RECEIPT_NOTES", "")
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            // The receipt is started before the host activity finishes.
            // FLAG_ACTIVITY_FORWARD_RESULT passes the receipt's result to whoever started the
            // host.
            activity?.let {
                it.startActivity(intent)
                it.finish()
            }
        }
    }

    /**
     * A failed check load cannot be retried on this screen: the toast is shown and the host
     * activity is closed.
     */
    private fun onGetOrderCheckDataException(message: String?) {
        onError(message)
        activity?.finish()
    }

    /**
     * The 3-D Secure URL is passed under the "html" extra. Without a context, the form is not
     * opened.
     */
    private fun onNeed3DSecureForm(url: String?) {
        context?.let {
            startActivityForResult(
                Intent(it, WebViewDialog::class.java).apply {
                    putExtra("html", url)
                },
                REQUEST_CODE_3D_SECURE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The 3-D Secure result is received but not acted on here. Every other code goes to both
        // the external payment and the card view, so their request codes must differ from
        // REQUEST_CODE_3D_SECURE.
        when (requestCode) {
            REQUEST_CODE_3D_SECURE -> {
            }
            else -> {
                externalPayment?.onActivityResult(requestCode, resultCode, data)
                paymentMethodView.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
