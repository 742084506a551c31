/*
 * Picks the payment type an order starts with. It weighs the types a restaurant accepts, the
 * user's saved choice, and whether the account holds a credit card or gift card. The constructor
 * fixes all inputs, and getDefaultPaymentType walks a fixed priority list, returning the first
 * rule that matches and throwing when none does.
 */
package com.lorlalin.core.old.fragments.controllers;

import androidx.annotation.NonNull;

import com.lorlalin.core.core.api.model.Restaurant;

import java.util.List;

public class OrderDefaultSelector {
    private final Restaurant.PaymentType mUserSelectedDefaultPaymentType;
    private final List<Restaurant.PaymentType> mAvailablePaymentTypes;
    private final boolean mIsCreditCardExistInAccount;
    private final boolean mIsGiftCardExist;

    public OrderDefaultSelector(@NonNull Restaurant.PaymentType userSelectedDefaultPaymentType,
                                @NonNull List<Restaurant.PaymentType> availablePaymentTypes,
                                boolean isCreditCardExistInAccount,
                                boolean isGiftCardExist) {
        mUserSelectedDefaultPaymentType = userSelectedDefaultPaymentType;
        mAvailablePaymentTypes = availablePaymentTypes;
        mIsCreditCardExistInAccount = isCreditCardExistInAccount;
        mIsGiftCardExist = isGiftCardExist;
    }

    /**
     * Rules are tried top to bottom and the first hit wins; the single-type rule applies only when
     * the saved choice is not Unknown. Example: saved CreditCard, available [Cash, GooglePay]:
     * CreditCard is absent and the list has two entries, so GooglePay is returned before the cash
     * or card rules run.
     */
    public Restaurant.PaymentType getDefaultPaymentType() {

        // The user has a default payment type selected
        if(!mUserSelectedDefaultPaymentType.equals(Restaurant.PaymentType.Unknown) && mAvailablePaymentTypes.contains(mUserSelectedDefaultPaymentType)) {
            return mUserSelectedDefaultPaymentType;
        }

        // The user's default payment type is not available but there is only 1 payment type
        if(!mUserSelectedDefaultPaymentType.equals(Restaurant.PaymentType.Unknown) && mAvailablePaymentTypes.size() == 1 && !mAvailablePaymentTypes.get(0).equals(Restaurant.PaymentType.Unknown)) {
            return mAvailablePaymentTypes.get(0);
        }

        // Google Pay payment type is available
        if (findType(Restaurant.PaymentType.GooglePay)) {
            return Restaurant.PaymentType.GooglePay;
        }

        // User has no credit card so use Cash
        if(!mIsCreditCardExistInAccount && findType(Restaurant.PaymentType.Cash)) {
            return Restaurant.PaymentType.Cash;
        }

        // User has a gift card so use it as default
        if(mIsGiftCardExist && findType(Restaurant.PaymentType.GiftCard)) {
            return Restaurant.PaymentType.GiftCard;
        }

        // Credit card payment type is available
        if(findType(Restaurant.PaymentType.CreditCard)) {
            return Restaurant.PaymentType.CreditCard;
        }

        // Plain availability fallbacks, checked in this order whatever the card flags say.
        if(findType(Restaurant.PaymentType.Membership)) {
            return Restaurant.PaymentType.Membership;
        }

        if(findType(Restaurant.PaymentType.Cash)) {
            return Restaurant.PaymentType.Cash;
        }

        if(findType(Restaurant.PaymentType.GiftCard)) {
            return Restaurant.PaymentType.GiftCard;
        }

        if(findType(Restaurant.PaymentType.LoyaltyCard)) {
            return Restaurant.PaymentType.LoyaltyCard;
        }

        // Reached when the list is empty or holds none of the types checked above, for example
        // only Unknown.
        throw new RuntimeException("Cannot get default payment ");
    }

    /**
     * Linear scan comparing with equals, the same test contains uses.
     */
    private boolean findType(Restaurant.PaymentType type) {
        for(Restaurant.PaymentType paymentType : mAvailablePaymentTypes) {
            if(paymentType.equals(type)) return true;
        }
        return false;
    }
}
