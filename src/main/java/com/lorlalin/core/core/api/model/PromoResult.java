/*
 * Wraps the outcome of checking a promotion (an id, a validity flag, the Promo itself and a
 * validation message), mapped from JSON and passed as a Parcel. The nested Promo is written with
 * writeParcelable, so reading it needs Promo's class loader, and the field order in both
 * directions must match. Like Promo, it implements SerializedName and so supplies the annotation
 * methods.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;

public class PromoResult implements Parcelable, SerializedName {

    @Expose
    @SerializedName("Id")
    int id;

    @Expose
    @SerializedName("IsValid")
    boolean isvalid;

    @Expose
    @SerializedName("Promo")
    Promo promo;

    @Expose
    @SerializedName("ValidationMessage")
    String validationMessage;

    public static final Creator<PromoResult> CREATOR = new Creator<PromoResult>() {
        @Override
        public PromoResult createFromParcel(Parcel in) {
            return new PromoResult(in);
        }

        @Override
        public PromoResult[] newArray(int size) {
            return new PromoResult[size];
        }
    };

    public String getValidationMessage() {
        return validationMessage;
    }

    /**
     * Required by the SerializedName interface; it has nothing to do with the validation data.
     */
    @Override
    public String value() {
        return null;
    }

    @Override
    public String[] alternate() {
        return new String[0];
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }

    protected PromoResult(Parcel in) {
        id = in.readInt();
        isvalid = in.readByte() != 0;
        // writeParcelable stores the class name ahead of the data, so this loader is needed to
        // find Promo.CREATOR; a promo written as null reads back as null.
        promo = in.readParcelable(Promo.class.getClassLoader());
        validationMessage = in.readString();
    }

    public boolean isvalid() {
        return isvalid;
    }

    public Promo getPromo() {
        return promo;
    }

    public int getId() {
        return id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (isvalid ? 1 : 0));
        dest.writeParcelable(promo, flags);
        dest.writeString(validationMessage);
    }
}
