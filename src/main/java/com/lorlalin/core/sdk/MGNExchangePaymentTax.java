/*
 * A named tax amount, set in the constructor and read through getters. Gson maps it to Amount and
 * TaxName, and it can be parceled.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MGNExchangePaymentTax implements Parcelable {

    public static final Creator<MGNExchangePaymentTax> CREATOR = new Creator<MGNExchangePaymentTax>() {
        @Override
        public MGNExchangePaymentTax createFromParcel(Parcel in) {
            return new MGNExchangePaymentTax(in);
        }

        @Override
        public MGNExchangePaymentTax[] newArray(int size) {
            return new MGNExchangePaymentTax[size];
        }
    };

    /**
     * A single-precision float, so an amount is approximate beyond about seven significant digits.
     */
    @SerializedName("Amount")
    float amount;
    @SerializedName("TaxName")
    String taxName;

    public MGNExchangePaymentTax(float amount, String taxName) {
        this.amount = amount;
        this.taxName = taxName;
    }

    /**
     * Reads the float before the string, the same order writeToParcel uses; swapping either side
     * misreads the parcel.
     */
    protected MGNExchangePaymentTax(Parcel in) {
        amount = in.readFloat();
        taxName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
        dest.writeString(taxName);
    }

    public float getAmount() {
        return amount;
    }

    public String getTaxName() {
        return taxName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
