/*
 * Runs the pay-check screen: it loads a check, walks the user through tip and payment-method
 * setup, and submits the payment. Calls from the UI enter through processInputs. Use case results
 * are mapped onto a common PayCheckResult type and merged into _viewState, and local steps such as
 * a tip preview or a refresh go through the same toViewState path. The mutable fields carry state
 * between steps: customer, card, table order, tip percentage, default payment method and
 * flowState. Call setInitialData before anything reads resources, and wait for the check data to
 * arrive before anything reads restaurant.
 */
package com.lorlalin.core.features.pay_check

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.lorlalin.core.core.api.model.Card
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.CustomerSetting
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.PaymentData
import com.lorlalin.core.core.api.model.PaymentUnit
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.api.requests.PayCheckRequest
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.pay_check.AddCreditCardUseCase.AddCreditCardRequest
import com.lorlalin.core.features.pay_check.GetPayCheckDataUseCase.GetPayCheckDataRequest
import com.lorlalin.core.features.pay_check.GetPayCheckDataUseCase.GetPayCheckDataResponse
import com.lorlalin.core.features.pay_check.GetPayCheckDataUseCase.GetTableOrderByCheckIdException
import com.lorlalin.core.features.pay_check.PayCheckContract.FlowState
import com.lorlalin.core.features.pay_check.PayCheckUseCase.PayCheckCreditCardRequiredOrExpiredException
import com.lorlalin.core.features.pay_check.PayCheckUseCase.PayCheckException
import com.lorlalin.core.features.pay_check.PayCheckUseCase.PayCheckNeed3dSecureException
import com.lorlalin.core.features.pay_check.PayCheckUseCase.PayCheckNotSupported3dSecureException
import com.lorlalin.core.features.pay_check.PayCheckUseCase.PayCheckServerErrorIn3dSecureException
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.CannotGetExternalPaymentDataEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.ErrorEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.GetTableCheckDataErrorEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.GoToReceiptEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.InvalidPaymentDataEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.PaymentDataNotValidEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.PaymentNotSelectedEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.Show3dSecureFormEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEffect.TipsNotSetEffect
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.ExternalPaymentReceivedEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.GetPayCheckDataEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnBtnChangeTipClickEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnBtnDoneClickEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnChangePaymentTypeEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnChangeTipAmountEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnCheckedTipByDefaultEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckEvent.OnReorderItemEvent
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.AddCreditCardResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.ChangePaymentTypeResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.GetPayCheckDataResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.PlaceOrderResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.RecalculateTipsResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.RefreshScreenResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.ReorderItemResult
import com.lorlalin.core.features.pay_check.PayCheckViewState.PayCheckResult.UpdateCustomerResult
import com.lorlalin.core.features.pay_check.views.AddTipView.AddTipViewState
import com.lorlalin.core.features.pay_check.views.OrderCheckView.OrderCheckViewState
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.Companion.getCreditCardFromMaskedCard
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.CreditCard
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.CreditCardState
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.PaymentMethodViewState
import com.lorlalin.core.utils.convertToExternalAmount
import java.util.ArrayList
import java.util.UUID

/**
 * The use cases are constructor-injected. Their observe() streams are wired into _viewState in
 * init, so results only flow while the view state has an active observer.
 */
