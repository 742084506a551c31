/*
 * Wraps one reward description that Gson reads from the key Description. The object travels
 * between components as a Parcel or through Java serialization.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A restaurant reward; the app shows its description.
 */
public class Reward implements Parcelable, Serializable {

    /**
     * Kept constant so serialized rewards still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("Description")
    String description;

    /**
     * Reads the single string writeToParcel wrote, and a null description comes back as null.
     */
    protected Reward(Parcel in) {
        description = in.readString();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
