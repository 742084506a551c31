/*
 * Carries a JSON response made of one boolean flag, named for proceeding with payment without a
 * form, and an HTML form string. The object can also be passed between components as a Parcelable.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecureCardResponse implements Serializable, Parcelable {
    @Expose
    @SerializedName("ProceedPaymentWithoutForm")
    boolean proceedPaymentWithoutForm;
    @Expose
    @SerializedName("HtmlForm")
    String htmlForm;

    public boolean isProceedPaymentWithoutForm() {
        return proceedPaymentWithoutForm;
    }

    public String getHtmlForm() {
        return htmlForm;
    }

    protected SecureCardResponse(Parcel in) {
        htmlForm = in.readString();
        // The HTML string is read before the flag, matching writeToParcel. The flag travels as a
        // byte of 0 or 1.
        proceedPaymentWithoutForm = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(htmlForm);
        dest.writeByte((byte) (proceedPaymentWithoutForm ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecureCardResponse> CREATOR = new Creator<SecureCardResponse>() {
        @Override
        public SecureCardResponse createFromParcel(Parcel in) {
            return new SecureCardResponse(in);
        }

        @Override
        public SecureCardResponse[] newArray(int size) {
            return new SecureCardResponse[size];
        }
    };
}
