/*
 * Collects a whole payment for exchange: a method, an external id, an external payment object kept
 * as a raw string, the lists of individual payments and taxes, and the tip and total amounts. An
 * instance starts empty from the no-argument constructor and is filled through setters, or by Gson
 * from the annotated JSON keys, and it can be parceled. No total is computed here: totalAmount
 * holds whatever was set, whatever the payments and taxes lists contain.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MGNExchangePaymentData implements Parcelable {

    public static final Creator<MGNExchangePaymentData> CREATOR = new Creator<MGNExchangePaymentData>() {
        @Override
        public MGNExchangePaymentData createFromParcel(Parcel in) {
            return new MGNExchangePaymentData(in);
        }

        @Override
        public MGNExchangePaymentData[] newArray(int size) {
            return new MGNExchangePaymentData[size];
        }
    };

    @SerializedName("PaymentMethod")
    String paymentMethod;
    @SerializedName("ExternalPaymentId")
    String externalPaymentId;
    /**
     * MGNExchangePayment stores an MGNExchangeAdditionalPaymentData object under this same JSON
     * key, but this field is a plain String, so any structure inside it is opaque here.
     */
    @SerializedName("ExternalPaymentObject")
    String externalPaymentObject;
    @SerializedName("Payments")
    List<MGNExchangePayment> payments;
    @SerializedName("Taxes")
    List<MGNExchangePaymentTax> taxes;
    @SerializedName("TipAmount")
    float tipAmount;
    @SerializedName("TotalAmount")
    float totalAmount;

    /**
     * Both lists stay null and both amounts stay 0 until they are set.
     */
    public MGNExchangePaymentData() {

    }

    protected MGNExchangePaymentData(Parcel in) {
        paymentMethod = in.readString();
        externalPaymentId = in.readString();
        externalPaymentObject = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // payments or taxes field comes back as null rather than as an empty list.
        payments = in.createTypedArrayList(MGNExchangePayment.CREATOR);
        taxes = in.createTypedArrayList(MGNExchangePaymentTax.CREATOR);
        tipAmount = in.readFloat();
        totalAmount = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentMethod);
        dest.writeString(externalPaymentId);
        dest.writeString(externalPaymentObject);
        dest.writeTypedList(payments);
        dest.writeTypedList(taxes);
        dest.writeFloat(tipAmount);
        dest.writeFloat(totalAmount);
    }

    public String getExternalPaymentId() {
        return externalPaymentId;
    }

    public void setExternalPaymentId(String externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    public String getExternalPaymentObject() {
        return externalPaymentObject;
    }

    public void setExternalPaymentObject(String externalPaymentObject) {
        this.externalPaymentObject = externalPaymentObject;
    }

    public List<MGNExchangePayment> getPayments() {
        return payments;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here and in the
     * parceled output.
     */
    public void setPayments(List<MGNExchangePayment> payments) {
        this.payments = payments;
    }

    public List<MGNExchangePaymentTax> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<MGNExchangePaymentTax> taxes) {
        this.taxes = taxes;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public float getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(float tipAmount) {
        this.tipAmount = tipAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
