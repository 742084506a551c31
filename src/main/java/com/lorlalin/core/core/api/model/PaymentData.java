/*
 * Holds a payment request whose amounts are kept as preformatted strings, mapped to JSON keys by
 * Gson annotations and passed between Android components as a Parcelable. The constructors take
 * doubles and run them through Utils.formatPrice, and any amount not above zero is stored as the
 * literal "0.0". The list-based constructors turn each PaymentUnit into a PaymentConvertedUnit and
 * leave paymentMethod null. The String-based constructors set paymentMethod and leave payments
 * null. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PaymentData implements Parcelable {
    @SerializedName("PaymentMethod")
    @Expose
    String paymentMethod;

    @SerializedName("ExternalPaymentId")
    @Expose
    String externalPaymentId;

    @SerializedName("ExternalPaymentObject")
    @Expose
    String externalPaymentObject;

    @SerializedName("TipAmount")
    @Expose
    String tipAmount;
    @SerializedName("TotalAmount")
    @Expose
    String totalAmount;
    @SerializedName("Taxes")
    @Expose
    List<TableCheckTax> taxes;
    @SerializedName("Payments")
    @Expose
    List<PaymentConvertedUnit> payments;

    @SerializedName("LoyaltyAmount")
    @Expose
    String loyaltyAmount;

    /**
     * Leaves every field null. Apart from the Parcel constructor, no constructor fills
     * externalPaymentObject; it is otherwise set through its setter or by Gson.
     */
    public PaymentData() {

    }

    public PaymentData(@NonNull List<PaymentUnit> payments, double tipAmount, double totalAmount, List<TableCheckTax> taxes) {
        // Delegates with a null externalPaymentId.
        this(payments, null, tipAmount, totalAmount, taxes);
    }

    public PaymentData(
            @NonNull List<PaymentUnit> payments,
            String externalPaymentId,
            double tipAmount,
            double totalAmount,
            List<TableCheckTax> taxes
    ) {
        this.payments = formatPayments(payments);
        this.externalPaymentId = externalPaymentId;
        // A tip of zero, a negative tip and NaN all fail the > 0 test and are stored as "0.0". For
        // example, 2.5 goes through Utils.formatPrice, while -1 becomes "0.0". totalAmount follows
        // the same rule.
        this.tipAmount = tipAmount > 0 ? Utils.formatPrice(tipAmount, true) : "0.0";
        this.totalAmount = totalAmount > 0 ? Utils.formatPrice(totalAmount, true) : "0.0";
        this.taxes = taxes;
    }

    public PaymentData(
            String paymentMethod,
            String externalPaymentId,
            double tipAmount,
            double totalAmount,
            List<TableCheckTax> taxes
    ) {
        this.paymentMethod = paymentMethod;
        this.externalPaymentId = externalPaymentId;
        this.tipAmount = tipAmount > 0 ? Utils.formatPrice(tipAmount, true) : "0.0";
        this.totalAmount = totalAmount > 0 ? Utils.formatPrice(totalAmount, true) : "0.0";
        this.taxes = taxes;
    }

    public PaymentData(
            String paymentMethod,
            String externalPaymentId,
            double tipAmount,
            double totalAmount,
            List<TableCheckTax> taxes,
            String loyaltyAmount
    ) {
        this.paymentMethod = paymentMethod;
        this.externalPaymentId = externalPaymentId;
        this.tipAmount = tipAmount > 0 ? Utils.formatPrice(tipAmount, true) : "0.0";
        this.totalAmount = totalAmount > 0 ? Utils.formatPrice(totalAmount, true) : "0.0";
        this.taxes = taxes;
        // Only this constructor sets loyaltyAmount, and it takes it as an already formatted string
        // rather than a double.
        this.loyaltyAmount = loyaltyAmount;
    }

    public PaymentData(Parcel in) {
        paymentMethod = in.readString();
        externalPaymentId = in.readString();
        externalPaymentObject = in.readString();
        tipAmount = in.readString();
        totalAmount = in.readString();
        // readList appends into an existing list, so a fresh one is made first. A taxes list
        // written as null comes back empty, while readArrayList on the next line returns null for
        // a payments list written as null.
        taxes = new ArrayList<>();
        in.readList(taxes, getClass().getClassLoader());
        payments = in.readArrayList(getClass().getClassLoader());
        loyaltyAmount = in.readString();
    }

    /**
     * Converts units one to one, keeping their order. An empty list gives an empty list. Each unit
     * needs a non-null paymentMethod: toString throws NullPointerException on null. A null
     * paidAmount is sent as "0.0", like a zero one.
     */
    private List<PaymentConvertedUnit> formatPayments(@NonNull List<PaymentUnit> payments) {
        List<PaymentConvertedUnit> convertedUnits = new ArrayList<>();
        for (PaymentUnit p : payments) {
            PaymentConvertedUnit paymentConvertedUnit = new PaymentConvertedUnit(
                    p.paymentMethod.toString(),
                    p.paidAmount != null && p.paidAmount > 0 ? Utils.formatPrice(p.paidAmount, true) : "0.0",
                    p.externalPaymentId,
                    p.externalPaymentObject,
                    p.paymentNetwork
            );
            convertedUnits.add(paymentConvertedUnit);
        }
        return convertedUnits;
    }

    public String getLoyaltyAmount() {
        return loyaltyAmount;
    }

    public List<PaymentConvertedUnit> getPayments() {
        return payments;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getExternalPaymentId() {
        return externalPaymentId;
    }

    public void setExternalPaymentId(String externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTaxes(List<TableCheckTax> taxes) {
        this.taxes = taxes;
    }

    public void setPayments(List<PaymentConvertedUnit> payments) {
        this.payments = payments;
    }

    public void setLoyaltyAmount(String loyaltyAmount) {
        this.loyaltyAmount = loyaltyAmount;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, so
        // a new field has to be added at the same position in both.
        dest.writeString(paymentMethod);
        dest.writeString(externalPaymentId);
        dest.writeString(externalPaymentObject);
        dest.writeString(tipAmount);
        dest.writeString(totalAmount);
        dest.writeList(taxes);
        dest.writeList(payments);
        dest.writeString(loyaltyAmount);
    }

    public String getExternalPaymentObject() {
        return externalPaymentObject;
    }

    public void setExternalPaymentObject(String externalPaymentObject) {
        this.externalPaymentObject = externalPaymentObject;
    }

    public String getTipAmount() {
        return tipAmount;
    }
}
