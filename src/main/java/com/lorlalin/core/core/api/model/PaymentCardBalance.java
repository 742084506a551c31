/*
 * Holds one payment card's balance. Gson decodes it from JSON through the @Expose/@SerializedName
 * keys, and Android components pass it between each other as a Parcelable whose read and write
 * methods handle the fields one for one. The four amount fields start at -1 so a missing value can
 * be told apart from a real zero. Only getTotalAmountInPoints turns that marker into 0; the other
 * amount getters hand it back unchanged.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCardBalance implements Parcelable, Serializable {

    /**
     * Shared placeholder with an empty card number. Every caller gets this same instance, so
     * calling setTotalAmount or setTotalAvailableAmount on it changes it for all of them.
     */
    public static final PaymentCardBalance EMPTY = new PaymentCardBalance("");

    @Expose
    @SerializedName("Plan")
    Plan plan;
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
    @Expose
    @SerializedName("CardId")
    int cardId;
    @Expose
    @SerializedName("PlanId")
    String planId = "";

    /**
     * Gson can build through this constructor, so the -1 initializers and the empty planId stay in
     * place when the JSON lacks those keys.
     */
    public PaymentCardBalance() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one side must be
     * made on the other as well, or every later field is read from the wrong bytes.
     */
    protected PaymentCardBalance(Parcel in) {
        cardId = in.readInt();
        number = in.readString();
        cardType = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false.
        defaultCardFlag = in.readByte() != 0;
        totalAmount = in.readDouble();
        totalAmountInPoints = in.readDouble();
        totalAvailableAmount = in.readDouble();
        totalAvailableAmountInPoints = in.readDouble();
        planId = in.readString();
        plan = in.readParcelable(Plan.class.getClassLoader());
    }

    public static final Creator<PaymentCardBalance> CREATOR = new Creator<PaymentCardBalance>() {
        @Override
        public PaymentCardBalance createFromParcel(Parcel in) {
            return new PaymentCardBalance(in);
        }

        @Override
        public PaymentCardBalance[] newArray(int size) {
            return new PaymentCardBalance[size];
        }
    };

    public PaymentCardBalance(String number){
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor, starting with cardId and ending
        // with the nested Plan.
        dest.writeInt(cardId);
        dest.writeString(number);
        dest.writeString(cardType);
        dest.writeByte((byte) (defaultCardFlag ? 1 : 0));
        dest.writeDouble(totalAmount);
        dest.writeDouble(totalAmountInPoints);
        dest.writeDouble(totalAvailableAmount);
        dest.writeDouble(totalAvailableAmountInPoints);
        dest.writeString(planId);
        dest.writeParcelable(plan, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Plan getPlan() {
        return plan;
    }

    public String getNumber() {
        return number;
    }

    public String getCardType() {
        // A null card type becomes an empty string, so callers can compare it without a null
        // check.
        return cardType != null ? cardType : "";
    }

    public boolean getDefaultCardFlag() {
        return defaultCardFlag;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalAmountInPoints() {
        // The -1 marker reads as 0 points, so an absent TotalAmountInPoints yields 0.0, while a
        // real 12.5 passes through unchanged.
        return totalAmountInPoints == -1 ? 0 : totalAmountInPoints;
    }

    public void setTotalAvailableAmount(double totalAvailableAmount) {
        this.totalAvailableAmount = totalAvailableAmount;
    }

    public double getTotalAvailableAmount() {
        return totalAvailableAmount;
    }

    public double getTotalAvailableAmountInPoints() {
        return totalAvailableAmountInPoints;
    }

    public String getPlanId() {
        return planId;
    }

}
