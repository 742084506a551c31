/*
 * Holds the two coordinates Gson reads from the keys Latitude and Longitude. The object travels
 * between Android components as a Parcel or is kept through Java serialization.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A restaurant's position. Restaurant reads the two fields directly.
 */
public class GeoLocationCoordinate implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0.0 when the key is missing, so a missing position reads as the point 0,0.
     */
    @SerializedName("Latitude")
    double latitude;

    @SerializedName("Longitude")
    double longitude;

    /**
     * Reads latitude, then longitude, the order writeToParcel writes them.
     */
    protected GeoLocationCoordinate(Parcel in) {
        // The two doubles must be read in the order writeToParcel writes them. Swapping either
        // side would exchange latitude and longitude without any error.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<GeoLocationCoordinate> CREATOR = new Creator<GeoLocationCoordinate>() {
        @Override
        public GeoLocationCoordinate createFromParcel(Parcel in) {
            return new GeoLocationCoordinate(in);
        }

        @Override
        public GeoLocationCoordinate[] newArray(int size) {
            return new GeoLocationCoordinate[size];
        }
    };
}
