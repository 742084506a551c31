/*
 * Gson model for the result of a PIN verification. Its getters give the amount, payment id,
 * default payment method, last card digits and an optional pre-authorization amount.
 */
package com.lorlalin.core.core.api.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyPinResponse implements Serializable {

    /**
     * Primitive, so a missing key leaves 0.0, which cannot be told apart from a real zero amount.
     * paymentId behaves the same way with 0.
     */
    @Expose
    @SerializedName("Amount")
    double amount;

    @Expose
    @SerializedName("CardFourDigits")
    String cardFourDigits;

    @Expose
    @SerializedName("DefaultPaymentMethod")
    String defaultPaymentMethod;

    @Expose
    @SerializedName("ExternalPaymentId")
    String externalPaymentId;

    @Expose
    @SerializedName("PaymentId")
    int paymentId;

    /**
     * Boxed, so a missing PreAuthAmount stays null; this is why its getter is marked Nullable.
     */
    @Expose
    @SerializedName("PreAuthAmount")
    Double preAuthAmount;

    public double getAmount() {
        return amount;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getDefaultPaymentMethod() {
        return defaultPaymentMethod;
    }

    public String getCardFourDigits() {
        return cardFourDigits;
    }

    @Nullable
    public Double getPreAuthAmount() {
        return preAuthAmount;
    }
}
