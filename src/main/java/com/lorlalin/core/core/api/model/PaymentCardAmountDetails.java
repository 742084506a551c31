/*
 * Holds balances for a payment card's gift and loyalty programs, read from JSON as floats plus the
 * program names, and carried between components as a Parcelable. The parcel holds six floats then
 * two strings, in a fixed order shared by writeToParcel and the Parcel constructor. taxExempt
 * changes only through setTaxExempt and is not part of the parcel, so a copy rebuilt from a Parcel
 * has it false.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCardAmountDetails implements Parcelable, Serializable {
    /**
     * Fixed version number that Java serialization checks when reading a stream of this class.
     */
    private static final long serialVersionUID = 72L;

    /**
     * The balances are primitive floats, so a value absent from the JSON stays 0 instead of null.
     */
    @Expose
    @SerializedName("GiftBalance")
    float giftBalance;
    @SerializedName("LoyaltyAmountAdded")
    float loyaltyAmountAdded;
    @SerializedName("LoyaltyBalance")
    float loyaltyBalance;
    @SerializedName("LoyaltyBalanceInPoints")
    float loyaltyBalanceInPoints;
    @SerializedName("LoyaltyPointsAdded")
    float loyaltyPointsAdded;
    @SerializedName("LoyaltyPointsRedeemed")
    float LoyaltyPointsRedeemed;
    @SerializedName("LoyaltyProgramName")
    String loyaltyProgramName;
    @SerializedName("GiftProgramName")
    String giftProgramName;
    boolean taxExempt = false;

    public float getGiftBalance() {
        return giftBalance;
    }

    public float getLoyaltyAmountAdded() {
        return loyaltyAmountAdded;
    }

    public float getLoyaltyBalance() {
        return loyaltyBalance;
    }

    public float getLoyaltyBalanceInPoints() {
        return loyaltyBalanceInPoints;
    }

    public float getLoyaltyPointsAdded() {
        return loyaltyPointsAdded;
    }

    public float getLoyaltyPointsRedeemed() {
        return LoyaltyPointsRedeemed;
    }

    public String getLoyaltyProgramName() {
        return loyaltyProgramName;
    }

    public String getGiftProgramName() {
        return giftProgramName;
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    protected PaymentCardAmountDetails(Parcel in) {
        this.giftBalance = in.readFloat();
        this.loyaltyAmountAdded = in.readFloat();
        this.loyaltyBalance = in.readFloat();
        this.loyaltyBalanceInPoints = in.readFloat();
        this.loyaltyPointsAdded = in.readFloat();
        this.LoyaltyPointsRedeemed = in.readFloat();
        this.loyaltyProgramName = in.readString();
        this.giftProgramName = in.readString();
    }

    public static final Creator<PaymentCardAmountDetails> CREATOR = new Creator<PaymentCardAmountDetails>() {
        @Override
        public PaymentCardAmountDetails createFromParcel(Parcel source) {
            return new PaymentCardAmountDetails(source);
        }

        @Override
        public PaymentCardAmountDetails[] newArray(int size) {
            return new PaymentCardAmountDetails[size];
        }
    };

    /**
     * Builds gift-only details; every loyalty value stays 0, loyaltyProgramName stays null and
     * taxExempt is false.
     */
    public PaymentCardAmountDetails(String programName, float giftBalance) {
        this.giftBalance = giftBalance;
        this.giftProgramName = programName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These writes must match the reads in the Parcel constructor one for one; a float read into
     * the wrong field gives a wrong balance without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.giftBalance);
        dest.writeFloat(this.loyaltyAmountAdded);
        dest.writeFloat(this.loyaltyBalance);
        dest.writeFloat(this.loyaltyBalanceInPoints);
        dest.writeFloat(this.loyaltyPointsAdded);
        dest.writeFloat(this.LoyaltyPointsRedeemed);
        dest.writeString(this.loyaltyProgramName);
        dest.writeString(this.giftProgramName);
    }

    public void setTaxExempt(boolean taxExempt) {
        this.taxExempt = taxExempt;
    }
}
