/*
 * Holds a promo program id and promo code for JSON through Gson and for passing as a Parcelable.
 * It also implements Gson's SerializedName annotation interface, and each of that interface's
 * methods returns a fixed value.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;

public class LoadPromo implements Parcelable, SerializedName {

    @Expose
    @SerializedName("promoProgramId")
    int promoProgramId;

    @Expose
    @SerializedName("promoCode")
    String promoCode;

    /**
     * The only public constructor. Both values are stored as given, with no checks.
     */
    public LoadPromo(int promoProgramId, String promoCode) {
        this.promoProgramId = promoProgramId;
        this.promoCode = promoCode;
    }

    public final static Parcelable.Creator<LoadPromo> CREATOR = new Creator<LoadPromo>() {

        @Override
        public LoadPromo[] newArray(int size) {
            return new LoadPromo[size];
        }

        @Override
        public LoadPromo createFromParcel(Parcel source) {
            return new LoadPromo(source);
        }
    };

    /**
     * Reads the int, then the string, matching writeToParcel.
     */
    protected LoadPromo(Parcel in) {
        promoProgramId = in.readInt();
        promoCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(promoProgramId);
        dest.writeString(promoCode);
    }

    /**
     * Returns null. value() also returns null, and alternate() returns an empty array.
     */
    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }

    @Override
    public String value() {
        return null;
    }

    @Override
    public String[] alternate() {
        return new String[0];
    }
}
