/*
 * Picks the payment type to preselect for an order at a given restaurant and menu type, and posts
 * it with the default card's points and id. execute loads the customer's cards with balances. Its
 * callback filters the restaurant's supported types, dropping LoyaltyCard unless matching loyalty
 * cards hold a positive balance. When CreditCard remains, a masked-card lookup runs first so the
 * selector knows whether a saved card exists; otherwise the selection happens at once. Outcomes
 * are posted to result from inside callbacks, as Success or Error.
 */
package com.lorlalin.core.features.defaultmenuorder.review

import com.ellaza.asyncrequest.RequestContext
import com.ellaza.asyncrequest.Response
import com.ellaza.asyncrequest.ResponseListener
import com.lorlalin.core.core.api.model.Card
import com.lorlalin.core.core.api.model.Customer
import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.MaskedCard
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.Restaurant.PaymentType
import com.lorlalin.core.core.interactor.extended.MediatorUseCase
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.core.managers.PaymentDataSource
import com.lorlalin.core.core.managers.datasource.CustomerCardsDataSource
import com.lorlalin.core.core.managers.datasource.LoadDataCallback
import com.lorlalin.core.features.data.CustomerDataSource
import com.lorlalin.core.features.defaultmenuorder.review.ReviewOrderResult.GetDefaultPaymentTypeResult
import com.lorlalin.core.old.fragments.controllers.OrderDefaultSelector
import com.lorlalin.core.utils.Utils

