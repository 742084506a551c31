/*
 * Holds a name/value pair that Gson fills from JSON and that travels between Android components as
 * a Parcel. Either value is null when its key is missing from the JSON. The Parcel constructor and
 * writeToParcel must keep the same order, name then value.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A client-app setting of the customer, read from the JSON keys "Name" and "Value".
 */
public class ClientAppSetting implements Parcelable {

    @Expose
    @SerializedName("Name")
    String name;

    @Expose
    @SerializedName("Value")
    String value;

    /**
     * Reads name, then value, the order writeToParcel writes them.
     */
    protected ClientAppSetting(Parcel in) {
        // writeString accepts null, so a missing name or value survives the round trip as null.
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<ClientAppSetting> CREATOR = new Creator<ClientAppSetting>() {
        @Override
        public ClientAppSetting createFromParcel(Parcel in) {
            return new ClientAppSetting(in);
        }

        @Override
        public ClientAppSetting[] newArray(int size) {
            return new ClientAppSetting[size];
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
        // 0 because nothing special, such as a file descriptor, is written.
        return 0;
    }
}
