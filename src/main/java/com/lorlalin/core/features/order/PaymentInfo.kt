/*
 * Holds the payment state for an order: up to two payment types, an optional loyalty payment, tips
 * and saved cards. Its computed properties and checks let callers read totals and ask whether the
 * external type (GooglePay) is in use. convert turns this state into the PaymentData sent with the
 * order, and the private helpers decide which units carry external token data and how Cash is
 * relabelled. All fields are mutable, so results depend on the state at the moment of the call.
 */
package com.lorlalin.core.features.order

import com.lorlalin.core.core.api.model.CustomerCard
import com.lorlalin.core.core.api.model.PaymentData
import com.lorlalin.core.core.api.model.PaymentUnit
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.api.model.ServiceCharge
import com.lorlalin.core.core.api.model.TableCheckTax
import com.lorlalin.core.core.managers.PayResult

/**
 * Same value as the default of defaultPaymentValue; being negative, it fails the > 0.0 test in
 * convert, so no default unit is sent.
 */
const val EMPTY_VALUE = -1.0

/**
 * JvmOverloads gives Java callers one constructor per trailing default. Every field is a var, so
 * the hashCode of a stored instance changes if it is mutated.
 */
data class PaymentInfo @JvmOverloads constructor(
    var calculatedTotalAmount: Double,
    var totalAmount: Double,
    var defaultPaymentType: Restaurant.PaymentType,
    var tips: Double,

    var tipsEnabled: Boolean = false,

    var defaultPaymentValue: Double = -1.0,
    var defaultPaymentCanChange: Boolean = false,
    var defaultPaymentLabel: String = "",
    var defaultPaymentId: String = "",

    var secondPaymentLabel: String = "",
    var secondPaymentValue: Double = 0.0,
    var secondPaymentType: Restaurant.PaymentType = Restaurant.PaymentType.Unknown,
    var secondPaymentEnabled: Boolean = false,

    var loyaltyId: String = "",
    var loyaltyPaymentEnabled: Boolean = false,
    var loyaltyPaymentValue: Double = 0.0,
    var loyaltyPaymentRedeemed: Boolean = false,

    var cardsList: List<CustomerCard> = mutableListOf(),

    var serviceCharge: ServiceCharge? = null,
    var creditCardType: String? = null
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy; a copy
     * starts with false.
     */
    var defaultAmountSetManually: Boolean = false

    /**
     * For example, totalAmount 20.0 and tips 3.0 give 23.0.
     */
    val fullAmount: Double
        get() = totalAmount + tips

    val fullCalculatedAmount: Double
        get() = calculatedTotalAmount + tips

    /**
     * Cash with no second payment gives true; GiftCard gives false even when it is the only
     * payment.
     */
    val singlePaymentType: Boolean
        get() = !secondPaymentEnabled && defaultPaymentType != Restaurant.PaymentType.GiftCard

    fun containsPaymentExternalPayment(): Boolean = containsPaymentType(Restaurant.PaymentType.GooglePay)

    fun isExternalPaymentDefaultPaymentType() = defaultPaymentType == Restaurant.PaymentType.GooglePay

    /**
     * Reads secondPaymentType without checking secondPaymentEnabled, so a disabled second type
     * still counts.
     */
    fun containsPaymentType(paymentType: Restaurant.PaymentType): Boolean =
        defaultPaymentType == paymentType || secondPaymentType == paymentType


    /**
     * The default type wins when both are GooglePay; callers should check
     * containsPaymentExternalPayment first, because with neither type external this throws.
     */
    fun getExternalAmountToPay(): Double = if (defaultPaymentType == Restaurant.PaymentType.GooglePay) {
        defaultPaymentValue
    } else if (secondPaymentType == Restaurant.PaymentType.GooglePay) {
        secondPaymentValue
    } else {
        throw RuntimeException("External payment not selected")
    }

    /**
     * Builds the units in a fixed order: default, then second, then loyalty. Any of them can be
     * missing, so the list may be empty.
     */
    fun convert(
        menuType: Int,
        taxes: List<TableCheckTax>,
        externalPayResult: PayResult?,
        addLoyaltyPayment: Boolean = false
    ): PaymentData {
        val paymentUnits = mutableListOf<PaymentUnit>()
        // A value of zero or less, including the -1.0 default, drops the default unit.
        if (defaultPaymentValue > 0.0) {
            paymentUnits.add(
                PaymentUnit(
                    supportConvert(defaultPaymentType, menuType),
                    defaultPaymentValue,
                    defaultPaymentId,
                    formatValue(defaultPaymentType, externalPayResult?.token),
                    formatValue(defaultPaymentType, externalPayResult?.cardNetwork)
                )
            )
        }

        // Needs both the flag and a positive value; the second unit is always sent with an empty
        // ID.
        if (secondPaymentEnabled && secondPaymentValue > 0.0) {
            paymentUnits.add(
                PaymentUnit(
                    supportConvert(secondPaymentType, menuType),
                    secondPaymentValue,
                    "",
                    formatValue(secondPaymentType, externalPayResult?.token),
                    formatValue(secondPaymentType, externalPayResult?.cardNetwork)
                )
            )
        }

        // addLoyaltyPayment forces the loyalty unit even when loyalty is disabled or its value is
        // 0.0.
        if ((loyaltyPaymentEnabled && loyaltyPaymentValue > 0.0) || addLoyaltyPayment) {
            paymentUnits.add(
                PaymentUnit(
                    Restaurant.PaymentType.LoyaltyCard,
                    loyaltyPaymentValue,
                    loyaltyId, null, null
                )
            )
        }
        // fullAmount - tips is totalAmount, so with totalAmount 20.0 and tips 3.0 this sends tips
        // 3.0 and amount 20.0. calculatedTotalAmount is not used here.
        return PaymentData(paymentUnits, tips, fullAmount - tips, taxes)
    }

    // External payment data is only passed on for external payment types
    private fun formatValue(paymentType: Restaurant.PaymentType, value: String?) =
        if (!isPaymentExternal(paymentType)) null else value

    /**
     * Only GooglePay counts, so the token and card network are null on every other unit.
     */
    private fun isPaymentExternal(paymentType: Restaurant.PaymentType) =
        (paymentType == Restaurant.PaymentType.GooglePay)

    // Cash is sent as the cash type that matches the menu type
    private fun supportConvert(paymentType: Restaurant.PaymentType, menuType: Int) =
        when (paymentType) {
            // menuType 1 or 4 gives PayOnPickUp, 2 gives PayOnDelivery, 3 gives PayWithCash, and
            // any other value gives Unknown. Non-cash types pass through unchanged.
            Restaurant.PaymentType.Cash -> {
                when (menuType) {
                    1 -> Restaurant.PaymentType.PayOnPickUp
                    2 -> Restaurant.PaymentType.PayOnDelivery
                    3 -> Restaurant.PaymentType.PayWithCash
                    4 -> Restaurant.PaymentType.PayOnPickUp
                    else -> {
                        Restaurant.PaymentType.Unknown
                    }
                }
            }
            else -> paymentType
        }

}
