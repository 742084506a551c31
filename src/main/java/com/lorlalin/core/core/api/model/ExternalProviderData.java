/*
 * Pairs a provider name with a user id. Gson fills it from JSON, and it passes between Android
 * components as a Parcel.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExternalProviderData implements Parcelable {

    /**
     * The fields are public as well as having getters, so any code can change them directly.
     */
    @Expose @SerializedName("Provider") public String provider;
    @Expose @SerializedName("UserId") public String userId;

    public String getProvider() {
        return provider;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The only constructor takes a Parcel, so instances come from Gson or CREATOR. It reads
     * provider and then userId, the same order writeToParcel writes.
     */
    protected ExternalProviderData(Parcel in) {
        this.provider = in.readString();
        this.userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provider);
        dest.writeString(this.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExternalProviderData> CREATOR = new Parcelable.Creator<ExternalProviderData>() {
        @Override
        public ExternalProviderData createFromParcel(Parcel source) {
            return new ExternalProviderData(source);
        }

        @Override
        public ExternalProviderData[] newArray(int size) {
            return new ExternalProviderData[size];
        }
    };
}
