/*
 * Another holder of a required flag and bilingual titles, with the same JSON keys and the same
 * Parcel layout as CardHolderField: flag byte, titleEn, titleFr. It offers a direct constructor, a
 * Parcel constructor used by CREATOR, and isRequired, and it implements Serializable alongside
 * Parcelable.
 */
package com.lorlalin.core.core.api.model.loyaltyProgram;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardHolderPhone implements Parcelable, Serializable {

    @Expose
    @SerializedName("Required")
    protected boolean required;

    @Expose
    @SerializedName("TitleEn")
    protected String titleEn;

    @Expose
    @SerializedName("TitleFr")
    protected String titleFr;

    public CardHolderPhone(boolean required, String titleEn, String titleFr) {
        this.required = required;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
    }

    protected CardHolderPhone(Parcel in) {
        // Example: an object with required true, titleEn "Phone" and titleFr "Téléphone" writes 1,
        // "Phone", "Téléphone", and these three reads restore exactly those values.
        required = in.readByte() != 0;
        titleEn = in.readString();
        titleFr = in.readString();
    }

    public boolean isRequired(){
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

    public static final Creator<CardHolderPhone> CREATOR = new Creator<CardHolderPhone>() {
        @Override
        public CardHolderPhone createFromParcel(Parcel in) {
            return new CardHolderPhone(in);
        }

        @Override
        public CardHolderPhone[] newArray(int size) {
            return new CardHolderPhone[size];
        }
    };
}
