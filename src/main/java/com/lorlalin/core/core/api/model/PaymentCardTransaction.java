/*
 * Records one payment card transaction that Gson decodes from JSON and that is carried between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * fields in the same order. The one nullable number, totalAmountInPoints, is sent behind a
 * presence byte, so a missing points value survives the trip as null instead of turning into 0.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCardTransaction implements Serializable, Parcelable {

    @Expose
    @SerializedName("OperationType")
    String operationType;
    @Expose
    @SerializedName("TotalAmount")
    double totalAmount;
    @Expose
    @SerializedName("TotalAvailableAmount")
    double totalAvailableAmount;
    /**
     * A boxed Double, unlike the other amounts, so an absent points value stays null. Callers of
     * getTotalAmountInPoints must check for null before unboxing.
     */
    @Expose
    @SerializedName("TotalAmountInPoints")
    Double totalAmountInPoints;
    @Expose
    @SerializedName("CardNumber")
    String cardNumber;
    @Expose
    @SerializedName("TransactionTime")
    String transactionTime;
    @Expose
    @SerializedName("CardId")
    int cardId;
    @Expose
    @SerializedName("Deduct")
    String deduct;
    @Expose
    @SerializedName("OperationName")
    String operationName;

    /**
     * Read order must match writeToParcel, including the presence byte before totalAmountInPoints.
     */
    protected PaymentCardTransaction(Parcel in) {
        cardId = in.readInt();
        cardNumber = in.readString();
        operationName = in.readString();
        deduct = in.readString();
        operationType = in.readString();
        totalAmount = in.readDouble();
        // A 0 byte means no points value was written, so no double follows. Reading one here
        // anyway would shift totalAvailableAmount and transactionTime.
        if (in.readByte() == 0) {
            totalAmountInPoints = null;
        } else {
            totalAmountInPoints = in.readDouble();
        }
        totalAvailableAmount = in.readDouble();
        transactionTime = in.readString();
    }

    public static final Creator<PaymentCardTransaction> CREATOR = new Creator<PaymentCardTransaction>() {
        @Override
        public PaymentCardTransaction createFromParcel(Parcel in) {
            return new PaymentCardTransaction(in);
        }

        @Override
        public PaymentCardTransaction[] newArray(int size) {
            return new PaymentCardTransaction[size];
        }
    };

    /**
     * Mirrors the Parcel constructor field for field, so any reordering must be made on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeString(cardNumber);
        dest.writeString(operationName);
        dest.writeString(deduct);
        dest.writeString(operationType);
        dest.writeDouble(totalAmount);
        // Writes a single 0 byte for null, or a 1 byte followed by the value; for example, 40.0
        // points becomes byte 1 then the double 40.0.
        if (totalAmountInPoints == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalAmountInPoints);
        }
        dest.writeDouble(totalAvailableAmount);
        dest.writeString(transactionTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getDeduct() {
        return deduct;
    }

    public String getOperationType() {
        return operationType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalAvailableAmount() {
        return totalAvailableAmount;
    }

    public Double getTotalAmountInPoints() {
        return totalAmountInPoints;
    }

}
