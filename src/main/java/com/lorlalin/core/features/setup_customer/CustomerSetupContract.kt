/*
 * Declares what the customer setup screen must be able to show: the payment method, default tip,
 * credit card data and state, verification code and progress. Every View method returns a
 * CustomerSetupViewState, so each display change gives the caller a state value.
 */
package com.lorlalin.core.features.setup_customer

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView

interface CustomerSetupContract {

    interface View {

        fun showSelectedPaymentMethod(paymentType: Restaurant.PaymentType): CustomerSetupViewState

        fun showDefaultTip(tipAmount: Int): CustomerSetupViewState

        fun showCreditCardData(creditCardData: SetupPaymentMethodView.CreditCardData? = null): CustomerSetupViewState

        fun onCreditCardRemoved(): CustomerSetupViewState

        fun showPersonalVerificationCode(pinCode: String?): CustomerSetupViewState

        fun showCreditCardState(creditCardState: SetupPaymentMethodView.CreditCardState): CustomerSetupViewState

        fun showProgress(): CustomerSetupViewState

        fun hideProgress(): CustomerSetupViewState
    }
}
