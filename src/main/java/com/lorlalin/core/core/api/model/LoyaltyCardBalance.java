/*
 * Holds a card's number, type, default-card flag and four balance figures, given both as amounts
 * and in points. Gson fills it through the public no-argument constructor, so a balance key absent
 * from the JSON keeps its -1 initial value, which sets a missing figure apart from a real zero.
 * The Parcel constructor and writeToParcel carry all seven fields in one order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoyaltyCardBalance implements Parcelable, Serializable {

    /**
     * Shared placeholder with an empty card number, no type, the flag false and every amount at
     * -1.
     */
    public static final LoyaltyCardBalance EMPTY = new LoyaltyCardBalance("");

    @Expose
    @SerializedName("CardNumber")
    String number;
    @Expose
    @SerializedName("CardType")
    String cardType;
    @Expose
    @SerializedName("DefaultCardFlag")
    boolean defaultCardFlag;
    @Expose
    @SerializedName("TotalAmount")
    double totalAmount = -1;
    @Expose
    @SerializedName("TotalAmountInPoints")
    double totalAmountInPoints = -1;
    @Expose
    @SerializedName("TotalAvailableAmount")
    double totalAvailableAmount = -1;
    @Expose
    @SerializedName("TotalAvailableAmountInPoints")
    double totalAvailableAmountInPoints = -1;

    /**
     * Private, so parcels reach it only through CREATOR. The flag is read as an int and treated as
     * true when it is above zero, matching the 1 written for true.
     */
    private LoyaltyCardBalance(Parcel in) {
        this.number = in.readString();
        this.cardType = in.readString();
        this.defaultCardFlag = in.readInt() > 0;
        this.totalAmount = in.readDouble();
        this.totalAmountInPoints = in.readDouble();
        this.totalAvailableAmount = in.readDouble();
        this.totalAvailableAmountInPoints = in.readDouble();
    }

    public LoyaltyCardBalance() {
    }

    /**
     * Sets only the number; the four amounts stay at -1 and the flag at false.
     */
    public LoyaltyCardBalance(String number) {

        this.number = number;
    }

    public static final Creator<LoyaltyCardBalance> CREATOR = new Creator<LoyaltyCardBalance>() {
        @Override
        public LoyaltyCardBalance createFromParcel(Parcel in) {
            return new LoyaltyCardBalance(in);
        }

        @Override
        public LoyaltyCardBalance[] newArray(int size) {
            return new LoyaltyCardBalance[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public String getCardType() {
        return cardType;
    }

    public boolean getDefaultCardFlag() {
        return defaultCardFlag;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalAmountInPoints() {
        return totalAmountInPoints;
    }

    public double getTotalAvailableAmount() {
        return totalAvailableAmount;
    }

    public double getTotalAvailableAmountInPoints() {
        return totalAvailableAmountInPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(cardType);
        dest.writeInt(defaultCardFlag ? 1 : 0);
        dest.writeDouble(totalAmount);
        dest.writeDouble(totalAmountInPoints);
        dest.writeDouble(totalAvailableAmount);
        dest.writeDouble(totalAvailableAmountInPoints);
    }
}
