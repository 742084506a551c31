package com.lorlalin.core.core.managers.handlers;

import com.lorlalin.core.core.api.model.CardHolderData;
import com.lorlalin.core.core.api.requests.AddLoyaltyCard;

/**
 * Result of verifying a card holder profile; a success also hands back the request it answers.
 */
public interface OnCustomerCardProfileVerified {
    void onCustomerCardProfileVerified(CardHolderData cardHolderData, AddLoyaltyCard addLoyaltyCard);

    void onErrorCustomerCardProfileVerified(String errorMessage);
}
