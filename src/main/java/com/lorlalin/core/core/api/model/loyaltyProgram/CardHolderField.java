/*
 * Generic form-field descriptor: whether the field is required, plus its English and French
 * titles, mapped from the JSON keys Required, TitleEn and TitleFr. CardHolderProfileFields types
 * every one of its twelve entries as this class. An instance can be built directly, deserialized
 * through its Gson annotations, or rebuilt from a Parcel, and the class also implements
 * Serializable.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderField implements Parcelable, Serializable {

    @Expose
    @SerializedName("Required")
    protected boolean required;

    @Expose
    @SerializedName("TitleEn")
    protected String titleEn;

    @Expose
    @SerializedName("TitleFr")
    protected String titleFr;

    public CardHolderField(boolean required, String titleEn, String titleFr) {
        this.required = required;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
    }

    public boolean isRequired() {
        return required;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTitleFr() {
        return titleFr;
    }

    protected CardHolderField(Parcel in) {
        // Reads must mirror writeToParcel exactly: one byte for required (nonzero means true),
        // then titleEn, then titleFr. Reordering either side shifts every following value.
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

    public static final Creator<CardHolderField> CREATOR = new Creator<CardHolderField>() {
        @Override
        public CardHolderField createFromParcel(Parcel in) {
            return new CardHolderField(in);
        }

        @Override
        public CardHolderField[] newArray(int size) {
            return new CardHolderField[size];
        }
    };
}
