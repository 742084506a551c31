/*
 * Describes one payment made toward a purchase: method, paid amount as text, external payment id
 * and object, and payment network. It has Gson keys for JSON and a Parcelable form whose read and
 * write orders match. Instances come from the constructors, from Gson, or from the Builder, which
 * fills four fields through setters on a blank object.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentConvertedUnit implements Parcelable {

    @Expose
    @SerializedName("PaymentMethod")
    String paymentMethod;
    @Expose
    @SerializedName("PaidAmount")
    String paidAmount;
    @Expose
    @SerializedName("ExternalPaymentId")
    String externalPaymentId;
    @Expose
    @SerializedName("ExternalPaymentObject")
    String externalPaymentObject;
    @Expose
    @SerializedName("PaymentNetwork")
    String paymentNetwork;

    /**
     * Leaves every field null; the Builder starts from this state.
     */
    public PaymentConvertedUnit() {
    }

    /**
     * Fills externalPaymentObject and paymentNetwork with empty strings rather than null, so
     * three-argument units never carry null in those two fields.
     */
    public PaymentConvertedUnit(String paymentMethod, String paidAmount, String externalPaymentId) {
        this(paymentMethod, paidAmount, externalPaymentId, "", "");
    }

    /**
     * Takes arguments in a different order from the fields' parcel order, so check the call site
     * when passing the last two strings.
     */
    public PaymentConvertedUnit(String paymentMethod, String paidAmount, String externalPaymentId, String externalPaymentObject, String paymentNetwork) {
        this.paymentMethod = paymentMethod;
        this.paidAmount = paidAmount;
        this.externalPaymentId = externalPaymentId;
        this.paymentNetwork = paymentNetwork;
        this.externalPaymentObject = externalPaymentObject;
    }

    /**
     * Reads the five strings in the order writeToParcel writes them.
     */
    protected PaymentConvertedUnit(Parcel in) {
        paymentMethod = in.readString();
        paidAmount = in.readString();
        externalPaymentId = in.readString();
        externalPaymentObject = in.readString();
        paymentNetwork = in.readString();
    }

    public static final Creator<PaymentConvertedUnit> CREATOR = new Creator<PaymentConvertedUnit>() {
        @Override
        public PaymentConvertedUnit createFromParcel(Parcel in) {
            return new PaymentConvertedUnit(in);
        }

        @Override
        public PaymentConvertedUnit[] newArray(int size) {
            return new PaymentConvertedUnit[size];
        }
    };

    /**
     * Collects values through chained setters and copies them onto a new unit in build. The
     * Builder has no field for the payment network, so built units keep paymentNetwork null. Each
     * call to build yields a fresh object, so one Builder can produce several units.
     */
    public static class Builder {

        private String paymentMethod;
        private String paidAmount;
        private String externalPaymentId;
        private String externalPaymentObject;

        public PaymentConvertedUnit.Builder setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        public PaymentConvertedUnit.Builder setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
            return this;
        }

        public PaymentConvertedUnit.Builder setExternalPaymentId(String externalPaymentId) {
            this.externalPaymentId = externalPaymentId;
            return this;
        }

        public PaymentConvertedUnit.Builder setExternalPaymentObject(String externalPaymentObject) {
            this.externalPaymentObject = externalPaymentObject;
            return this;
        }

        /**
         * Values never set on the Builder stay null in the result. For example, new
         * Builder().setPaymentMethod("card").build() gives a unit with only paymentMethod filled.
         */
        public PaymentConvertedUnit build() {
            PaymentConvertedUnit cu = new PaymentConvertedUnit();
            cu.setExternalPaymentObject(externalPaymentObject);
            cu.setPaymentMethod(paymentMethod);
            cu.setPaidAmount(paidAmount);
            cu.setExternalPaymentId(externalPaymentId);
            return cu;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same order as the Parcel constructor. Each string may be null and is restored as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentMethod);
        dest.writeString(paidAmount);
        dest.writeString(externalPaymentId);
        dest.writeString(externalPaymentObject);
        dest.writeString(paymentNetwork);
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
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
}
