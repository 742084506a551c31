/*
 * Holds a pair of localized values keyed "En" and "Fr" in JSON, using this package's own
 * Parcelable Locale type rather than java.util.Locale. Gson fills the public fields, and the
 * Parcel constructor and writeToParcel move both values across Android parcels in the fixed order
 * en then fr.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Localization implements Parcelable, Serializable {

    @Expose
    @SerializedName("En")
    public Locale en;
    @Expose
    @SerializedName("Fr")
    public Locale fr;

    public Localization(Locale en, Locale fr) {
        this.en = en;
        this.fr = fr;
    }

    public Localization() {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping either line would put the French
     * value into en.
     */
    protected Localization(Parcel in) {
        en = in.readParcelable(Locale.class.getClassLoader());
        fr = in.readParcelable(Locale.class.getClassLoader());
    }

    public static final Creator<Localization> CREATOR = new Creator<Localization>() {
        @Override
        public Localization createFromParcel(Parcel in) {
            return new Localization(in);
        }

        @Override
        public Localization[] newArray(int size) {
            return new Localization[size];
        }
    };

    public Locale getEn() {
        return en;
    }

    public Locale getFr() {
        return fr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(en, flags);
        dest.writeParcelable(fr, flags);
    }
}
