/*
 * Holds one loyalty card's id, name, type, number and expiry date, set by Gson from JSON or copied
 * from a Parcel. The class declares no accessors, and its fields are package-private.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyCard implements Parcelable {

    @Expose
    @SerializedName("ExpiryDate")
    String expiryDate;
    @Expose
    @SerializedName("Id")
    int id;
    @Expose
    @SerializedName("Name")
    String name;
    @Expose
    @SerializedName("Number")
    String number;
    @Expose
    @SerializedName("Type")
    String type;

    public static final Creator<LoyaltyCard> CREATOR = new Creator<LoyaltyCard>() {
        @Override
        public LoyaltyCard createFromParcel(Parcel in) {
            return new LoyaltyCard(in);
        }

        @Override
        public LoyaltyCard[] newArray(int size) {
            return new LoyaltyCard[size];
        }
    };

    public LoyaltyCard() {
    }

    /**
     * Reads in the order id, name, type, number, expiryDate, which differs from the declaration
     * order but matches writeToParcel; both sides must change together.
     */
    public LoyaltyCard(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
        number = in.readString();
        expiryDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(number);
        dest.writeString(expiryDate);
    }
}
