/*
 * Holds one card transaction as Gson maps it from JSON, and can also be flattened to and from an
 * Android Parcel or serialized. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same sequence, and that sequence differs from the declaration order. The nested
 * CustomerOrder travels as its own Parcelable inside the same parcel.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Parcelable, Serializable {

    @Expose
    @SerializedName("CardId")
    int cardId;

    @Expose
    @SerializedName("CardNumber")
    String cardNumber;

    @Expose
    @SerializedName("CustomerOrder")
    CustomerOrder customerOrder;

    @Expose
    @SerializedName("Id")
    int id;

    /**
     * The four flags are boxed Boolean, so Gson leaves any flag whose key is absent from the JSON
     * as null rather than false.
     */
    @Expose
    @SerializedName("IsBatch")
    Boolean isBatch;

    @Expose
    @SerializedName("IsCancel")
    Boolean isCancel;

    @Expose
    @SerializedName("IsCommit")
    Boolean isCommit;

    @Expose
    @SerializedName("IsTransfer")
    Boolean isTransfer;

    @Expose
    @SerializedName("OperationName")
    String operationName;

    @Expose
    @SerializedName("OperationType")
    String OperationType;

    /**
     * The three amounts are boxed Double for the same reason: a missing key stays null instead of
     * becoming 0.0.
     */
    @Expose
    @SerializedName("TotalAmount")
    Double totalAmount;

    @Expose
    @SerializedName("TotalAmountInPoints")
    Double totalAmountInPoints;

    @Expose
    @SerializedName("TotalAvailableAmountInPoints")
    Double totalAvailableAmountInPoints;

    @Expose
    @SerializedName("TransactionTime")
    String transactionTime;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values back in the order writeToParcel wrote them: card id, number, order, id, the
     * three strings, the four flags as single bytes, then the three doubles. A new field must go
     * in at the same position in both methods.
     */
    protected Transaction(Parcel in) {
        cardId = in.readInt();
        cardNumber = in.readString();
        customerOrder = in.readParcelable(CustomerOrder.class.getClassLoader());
        id = in.readInt();
        operationName = in.readString();
        OperationType = in.readString();
        transactionTime = in.readString();
        // Any non-zero byte reads as true. isCommit is the last flag here and in writeToParcel,
        // not the third as in the declarations.
        isBatch = in.readByte() != 0;
        isCancel = in.readByte() != 0;
        isTransfer = in.readByte() != 0;
        isCommit = in.readByte() != 0;
        totalAmount = in.readDouble();
        totalAmountInPoints = in.readDouble();
        totalAvailableAmountInPoints = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeString(cardNumber);
        // Stores the nested order with its class name so the constructor can recreate it through
        // CustomerOrder's class loader.
        dest.writeParcelable(customerOrder, flags);
        dest.writeInt(id);
        dest.writeString(operationName);
        dest.writeString(OperationType);
        dest.writeString(transactionTime);
        // Each flag is written as a 1 or 0 byte, which the constructor turns back into a boolean.
        dest.writeByte((byte) (isBatch ? 1 : 0));
        dest.writeByte((byte) (isCancel ? 1 : 0));
        dest.writeByte((byte) (isTransfer ? 1 : 0));
        dest.writeByte((byte) (isCommit ? 1 : 0));
        dest.writeDouble(totalAmount);
        dest.writeDouble(totalAmountInPoints);
        dest.writeDouble(totalAvailableAmountInPoints);
    }

    /**
     * Lets Parcel and Intent extras create Transaction instances and arrays of them.
     */
    @SuppressWarnings("unused")
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
