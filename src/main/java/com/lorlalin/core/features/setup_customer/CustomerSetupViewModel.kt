/*
 * Backs the customer setup screen. It turns four use-case result streams and the screen's input
 * events into one view state plus one-shot effects. Each use case's observed Result is rewrapped
 * as a CustomerSetupResult and added as a source of a MediatorLiveData, whose callbacks run
 * toViewState and then toViewEffect. Every new state is built by chaining show/hide calls on the
 * current state, or on a default seeded from Settings. Loading a customer starts a follow-up card
 * fetch keyed by the customer id, and saving builds a new Customer with a settings list and an
 * optional Card before calling the update use case.
 */
package com.lorlalin.core.features.setup_customer

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.lorlalin.core.core.api.model.Card
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.CustomerSetting
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.app.Settings
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.data.CustomerDataSource
import com.lorlalin.core.features.setup_customer.views.DefaultTipView
import com.lorlalin.core.features.setup_customer.views.PersonalVerificationCodeView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView.CreditCardState

/**
 * Each use case is started through execute, and its results come back only through the observe()
 * streams mapped below, never as return values.
 */
class CustomerSetupViewModel(
    private val customerDataSource: CustomerDataSource,
    private val getCustomerUseCase: GetCustomerUseCase,
    private val updateCustomerAndCardUseCase: UpdateCustomerAndCardUseCase,
    private val removeCreditCardUseCase: RemoveCreditCardUseCase,
    private val getCustomerCreditCardUseCase: GetCustomerCreditCardUseCase,
    private val settings: Settings
) : ViewModel() {

    /**
     * Merges the four mapped result streams, and its current value is the base every handler
     * builds the next state from.
     */
    private val _viewState = MediatorLiveData<CustomerSetupViewState>()
    /**
     * Written from AcceptTermsAndConditionsEvent in processInputs.
     */
    private var isAcceptedTermsAndConditions: Boolean = false
    val viewState: LiveData<CustomerSetupViewState>
        get() = _viewState

    /**
     * Holds one-shot effects, such as error messages and the update confirmation, apart from the
     * persistent state. Results that carry no effect set it to null.
     */
    val viewEffect = SingleLiveEvent<CustomerSetupViewState.CustomerSetupEffect>()

    /**
     * Wraps the payload in GetCustomerResult so all four streams share the type
     * Result<CustomerSetupResult>. Loading passes through, and Error passes through with its
     * exception kept.
     */
    private val getCustomerResult = Transformations.map(getCustomerUseCase.observe()) {
        return@map when (it) {
            is Result.Success -> Result.Success(
                CustomerSetupViewState.CustomerSetupResult.GetCustomerResult(
                    it.data
                )
            )
            Result.Loading -> Result.Loading
            is Result.Error -> Result.Error(it.exception)
        }
    }

    private val updateCustomerResult = Transformations.map(updateCustomerAndCardUseCase.observe()) {
        return@map when (it) {
            is Result.Success -> Result.Success(
                CustomerSetupViewState.CustomerSetupResult.UpdateCustomerAndCardResult(
                    it.data
                )
            )
            Result.Loading -> Result.Loading
            is Result.Error -> Result.Error(it.exception)
        }
    }

    /**
     * The removal payload is dropped, and the singleton RemoveCreditCardResult stands for any
     * successful removal.
     */
    private val removeCreditCardResult = Transformations.map(removeCreditCardUseCase.observe()) {
        return@map when (it) {
            is Result.Success -> Result.Success(CustomerSetupViewState.CustomerSetupResult.RemoveCreditCardResult)
            Result.Loading -> Result.Loading
            is Result.Error -> Result.Error(it.exception)
        }
    }

    private val getCustomerCreditCardResult = Transformations.map(getCustomerCreditCardUseCase.observe()) {
        return@map when (it) {
            is Result.Success -> Result.Success(CustomerSetupViewState.CustomerSetupResult.CustomerCreditCardResult(it.data))
            Result.Loading -> Result.Loading
            is Result.Error -> Result.Error(it.exception)
        }
    }

    /**
     * Every source updates the state before the effect, so an effect observer that reads viewState
     * already sees the state for the same result.
     */
    init {
        _viewState.addSource(getCustomerResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(updateCustomerResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(removeCreditCardResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(getCustomerCreditCardResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
    }

    /**
     * A null emission is ignored. The value is assigned only when the rebuilt state differs by
     * equals, so an unchanged state is not re-emitted.
     */
    private fun toViewState(result: Result<CustomerSetupViewState.CustomerSetupResult>?) {
        result?.run {
            val state = resultToViewState(this)
            if (viewState.value != state) {
                _viewState.value = state
            }
        }
    }

    /**
     * Every non-null result overwrites the effect, including with null for Loading and for
     * successes that have no effect.
     */
    private fun toViewEffect(result: Result<CustomerSetupViewState.CustomerSetupResult>?) {
        result?.run {
            viewEffect.value = resultToViewEffect(this)
        }
    }

    /**
     * Any error becomes an ErrorEffect carrying the exception message. Among successes only
     * UpdateCustomerAndCardResult yields an effect, CustomerUpdatedEffect, and everything else
     * yields null.
     */
    private fun resultToViewEffect(result: Result<CustomerSetupViewState.CustomerSetupResult>): CustomerSetupViewState.CustomerSetupEffect? {
        return when (result) {
            is Result.Error ->
                when (result.exception) {
                    is AddCreditCardUseCase.AddCreditCardException ->
                        CustomerSetupViewState.CustomerSetupEffect.ErrorEffect(result.exception.message)
                    else ->
                        CustomerSetupViewState.CustomerSetupEffect.ErrorEffect(result.exception.message)
                }
            is Result.Success ->
                when (result.data) {
                    is CustomerSetupViewState.CustomerSetupResult.UpdateCustomerAndCardResult ->
                        CustomerSetupViewState.CustomerSetupEffect.CustomerUpdatedEffect
                    else -> null
                }
            else -> null
        }
    }

    /**
     * currentState is used only for Loading, which shows progress, and Error, which hides it. The
     * success handlers re-read the current state themselves.
     */
    private fun resultToViewState(result: Result<CustomerSetupViewState.CustomerSetupResult>): CustomerSetupViewState {
        val currentState = currentViewState()
        return when (result) {
            is Result.Success ->
                when (val data = result.data) {
                    // RemoveCreditCardResult is matched by equality rather than by type because it
                    // is a single object.
                    CustomerSetupViewState.CustomerSetupResult.RemoveCreditCardResult ->
                        onCreditCardRemoved()
                    is CustomerSetupViewState.CustomerSetupResult.UpdateCustomerAndCardResult ->
                        onCustomerUpdated(data)
                    is CustomerSetupViewState.CustomerSetupResult.CustomerCreditCardResult ->
                        onCustomerCreditCardReceived(data.maskedCard)
                    is CustomerSetupViewState.CustomerSetupResult.GetCustomerResult ->
                        onCustomerDataReceived(data.customer)
                    is CustomerSetupViewState.CustomerSetupResult.TipChangedResult ->
                        onTipChanged(data.tipAmount)
                    is CustomerSetupViewState.CustomerSetupResult.PaymentMethodChangedResult ->
                        onPaymentTypeChanged(data.paymentType)
                }
            is Result.Loading -> currentState.showProgress()
            is Result.Error -> currentState.hideProgress()
        }
    }

    private fun onTipChanged(tipAmount: Int): CustomerSetupViewState {
        return currentViewState().showDefaultTip(tipAmount)
    }

    private fun onPaymentTypeChanged(paymentType: Restaurant.PaymentType): CustomerSetupViewState {
        return currentViewState().showSelectedPaymentMethod(paymentType)
    }

    /**
     * Progress shown by the removal's Loading result is hidden before the card is cleared from the
     * state.
     */
    private fun onCreditCardRemoved(): CustomerSetupViewState {
        return currentViewState().hideProgress().onCreditCardRemoved()
    }

    /**
     * Single entry point for screen events. Most events start a use case, while payment selection
     * and the terms flag are handled locally without any network call.
     */
    fun processInputs(event: CustomerSetupViewState.CustomerSetupEvent) {
        when (event) {
            is CustomerSetupViewState.CustomerSetupEvent.LoadCustomerDataEvent ->
                onLoadCustomerData()
            is CustomerSetupViewState.CustomerSetupEvent.AcceptTermsAndConditionsEvent ->
                isAcceptedTermsAndConditions = event.isAccepted
            is CustomerSetupViewState.CustomerSetupEvent.OnBtnDoneClickEvent ->
                onSaveCustomerData(
                    event.selectedPaymentType,
                    event.creditCardState,
                    event.cardData,
                    event.isCardDataValid,
                    event.defaultTipAmount,
                    event.pinCode
                )
            is CustomerSetupViewState.CustomerSetupEvent.OnRemoveCreditCardEvent ->
                onRemoveCreditCardEvent()
            is CustomerSetupViewState.CustomerSetupEvent.OnUpdateCreditCardEvent ->
                onUpdateCreditCardEvent()
            is CustomerSetupViewState.CustomerSetupEvent.OnSelectPaymentMethodEvent ->
                onSelectPaymentMethod(event.paymentType)
        }
    }

    /**
     * Before anything has been emitted, this builds a default state whose payment options come
     * from Settings. For example, a first Loading result yields that default with progress shown.
     */
    private fun currentViewState(): CustomerSetupViewState {
        return viewState.value ?: CustomerSetupViewState(
            SetupPaymentMethodView.PaymentMethodViewState(
                isGooglePayEnabled = settings.isGooglePayEnabled, isCreditCardEnabled = settings.isCreditCardEnabled
            ),
            DefaultTipView.DefaultTipViewState(),
            PersonalVerificationCodeView.PersonalVerificationCodeViewState(),
            CustomerSetupFragment.CustomerSetupFragmentViewState()
        )
    }

    private fun onLoadCustomerData() {
        getCustomerUseCase.execute(Unit)
    }

    /**
     * The stored payment method is filtered through getAllowedPaymentType, so a method disabled in
     * Settings arrives as Unknown.
     */
    private fun onCustomerDataReceived(customer: Customer): CustomerSetupViewState {
        val tipPercentage = customer.defaultTipPercentage
        val selectedPaymentType = getAllowedPaymentType(customer.defaultPaymentMethod)
        val pinCode = customer.customerPinCode

        // Starts the card lookup. Its result comes later through getCustomerCreditCardResult and
        // is layered onto the state returned here.
        getCustomerCreditCardUseCase.execute(customer.id)

        return currentViewState().hideProgress()
            .showDefaultTip(tipPercentage)
            .showSelectedPaymentMethod(selectedPaymentType)
            .showPersonalVerificationCode(pinCode)
    }

    private fun onCustomerUpdated(result: CustomerSetupViewState.CustomerSetupResult.UpdateCustomerAndCardResult): CustomerSetupViewState {
        val maskedCard: MaskedCard? = result.updateCustomerAndCardResponse.maskedCard

        // A null masked card in the response means CardNotAdded and any card means CardAdded, the
        // same mapping onCustomerCreditCardReceived uses.
        val creditCardState = when (maskedCard) {
            null -> {
                CreditCardState.CardNotAdded
            }
            else -> {
                CreditCardState.CardAdded
            }
        }

        val customer = result.updateCustomerAndCardResponse.customer
        val tipPercentage = customer.defaultTipPercentage

        val selectedPaymentType = getAllowedPaymentType(customer.defaultPaymentMethod)

        return currentViewState()
            .hideProgress()
            .showCreditCardData(SetupPaymentMethodView.getCreditCardFromMaskedCard(maskedCard))
            .showCreditCardState(creditCardState)
            .showDefaultTip(tipPercentage)
            .showSelectedPaymentMethod(selectedPaymentType)
    }

    /**
     * No use case is involved: a synthetic Success is pushed straight into toViewState, so this
     * path never sets an effect.
     */
    private fun onSelectPaymentMethod(paymentType: Restaurant.PaymentType) {

        val result = Result.Success(
            CustomerSetupViewState.CustomerSetupResult.PaymentMethodChangedResult(
                paymentType
            )
        )
        toViewState(result)
    }

    private fun onSaveCustomerData(
        selectedPaymentType: Restaurant.PaymentType,
        creditCardState: SetupPaymentMethodView.CreditCardState,
        cardData: SetupPaymentMethodView.CreditCard?,
        isCardDataValid: Boolean,
        defaultTipAmount: Int,
        pinCode: String?
    ) {
        // Only the id and contact fields are copied. Every other field of the new Customer keeps
        // its constructor default, and preferences travel in the settings list below.
        val customer = customerDataSource.customer
        val updatedCustomer = Customer().apply {
            id = customer.id
            this.first = customer.first
            this.last = customer.last
            this.phone = customer.phone
            this.email = customer.email
        }

        val settings = ArrayList<CustomerSetting>()

        // The tip setting is always sent, as the decimal string of the amount.
        val firstSetting = CustomerSetting(
            CustomerSetting.SettingName.DefaultTipPercentage.name,
            defaultTipAmount.toString()
        )

        settings.add(firstSetting)

        // Unknown, which getAllowedPaymentType also returns for a disabled method, is left out of
        // the request.
        if (selectedPaymentType != Restaurant.PaymentType.Unknown) {
            val secondSetting = CustomerSetting(
                CustomerSetting.SettingName.DefaultPaymentMethod.name,
                selectedPaymentType.name
            )

            settings.add(secondSetting)
        }

        // A PIN is sent only when it is non-empty, is not the literal "ENCRYPTED", and the stored
        // customer has no PIN yet. On this path an existing PIN is therefore never replaced.
        if (!TextUtils.isEmpty(pinCode) && pinCode != "ENCRYPTED") {
            if (TextUtils.isEmpty(customer.customerPinCode)) {
                val pinCodeSetting = CustomerSetting(
                    CustomerSetting.SettingName.CustomerPIN.name,
                    pinCode
                )

                settings.add(pinCodeSetting)
            }
        }

        // A Card is built only when the state is not CardAdded, the card data is present and
        // valid, and the type is Credit. For example, CardIsUpdated with valid data and Credit
        // sends a Card, while CardAdded sends null even with data.
        val cardData = when (creditCardState) {
            CreditCardState.CardAdded -> null
            else -> {
                if (cardData != null && isCardDataValid && selectedPaymentType == Restaurant.PaymentType.Credit) {
                    getCard(cardData)
                } else {
                    null
                }
            }
        }

        updatedCustomer.setSettings(settings)

        // The tip is shown in the state at once, before the update request starts, rather than
        // waiting for the server response.
        toViewState(
            Result.Success(
                CustomerSetupViewState.CustomerSetupResult.TipChangedResult(
                    defaultTipAmount
                )
            )
        )

        // The outcome returns through updateCustomerResult, where success rebuilds the state in
        // onCustomerUpdated and emits CustomerUpdatedEffect.
        updateCustomerAndCardUseCase.execute(
            UpdateCustomerAndCardUseCase.UpdateCustomerAndCardRequest(
                updatedCustomer,
                cardData
            )
        )
    }

    /**
     * Removal uses the customer held by customerDataSource, not anything in the current view
     * state.
     */
    private fun onRemoveCreditCardEvent() {
        removeCreditCardUseCase.execute(
            RemoveCreditCardUseCase.RemoveCreditCardRequest(
                customerDataSource.customer
            )
        )
    }

    /**
     * Returns the given type unless it is disabled in Settings. For example, GooglePay with
     * isGooglePayEnabled false becomes Unknown, and CreditCard or Credit with card payments
     * disabled also becomes Unknown. Other types pass through unchanged.
     */
    private fun getAllowedPaymentType(selectedPaymentType: Restaurant.PaymentType): Restaurant.PaymentType {

        var result = selectedPaymentType

        when (selectedPaymentType) {
            Restaurant.PaymentType.GooglePay -> {
                if (!settings.isGooglePayEnabled) {
                    result = Restaurant.PaymentType.Unknown
                }
            }
            Restaurant.PaymentType.CreditCard,
            Restaurant.PaymentType.Credit -> {
                if (!settings.isCreditCardEnabled) {
                    result = Restaurant.PaymentType.Unknown
                }
            }
            else -> {}
        }

        return result
    }

    private fun getCard(creditCard: SetupPaymentMethodView.CreditCard): Card {
        // For example, an expiry year of 2031 reaches Card as 31.
        return Card(
            creditCard.cardNumber,
            creditCard.expiryMonth,
            // Card takes a two-digit expiry year
            creditCard.expiryYear - 2000,
            creditCard.cvv,
            creditCard.postalCode,
            creditCard.address,
            creditCard.cardholderName
        )
    }

    /**
     * Reached from the card lookup that onCustomerDataReceived starts, and builds on whatever tip,
     * payment method and PIN that handler already placed in the state.
     */
    private fun onCustomerCreditCardReceived(maskedCard: MaskedCard?): CustomerSetupViewState {

        val creditCardState = when (maskedCard) {
            null -> {
                CreditCardState.CardNotAdded
            }
            else -> {
                CreditCardState.CardAdded
            }
        }

        return currentViewState().hideProgress()
            .showCreditCardData(SetupPaymentMethodView.getCreditCardFromMaskedCard(maskedCard))
            .showCreditCardState(creditCardState)
    }

    private fun onUpdateCreditCardEvent() {
        // Uses postValue, so the change is applied later on the main thread and skips the equality
        // check in toViewState. Progress and all other sub-states are left as they are.
        this._viewState.postValue(currentViewState().showCreditCardState(CreditCardState.CardIsUpdated))
    }
}
