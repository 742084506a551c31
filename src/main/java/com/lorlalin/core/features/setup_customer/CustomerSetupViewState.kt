/*
 * Holds the customer setup screen state as one immutable data class that combines four sub-states:
 * payment method, default tip, personal verification code and fragment-level loading. Each
 * contract method returns a changed copy, with only one sub-state replaced through that
 * sub-state's own copy, so callers must keep the returned value rather than the receiver. Nested
 * sealed classes define the results, effects and events that go with this screen.
 */
package com.lorlalin.core.features.setup_customer

import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.setup_customer.views.DefaultTipView
import com.lorlalin.core.features.setup_customer.views.PersonalVerificationCodeView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView

/**
 * Every override below builds its answer with copy and leaves this instance untouched, so the
 * other three sub-states carry over unchanged.
 */
data class CustomerSetupViewState(
    val paymentMethodViewState: SetupPaymentMethodView.PaymentMethodViewState,
    val defaultTipViewState: DefaultTipView.DefaultTipViewState,
    val personalVerificationCodeViewState: PersonalVerificationCodeView.PersonalVerificationCodeViewState,
    val customerSetupFragmentViewState: CustomerSetupFragment.CustomerSetupFragmentViewState
) : CustomerSetupContract.View {
    /**
     * Returns the same instance when already loading, so repeated calls add no new object; only a
     * false isLoading produces a copy set to true.
     */
    override fun showProgress(): CustomerSetupViewState {
        return if (customerSetupFragmentViewState.isLoading) {
            this
        } else {
            this.copy(
                customerSetupFragmentViewState = customerSetupFragmentViewState.copy(
                isLoading = true
            )
            )
        }
    }

    /**
     * Unlike showProgress, this copies even when isLoading is already false, so it always yields a
     * new instance.
     */
    override fun hideProgress(): CustomerSetupViewState {
        return this.copy(
            customerSetupFragmentViewState = customerSetupFragmentViewState.copy(
                isLoading = false
            )
        )
    }

    override fun showDefaultTip(tipAmount: Int): CustomerSetupViewState {
        return this.copy(
            defaultTipViewState = defaultTipViewState.copy(tipAmount = tipAmount)
        )
    }

    /**
     * A null pinCode is stored as given, which clears any code held before.
     */
    override fun showPersonalVerificationCode(pinCode: String?): CustomerSetupViewState {
        return this.copy(
            personalVerificationCodeViewState = personalVerificationCodeViewState.copy(pinCode = pinCode)
        )
    }

    override fun showSelectedPaymentMethod(paymentType: Restaurant.PaymentType): CustomerSetupViewState {
        return this.copy(
            paymentMethodViewState = paymentMethodViewState.copy(selectedPaymentType = paymentType)
        )
    }

    override fun showCreditCardState(creditCardState: SetupPaymentMethodView.CreditCardState): CustomerSetupViewState {
        return this.copy(
            paymentMethodViewState = paymentMethodViewState.copy(creditCardState = creditCardState)
        )
    }

    /**
     * A null argument clears the card data but keeps creditCardState as it was;
     * onCreditCardRemoved resets both at once.
     */
    override fun showCreditCardData(creditCardData: SetupPaymentMethodView.CreditCardData?): CustomerSetupViewState {
        return this.copy(
            paymentMethodViewState = paymentMethodViewState.copy(creditCardData = creditCardData)
        )
    }

    /**
     * Resets state and data together so no card data remains next to CardNotAdded.
     */
    override fun onCreditCardRemoved(): CustomerSetupViewState {
        return this.copy(
            paymentMethodViewState = paymentMethodViewState.copy(
                creditCardState = SetupPaymentMethodView.CreditCardState.CardNotAdded,
                creditCardData = null
            )
        )
    }


    /**
     * Result variants that carry a loaded customer, an update response, a card, or a changed
     * payment type or tip; this file defines them but never builds or reads them.
     */
    sealed class CustomerSetupResult {
        data class GetCustomerResult(val customer: Customer) : CustomerSetupResult()
        data class UpdateCustomerAndCardResult(val updateCustomerAndCardResponse: UpdateCustomerAndCardUseCase.UpdateCustomerAndCardResponse) : CustomerSetupResult()
        object RemoveCreditCardResult : CustomerSetupResult()
        /**
         * maskedCard defaults to null, so the result can be built with no card at all.
         */
        data class CustomerCreditCardResult(val maskedCard: MaskedCard? = null) : CustomerSetupResult()
        data class PaymentMethodChangedResult(val paymentType: Restaurant.PaymentType) : CustomerSetupResult()
        data class TipChangedResult(val tipAmount: Int) : CustomerSetupResult()
    }

    /**
     * Outcomes that have no field in this state: an error with an optional message, terms not
     * accepted, and customer updated.
     */
    sealed class CustomerSetupEffect {
        data class ErrorEffect(val message: String?) : CustomerSetupEffect()
        object TermsAndConditionsNotAcceptedEffect : CustomerSetupEffect()
        object CustomerUpdatedEffect : CustomerSetupEffect()
    }

    sealed class CustomerSetupEvent {
        object LoadCustomerDataEvent : CustomerSetupEvent()
        /**
         * isAccepted defaults to false when no value is given.
         */
        data class AcceptTermsAndConditionsEvent(
            val isAccepted: Boolean = false
        ) : CustomerSetupEvent()

        data class OnSelectPaymentMethodEvent(val paymentType: Restaurant.PaymentType) : CustomerSetupEvent()

        /**
         * Bundles all completion inputs in one event; the tip defaults to 0 and pinCode to null
         * when not supplied.
         */
        data class OnBtnDoneClickEvent(
            val selectedPaymentType: Restaurant.PaymentType,
            val creditCardState: SetupPaymentMethodView.CreditCardState,
            val cardData: SetupPaymentMethodView.CreditCard?,
            val isCardDataValid: Boolean,
            val defaultTipAmount: Int = 0,
            val pinCode: String? = null
        ) : CustomerSetupEvent()


        object OnRemoveCreditCardEvent : CustomerSetupEvent()
        object OnUpdateCreditCardEvent : CustomerSetupEvent()

    }
}
