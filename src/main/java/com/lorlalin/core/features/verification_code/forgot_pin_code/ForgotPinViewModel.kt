/*
 * Drives the forgot-PIN screen: view events enter through processInputs, which either starts one
 * of two use cases or, for an incoming SMS, emits an effect directly. Each use case's result
 * stream is mapped to a ForgotPinResult and added as a source of _viewState, so every emission
 * updates the loading flag and then pushes a one-shot effect on viewEffect. init(resources) must
 * be called before any event, because it loads the customer whose id and phone the requests use.
 */
package com.lorlalin.core.features.verification_code.forgot_pin_code

import android.content.res.Resources
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.data.CustomerDataSource

class ForgotPinViewModel(
    val customerDataSource: CustomerDataSource,
    val changePinUseCase: ChangePinUseCase,
    val requestTempPinUseCase: RequestTempPinUseCase
) : ViewModel() {

    private val _viewState = MediatorLiveData<ForgotPinViewState>()

    val viewState: LiveData<ForgotPinViewState>
        get() = _viewState

    val viewEffect = SingleLiveEvent<ForgotPinEffect>()

    /**
     * Set only by init, and reading a lateinit before it is set throws, so every event handler
     * below depends on init having run.
     */
    private lateinit var customer: Customer

    private var resources: Resources? = null

    /**
     * Rewraps the use-case result so its data becomes a ChangePinResult, which gives both mapped
     * streams the shared ForgotPinResult type that the handlers below accept.
     */
    private val changePinResult: LiveData<Result<ForgotPinResult.ChangePinResult>> =
        Transformations.map(changePinUseCase.observe()) { result ->
            when (result) {
                is Result.Success -> Result.Success(ForgotPinResult.ChangePinResult(result.data))
                is Result.Loading -> Result.Loading
                is Result.Error -> Result.Error(result.exception)
            }
        }

    private val requestTempPinResult: LiveData<Result<ForgotPinResult.RequestTempPinResult>> =
        Transformations.map(requestTempPinUseCase.observe()) { result ->
            when (result) {
                is Result.Success -> Result.Success(ForgotPinResult.RequestTempPinResult(result.data))
                is Result.Loading -> Result.Loading
                is Result.Error -> Result.Error(result.exception)
            }
        }

    init {
        // Both sources update the state first and the effect second, so state observers are
        // notified before an error or success effect is emitted.
        _viewState.addSource(changePinResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
        _viewState.addSource(requestTempPinResult) { result ->
            toViewState(result)
            toViewEffect(result)
        }
    }

    private fun toViewState(result: Result<ForgotPinResult>?) {
        result?.let {
            val state = resultToViewState(it)
            // Data-class equality skips assigning an identical state, for example a second Loading
            // while already loading, so observers are not notified again.
            if (_viewState.value != state) {
                _viewState.value = state
            }
        }
    }

    private fun toViewEffect(result: Result<ForgotPinResult>?) {
        result?.let {
            viewEffect.value = resultToViewEffect(it)
        }
    }

    /**
     * Loading maps to no effect (null), and a temp-PIN success reports the customer's stored phone
     * rather than anything from the result data.
     */
    private fun resultToViewEffect(result: Result<ForgotPinResult>): ForgotPinEffect? {
        var effect: ForgotPinEffect? = null
        if (result is Result.Error) {
            effect = ForgotPinEffect.ErrorEffect(result.exception.message)
        } else if (result is Result.Success) {
            val data = result.data
            if (data is ForgotPinResult.RequestTempPinResult) {
                effect = ForgotPinEffect.OnRequestTempPinEffect(customer.phone)
            } else if (data is ForgotPinResult.ChangePinResult) {
                effect = ForgotPinEffect.OnPinChangedEffect
            }
        }
        return effect
    }

    private fun resultToViewState(result: Result<ForgotPinResult>): ForgotPinViewState {
        var viewState = currentViewState()

        // Success and Error both clear the progress flag; only Loading sets it.
        viewState = if (result is Result.Success) {
            viewState.hideProgress()
        } else if (result is Result.Loading) {
            viewState.showProgress()
        } else {
            viewState.hideProgress()
        }
        return viewState
    }

    fun processInputs(event: ForgotPinEvent) {
        if (event is ForgotPinEvent.RequestSmsWithTempPinEvent) {
            onRequestSms()
        } else if (event is ForgotPinEvent.OnSmsReceivedEvent) {
            onSmsReceived(event.message)
        } else if (event is ForgotPinEvent.NewPinSubmitEvent) {
            onNewPinSubmitted(event.tempPin, event.newPin)
        }
    }

    private fun onNewPinSubmitted(tempPin: String, newPin: String) {
        val request = ChangePinUseCase.ChangePinRequest(customer.id, newPin, tempPin)
        changePinUseCase.execute(request)
    }

    private fun onSmsReceived(message: String) {
        val pinCode = getPinCodeFromMessage(message.trim())
        // The code must be exactly four digits, because the regex also accepts letters and
        // underscores, which this check rejects.
        if (!TextUtils.isEmpty(pinCode) && pinCode!!.length == 4 && TextUtils.isDigitsOnly(pinCode)) {
            showLocalEffect(ForgotPinEffect.OnReceiveTempPinEffect(pinCode))
        }
    }

    // The temporary PIN follows ": " in the SMS text
    private fun getPinCodeFromMessage(text: String): String? {
        if (com.lorlalin.core.utils.TextUtils.isBlank(text)) {
            return null
        }
        // Matches a colon, a space and four word characters, so any match is six characters long
        // and takeLast(4) keeps just the code: "Your PIN: 1234" yields "1234". Only the first
        // match is used.
        val pinRegex = Regex(": \\w{4}")
        val group = pinRegex.find(text)
        return if (group == null || TextUtils.isEmpty(group.value) || group.value.length != 6) {
            null
        } else group.value.takeLast(4)
    }

    fun init(resources: Resources) {
        this.resources = resources
        customer = customerDataSource.customer
    }

    private fun onRequestSms() {
        // An empty phone never reaches the use case; the screen gets CustomerHasNotPhoneEffect
        // instead.
        if (TextUtils.isEmpty(customer.phone)) {
            showLocalEffect(ForgotPinEffect.CustomerHasNotPhoneEffect)
        } else {
            requestTempPinUseCase.execute(customer.phone)
        }
    }

    private fun currentViewState(): ForgotPinViewState {
        // Before the first emission there is no value, so a default state with all flags false is
        // the base.
        return _viewState.value ?: ForgotPinViewState()
    }

    private fun showLocalEffect(effect: ForgotPinEffect) {
        viewEffect.value = effect
    }
}
