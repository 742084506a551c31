package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The plan of a payment card balance. The app reads none of its values; it only carries the object
 * along with the balance.
 */
public class Plan implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    protected Plan(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
