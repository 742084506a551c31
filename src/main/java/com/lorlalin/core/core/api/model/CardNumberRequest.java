/*
 * Request body carrying a single card number, which Gson serializes under the lowercase key
 * cardNumber.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardNumberRequest {

    @Expose
    @SerializedName("cardNumber")
    String cardNumber;

    public CardNumberRequest(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
