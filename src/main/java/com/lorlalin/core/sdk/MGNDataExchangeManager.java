/*
 * Declares two requests for customer and payment details, each answered through the supplied
 * callback, and two notifications that pass back the rejected details with the list of error codes
 * found in them.
 */
package com.lorlalin.core.sdk;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public interface MGNDataExchangeManager extends Serializable {
    void provideCustomerInfo(@NonNull MGNCustomerInfo customerInfo, @NonNull final MGNCustomerDataExchangeCallback callback);
    void providePaymentInfo(@NonNull MGNCustomerPaymentInfo paymentInfo, @NonNull final MGNCustomerDataExchangeCallback callback);
    void didProvideIncorrectCustomerInfo(@NonNull final MGNCustomerInfo customerInfo, @NonNull final ArrayList<MGNErrorCode> erroCodes);
    void didProvideIncorrectPaymentInfo(@NonNull final MGNCustomerPaymentInfo paymentInfo, @NonNull final ArrayList<MGNErrorCode> erroCodes);
}
