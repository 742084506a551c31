package com.lorlalin.core.core.managers.handlers;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.lorlalin.core.core.api.model.CardHolderData;

/**
 * Result of verifying a card holder profile with the card number.
 */
public interface VerifyCardHolderProfile {
    void onCardHolderProfileVerified(CardHolderData cardHolderData);

    void onError(ResponseError error);

    void onError(String errorMessage);
}
