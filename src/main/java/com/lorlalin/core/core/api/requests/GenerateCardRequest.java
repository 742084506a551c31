/*
 * Gson body with payment data under reloadData, a card type, a default flag, a nested
 * CardHolderInfo under cardholderData, and an initial amount. defaultFlag and initialAmount are
 * boxed, so passing null omits their keys under Gson's default settings rather than sending false
 * or 0.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.api.model.PaymentData;

public class GenerateCardRequest {
    @Expose
    @SerializedName("reloadData")
    public PaymentData reloadData;
    @Expose
    @SerializedName("cardType")
    public String cardType;
    @Expose
    @SerializedName("defaultFlag")
    public Boolean defaultFlag;
    @Expose
    @SerializedName("cardholderData")
    public CardHolderInfo cardholderData;
    @Expose
    @SerializedName("initialAmount")
    public Double initialAmount;

    public GenerateCardRequest(PaymentData reloadData, String cardType, Boolean defaultFlag,
                               CardHolderInfo cardholderData, Double initialAmount) {
        this.reloadData = reloadData;
        this.cardType = cardType;
        this.defaultFlag = defaultFlag;
        this.cardholderData = cardholderData;
        this.initialAmount = initialAmount;
    }
}
