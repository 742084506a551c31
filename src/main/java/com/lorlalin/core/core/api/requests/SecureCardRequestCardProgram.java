/*
 * Carries a card program id and an amount; implementing SecureRequestAble lets it go wherever that
 * marker type is expected, as SecureCardRequestRestaurant can.
 */
package com.lorlalin.core.core.api.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureCardRequestCardProgram implements Serializable, SecureRequestAble {

    @Expose
    @SerializedName("ProgramId")
    int programId;

    @Expose
    @SerializedName("Amount")
    double amount;

    public SecureCardRequestCardProgram(int programId, double amount) {
        this.programId = programId;
        this.amount = amount;
    }

}
