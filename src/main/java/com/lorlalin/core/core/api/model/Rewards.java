/*
 * Holds one reward entry from JSON, with an integer id and string label, value, type and image
 * URL, and moves it between components as a Parcelable.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rewards implements Parcelable, Serializable {
    @Expose
    @SerializedName("Id")
    int id;
    @Expose
    @SerializedName("Label")
    String label;
    @Expose
    @SerializedName("Value")
    String value;
    @Expose
    @SerializedName("Type")
    String type;
    @Expose
    @SerializedName("ImageUrl")
    String imageUrl;

    public int getId() {
        return id;
    }

    /**
     * Reads imageUrl first and value last, the same order writeToParcel uses. This differs from
     * the order the fields are declared in, so a new field must be added to both methods at the
     * same position.
     */
    protected Rewards(Parcel in) {
        imageUrl = in.readString();
        id = in.readInt();
        label = in.readString();
        type = in.readString();
        value = in.readString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The value is kept as a string and returned without conversion.
     */
    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(type);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rewards> CREATOR = new Creator<Rewards>() {
        @Override
        public Rewards createFromParcel(Parcel in) {
            return new Rewards(in);
        }

        @Override
        public Rewards[] newArray(int size) {
            return new Rewards[size];
        }
    };
}