class PayCheckViewModel(
    private val getPayCheckDataUseCase: GetPayCheckDataUseCase,
    private val updateCustomerUseCase: UpdateCustomerUseCase,
    private val addCreditCardUseCase: AddCreditCardUseCase,
    private val payCheckUseCase: PayCheckUseCase,
    private val reorderItemUseCase: ReorderItemUseCase,
    private val settings: Settings
) : ViewModel() {
    /**
     * Set from the restaurant for the current menu type. When false, getTipAmountPercentage
     * reports 0 whatever tipAmountPercentage holds.
     */
    private var isTipAllowed = true
    private var restaurantLogoUrl: String? = null
    private var restaurantName: String? = null
    /**
     * Decides what the Done button does in onBtnDoneClicked. Only showRequiredFlowState and
     * onBtnChangeTipClicked assign it.
     */
    private var flowState: FlowState =
        FlowState.InitFlow
    /**
     * Raw tip percentage. The value -1 means no tip has been chosen, which puts the flow into
     * TipsNotSetup.
     */
    private var tipAmountPercentage = 0
    /**
     * Mirrors the "set as default" tip checkbox. When true, confirming a tip saves it to the
     * customer profile instead of only refreshing the screen.
     */
    private var isSetTipByDefault = false
    /**
     * Assigned in setInitialData. currentViewState, resultToViewEffect and showRequiredFlowState
     * read it.
     */
    private lateinit var resources: Resources
    /**
     * Unknown means the user still has to pick a method, and showRequiredFlowState then stops at
     * PaymentMethodNotSetup.
     */
    private var defaultPaymentMethod = Restaurant.PaymentType.Unknown
    /**
     * Passed to the restaurant to pick tip options, tip permission and supported payment types,
     * and forwarded in GoToReceiptEffect.
     */
    private var menuType = 3
    private val _viewState: MediatorLiveData<PayCheckViewState> = MediatorLiveData()
    private var customer: Customer? = null
    private var customerMaskedCard: MaskedCard? = null
    /**
     * Kept so that onPayCheck can reuse the check id, location, business date and token of the
     * loaded check.
     */
    private var getPayCheckDataRequest: GetPayCheckDataRequest? = null
    private var tableOrder: TableOrder? = null
    /**
     * Assigned only when check data arrives. Any method that reads it before then throws.
     */
    private lateinit var restaurant: Restaurant

    val viewState: LiveData<PayCheckViewState>
        get() = _viewState
    /**
     * Publishes the loaded restaurant separately from the composite view state.
     */
    val restaurantLiveData: MutableLiveData<Restaurant> = MutableLiveData()
    /**
     * One-shot UI actions such as errors, the 3-D Secure form or navigation to the receipt, kept
     * apart from the persistent view state.
     */
    val viewEffect: SingleLiveEvent<PayCheckEffect> = SingleLiveEvent()
    /**
     * Each use case stream is wrapped the same way: Loading and Error pass through, and Success
     * data is repacked into its PayCheckResult subtype. This lets the five streams share
     * toViewState and toViewEffect.
     */
    private val payCheckResult: LiveData<Result<PayCheckResult.PlaceOrderResult>> =
        Transformations.map(payCheckUseCase.observe()) {
            // Only the request that was sent and the updated table order are carried on to the
            // receipt step.
            when (it) {
                is Result.Success -> Result.Success(PayCheckResult.PlaceOrderResult(it.data.payCheckRequest, it.data.tableOrder))
                is Result.Error -> Result.Error(it.exception)
                Result.Loading -> Result.Loading
            }
        }

    private val addCreditCardResult: LiveData<Result<PayCheckResult.AddCreditCardResult>> =
        Transformations.map(addCreditCardUseCase.observe()) {
            // Keeps both the updated customer and the newly stored masked card, so the payment
            // method can be re-evaluated.
            when (it) {
                is Result.Success -> Result.Success(PayCheckResult.AddCreditCardResult(it.data.customer, it.data.maskedCard))
                is Result.Error -> Result.Error(it.exception)
                Result.Loading -> Result.Loading
            }
        }
    private val getPayCheckDataResult: LiveData<Result<PayCheckResult.GetPayCheckDataResult>> =
        Transformations.map(getPayCheckDataUseCase.observe()) {
            when (it) {
                is Result.Success -> Result.Success(PayCheckResult.GetPayCheckDataResult(it.data))
                is Result.Error -> Result.Error(it.exception)
                Result.Loading -> Result.Loading
            }
        }

    private val updateCustomerResult: LiveData<Result<PayCheckResult.UpdateCustomerResult>> =
        Transformations.map(updateCustomerUseCase.observe()) {
            when (it) {
                is Result.Success -> Result.Success(PayCheckResult.UpdateCustomerResult(it.data))
                is Result.Error -> Result.Error(it.exception)
                Result.Loading -> Result.Loading
            }
        }

    /**
     * Only the refreshed table order matters after a reorder.
     */
    private val reorderItemResult: LiveData<Result<PayCheckResult.ReorderItemResult>> =
        Transformations.map(reorderItemUseCase.observe()) {
            when (it) {
                is Result.Success -> Result.Success(PayCheckResult.ReorderItemResult(it.data.tableOrder))
                is Result.Error -> Result.Error(it.exception)
                Result.Loading -> Result.Loading
            }
        }
    /**
     * Whether credit card payment is supported.
     */
    private var isCreditCardSupported = true
    /**
     * Recomputed from the app settings and the restaurant whenever check data arrives.
     */
    private var isSupportExternalPayment = true
    /**
     * A random id is the fallback. setInitialData can replace it with an id supplied by the
     * caller, and the same id goes into every pay request and payment unit.
     */
    private var externalPaymentId = UUID.randomUUID().toString()

    /**
     * Every source runs the state update first and the effect update second, so any effect set
     * while the new state is built is then followed by the effect mapped from the result itself.
     */
    init {
        _viewState.addSource(payCheckResult) {
            toViewState(it)
            toViewEffect(it)
        }
        _viewState.addSource(addCreditCardResult) {
            toViewState(it)
            toViewEffect(it)
        }
        _viewState.addSource(getPayCheckDataResult) {
            toViewState(it)
            toViewEffect(it)
        }
        _viewState.addSource(updateCustomerResult) {
            toViewState(it)
            toViewEffect(it)
        }
        _viewState.addSource(reorderItemResult) {
            toViewState(it)
            toViewEffect(it)
        }
    }

    /**
     * A new state is only published when it differs from the current one, which avoids
     * re-rendering for results that change nothing.
     */
    private fun toViewState(result: Result<PayCheckResult>?) {
        result?.let {
            val newViewState = resultToViewState(it)
            if (_viewState.value != newViewState) {
                _viewState.value = newViewState
            }
        }
    }

    /**
     * Each non-null result writes the effect, and Loading and Success results produce null here.
     */
    private fun toViewEffect(result: Result<PayCheckResult>?) {
        result?.let {
            viewEffect.value = resultToViewEffect(it)
        }
    }

    /**
     * Maps failures to user-facing effects. A 3-D Secure requirement opens the verification form
     * at the server's URL, a missing 3-D Secure capability shows a localized message, and every
     * other exception shows its own message.
     */
    private fun resultToViewEffect(it: Result<PayCheckResult>): PayCheckEffect? {
        var effect: PayCheckEffect? = null
        if (it is Result.Error) {
            val exception = it.exception
            if (exception is GetTableOrderByCheckIdException) {
                effect = GetTableCheckDataErrorEffect(exception.message)
            } else if (exception is PayCheckNeed3dSecureException) {
                effect = Show3dSecureFormEffect(exception.url)
            } else if (exception is PayCheckException) {
                effect = ErrorEffect(exception.message)
            } else if (exception is PayCheckNotSupported3dSecureException) {
                effect = ErrorEffect(resources.getString(com.lorlalin.core.R.string.msg_3d_secure_not_supported))
            } else if (exception is PayCheckServerErrorIn3dSecureException) {
                effect = ErrorEffect(exception.message)
            } else if (exception is PayCheckCreditCardRequiredOrExpiredException) {
                effect = ErrorEffect(exception.message)
            } else if (exception is ReorderItemUseCase.ReorderItemException) {
                effect = ErrorEffect(exception.message)
            } else {
                effect = ErrorEffect(exception.message)
            }
        } else if (it is Result.Success) {
            val data = it.data
            if (data is PayCheckResult) {
                effect = when(data) {
                    else -> null
                }
            }
        }
        return effect
    }

    /**
     * Builds the next state from the current one. Loading only shows progress, Error only hides
     * it, and each Success subtype goes to its handler, which also updates the fields above.
     */
    private fun resultToViewState(it: Result<PayCheckResult>): PayCheckViewState {
        var viewState = currentViewState()
        if (it is Result.Loading) {
            viewState = viewState.showProgress()
        } else if (it is Result.Success) {
            val data = it.data
            if (data is GetPayCheckDataResult) {
                viewState = onGetPayCheckDataReceived(data.payCheckDataResponse)
            } else if (data is RecalculateTipsResult) {
                viewState = onChangeTipAmount(data.tipsAmount)
            } else if (data is UpdateCustomerResult) {
                viewState = onCustomerUpdated(data.customer)
            } else if (data is AddCreditCardResult) {
                viewState = onCreditCardAdded(data.customer, data.maskedCard)
            } else if (data is ChangePaymentTypeResult) {
                viewState = onPaymentTypeChanged()
            } else if (data is RefreshScreenResult) {
                viewState = onRefreshScreen()
            } else if (data is PlaceOrderResult) {
                viewState = onOrderPlaced(data.payCheckRequest, data.tableOrder)
            } else if (data is ReorderItemResult) {
                viewState = onItemReordered(data.tableOrder)
            }
        } else if (it is Result.Error) {
            viewState = viewState.hideProgress()
        }
        // currentViewState never returns null, so the assertion holds on every path.
        return viewState!!
    }

    /**
     * Single entry point for UI events. Each event either changes local state directly or starts a
     * use case whose result comes back through the sources wired in init.
     */
    fun processInputs(event: PayCheckEvent) {
        if (event is GetPayCheckDataEvent) {
            onRequestGetPayCheckData(event.checkId, event.locationId, event.businessDate, event.token)
        } else if (event is OnChangeTipAmountEvent) {
            onTryChangeTipAmount(event.tipAmount)
        } else if (event is OnBtnChangeTipClickEvent) {
            onBtnChangeTipClicked()
        } else if (event is OnBtnDoneClickEvent) {
            onBtnDoneClicked(
                event.tipAmount,
                event.selectedPaymentType,
                event.creditCardState,
                event.cardData,
                event.isCardDataValid
            )
        } else if (event is OnCheckedTipByDefaultEvent) {
            // The checkbox state is only recorded here and is read when Done is pressed.
            isSetTipByDefault = event.isByDefault
        } else if (event is OnChangePaymentTypeEvent) {
            onUserChangePaymentType(event.paymentType)
        } else if (event is ExternalPaymentReceivedEvent) {
            onExternalPaymentReceived(event.result)
        } else if (event is OnReorderItemEvent) {
            onReorderItem(event.item)
        }
    }

    /**
     * The receipt effect is set directly here because success results map to no effect in
     * resultToViewEffect.
     */
    private fun onOrderPlaced(
        payCheckRequest: PayCheckUseCase.PayCheckRequest,
        tableOrder: TableOrder,
    ): PayCheckViewState {
        viewEffect.value = GoToReceiptEffect(restaurant, menuType, defaultPaymentMethod, tableOrder)
        return showRequiredFlowState()
    }

    /**
     * A payment-type change is routed through toViewState as a synthetic success, so it takes the
     * same path as a use case result.
     */
    private fun onUserChangePaymentType(paymentType: Restaurant.PaymentType) {
        toViewState(Result.Success(ChangePaymentTypeResult))
    }

    /**
     * Resetting to Unknown makes showRequiredFlowState fall into PaymentMethodNotSetup, which
     * shows the method selector again.
     */
    private fun onPaymentTypeChanged(): PayCheckViewState {
        defaultPaymentMethod = Restaurant.PaymentType.Unknown
        return showRequiredFlowState()
    }

    /**
     * Call this before any event or result arrives, because resources is lateinit and the first
     * view state reads a string from it. A null externalPaymentId keeps the random id.
     */
    fun setInitialData(resources: Resources, menuType: Int, externalPaymentId: String?) {
        this.resources = resources
        this.menuType = menuType
        if (externalPaymentId != null) {
            this.externalPaymentId = externalPaymentId
        }
    }

    /**
     * Re-renders from the current fields by sending a synthetic RefreshScreenResult through
     * toViewState.
     */
    private fun refreshScreen() {
        toViewState(Result.Success(RefreshScreenResult))
    }

    private fun onRefreshScreen(): PayCheckViewState {
        return showRequiredFlowState()
    }

    /**
     * The request is stored before execution so that onPayCheck can later read the same
     * identifiers.
     */
    private fun onRequestGetPayCheckData(
        checkId: String,
        locationId: String,
        businessDate: String,
        token: String?
    ) {
        getPayCheckDataRequest = GetPayCheckDataRequest(checkId, locationId, businessDate, token)
        getPayCheckDataUseCase.execute(getPayCheckDataRequest!!)
    }

    /**
     * Order matters here. restaurant must be assigned before getSupportedPaymentTypes and
     * setDefaultPaymentMethod, because both query it. The restaurant must be present on the table
     * order or the assertion throws.
     */
    private fun onGetPayCheckDataReceived(payCheckDataResponse: GetPayCheckDataResponse): PayCheckViewState {
        customer = payCheckDataResponse.customer
        customerMaskedCard = payCheckDataResponse.maskedCard
        setTipAmountPercentage(payCheckDataResponse.customer.defaultTipPercentage)
        this.tableOrder = payCheckDataResponse.tableOrder
        this.restaurant = payCheckDataResponse.tableOrder.restaurant!!
        val supportedPaymentTypes = getSupportedPaymentTypes(settings, restaurant)
        isSupportExternalPayment = supportedPaymentTypes.contains(Restaurant.PaymentType.GooglePay)
        isCreditCardSupported = supportedPaymentTypes.contains(Restaurant.PaymentType.Credit)
        setDefaultPaymentMethod(payCheckDataResponse.customer.defaultPaymentMethod)
        restaurantLiveData.value = restaurant
        // The raw percentage was already stored above. From here getTipAmountPercentage masks it
        // to 0 if the restaurant forbids tips.
        isTipAllowed = restaurant.isAllowedTips(menuType)
        // The first successful load also clears the empty-screen placeholder.
        return showRequiredFlowState().showEmptyScreen(false)
    }

    /**
     * CreditCard is treated as Credit. A method the app and restaurant do not both support becomes
     * Unknown, so a stored customer preference such as GooglePay is dropped when that method is
     * unavailable.
     */
    private fun setDefaultPaymentMethod(paymentType: Restaurant.PaymentType) {
        var paymentType = paymentType
        if (paymentType == Restaurant.PaymentType.CreditCard) {
            paymentType = Restaurant.PaymentType.Credit
        }
        if (!isPaymentMethodSupported(paymentType)) {
            defaultPaymentMethod = Restaurant.PaymentType.Unknown
            return
        }
        defaultPaymentMethod = paymentType
    }

    /**
     * Arrives after updateCustomerTipsAmount saved the tip. The checkbox flag is cleared so a
     * later Done does not save again.
     */
    private fun onCustomerUpdated(customer: Customer): PayCheckViewState {
        this.customer = customer
        setTipAmountPercentage(customer.defaultTipPercentage)
        isSetTipByDefault = false
        return showRequiredFlowState()
    }

    /**
     * The customer's stored default method is re-validated, because adding a card may change it or
     * make Credit usable.
     */
    private fun onCreditCardAdded(customer: Customer, maskedCard: MaskedCard?): PayCheckViewState {
        this.customer = customer
        this.customerMaskedCard = maskedCard
        setDefaultPaymentMethod(customer.defaultPaymentMethod)
        return showRequiredFlowState()
    }

    /**
     * Picks one of three flow states and renders it. If the tip is unset (-1) it shows tip setup
     * with the bare check total. If the payment method is Unknown it shows the tip total plus the
     * method selector. Otherwise it shows the Pay Now state.
     */
    private fun showRequiredFlowState(): PayCheckViewState {
        val tipOptions = restaurant.getTipOptions(menuType)
        // Custom tip buttons are used only when the restaurant gives exactly three options, for
        // example [10, 15, 20]. Any other count falls back to the TipsValues defaults.
        val tipValues: AddTipViewState.TipsValues = if (tipOptions != null && tipOptions.size == 3) {
            AddTipViewState.TipsValues(
                tipOptions[0].toInt(), tipOptions[1].toInt(),
                tipOptions[2].toInt()
            )
        } else {
            AddTipViewState.TipsValues()
        }
        val viewState = currentViewState()
            .hideProgress()
            .setupTipView(isTipAllowed, tipValues)
            .showOrderData(restaurantLogoUrl, restaurantName, tableOrder, 0)
        val tipPercentage = getTipAmountPercentage()
        // When tips are not allowed, getTipAmountPercentage returns 0, so this branch is skipped
        // even if the stored value is -1.
        if (tipPercentage == -1) {
            flowState = FlowState.TipsNotSetup
            return viewState
                .showTipAmount(0, tableOrder!!.tableCheck!!.totalAmount.toDouble())
                .showTipNotSetupState(resources.getString(com.lorlalin.core.R.string.mgn_label_setup_tip))
        }
        val creditCardState = if (customerMaskedCard == null) {
            CreditCardState.CardNotAdded
        } else {
            CreditCardState.CardAdded
        }
        // Example: a total of 50, a subtotal of 40 and 15% gives a tip of 6.0 and a total of 56.0.
        val totalAmount =
            tableOrder!!.tableCheck!!.totalAmount + calculatedTipAmount
        if (defaultPaymentMethod == Restaurant.PaymentType.Unknown) {
            flowState = FlowState.PaymentMethodNotSetup
            return viewState
                .showOrderData(restaurantLogoUrl, restaurantName, tableOrder,
                    tipPercentage)
                .showTipAmount(tipPercentage, totalAmount)
                .showSupportedPaymentMethods(isCreditCardSupported, isSupportExternalPayment)
                .showPaymentMethod(
                    defaultPaymentMethod, creditCardState,
                    getCreditCardFromMaskedCard(customerMaskedCard)
                )
                .showPaymentNotSetupState(
                    resources.getString(com.lorlalin.core.R.string.mgn_label_setup_payment_method),
                    isSupportExternalPayment
                )
        }
        flowState = FlowState.FlowSetupOk
        val isGooglePayment = defaultPaymentMethod == Restaurant.PaymentType.GooglePay
        // Only Google Pay needs the amount converted to the external format, and other methods
        // leave that data null.
        val totalGooglePayAmount = if (isGooglePayment) {
            totalAmount.convertToExternalAmount()
        } else {
            null
        }
        return viewState
            .showFlowSetupOkState(resources.getString(com.lorlalin.core.R.string.label_pay_now))
            .showOrderData(restaurantLogoUrl, restaurantName, tableOrder, tipPercentage)
            .showTipAmount(tipPercentage, totalAmount)
            .showPaymentMethod(
                defaultPaymentMethod, creditCardState,
                getCreditCardFromMaskedCard(customerMaskedCard)
            )
            .setGooglePayData(isGooglePayment, totalGooglePayAmount)
    }

    /**
     * Done acts according to flowState. It confirms the tip, then it confirms a payment method,
     * and once setup is complete it pays.
     */
    private fun onBtnDoneClicked(
        tipAmount: Int, selectedPaymentType: Restaurant.PaymentType,
        creditCardState: CreditCardState,
        cardData: CreditCard?,
        isCardDataValid: Boolean
    ) {
        if (flowState === FlowState.TipsNotSetup) {
            // -1 arrives from the tip view when nothing is selected.
            if (tipAmount == -1) {
                viewEffect.value = TipsNotSetEffect
                return
            }
            setTipAmountPercentage(tipAmount)
            // When saving as default, the screen refreshes later, once UpdateCustomerResult comes
            // back through onCustomerUpdated.
            if (isSetTipByDefault) {
                updateCustomerTipsAmount()
            } else {
                _viewState.value = showRequiredFlowState()
            }
        } else if (flowState === FlowState.PaymentMethodNotSetup) {
            if (selectedPaymentType === Restaurant.PaymentType.Unknown) {
                viewEffect.value = PaymentNotSelectedEffect
                return
            }
            // A new card must pass validation before it is sent. A card that is already added
            // needs no card data.
            if (selectedPaymentType === Restaurant.PaymentType.Credit
                && creditCardState === CreditCardState.CardNotAdded
                && !isCardDataValid
            ) {
                viewEffect.value = PaymentDataNotValidEffect
                return
            }
            if (selectedPaymentType === Restaurant.PaymentType.Credit
                && creditCardState === CreditCardState.CardNotAdded
                && isCardDataValid
                && cardData != null
            ) {
                // Adding the card is asynchronous. The screen refreshes when AddCreditCardResult
                // arrives, which is why the refresh below is limited to an existing card or Google
                // Pay.
                addCreditCardUseCase.execute(
                    AddCreditCardRequest(
                        customer!!,
                        getCard(cardData)))
            }
            // The choice is stored right away, even while the card is still being added.
            defaultPaymentMethod = selectedPaymentType
            if (selectedPaymentType === Restaurant.PaymentType.Credit
                && creditCardState === CreditCardState.CardAdded
                || selectedPaymentType === Restaurant.PaymentType.GooglePay
            ) {
                refreshScreen()
            }
        } else if (flowState === FlowState.FlowSetupOk) {
            // Only card payments start here. Google Pay payments start from
            // ExternalPaymentReceivedEvent carrying the wallet result.
            if (defaultPaymentMethod === Restaurant.PaymentType.Credit) {
                onPayCheck()
            }
        }
    }

    /**
     * Without the stored check request nothing is sent. Invalid payment data produces
     * InvalidPaymentDataEffect instead of a request.
     */
    private fun onPayCheck(externalPayResult: PayResult? = null) {
        val localCheckDataRequest = getPayCheckDataRequest ?: return
        val businessDate = localCheckDataRequest.businessDate
        val checkId = localCheckDataRequest.checkId
        val locationId = localCheckDataRequest.locationId
        val token = localCheckDataRequest.token
        val paymentData = getPaymentData(externalPayResult)
        if (paymentData == null) {
            viewEffect.value = InvalidPaymentDataEffect
            return
        }
        val request = PayCheckRequest(
            externalPaymentId,
            businessDate,
            checkId,
            locationId,
            token, paymentData
        )
        // The inner request is wrapped with the customer and restaurant identities. This needs
        // both customer and restaurant to be loaded.
        payCheckUseCase.execute(
            PayCheckUseCase.PayCheckRequest(
                customer!!.id,
                restaurant.id,
                customer!!.phone, request
            )
        )
    }

    /**
     * A failed wallet result only shows an effect. A successful one pays the check with the wallet
     * token and card network.
     */
    private fun onExternalPaymentReceived(result: Either<Failure, PayResult>) {
        result.either({
            viewEffect.value = CannotGetExternalPaymentDataEffect
            it
        }) { payResult: PayResult -> onPayCheck(payResult) }
    }

    /**
     * Returns null when Google Pay is the method but no wallet result was given, and also for any
     * other method, which makes onPayCheck show InvalidPaymentDataEffect.
     */
    private fun getPaymentData(externalPayResult: PayResult?): PaymentData? {
        if (defaultPaymentMethod === Restaurant.PaymentType.CreditCard) {
            // CreditCard is paid as Credit
            defaultPaymentMethod = Restaurant.PaymentType.Credit
        }
        if (defaultPaymentMethod === Restaurant.PaymentType.Credit) {
            return getPaymentDataForCreditCardPayment()
        }
        return if (defaultPaymentMethod === Restaurant.PaymentType.GooglePay &&
            externalPayResult != null
        ) {
            getPaymentDataForGooglePayPayment(externalPayResult)
        } else {
            null
        }
    }

    /**
     * The check total and the tip are sent separately, together with the check's taxes and the
     * payment id.
     */
    private fun getPaymentDataForCreditCardPayment(): PaymentData {
        return PaymentData(
            defaultPaymentMethod.name,
            externalPaymentId,
            calculatedTipAmount,
            tableOrder!!.tableCheck!!.totalAmount.toDouble(),
            tableOrder!!.tableCheck!!.tableCheckTaxes
        )
    }

    /**
     * The single payment unit charges check total plus tip. For example, 50 + 7.5 gives 57.5,
     * while the check total and the tip are also sent on their own.
     */
    private fun getPaymentDataForGooglePayPayment(externalPayResult: PayResult): PaymentData {
        val calculatedTipAmount = calculatedTipAmount
        val tableCheck = tableOrder?.tableCheck

        val paymentUnit = PaymentUnit(
            Restaurant.PaymentType.GooglePay,
            tableCheck!!.totalAmount + calculatedTipAmount,
            externalPaymentId,
            externalPayResult.token,
            externalPayResult.cardNetwork
        )
        return PaymentData(
            arrayListOf(paymentUnit),
            calculatedTipAmount,
            tableCheck.totalAmount.toDouble(),
            tableCheck.tableCheckTaxes
        )
    }

    /**
     * A fresh Customer receives only the identity fields and two settings: the chosen tip
     * percentage as text and the current default payment method. Other profile fields are left at
     * the Customer defaults.
     */
    private fun updateCustomerTipsAmount() {
        val customerCopy = Customer()
        customerCopy.id = customer!!.id
        customerCopy.first = customer!!.first
        customerCopy.last = customer!!.last
        customerCopy.phone = customer!!.phone
        customerCopy.email = customer!!.email
        val settings = ArrayList<CustomerSetting>()
        settings.add(
            CustomerSetting(
                CustomerSetting.SettingName.DefaultTipPercentage.name,
                tipAmountPercentage.toString()))
        settings.add(CustomerSetting(CustomerSetting.SettingName.DefaultPaymentMethod.name,
            customer!!.defaultPaymentMethod.name))
        customerCopy.setSettings(settings)
        // The result arrives as UpdateCustomerResult and goes on to onCustomerUpdated.
        updateCustomerUseCase.execute(customerCopy)
    }

    /**
     * Reopens tip setup on top of the current state without recalculating, so the next Done goes
     * through the TipsNotSetup branch.
     */
    private fun onBtnChangeTipClicked() {
        flowState = FlowState.TipsNotSetup
        _viewState.value = currentViewState()
            .showTipNotSetupState(resources.getString(com.lorlalin.core.R.string.mgn_label_setup_tip))
    }

    /**
     * Only 0 to 99 percent is accepted. -1 and out-of-range values leave the state untouched.
     */
    private fun onTryChangeTipAmount(tipAmount: Int) {
        if (tipAmount == -1
            || tipAmount < 0 || tipAmount > 99
        ) {
            return
        }
        toViewState(Result.Success(RecalculateTipsResult(tipAmount)))
    }

    /**
     * The preview also stores the percentage, so the later total and payment use it even before
     * Done is pressed.
     */
    private fun onChangeTipAmount(tipAmount: Int): PayCheckViewState {
        setTipAmountPercentage(tipAmount)
        return currentViewState()
            .showTipsChangedAmount(
                tipAmount, tableOrder!!.tableCheck!!.totalAmount + calculatedTipAmount,
                isSetTipByDefault
            )
    }

    /**
     * The fallback state reads a string from resources, so setInitialData must already have run
     * when the first state is built.
     */
    private fun currentViewState(): PayCheckViewState {
        var viewState = _viewState.value
        if (viewState == null) {
            val emptyPaymentMethodViewState = PaymentMethodViewState()
            val emptyTipViewState = AddTipViewState(0, 0.0, false, false, null, false)
            val emptyOrderCheckViewState = OrderCheckViewState()
            viewState = PayCheckViewState(
                false,
                emptyOrderCheckViewState,
                emptyTipViewState,
                emptyPaymentMethodViewState,
                resources.getString(com.lorlalin.core.R.string.lbl_done)
            )
        }
        return viewState
    }

    /**
     * Tip is computed on the subtotal, not the total. For example, a subtotal of 40 at 15% gives
     * 40 × 15 / 100 = 6.0. It reads 0 when tips are disallowed.
     */
    private val calculatedTipAmount: Double
        private get() = tableOrder!!.tableCheck!!.subtotalAmount * getTipAmountPercentage().toDouble() / 100.0

    /**
     * The year is stored as two digits, for example 2027 becomes 27.
     */
    private fun getCard(creditCard: CreditCard): Card {
        return Card(creditCard.cardNumber, creditCard.expiryMonth, creditCard.expiryYear - 2000,
            creditCard.cvv, creditCard.postalCode, creditCard.address, creditCard.cardholderName)
    }

    private fun setTipAmountPercentage(tipAmount: Int) {
        tipAmountPercentage = tipAmount
    }

    private fun getTipAmountPercentage(): Int {
        return if (isTipAllowed) {
            tipAmountPercentage
        } else 0
    }

    // Payment types enabled in the app and supported by the restaurant; Credit when none match.
    private fun getSupportedPaymentTypes(
        settings: Settings,
        restaurant: Restaurant
    ): List<Restaurant.PaymentType> {
        // The app-level switches come from Settings. GooglePay is added first, so the result keeps
        // that order.
        val appSupported = ArrayList<Restaurant.PaymentType>()
        if (settings.isGooglePayEnabled) {
            appSupported.add(Restaurant.PaymentType.GooglePay)
        }
        if (settings.isCreditCardEnabled) {
            appSupported.add(Restaurant.PaymentType.Credit)
        }
        val restaurantSupported = restaurant.getSupportedPaymentTypes(menuType)
        val supported = ArrayList<Restaurant.PaymentType>()
        // A restaurant that lists CreditCard also counts as accepting Credit, which is the form
        // the app uses.
        if (restaurantSupported.contains(Restaurant.PaymentType.CreditCard)) {
            restaurantSupported.add(Restaurant.PaymentType.Credit)
        }
        for (paymentType in appSupported) {
            if (restaurantSupported.contains(paymentType)) {
                supported.add(paymentType)
            }
        }
        // If nothing matches, Credit is still offered so the user always has a method to choose.
        if (supported.isEmpty()) {
            supported.add(Restaurant.PaymentType.Credit)
        }
        return supported
    }

    /**
     * Recomputes the list on every call, so it reflects the current settings and restaurant.
     */
    private fun isPaymentMethodSupported(paymentType: Restaurant.PaymentType): Boolean =
        getSupportedPaymentTypes(settings, restaurant).contains(paymentType)

    private fun onReorderItem(item: OrderMenuItem) {
        val customerId = customer!!.id
        val restaurantId = restaurant.id
        // Reordering uses the first seating on the table order. Without one, no request is sent.
        val seatingId = tableOrder?.customerSeatings?.firstOrNull()?.id
        if (seatingId != null) {
            reorderItemUseCase.execute(ReorderItemUseCase.ReorderItemRequest(
                restaurantId,
                customerId,
                seatingId,
                item))
        }
    }

    /**
     * Replacing the table order changes the totals, so the whole flow state is rendered again.
     */
    private fun onItemReordered(tableOrder: TableOrder): PayCheckViewState {
        this.tableOrder = tableOrder
        return showRequiredFlowState()
    }
}
