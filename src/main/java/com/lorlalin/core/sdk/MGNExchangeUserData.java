package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User data of an exchanged order. The SDK reads none of it; it only travels with the order.
 */
public class MGNExchangeUserData implements Parcelable {

    protected MGNExchangeUserData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MGNExchangeUserData> CREATOR = new Creator<MGNExchangeUserData>() {
        @Override
        public MGNExchangeUserData createFromParcel(Parcel in) {
            return new MGNExchangeUserData(in);
        }

        @Override
        public MGNExchangeUserData[] newArray(int size) {
            return new MGNExchangeUserData[size];
        }
    };
}
