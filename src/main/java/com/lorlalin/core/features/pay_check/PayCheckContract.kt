/*
 * Defines the pay-check screen's contract: a View whose every update method returns a
 * PayCheckViewState, and FlowState, the setup stages of the flow.
 */
package com.lorlalin.core.features.pay_check

import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.features.pay_check.views.AddTipView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView

interface PayCheckContract {

  interface View {

    fun hideProgress(): PayCheckViewState

    /**
     * With the defaults, external payment is disabled and no price is set.
     */
    fun setGooglePayData(externalPaymentEnable: Boolean = false, externalPrice: Long? = null): PayCheckViewState

    fun setupTipView(isVisible: Boolean, tipValues: AddTipView.AddTipViewState.TipsValues?): PayCheckViewState

    fun showFlowSetupOkState(btnTitle: String): PayCheckViewState

    /**
     * Payment type defaults to Unknown and card data may be absent, but the card state must always
     * be given.
     */
    fun showPaymentMethod(selectedPaymentType: Restaurant.PaymentType = Restaurant.PaymentType.Unknown,
                          creditCardState: SetupPaymentMethodView.CreditCardState,
                          creditCardData: SetupPaymentMethodView.CreditCardData? = null): PayCheckViewState

    fun showPaymentNotSetupState(btnTitle: String, isGooglePayEnabled: Boolean): PayCheckViewState

    fun showProgress(): PayCheckViewState

    fun showSupportedPaymentMethods(isCreditCardSupported: Boolean = true,
                                    isGooglePaySupported: Boolean = true): PayCheckViewState

    /**
     * The tip is a whole number, while the total including the tip is a Double.
     */
    fun showTipAmount(tipAmount: Int = 0, totalPlusTipAmount: Double): PayCheckViewState

    fun showTipNotSetupState(btnTitle: String): PayCheckViewState

    fun showTipsChangedAmount(tipAmount: Int = 0, totalPlusTipAmount: Double, isByDefault: Boolean): PayCheckViewState

    fun showEmptyScreen(isVisible: Boolean): PayCheckViewState

    fun showOrderData(restaurantLogo: String? = null, restaurantName: String? = null,
                      tableOrder: TableOrder? = null, tipAmount: Int = 0): PayCheckViewState
  }

  /**
   * The NotSetup and SetupOk stages pair with showTipNotSetupState, showPaymentNotSetupState and
   * showFlowSetupOkState.
   */
  enum class FlowState {
    InitFlow,
    TipsNotSetup,
    PaymentMethodNotSetup,
    FlowSetupOk
  }
}
