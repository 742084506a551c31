/*
 * Holds an English and a French title string, read from the JSON keys TitleEn and TitleFr, and
 * carries them across Android Parcels and Java serialization. The only constructor reads from a
 * Parcel, so it and writeToParcel must keep the same order: titleEn first, then titleFr.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderBirthDate implements Parcelable, Serializable {


    @Expose
    @SerializedName("TitleEn")
    private String titleEn;

    @Expose
    @SerializedName("TitleFr")
    private String titleFr;

    protected CardHolderBirthDate(Parcel in) {
        titleEn = in.readString();
        titleFr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleEn);
        dest.writeString(titleFr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardHolderBirthDate> CREATOR = new Creator<CardHolderBirthDate>() {
        @Override
        public CardHolderBirthDate createFromParcel(Parcel in) {
            return new CardHolderBirthDate(in);
        }

        @Override
        public CardHolderBirthDate[] newArray(int size) {
            return new CardHolderBirthDate[size];
        }
    };

    /**
     * Returns titleFr, the French title, exactly as it was received.
     */
    public String getAnniversaire(){
        return titleFr;
    }

    public String getTitleEn() {
        return titleEn;
    }
}
