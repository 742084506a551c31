/*
 * One payment line: a method, the paid amount, an optional nested tender object and a tip. Gson
 * maps these to JSON keys, and parceling writes the nested object inline. The public constructor
 * takes no tip, so tipAmount stays 0 unless Gson or a parcel fills it.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MGNExchangePayment implements Parcelable {

    public static final Creator<MGNExchangePayment> CREATOR = new Creator<MGNExchangePayment>() {
        @Override
        public MGNExchangePayment createFromParcel(Parcel in) {
            return new MGNExchangePayment(in);
        }

        @Override
        public MGNExchangePayment[] newArray(int size) {
            return new MGNExchangePayment[size];
        }
    };

    @SerializedName("PaymentMethod")
    String paymentMethod;
    @SerializedName("PaidAmount")
    float paidAmount;
    @SerializedName("ExternalPaymentObject")
    MGNExchangeAdditionalPaymentData externalPaymentObject;
    @SerializedName("TipAmount")
    float tipAmount;

    public MGNExchangePayment(String paymentMethod, float paidAmount, MGNExchangeAdditionalPaymentData externalPaymentObject) {
        this.paymentMethod = paymentMethod;
        this.paidAmount = paidAmount;
        this.externalPaymentObject = externalPaymentObject;
    }

    /**
     * readParcelable uses the nested class's loader to find its CREATOR. A null
     * externalPaymentObject survives the round trip, because writeParcelable writes a null marker
     * that reads back as null.
     */
    protected MGNExchangePayment(Parcel in) {
        paymentMethod = in.readString();
        paidAmount = in.readFloat();
        externalPaymentObject = in.readParcelable(MGNExchangeAdditionalPaymentData.class.getClassLoader());
        tipAmount = in.readFloat();
    }

    /**
     * The field order here must mirror the Parcel constructor: method, amount, nested object, tip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentMethod);
        dest.writeFloat(paidAmount);
        dest.writeParcelable(externalPaymentObject, flags);
        dest.writeFloat(tipAmount);
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public MGNExchangeAdditionalPaymentData getExternalPaymentObject() {
        return externalPaymentObject;
    }

    public float getTipAmount() {
        return tipAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
