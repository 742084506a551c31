/*
 * Same shape as CardHolderField: a required flag and English and French titles from the JSON keys
 * Required, TitleEn and TitleFr, which can move through a Parcel or Java serialization. It exposes
 * isRequired but no title getters, and the protected title fields are visible only to this package
 * and to subclasses.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderFirstName implements Parcelable, Serializable {

    @Expose
    @SerializedName("Required")
    protected boolean required;

    @Expose
    @SerializedName("TitleEn")
    protected String titleEn;

    @Expose
    @SerializedName("TitleFr")
    protected String titleFr;

    public CardHolderFirstName(boolean required, String titleEn, String titleFr) {
        this.required = required;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
    }

    protected CardHolderFirstName(Parcel in) {
        // Field order here must match writeToParcel: a byte flag (0 is false, anything else is
        // true), then titleEn, then titleFr.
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

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardHolderFirstName> CREATOR = new Creator<CardHolderFirstName>() {
        @Override
        public CardHolderFirstName createFromParcel(Parcel in) {
            return new CardHolderFirstName(in);
        }

        @Override
        public CardHolderFirstName[] newArray(int size) {
            return new CardHolderFirstName[size];
        }
    };
}
