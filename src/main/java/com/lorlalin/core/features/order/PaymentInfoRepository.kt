/*
 * Builds a checkout PaymentInfo: it loads the customer's cards for the configured programs, then
 * derives the visible card list, loyalty eligibility, default and second payment types, amounts,
 * labels and tip state, and reports through a UseCase callback. change is the entry point and
 * stores the loaded cards in customerCardsForRestaurant before calling validatePaymentInfo, which
 * reads that list and must not run first. validatePaymentInfo may call itself after switching the
 * default type, either GooglePay with a zero amount to GiftCard, or GiftCard with no usable card
 * to Credit or Cash. formLabel and changeTips are helpers it uses to set labels and tips.
 */
package com.lorlalin.core.features.order

import android.content.res.Resources
import com.lorlalin.core.R
import com.lorlalin.core.core.api.model.BaseProgram
import com.lorlalin.core.core.api.model.Card
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.UseCase
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource
import com.lorlalin.core.utils.Utils
import kotlin.math.min

class PaymentInfoRepository(
    private val menuType: Int,
    private val resources: Resources,
    private var paymentRepository: PaymentDataSource,
    private val cardsRepository: CustomerCardsDataSource,
    private val hideClientAppProgram: Boolean,
    private val supportedPaymentType: List<Restaurant.PaymentType>,
    private val programIds: List<BaseProgram>,
    private val tipOptions: DoubleArray
) {
    /**
     * Set in both callbacks of change before validation reads it; on a load failure it becomes an
     * empty list, so validation still runs with no cards.
     */
    private lateinit var customerCardsForRestaurant: List<CustomerCard>

    /**
     * Recomputed on every read from the payment data source; it is empty when there is no default
     * masked card or the mask helper returns null.
     */
    private val maskedCreditCard: String
        get() = Utils.getCardMask(paymentRepository.defaultMaskedCard?.maskedPan ?: "") ?: ""

    private val creditCardType: String?
        get() = paymentRepository.defaultMaskedCard?.cardType

    /**
     * Loads the cards, then validates the given PaymentInfo in place. On a load failure it still
     * validates with no cards, then reports NoCardsInfo, so the callback can get a result from
     * validation before that failure.
     */
    fun change(paymentInfo: PaymentInfo, callback: UseCase.Callback<PaymentInfo>) {
        cardsRepository.getCustomerCardsByPrograms(programIds, hideClientAppProgram, object :
            UseCase.Callback<List<CustomerCard>> {
            override fun onDataLoaded(returnObject: List<CustomerCard>) {
                customerCardsForRestaurant = returnObject
                validatePaymentInfo(paymentInfo, callback)
            }

            override fun onDataNotAvailable(failure: Failure) {
                customerCardsForRestaurant = emptyList()
                validatePaymentInfo(paymentInfo, callback)
                callback.onDataNotAvailable(PlaceOrderFailure.NoCardsInfo())
            }
        })
    }

    private fun validatePaymentInfo(
        paymentInfo: PaymentInfo,
        callback: UseCase.Callback<PaymentInfo>
    ) {
        paymentInfo.creditCardType = creditCardType
        paymentInfo.cardsList =
            customerCardsForRestaurant.filterNot {
                // Gift cards are hidden unless they are the default card; all other card types are
                // kept.
                it.cardType == Card.CardType.Gift.name && !it.defaultCardFlag
            }
        // Loyalty is offered only when the restaurant supports LoyaltyCard and at least one
        // Loyalty or LoyaltyAndGift card has a positive available balance.
        paymentInfo.loyaltyPaymentEnabled = supportedPaymentType.contains(Restaurant.PaymentType.LoyaltyCard) && customerCardsForRestaurant.any {
            (it.cardType == Card.CardType.Loyalty.toString() || it.cardType == Card.CardType.LoyaltyAndGift.toString())
                    && it.paymentCardBalance.totalAvailableAmount > 0
        }
        if (paymentInfo.loyaltyPaymentEnabled) {
            // Takes the first loyalty-type card in list order, not necessarily the one whose
            // balance enabled loyalty payment.
            customerCardsForRestaurant.firstOrNull {
                it.cardType == Card.CardType.Loyalty.name || it.cardType == Card.CardType.LoyaltyAndGift.name
            }?.let { loyaltyCard ->
                paymentInfo.loyaltyId = loyaltyCard.cardId
            }
        }
        if (paymentInfo.defaultPaymentType == Restaurant.PaymentType.Cash || paymentInfo.defaultPaymentType == Restaurant.PaymentType.Credit || paymentInfo.defaultPaymentType == Restaurant.PaymentType.CreditCard
            || paymentInfo.defaultPaymentType == Restaurant.PaymentType.GooglePay) {
            // A Credit default with no saved masked card falls back to Cash when Cash is
            // supported, and the default is then locked against changes.
            if (paymentInfo.defaultPaymentType == Restaurant.PaymentType.Credit && maskedCreditCard.isEmpty() && supportedPaymentType.contains(
                    Restaurant.PaymentType.Cash
                )) {
                paymentInfo.defaultPaymentType = Restaurant.PaymentType.Cash
                paymentInfo.defaultPaymentCanChange = false
            }
            changeTips(paymentInfo)
            // With these types the default payment takes the whole remainder, e.g. full 20 and
            // loyalty 5 gives a default of 15.
            paymentInfo.defaultPaymentValue =
                paymentInfo.fullAmount - if (paymentInfo.loyaltyPaymentEnabled) paymentInfo.loyaltyPaymentValue else 0.0
            paymentInfo.defaultPaymentLabel = formLabel(paymentInfo.defaultPaymentType)
            // The default already covers the remainder, so a Credit or GooglePay second payment is
            // cleared.
            if (paymentInfo.secondPaymentType == Restaurant.PaymentType.Credit || paymentInfo.secondPaymentType == Restaurant.PaymentType.GooglePay) {
                paymentInfo.secondPaymentEnabled = false
                paymentInfo.secondPaymentType = Restaurant.PaymentType.Unknown
                paymentInfo.secondPaymentValue = 0.0
            }
            // When loyalty covers the whole amount, GooglePay has nothing to charge, so the
            // default becomes GiftCard and the gift-card rules below run on the recursive pass.
            if (paymentInfo.defaultPaymentType == Restaurant.PaymentType.GooglePay && paymentInfo.defaultPaymentValue == 0.0) {
                paymentInfo.defaultPaymentType = Restaurant.PaymentType.GiftCard
                validatePaymentInfo(paymentInfo, callback)
                return
            }
            if (paymentInfo.defaultPaymentType == Restaurant.PaymentType.Cash) {
                paymentInfo.secondPaymentEnabled = false
            }
            callback.onDataLoaded(paymentInfo)
        }
        // The same type cannot serve as both the default and the second payment.
        if (paymentInfo.defaultPaymentType == paymentInfo.secondPaymentType) {
            paymentInfo.secondPaymentEnabled = false
        }
        if (paymentInfo.defaultPaymentType == Restaurant.PaymentType.Cash) {
            paymentInfo.fullAmount - (if (paymentInfo.loyaltyPaymentEnabled) paymentInfo.loyaltyPaymentValue else 0.0)
            paymentInfo.secondPaymentEnabled = false
        } else if (paymentInfo.defaultPaymentType == Restaurant.PaymentType.GiftCard) {
            // Only a default Gift or LoyaltyAndGift card that needs no sign-up can serve as the
            // gift-card payment.
            val card = customerCardsForRestaurant.firstOrNull {
                (it.cardType == Card.CardType.LoyaltyAndGift.name || it.cardType == Card.CardType.Gift.name)
                        && it.defaultCardFlag && !it.isRequireSignUp
            }
            if (card != null) {
                paymentInfo.defaultPaymentId = card.cardId
                paymentInfo.defaultPaymentLabel =
                    formLabel(paymentInfo.defaultPaymentType, card.paymentCardProgram.programName)

                var cardBalance = card.paymentCardBalance.totalAvailableAmount
                // In this processing mode the balance is treated as unlimited, so the card covers
                // the full remainder and no second payment is split off.
                if (card.paymentCardProgram?.isIncliningProcessingMode == true) {
                    cardBalance = Double.MAX_VALUE
                }

                val loyaltyPayment =
                    if (paymentInfo.loyaltyPaymentEnabled) paymentInfo.loyaltyPaymentValue else 0.0

                // A value of -1.0 is treated as unset. An unset or automatic amount uses the whole
                // balance, and a manual amount is capped at the balance.
                val defaultPayment =
                    if (paymentInfo.defaultPaymentValue == -1.0 || !paymentInfo.defaultAmountSetManually) {
                        cardBalance
                    } else {
                        min(paymentInfo.defaultPaymentValue, cardBalance)
                    }
                // Splits only when more than a cent is left. Example: full 20, loyalty 5, balance
                // 10, not manual: 20 - 10 - 5 = 5, so a second payment is needed.
                if (paymentInfo.fullAmount - defaultPayment - loyaltyPayment > 0.01) {
                    // A second payment is possible when a Credit or GooglePay second is already
                    // active or the restaurant supports CreditCard or GooglePay; otherwise the
                    // card is charged the whole remainder even above its balance.
                    if ((paymentInfo.secondPaymentEnabled && (paymentInfo.secondPaymentType == Restaurant.PaymentType.Credit || paymentInfo.secondPaymentType == Restaurant.PaymentType.GooglePay))
                        || supportedPaymentType.contains(Restaurant.PaymentType.CreditCard)
                        || supportedPaymentType.contains(Restaurant.PaymentType.GooglePay)
                    ) {
                        // GooglePay wins when it is already the second type, or when the second
                        // type is not Credit and GooglePay is supported; otherwise Credit is used.
                        if (paymentInfo.secondPaymentType == Restaurant.PaymentType.GooglePay || (paymentInfo.secondPaymentType != Restaurant.PaymentType.Credit && supportedPaymentType.contains(
                                Restaurant.PaymentType.GooglePay
                            ))
                        ) {
                            paymentInfo.secondPaymentType = Restaurant.PaymentType.GooglePay
                            paymentInfo.secondPaymentLabel =
                                formLabel(Restaurant.PaymentType.GooglePay)
                        } else {
                            paymentInfo.secondPaymentType = Restaurant.PaymentType.Credit
                            paymentInfo.secondPaymentLabel =
                                formLabel(Restaurant.PaymentType.Credit)
                        }
                        // An unset amount becomes the smaller of balance and remainder, e.g.
                        // min(10, 20 - 5) = 10.
                        if (paymentInfo.defaultPaymentValue == -1.0) {
                            paymentInfo.defaultPaymentValue =
                                min(cardBalance, paymentInfo.fullAmount - loyaltyPayment)
                        } else if (paymentInfo.defaultAmountSetManually) {
                            // A manual amount above the balance is clamped to the balance, and the
                            // manual flag is cleared so later passes treat it as automatic.
                            if (paymentInfo.defaultPaymentValue > cardBalance) {
                                paymentInfo.defaultPaymentValue = cardBalance
                                paymentInfo.defaultAmountSetManually = false
                            }
                        } else {
                            paymentInfo.defaultPaymentValue = cardBalance
                        }
                        // Continuing the example, 20 - (10 + 5) = 5 goes to the second payment;
                        // zero or less removes the second payment entirely.
                        val secondPayment =
                            paymentInfo.fullAmount - (paymentInfo.defaultPaymentValue + loyaltyPayment)
                        if (secondPayment > 0) {
                            paymentInfo.secondPaymentEnabled = true
                            paymentInfo.secondPaymentValue = secondPayment
                        } else {
                            paymentInfo.secondPaymentEnabled = false
                            paymentInfo.secondPaymentType = Restaurant.PaymentType.Unknown
                            paymentInfo.secondPaymentValue = 0.0
                        }
                    } else {
                        paymentInfo.defaultPaymentValue = paymentInfo.fullAmount - loyaltyPayment
                    }
                    paymentInfo.defaultPaymentLabel =
                        formLabel(
                            paymentInfo.defaultPaymentType,
                            card.paymentCardProgram.programName
                        )
                } else {
                    // The card alone covers the order, so any second payment is dropped.
                    paymentInfo.defaultPaymentValue =
                        paymentInfo.fullAmount - loyaltyPayment
                    paymentInfo.secondPaymentValue = 0.0
                    paymentInfo.secondPaymentEnabled = false
                }
                changeTips(paymentInfo)
                callback.onDataLoaded(paymentInfo)
            } else {
                // With no usable gift card, the restaurant's CreditCard support maps to the Credit
                // type, else Cash; then validation reruns for the new type.
                paymentInfo.defaultPaymentType = when {
                    supportedPaymentType.contains(Restaurant.PaymentType.CreditCard) -> Restaurant.PaymentType.Credit
                    supportedPaymentType.contains(Restaurant.PaymentType.Cash) -> Restaurant.PaymentType.Cash
                    else -> {
                        // With neither Credit nor Cash available, the amount is reset to the -1.0
                        // unset value and the gift-card label is still set, so the failure carries
                        // a displayable PaymentInfo.
                        paymentInfo.defaultPaymentValue = -1.0
                        paymentInfo.defaultPaymentLabel =
                            formLabel(Restaurant.PaymentType.GiftCard)
                        callback.onDataNotAvailable(
                            PlaceOrderFailure.NoValidDefaultPaymentType(
                                paymentInfo
                            )
                        )
                        return
                    }
                }
                paymentInfo.defaultPaymentLabel = formLabel(paymentInfo.defaultPaymentType)
                validatePaymentInfo(paymentInfo, callback)
                return
            }
        } else if(paymentInfo.defaultPaymentType == Restaurant.PaymentType.Membership
            && supportedPaymentType.contains(Restaurant.PaymentType.Membership)) {
            // Membership is used only when the restaurant supports it, and it pays the full amount
            // without subtracting loyalty.
            changeTips(paymentInfo)
            paymentInfo.defaultPaymentValue = paymentInfo.fullAmount
            paymentInfo.defaultPaymentLabel =
                formLabel(Restaurant.PaymentType.Membership)
            callback.onDataLoaded(paymentInfo)
        }
    }

    /**
     * Tips are enabled only for non-Cash defaults when tip options exist; disabled tips are zeroed
     * unless a service charge is set.
     */
    private fun changeTips(paymentInfo: PaymentInfo) {
        paymentInfo.tipsEnabled =
            paymentInfo.defaultPaymentType != Restaurant.PaymentType.Cash && tipOptions.isNotEmpty()
        if (!paymentInfo.tipsEnabled && paymentInfo.serviceCharge == null) {
            paymentInfo.tips = 0.0
        }
    }

    /**
     * Builds the user-facing label for a payment type. Program names replace the generic loyalty
     * and gift texts, and types with no mapping yield an empty string.
     */
    private fun formLabel(paymentType: Restaurant.PaymentType, programName: String? = null): String {
        return when (paymentType) {
            // The Cash text depends on menuType: 1 and 4 share the pick-up label, and values
            // outside 1 to 4 give an empty label.
            Restaurant.PaymentType.Cash -> when (menuType) {
                1 -> resources.getString(R.string.label_pay_on_pick_up)
                2 -> resources.getString(R.string.label_pay_on_delivery)
                3 -> resources.getString(R.string.label_pay_with_server)
                4 -> resources.getString(R.string.label_pay_on_pick_up)
                else -> ""
            }
            Restaurant.PaymentType.Credit -> when {
                // Shows the saved card mask after the prefix when one exists, e.g. the prefix
                // followed by the mask helper's output.
                maskedCreditCard.isNotEmpty() -> "${resources.getString(R.string.btn_pay_with_masked)} $maskedCreditCard"
                else -> resources.getString(R.string.label_pay_with_credit_card)
            }
            Restaurant.PaymentType.Starbucks -> resources.getString(R.string.label_pay_with_starbucs_card)
            Restaurant.PaymentType.Bitcoin -> resources.getString(R.string.label_pay_with_bitcoin)
            Restaurant.PaymentType.Membership -> resources.getString(R.string.label_pay_with_membership)
            Restaurant.PaymentType.GooglePay -> resources.getString(R.string.label_pay_with_google_pay)
            Restaurant.PaymentType.LoyaltyCard -> when {
                programName.isNullOrEmpty() -> resources.getString(R.string.title_pay_with_loyalty_card)
                else -> resources.getString(R.string.title_pay_with, programName)
            }
            Restaurant.PaymentType.GiftCard -> when {
                programName.isNullOrEmpty() -> resources.getString(R.string.label_pay_with_gift_card)
                else -> resources.getString(R.string.title_pay_with, programName)
            }
            else -> ""
        }
    }
}
