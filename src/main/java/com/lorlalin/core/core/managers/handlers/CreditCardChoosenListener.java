package com.lorlalin.core.core.managers.handlers;

/**
 * Outcome of saving or removing the customer's vaulted credit card.
 */
public interface CreditCardChoosenListener {
    void onError(String errorMessage);

    void onReload();

    void onRemoved();
}
