/*
 * Immutable screen state for the pay-check screen, together with the sealed result, effect and
 * event types declared alongside it. Each View method builds its answer with copy, changing only a
 * few fields, so callers must keep the returned value because the receiver itself is left
 * unchanged. Tip, payment-method and order-check sub-states are nested view states that are copied
 * in turn. The flowState field is written only by the three show*State methods, each of which also
 * sets the done-button title in the same copy.
 */
package com.lorlalin.core.features.pay_check

import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.TableOrder
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.functional.Either
import com.lorlalin.core.core.managers.PayResult
import com.lorlalin.core.features.pay_check.views.AddTipView
import com.lorlalin.core.features.pay_check.views.OrderCheckView
import com.lorlalin.core.features.setup_customer.views.SetupPaymentMethodView

/**
 * A fresh state is not loading, starts in TipsNotSetup and has showEmptyScreen true, so the empty
 * screen stays on until showEmptyScreen(false) is applied. externalPaymentEnable and externalPrice
 * start as false and null and are changed only together, by setGooglePayData.
 */
data class PayCheckViewState(
    val isLoading: Boolean = false,
    val orderCheckViewState: OrderCheckView.OrderCheckViewState,
    val addTipViewState: AddTipView.AddTipViewState,
    val paymentMethodViewState: SetupPaymentMethodView.PaymentMethodViewState,
    val btnDoneTitle: String?,
    val flowState: PayCheckContract.FlowState = PayCheckContract.FlowState.TipsNotSetup,
    val externalPaymentEnable: Boolean = false,
    val externalPrice: Long? = null,
    val showEmptyScreen: Boolean = true
) : PayCheckContract.View {

    /**
     * Outcomes that carry data, such as fetched check data, a recalculated tip, an updated
     * customer or a placed order, each wrapped as its own subtype.
     */
    sealed class PayCheckResult {

        data class GetPayCheckDataResult(
            val payCheckDataResponse: GetPayCheckDataUseCase.GetPayCheckDataResponse
        ) : PayCheckResult()

        data class RecalculateTipsResult(
            val tipsAmount: Int
        ) : PayCheckResult()

        object showChangeTipViewResult : PayCheckResult()

        data class UpdateCustomerResult(
            val customer: Customer
        ) : PayCheckResult()

        data class AddCreditCardResult(
            val customer: Customer,
            val maskedCard: MaskedCard?
        ) : PayCheckResult()

        data class PlaceOrderResult(
            val payCheckRequest: PayCheckUseCase.PayCheckRequest,
            val tableOrder: TableOrder
        ) : PayCheckResult()

        data class ReorderItemResult(
            val tableOrder: TableOrder
        ) : PayCheckResult()

        object ChangePaymentTypeResult : PayCheckResult()

        object RefreshScreenResult : PayCheckResult()

    }

    /**
     * Returns this same instance when loading is already on, so repeated calls do not allocate a
     * new state. hideProgress has no such check and always copies.
     */
    override fun showProgress(): PayCheckViewState {
        if (isLoading) return this
        return copy(isLoading = true)
    }

    override fun hideProgress(): PayCheckViewState = copy(isLoading = false)

    override fun showEmptyScreen(isVisible: Boolean): PayCheckViewState {
        return copy(showEmptyScreen = isVisible)
    }

    /**
     * One flag drives both the order check's isTipsAllowed and the tip view's visibility, so the
     * two cannot disagree. It also clears isByDefault, and a null tipValues clears any stored
     * values.
     */
    override fun setupTipView(isVisible: Boolean, tipValues: AddTipView.AddTipViewState.TipsValues?) : PayCheckViewState {
        return copy(
            orderCheckViewState = orderCheckViewState.copy(isTipsAllowed = isVisible),
            addTipViewState = addTipViewState.copy(isByDefault = false, tipValues = tipValues, isVisible = isVisible )
        )
    }


    /**
     * Flags only the tip step: isTipNotSetup becomes true while the payment step's isNotSetup is
     * forced false, so at most one step shows as not set up after this call.
     */
    override fun showTipNotSetupState(btnTitle: String) : PayCheckViewState {
        return copy(
            addTipViewState = addTipViewState.copy(
                isByDefault = false,
                isTipNotSetup = true
            ),
            paymentMethodViewState = paymentMethodViewState.copy(isNotSetup = false),
            btnDoneTitle = btnTitle,
            flowState = PayCheckContract.FlowState.TipsNotSetup
        )
    }

    /**
     * Mirror of showTipNotSetupState: it clears the tip flag, sets the payment flag and also
     * writes isGooglePayEnabled. showSupportedPaymentMethods writes that same field too, so
     * whichever of the two runs last wins.
     */
    override fun showPaymentNotSetupState(btnTitle: String, isGooglePayEnabled : Boolean)  : PayCheckViewState {
        return copy(
            addTipViewState = addTipViewState.copy(
                isByDefault = false,
                isTipNotSetup = false
            ),
            paymentMethodViewState = paymentMethodViewState.copy(isNotSetup = true, isGooglePayEnabled = isGooglePayEnabled),
            btnDoneTitle = btnTitle,
            flowState = PayCheckContract.FlowState.PaymentMethodNotSetup
        )
    }

    /**
     * Overwrites both enable flags at once. Passing false for both leaves no payment method
     * enabled in the payment-method state.
     */
    override fun showSupportedPaymentMethods(
        isCreditCardSupported: Boolean,
        isGooglePaySupported: Boolean
    ) : PayCheckViewState {
        return copy(
            paymentMethodViewState = paymentMethodViewState.copy(
                isGooglePayEnabled = isGooglePaySupported,
                isCreditCardEnabled = isCreditCardSupported
            )
        )
    }

    /**
     * Clears both not-set-up flags and resets isByDefault, matching the FlowSetupOk flow state.
     */
    override fun showFlowSetupOkState(btnTitle: String)  : PayCheckViewState {
        return copy(
            addTipViewState = addTipViewState.copy(
                isByDefault = false,
                isTipNotSetup = false
            ),
            paymentMethodViewState = paymentMethodViewState.copy(isNotSetup = false),
            btnDoneTitle = btnTitle,
            flowState = PayCheckContract.FlowState.FlowSetupOk
        )
    }

    /**
     * Writes tipAmount into both the order-check and tip-view states so they stay in step. For
     * example, tipAmount 150 sets 150 in both places.
     */
    override fun showTipsChangedAmount(tipAmount: Int, totalPlusTipAmount: Double, isByDefault: Boolean) : PayCheckViewState {
        return copy(
            orderCheckViewState = orderCheckViewState.copy(tipAmount = tipAmount),
            addTipViewState = addTipViewState.copy(
                tipAmount = tipAmount,
                totalPlusTipAmount = totalPlusTipAmount,
                isByDefault = isByDefault
            )
        )
    }


    /**
     * Only tableOrder and tipAmount reach the order-check state, so any other argument leaves the
     * state unchanged. A null tableOrder clears the stored order.
     */
    override fun showOrderData(restaurantLogo: String?, restauranAddress: String?, tableOrder: TableOrder?, tipAmount: Int) : PayCheckViewState{
        return copy(
            orderCheckViewState = orderCheckViewState.copy(tableOrder = tableOrder, tipAmount = tipAmount)
        )
    }


    /**
     * Unlike showTipsChangedAmount, this updates only the tip view. The order check's tipAmount
     * and the tip view's isByDefault keep their previous values.
     */
    override fun showTipAmount(tipAmount: Int, totalPlusTipAmount: Double) : PayCheckViewState{
        return copy(
            addTipViewState = addTipViewState.copy(tipAmount = tipAmount, totalPlusTipAmount = totalPlusTipAmount)
        )
    }

    /**
     * Replaces the selected type, card state and card data together, so a null creditCardData
     * clears any card shown before.
     */
    override fun showPaymentMethod(
        selectedPaymentType: Restaurant.PaymentType,
        creditCardState: SetupPaymentMethodView.CreditCardState,
        creditCardData: SetupPaymentMethodView.CreditCardData?
    ) : PayCheckViewState{
        return copy(
            paymentMethodViewState = paymentMethodViewState.copy(
                selectedPaymentType = selectedPaymentType,
                creditCardState = creditCardState,
                creditCardData = creditCardData
            )
        )
    }

    /**
     * Both values are replaced together, so calling with a null price clears externalPrice even
     * when externalPaymentEnable is true.
     */
    override fun setGooglePayData(
        externalPaymentEnable: Boolean,
        externalPrice: Long?
    ): PayCheckViewState = copy(externalPaymentEnable = externalPaymentEnable, externalPrice = externalPrice)

    /**
     * One-off signals such as errors, the 3-D Secure form URL and the data needed to open the
     * receipt, kept separate from the persistent state fields.
     */
    sealed class PayCheckEffect {

        // message defaults to null, so the effect can be raised without text.
        data class ErrorEffect(val message: String? = null) : PayCheckEffect()
        object TipsNotSetEffect  : PayCheckEffect()
        object PaymentDataNotValidEffect  : PayCheckEffect()
        object PaymentNotSelectedEffect  : PayCheckEffect()
        object CannotGetExternalPaymentDataEffect  : PayCheckEffect()
        object InvalidPaymentDataEffect  : PayCheckEffect()
        data class GetTableCheckDataErrorEffect(val message: String?)  : PayCheckEffect()
        data class Show3dSecureFormEffect(val url : String) : PayCheckEffect()
        data class GoToReceiptEffect(
            val restaurant : Restaurant,
            val menuType : Int,
            val paymentType: Restaurant.PaymentType,
            val tableOrder: TableOrder
        ) : PayCheckEffect()
    }

    /**
     * Inputs to the screen, each carrying the data its action needs.
     */
    sealed class PayCheckEvent {

        object OnBtnChangeTipClickEvent : PayCheckEvent()

        /**
         * token is optional and defaults to null; the three identifiers are required.
         */
        data class GetPayCheckDataEvent(
            val checkId: String,
            val locationId : String,
            val businessDate: String,
            val token: String? = null
        ) : PayCheckEvent()


        /**
         * tipAmount defaults to -1 when no amount is passed.
         */
        data class OnChangeTipAmountEvent(
            val tipAmount: Int = -1
        ) : PayCheckEvent()


        /**
         * cardData may be null, and isCardDataValid defaults to true unless the sender passes
         * false.
         */
        data class OnBtnDoneClickEvent (
            val tipAmount: Int = -1,
            val selectedPaymentType: Restaurant.PaymentType,
            val creditCardState: SetupPaymentMethodView.CreditCardState,
            val cardData: SetupPaymentMethodView.CreditCard?,
            val isCardDataValid: Boolean = true,

       ) : PayCheckEvent()

        data class OnCheckedTipByDefaultEvent (
            val isByDefault: Boolean
        ) : PayCheckEvent()

        data class OnChangePaymentTypeEvent (
            val paymentType: Restaurant.PaymentType
        ) : PayCheckEvent()

        data class OnReorderItemEvent (
            val item: OrderMenuItem
        ) : PayCheckEvent()

        data class onSelectPaymentMethodEvent(
            val selectedPaymentType: Restaurant.PaymentType,
            val creditCardState: SetupPaymentMethodView.CreditCardState,
            val cardData: SetupPaymentMethodView.CreditCard?
        ) : PayCheckEvent()

        /**
         * Carries the outcome of an external payment as either a Failure or a PayResult.
         */
        data class ExternalPaymentReceivedEvent(
            val result: Either<Failure, PayResult>
        ) : PayCheckEvent()

    }



}
