/*
 * Carries a required flag plus English and French titles, filled from the JSON keys Required,
 * TitleEn and TitleFr or from the constructor, and moves them across Parcels and Java
 * serialization. The Parcel form is one byte for the flag followed by the two strings, in the same
 * order on write and on read.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderEmail implements Parcelable, Serializable {

    @Expose
    @SerializedName("Required")
    protected boolean required;

    @Expose
    @SerializedName("TitleEn")
    String titleEn;

    @Expose
    @SerializedName("TitleFr")
    String titleFr;

    public CardHolderEmail(boolean required, String titleEn, String titleFr) {
        this.required = required;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
    }

    public boolean isRequired(){
        return required;
    }

    protected CardHolderEmail(Parcel in) {
        // The flag travels as a single byte: 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        required = in.readByte() != 0;
        titleEn = in.readString();
        titleFr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeString(titleEn);
        dest.writeString(titleFr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardHolderEmail> CREATOR = new Creator<CardHolderEmail>() {
        @Override
        public CardHolderEmail createFromParcel(Parcel in) {
            return new CardHolderEmail(in);
        }

        @Override
        public CardHolderEmail[] newArray(int size) {
            return new CardHolderEmail[size];
        }
    };
}
