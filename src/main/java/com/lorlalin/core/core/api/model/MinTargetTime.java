/*
 * Wraps a single TargetTime string that is read from JSON and carried through a Parcel as one
 * string.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MinTargetTime implements Parcelable {
    /**
     * Starts as an empty string rather than null. The Parcel constructor, which is the only
     * constructor, overwrites it with whatever was written, and that is null if setTargetTime was
     * given null.
     */
    @Expose
    @SerializedName("TargetTime")
    String targetTime = "";

    public MinTargetTime(Parcel src) {
        targetTime = src.readString();
    }

    public String getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(String targetTime) {
        this.targetTime = targetTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // order is important! do it in the order as go it readFromParcel(...)
        // will not work
        dest.writeString(targetTime);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /** create the Creator */
    public static final Parcelable.Creator<MinTargetTime> CREATOR = new Parcelable.Creator<MinTargetTime>() {
        public MinTargetTime createFromParcel(Parcel source) {
            return new MinTargetTime(source);
        }

        public MinTargetTime[] newArray(int size) {
            return new MinTargetTime[size];
        }
    };
}
