/*
 * Serializable callback that receives customer details and payment details through two separate
 * calls, each with an argument marked non-null.
 */
package com.lorlalin.core.sdk;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Receives customer and payment information.
 */
public interface MGNCustomerDataExchangeCallback extends Serializable {
    void didProvideCustomerInfo(@NonNull MGNCustomerInfo customerInfo);

    void didProvidePaymentInfo(@NonNull MGNCustomerPaymentInfo paymentInfo);
}
