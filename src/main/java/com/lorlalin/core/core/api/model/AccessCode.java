/*
 * Pairs a numeric id with an access code string. Gson maps them from the JSON keys Id and
 * AccessCode, and the object can travel through an Android Parcel or through Java serialization.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessCode implements Parcelable, Serializable {

    @Expose
    @SerializedName("Id")
    int id;
    @Expose
    @SerializedName("AccessCode")
    String accessCode;

    public AccessCode(int id, String accessCode) {
        this.id = id;
        this.accessCode = accessCode;
    }

    /**
     * Reads the id and then the code, the same order writeToParcel writes them; changing the order
     * on one side only would misread the parcel.
     */
    protected AccessCode(Parcel in) {
        id = in.readInt();
        accessCode = in.readString();
    }

    /**
     * Android calls this creator to rebuild single instances and typed arrays when unparcelling.
     */
    public static final Creator<AccessCode> CREATOR = new Creator<AccessCode>() {
        @Override
        public AccessCode createFromParcel(Parcel in) {
            return new AccessCode(in);
        }

        @Override
        public AccessCode[] newArray(int size) {
            return new AccessCode[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getAccessCode() {
        return accessCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(accessCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
