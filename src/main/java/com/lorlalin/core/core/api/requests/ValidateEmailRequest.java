/*
 * Pairs a program name with a card holder email for validation; both are stored as given, with no
 * format check.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateEmailRequest {

    @Expose
    @SerializedName("programName")
    String programName;

    @Expose
    @SerializedName("cardHolderEmail")
    String cardHolderEmail;

    public ValidateEmailRequest(String programName, String cardHolderEmail) {
        this.programName = programName;
        this.cardHolderEmail = cardHolderEmail;
    }

}
