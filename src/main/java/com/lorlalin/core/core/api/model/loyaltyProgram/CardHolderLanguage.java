/*
 * Holds only English and French title strings, mapped from the JSON keys TitleEn and TitleFr, with
 * no required flag. Its only constructor reads from a Parcel, and the Parcel form is simply
 * titleEn followed by titleFr.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderLanguage implements Parcelable, Serializable {

    @Expose
    @SerializedName("TitleEn")
    protected String titleEn;

    @Expose
    @SerializedName("TitleFr")
    protected String titleFr;

    protected CardHolderLanguage(Parcel in) {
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

    /**
     * Android finds this static field by the name CREATOR when it unparcels an object, and
     * newArray supports typed arrays of this class.
     */
    public static final Creator<CardHolderLanguage> CREATOR = new Creator<CardHolderLanguage>() {
        @Override
        public CardHolderLanguage createFromParcel(Parcel in) {
            return new CardHolderLanguage(in);
        }

        @Override
        public CardHolderLanguage[] newArray(int size) {
            return new CardHolderLanguage[size];
        }
    };
}
