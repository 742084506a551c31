/*
 * Carries the Message string from a server reply. Gson fills it, and it passes between components
 * as a Parcelable made of that one string.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IamHereNotifyResponse implements Parcelable, Serializable {


    @Expose
    @SerializedName("Message")
    public String message;

    /**
     * Android needs this static CREATOR to rebuild instances. It uses the protected Parcel
     * constructor, which is the only constructor declared here.
     */
    public static final Parcelable.Creator<IamHereNotifyResponse> CREATOR = new Parcelable.Creator<IamHereNotifyResponse>() {
        public IamHereNotifyResponse createFromParcel(Parcel source) {
            return new IamHereNotifyResponse(source);
        }

        public IamHereNotifyResponse[] newArray(int size) {
            return new IamHereNotifyResponse[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    /**
     * Reads the one string that writeToParcel wrote, which may be null.
     */
    protected IamHereNotifyResponse(Parcel in) {
        this.message = in.readString();
    }
}
