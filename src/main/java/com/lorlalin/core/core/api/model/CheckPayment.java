/*
 * Records one payment made against a check: ids, tip, paid and total amounts, payment method, card
 * type and points. It is read from JSON and passed on as a Parcelable or through Java
 * serialization. Amounts are floats, so a value such as 0.1 is held only approximately.
 * writeToParcel and the Parcel constructor must keep the same order: two ints, three floats, two
 * strings, then the points int.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckPayment implements Parcelable, Serializable {
    @SerializedName("Id")           int id;
    @SerializedName("CustomerId")   int customerId;
    @SerializedName("TipAmount")    float tipAmount;
    @SerializedName("PaidAmount")   float paidAmount;
    @SerializedName("TotalAmount")  float totalAmount;

    @SerializedName("PaymentMethod") String paymentMethod;
    @SerializedName("CardType")     String cardType;
    /**
     * Gson matches on the annotation, so the JSON key stays PointsAmount while the field and
     * getter use the spelling pointsAmmount.
     */
    @SerializedName("PointsAmount") int    pointsAmmount;

    public CheckPayment() {
    }

    public int getId() {
        return id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public float getTipAmount() {
        return tipAmount;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getCardType() {
        return cardType;
    }

    public int getPointsAmmount() {
        return pointsAmmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.customerId);
        dest.writeFloat(this.tipAmount);
        dest.writeFloat(this.paidAmount);
        dest.writeFloat(this.totalAmount);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.cardType);
        dest.writeInt(this.pointsAmmount);
    }

    /**
     * Reads the fields back in the written order. A float read where an int was written gives a
     * wrong value, not an error, so the order must match exactly.
     */
    protected CheckPayment(Parcel in) {
        this.id = in.readInt();
        this.customerId = in.readInt();
        this.tipAmount = in.readFloat();
        this.paidAmount = in.readFloat();
        this.totalAmount = in.readFloat();
        this.paymentMethod = in.readString();
        this.cardType = in.readString();
        this.pointsAmmount = in.readInt();
    }

    public static final Parcelable.Creator<CheckPayment> CREATOR = new Parcelable.Creator<CheckPayment>() {
        @Override
        public CheckPayment createFromParcel(Parcel source) {
            return new CheckPayment(source);
        }

        @Override
        public CheckPayment[] newArray(int size) {
            return new CheckPayment[size];
        }
    };
}
