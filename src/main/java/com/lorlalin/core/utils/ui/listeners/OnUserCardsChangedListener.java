/*
 * Callbacks for changes to a customer's payment cards. Whole-list changes and additions carry the
 * Customer, updates and removals carry the card with its PaymentCardBalance, a removal also passes
 * the cards that remain, and failures arrive as a ResponseError.
 */
package com.lorlalin.core.utils.ui.listeners;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.CustomerCard;
import com.lorlalin.core.core.api.model.PaymentCardBalance;

import java.util.List;

/**
 * Told when the customer's payment cards or their balances change.
 */
public interface OnUserCardsChangedListener {

    void onUserCardsChanged(Customer customer);

    void onUserCardsAdded(Customer customer, CustomerCard addedCard);

    void onUserCardUpdated(CustomerCard card, PaymentCardBalance balance);

    void onUserCardRemoved(CustomerCard card, PaymentCardBalance balance, List<CustomerCard> remainingCards);

    void onUserBalanceChanged(PaymentCardBalance balance);

    void onError(ResponseError error);
}
