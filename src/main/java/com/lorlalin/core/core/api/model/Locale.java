/*
 * Holds a description, name and size from JSON, and passes them as a Parcelable or Serializable.
 * Each constructor sets a different subset of the fields and leaves the rest null. Its simple name
 * is the same as java.util.Locale, so code that uses both must qualify one of them.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Locale implements Parcelable, Serializable {
    @Expose
    @SerializedName("Description")
    public String description;

    @Expose
    @SerializedName("Name")
    public String name;

    @Expose
    @SerializedName("Size")
    public String size;

    public final static Creator<Locale> CREATOR = new Creator<Locale>() {
        @SuppressWarnings({"unchecked"})
        @Override
        public Locale createFromParcel(Parcel parcel) {
            return new Locale(parcel);
        }

        @Override
        public Locale[] newArray(int size) {
            return new Locale[size];
        }

    };

    /**
     * Leaves size null.
     */
    public Locale(String name, String description) {

        this.description = description;
        this.name = name;
    }

    /**
     * Reads description, name, then size, the same order writeToParcel writes them.
     */
    protected Locale(Parcel in) {
        description = in.readString();
        name = in.readString();
        size = in.readString();
    }

    /**
     * Sets only size. description and name stay null.
     */
    public Locale(String size) {

        this.size = size;
    }

    public Locale(){};

    public String getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(size);
    }
}
