/*
 * Wraps a money amount with optional converted-payment data, sent as the JSON keys amount and
 * reloadData. The single-argument constructor leaves the payment null, and the Parcel round trip
 * keeps the amount first and the payment second.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Amount implements Parcelable {

    @Expose
    @SerializedName("amount")
    double amount;

    @Expose
    @SerializedName("reloadData")
    PaymentConvertedUnit payment;

    public Amount(double amount, PaymentConvertedUnit payment) {
        this.amount = amount;
        this.payment = payment;
    }

    protected Amount(Parcel in) {
        amount = in.readDouble();
        // readParcelable uses PaymentConvertedUnit's class loader to rebuild the nested payment,
        // and yields null when a null payment was written.
        payment = in.readParcelable(PaymentConvertedUnit.class.getClassLoader());
    }

    public static final Creator<Amount> CREATOR = new Creator<Amount>() {
        @Override
        public Amount createFromParcel(Parcel in) {
            return new Amount(in);
        }

        @Override
        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };

    public Amount(double amount) {
        this(amount, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        // writeParcelable accepts a null payment, which matches the one-argument constructor's
        // default.
        dest.writeParcelable(payment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
