/*
 * Gson payload of card holder profile data: six public String fields written under capitalized
 * CardHolder keys, nested as cardholderData inside GenerateCardRequest.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardHolderInfo {
    @Expose
    @SerializedName("CardHolderLanguage")
    public String cardHolderLanguage;
    @Expose
    @SerializedName("CardHolderLastName")
    public String cardHolderLastName;
    @Expose
    @SerializedName("CardHolderProfilePassword")
    public String cardHolderProfilePassword;
    @Expose
    @SerializedName("CardHolderPhone")
    public String cardHolderPhone;
    @Expose
    @SerializedName("CardHolderEmail")
    public String cardHolderEmail;
    @Expose
    @SerializedName("CardHolderFirstName")
    public String cardHolderFirstName;

    /**
     * The parameter order (language, first name, last name, phone, email, password) differs from
     * the field order, and all six are Strings, so a positional mix-up at a call site is not
     * caught by the compiler.
     */
    public CardHolderInfo(String cardHolderLanguage, String cardHolderFirstName, String cardHolderLastName,
                          String cardHolderPhone, String cardHolderEmail, String cardHolderProfilePassword) {
        this.cardHolderLanguage = cardHolderLanguage;
        this.cardHolderLastName = cardHolderLastName;
        this.cardHolderProfilePassword = cardHolderProfilePassword;
        this.cardHolderPhone = cardHolderPhone;
        this.cardHolderEmail = cardHolderEmail;
        this.cardHolderFirstName = cardHolderFirstName;
    }
}
