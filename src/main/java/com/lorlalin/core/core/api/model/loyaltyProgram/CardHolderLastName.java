/*
 * Holds the same three values as CardHolderField: a required flag and English and French titles
 * from the JSON keys Required, TitleEn and TitleFr. An instance can be built directly,
 * deserialized through its Gson annotations, or rebuilt from a Parcel, and the class also
 * implements Serializable.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderLastName implements Parcelable, Serializable {

    @Expose
    @SerializedName("Required")
    protected boolean required;

    @Expose
    @SerializedName("TitleEn")
    protected String titleEn;

    @Expose
    @SerializedName("TitleFr")
    protected String titleFr;

    public CardHolderLastName(boolean required, String titleEn, String titleFr) {
        this.required = required;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
    }

    protected CardHolderLastName(Parcel in) {
        required = in.readByte() != 0;
        titleEn = in.readString();
        titleFr = in.readString();
    }

    public boolean isRequired() {
        return required;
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

    public static final Creator<CardHolderLastName> CREATOR = new Creator<CardHolderLastName>() {
        @Override
        public CardHolderLastName createFromParcel(Parcel in) {
            return new CardHolderLastName(in);
        }

        @Override
        public CardHolderLastName[] newArray(int size) {
            return new CardHolderLastName[size];
        }
    };
}