class DefaultPaymentTypeUseCase(
    private val customerDataSource: CustomerDataSource,
    private val customerCardsDataSource: CustomerCardsDataSource,
    private val paymentDataSource: PaymentDataSource,
) : MediatorUseCase<DefaultPaymentTypeRequest, GetDefaultPaymentTypeResult>() {

    /**
     * Card type of the first masked card from a credit card lookup. It is written only in that
     * callback and read when the success result is built, so it is null until a lookup returns a
     * card.
     */
    private var creditCardType: String? = null

    /**
     * Only starts the asynchronous card load; nothing is posted here, only from the loading
     * callback or the steps it triggers.
     */
    override fun execute(parameters: DefaultPaymentTypeRequest) {
        customerCardsDataSource.getCardsWithBalance(object
            : LoadDataCallback<List<CustomerCard>> {
            override fun onDataLoaded(customerCardList: List<CustomerCard>?) {
                selectPaymentType(parameters.restaurant, parameters.menuType, customerCardList)
            }

            override fun onDataNotAvailable(error: String?) {
                // The error text may be null; it becomes the message of a plain Exception.
                result.postValue(Result.Error(Exception(error)))
            }
        })
    }
    
    private fun selectPaymentType(
        restaurant: Restaurant,
        menuType: Int,
        customerCardList: List<CustomerCard>?,
    ) {
        val loyaltyCards: MutableList<CustomerCard> = ArrayList()
        val giftCards: MutableList<CustomerCard> = ArrayList()
        // Starts from the restaurant's supported types for this menu type; LoyaltyCard may be
        // removed from this list below.
        var paymentTypesFinal = restaurant.getSupportedPaymentTypes(menuType)
        val customer = customerDataSource.customer
        // A null or empty card list skips sorting and leaves both lists empty, which later removes
        // LoyaltyCard if it is supported.
        if (customerCardList != null && !customerCardList.isEmpty()) {
            for (customerCard in customerCardList) {
                var isCardAdded = false
                // A card counts as loyalty only when its type is Loyalty and its program id
                // matches the restaurant's loyalty program; cards from other programs are skipped.
                if (customerCard.cardType == Card.CardType.Loyalty.name
                    && restaurant.loyaltyProgram != null
                    && restaurant.loyaltyProgram!!.programId
                    == customerCard.paymentCardProgram.programId
                ) {
                    loyaltyCards.add(customerCard)
                    isCardAdded = true
                }
                if (customerCard.cardType == Card.CardType.Gift.name
                    && restaurant.giftProgram != null
                    && restaurant.giftProgram!!.programId
                    == customerCard.paymentCardProgram.programId
                ) {
                    giftCards.add(customerCard)
                    isCardAdded = true
                }

                // A LoyaltyAndGift card fails both type checks above, so every such card goes to
                // giftCards whatever its program id.
                if (!isCardAdded && customerCard.cardType == Card.CardType.LoyaltyAndGift.name) {
                    giftCards.add(customerCard)
                }
            }
        }
        // Loyalty card payment is only offered when the customer's loyalty cards have a positive balance
        var totalLoyaltyCardBalance = 0.0
        // loyaltyCards holds only cards matched against restaurant.loyaltyProgram, so the non-null
        // assertion below holds. Example: balances 0.0 and 5.5 total 5.5, so LoyaltyCard stays;
        // zero or null balances total 0.0 and remove it.
        if (!loyaltyCards.isEmpty()) {
            for (customerCard in loyaltyCards) {
                if (customerCard.cardType == Card.CardType.Loyalty.name
                    && restaurant.loyaltyProgram!!.programId == customerCard.paymentCardProgram.programId
                ) {
                    if (customerCard.paymentCardBalance != null) {
                        totalLoyaltyCardBalance += customerCard.paymentCardBalance.totalAvailableAmount
                    }
                }
            }
            if (totalLoyaltyCardBalance > 0){
                // With a positive balance but no supported types, an empty list is used, which
                // leads to the error at the end.
                if (paymentTypesFinal == null) {
                    paymentTypesFinal = ArrayList()
                }
            }else if (restaurant.getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.LoyaltyCard)){
                paymentTypesFinal!!.remove(Restaurant.PaymentType.LoyaltyCard)
            }

        }else if (restaurant.getSupportedPaymentTypes(menuType).contains(Restaurant.PaymentType.LoyaltyCard)){
            paymentTypesFinal!!.remove(Restaurant.PaymentType.LoyaltyCard)
        }


        // The default card is the first flagged one in the full loaded list, whatever its type or
        // program.
        var defaultCustomerCard: CustomerCard? = null
        if (customerCardList != null) {
            for (card in customerCardList) {
                if (card.defaultCardFlag) {
                    defaultCustomerCard = card
                    break
                }
            }
        }

        val paymentCardBalance = if(defaultCustomerCard?.paymentCardBalance != null) {
            defaultCustomerCard?.paymentCardBalance
        }else{
            null
        }

        // Points are 0 without a default card or balance; otherwise the value is converted through
        // Double and truncated, so 12.9 points become 12.
        val availableCustomerPoints = if (defaultCustomerCard == null || paymentCardBalance == null) {
            0
        } else {
            java.lang.Double.valueOf(paymentCardBalance.totalAmountInPoints).toInt()
        }
        // An empty account id stands for either no default card or a default card without an id.
        val accountId = if (defaultCustomerCard == null) {
            ""
        } else {
            defaultCustomerCard?.cardId ?: ""
        }


        // An empty list means no default can be chosen, which is reported as
        // CannotFindDefaultPaymentException.
        if (paymentTypesFinal!!.isEmpty()) {
            result.postValue(Result.Error(CannotFindDefaultPaymentException()))
        } else {
            // Only CreditCard needs the extra lookup, because the selector is told whether the
            // account has a saved card; on the other branch that flag is passed as false.
            if (paymentTypesFinal.contains(Restaurant.PaymentType.CreditCard)) {
                getCreditCard(
                    restaurant, customer, paymentTypesFinal,
                    availableCustomerPoints, accountId
                )
            } else {
                onDefaultPaymentSelected(
                    selectRequiredPaymentType(restaurant, paymentTypesFinal, false),
                    availableCustomerPoints, accountId
                )
            }
        }
    }

    /**
     * Reads gift cards from the customer record for this restaurant, not from the list loaded in
     * execute; null and empty both count as none.
     */
    private fun isGiftCardExist(restaurant: Restaurant): Boolean {
        val customerGiftCards = customerDataSource.customer.getCustomerGiftCards(restaurant)
        return customerGiftCards != null && customerGiftCards.isNotEmpty()
    }

    private fun getCreditCard(
        restaurant: Restaurant,
        customer: Customer,
        paymentTypesFinal: List<PaymentType>,
        availableCustomerPoints: Int,
        accountId: String,
    ) {
        paymentDataSource.getMaskedCardByCustomerId(
            customer.id,
            object : ResponseListener<Array<MaskedCard>> {

                override fun onResponseReceive(
                    rc: RequestContext,
                    response: Response<Array<MaskedCard>>,
                ) {
                    // maskedPan stays empty when the response has no result or an empty array, and
                    // the selector is then told that no credit card exists. Only the first
                    // returned card is looked at.
                    var maskedPan = ""
                    if (response.hasResult() && response.result.isNotEmpty()) {
                        var maskedCard = response.result[0]
                        maskedPan = Utils.maskNumber(maskedCard.maskedPan)
                        creditCardType = maskedCard.cardType
                    }
                    // A success is posted even when the lookup returned nothing; this callback has
                    // no error branch.
                    onDefaultPaymentSelected(
                        selectRequiredPaymentType(
                            restaurant,
                            paymentTypesFinal,
                            maskedPan.isNotEmpty()
                        ),
                        availableCustomerPoints, accountId
                    )
                }
            })
    }

    /**
     * Passes the customer's stored default, the remaining types and both card flags to
     * OrderDefaultSelector and returns its choice as is; conversion happens later in
     * onDefaultPaymentSelected.
     */
    private fun selectRequiredPaymentType(
        restaurant: Restaurant,
        availablePaymentTypes: List<PaymentType>,
        isCreditCardExistInAccount: Boolean,
    ): PaymentType {
        val customerDefaultPaymentType = customerDataSource.customerDefaultPaymentType
        val orderDefaultSelector = OrderDefaultSelector(
            customerDefaultPaymentType, availablePaymentTypes,
            isCreditCardExistInAccount, isGiftCardExist(restaurant)
        )
        return orderDefaultSelector.defaultPaymentType
    }

    private fun onDefaultPaymentSelected(
        paymentType: PaymentType,
        availableCustomerPoints: Int,
        accountId: String,
    ) {
        // Posts the success result with the converted type and creditCardType as it stands at this
        // moment.
        result.postValue(
            Result.Success(
                GetDefaultPaymentTypeResult(
                    convertPaymentType(paymentType), availableCustomerPoints, accountId,
                    creditCardType
                )
            )
        )
    }


    // The result reports a credit card payment as Credit
    private fun convertPaymentType(newPaymentType: Restaurant.PaymentType): PaymentType =
        if (newPaymentType == PaymentType.CreditCard) {
            PaymentType.Credit
        } else {
            // Every other type passes through unchanged.
            newPaymentType
        }
}
