/*
 * Carries a location's description and key, filled from JSON by Gson or rebuilt from a Parcel.
 * equals and hashCode both use exactly these two fields, so two instances with the same
 * description and key match in hash-based collections.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class LocationData implements Serializable, Parcelable {

    @SerializedName("Description")
    @Expose
    public String description;
    @SerializedName("Key")
    @Expose
    public String key;

    /**
     * Reads description then key, matching writeToParcel; readString yields null where null was
     * written.
     */
    protected LocationData(Parcel in) {
        description = in.readString();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // LocationData, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        LocationData that = (LocationData) o;
        return Objects.equals(description, that.description) && Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(description, key);
    }
}
