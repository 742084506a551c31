/*
 * Pairs an availability schedule with a numeric coefficient, mapped from JSON by Gson annotations.
 * It can move either as a Parcelable or through Java serialization, and both public fields may be
 * null.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of a non-null schedule also needs AvailabilitySchedule to be Serializable,
 * since no custom writeObject is given.
 */
public class PrepCoefficient implements Parcelable,Serializable {
    @SerializedName("AvailabilitySchedule")
    @Expose
    public AvailabilitySchedule availabilitySchedule;

    @SerializedName("CoefficientValue")
    @Expose
    public Double coefficientValue;

    public PrepCoefficient(AvailabilitySchedule availabilitySchedule, Double coefficientValue) {
        this.availabilitySchedule = availabilitySchedule;
        this.coefficientValue = coefficientValue;
    }

    public PrepCoefficient() {
    }

    public AvailabilitySchedule getAvailabilitySchedule() {
        return availabilitySchedule;
    }

    protected PrepCoefficient(Parcel in) {
        availabilitySchedule = in.readParcelable(AvailabilitySchedule.class.getClassLoader());
        // readValue reads back the type tag that writeValue stored, so a null coefficient comes
        // back as null and a set one comes back as a Double.
        coefficientValue = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<PrepCoefficient> CREATOR = new Creator<PrepCoefficient>() {
        @Override
        public PrepCoefficient createFromParcel(Parcel in) {
            return new PrepCoefficient(in);
        }

        @Override
        public PrepCoefficient[] newArray(int size) {
            return new PrepCoefficient[size];
        }
    };

    public Double getCoefficientValue() {
        return coefficientValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(availabilitySchedule, flags);
        dest.writeValue(coefficientValue);
    }
}
