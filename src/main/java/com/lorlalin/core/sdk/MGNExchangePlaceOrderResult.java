/*
 * Result of placing an order, pairing a numeric orderId with a string posOrderId, both set in the
 * constructor and read through getters. Gson maps them to the lowercase keys orderId and
 * posOrderId, unlike the capitalized keys of the other exchange types.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MGNExchangePlaceOrderResult  implements Parcelable {

    public static final Creator<MGNExchangePlaceOrderResult> CREATOR = new Creator<MGNExchangePlaceOrderResult>() {
        @Override
        public MGNExchangePlaceOrderResult createFromParcel(Parcel in) {
            return new MGNExchangePlaceOrderResult(in);
        }

        @Override
        public MGNExchangePlaceOrderResult[] newArray(int size) {
            return new MGNExchangePlaceOrderResult[size];
        }
    };

    @SerializedName("orderId")
    int orderId;
    @SerializedName("posOrderId")
    String posOrderId;

    /**
     * Reads the int and then the string, matching writeToParcel; a null posOrderId stays null
     * through the round trip.
     */
    protected MGNExchangePlaceOrderResult(Parcel in) {
        orderId = in.readInt();
        posOrderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(posOrderId);
    }

    public MGNExchangePlaceOrderResult(int orderId, String posOrderId){
        this.orderId = orderId;
        this.posOrderId = posOrderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPosOrderId() {
        return posOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
