/*
 * Discount record with an external id, a name and a float value. The public constructor sets all
 * three and getters expose them; Gson maps them to ExternalId, Name and Value, and the record can
 * be parceled.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MGNExchangeDiscount implements Parcelable {

    public static final Creator<MGNExchangeDiscount> CREATOR = new Creator<MGNExchangeDiscount>() {
        @Override
        public MGNExchangeDiscount createFromParcel(Parcel in) {
            return new MGNExchangeDiscount(in);
        }

        @Override
        public MGNExchangeDiscount[] newArray(int size) {
            return new MGNExchangeDiscount[size];
        }
    };

    @SerializedName("ExternalId")
    String externalId;
    @SerializedName("Name")
    String name;
    @SerializedName("Value")
    float value;

    public MGNExchangeDiscount(String externalId, String name, float value) {
        this.externalId = externalId;
        this.name = name;
        this.value = value;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    /**
     * Reads in the same order that writeToParcel writes: externalId, then name, then value.
     */
    protected MGNExchangeDiscount(Parcel in) {
        externalId = in.readString();
        name = in.readString();
        value = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(externalId);
        dest.writeString(name);
        dest.writeFloat(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
