/*
 * Name/value pair for one application setting, filled from the JSON keys Name and Value. It can be
 * passed through an Android Parcel or through Java serialization.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppSetting implements Parcelable, Serializable {

    @SerializedName("Name")
    String name;

    @SerializedName("Value")
    String value;

    public AppSetting(String mName, String mValue) {
        this.name = mName;
        this.value = mValue;
    }

    /**
     * Reads the name and then the value, matching writeToParcel's order; swapping them on one side
     * only would exchange the two strings.
     */
    protected AppSetting(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    /**
     * Android calls this creator to rebuild instances and arrays from a parcel.
     */
    public static final Creator<AppSetting> CREATOR = new Creator<AppSetting>() {
        @Override
        public AppSetting createFromParcel(Parcel in) {
            return new AppSetting(in);
        }

        @Override
        public AppSetting[] newArray(int size) {
            return new AppSetting[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
