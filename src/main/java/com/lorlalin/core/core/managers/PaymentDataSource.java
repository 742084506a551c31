/*
 * Gives access to the cached default masked card, the payment manager itself, and a listener-based
 * lookup of a customer's masked cards.
 */
package com.lorlalin.core.core.managers;

import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.MaskedCard;

public interface PaymentDataSource {
    MaskedCard getDefaultMaskedCard();

    PaymentServiceManager getPaymentServiceManager();
    void getMaskedCardByCustomerId(int customerId, ResponseListener<MaskedCard[]> listener);
}
