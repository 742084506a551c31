package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A key/value setting of a restaurant device, read from the JSON keys "Key" and "Value".
 */
public class DeviceSetting implements Parcelable, Serializable {

    @SerializedName("Key")
    String key;

    @SerializedName("Value")
    String value;

    /**
     * Reads key, then value, the order writeToParcel writes them.
     */
    protected DeviceSetting(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<DeviceSetting> CREATOR = new Creator<DeviceSetting>() {
        @Override
        public DeviceSetting createFromParcel(Parcel in) {
            return new DeviceSetting(in);
        }

        @Override
        public DeviceSetting[] newArray(int size) {
            return new DeviceSetting[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
