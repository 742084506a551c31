/*
 * Carries a card's progress value against a threshold, mapped from JSON keys and passed as a
 * Parcel; Promotions reads value and threshold from it to report progress and a percentage.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Progress implements Parcelable, Serializable {


    @Expose
    @SerializedName("CardId")
    int cardId;

    @Expose
    @SerializedName("CardNumber")
    String cardNumber;

    @Expose
    @SerializedName("Threshold")
    int threshold;

    @Expose
    @SerializedName("Type")
    String type;

    public int getValue() {
        return value;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Declared after the getters but still mapped from JSON, and it is the last field in the
     * Parcel layout.
     */
    @Expose
    @SerializedName("Value")
    int value;


    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };


    /**
     * Reads in exactly the order writeToParcel writes (cardId, cardNumber, threshold, type,
     * value); any reordering shifts every later field.
     */
    protected Progress(Parcel in) {
        cardId = in.readInt();
        cardNumber = in.readString();
        threshold = in.readInt();
        type = in.readString();
        value = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(cardId);
        dest.writeString(cardNumber);
        dest.writeInt(threshold);
        dest.writeString(type);
        dest.writeInt(value);
    }
}
