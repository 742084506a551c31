/*
 * Holds a tender type and an optional label for a payment. The object can be passed in Android
 * parcels, and Gson maps its fields to the JSON keys TenderType and TenderLabel.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MGNExchangeAdditionalPaymentData implements Parcelable {

    public static final Creator<MGNExchangeAdditionalPaymentData> CREATOR = new Creator<MGNExchangeAdditionalPaymentData>() {
        @Override
        public MGNExchangeAdditionalPaymentData createFromParcel(Parcel in) {
            return new MGNExchangeAdditionalPaymentData(in);
        }

        @Override
        public MGNExchangeAdditionalPaymentData[] newArray(int size) {
            return new MGNExchangeAdditionalPaymentData[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other swaps type and label.
     */
    protected MGNExchangeAdditionalPaymentData(Parcel in) {
        tenderType = in.readString();
        tenderLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenderType);
        dest.writeString(tenderLabel);
    }

    /**
     * Leaves tenderLabel null; a null string still parcels, because writeString accepts null and
     * readString returns it.
     */
    public MGNExchangeAdditionalPaymentData(String tenderType) {
        this.tenderType = tenderType;
    }

    public MGNExchangeAdditionalPaymentData(String tenderType, String tenderLabel){
        this.tenderType = tenderType;
        this.tenderLabel = tenderLabel;
    }

    @SerializedName("TenderType")
    String tenderType;
    @SerializedName("TenderLabel")
    String tenderLabel;

    @Override
    public int describeContents() {
        return 0;
    }

}
