/*
 * Carries what is needed to verify a payment PIN against a check: business date, check, location
 * and external payment ids, a token, optional payment data and the PIN. It is created empty and
 * filled through setters, sent as JSON under the SerializedName keys, and parceled in a write
 * order that the Parcel constructor mirrors.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyPinRequest implements Parcelable {

    /**
     * NonNull is only a lint hint here. After the no-arg constructor, every field is null until
     * its setter runs.
     */
    @Expose
    @SerializedName("BusinessDate")
    @NonNull
    String businessDate;

    @Expose
    @SerializedName("CheckId")
    @NonNull
    String checkId;

    @Expose
    @SerializedName("ExternalPaymentId")
    @Nullable
    String externalPaymentId;

    @Expose
    @SerializedName("LocationId")
    @NonNull
    String locationId;

    /**
     * The Java name differs from the JSON key Token, so renaming this field leaves the wire format
     * unchanged.
     */
    @Expose
    @SerializedName("Token")
    @NonNull
    String hmacToken;

    /**
     * Has no nullability annotation, and the Parcel path carries a null value through unchanged.
     */
    @Expose
    @SerializedName("PaymentData")
    PaymentData paymentData;

    @Expose
    @SerializedName("PIN")
    @NonNull
    String pin;

    /**
     * Leaves every field unset. Callers fill the required fields through the setters before
     * sending.
     */
    public VerifyPinRequest() {
    }

    public void setCheckId(@NonNull String checkId) {
        this.checkId = checkId;
    }

    public void setExternalPaymentId(@Nullable String externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
    }

    public void setBusinessDate(@NonNull String businessDate) {
        this.businessDate = businessDate;
    }

    public void setLocationId(@NonNull String locationId) {
        this.locationId = locationId;
    }

    public void setHmacToken(@NonNull String hmacToken) {
        this.hmacToken = hmacToken;
    }

    public void setPin(@NonNull String pin) {
        this.pin = pin;
    }

    public void setPaymentData(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    @Nullable
    public String getExternalPaymentId() {
        return externalPaymentId;
    }

    @NonNull
    public String getLocationId() {
        return locationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is checkId, externalPaymentId, businessDate, pin, locationId, hmacToken,
     * paymentData. The Parcel constructor reads the same sequence, so a change to one must also be
     * made in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkId);
        // writeString accepts null, so an unset external payment id comes back as null.
        dest.writeString(this.externalPaymentId);
        dest.writeString(this.businessDate);
        dest.writeString(this.pin);
        dest.writeString(this.locationId);
        dest.writeString(this.hmacToken);
        dest.writeParcelable(this.paymentData, flags);
    }

    protected VerifyPinRequest(Parcel in) {
        this.checkId = in.readString();
        this.externalPaymentId = in.readString();
        this.businessDate = in.readString();
        this.pin = in.readString();
        this.locationId = in.readString();
        this.hmacToken = in.readString();
        // readParcelable needs PaymentData's class loader to find the class named in the parcel.
        this.paymentData = in.readParcelable(PaymentData.class.getClassLoader());
    }

    public static final Parcelable.Creator<VerifyPinRequest> CREATOR = new Parcelable.Creator<VerifyPinRequest>() {
        @Override
        @NonNull
        public VerifyPinRequest createFromParcel(Parcel source) {
            return new VerifyPinRequest(source);
        }

        @Override
        @NonNull
        public VerifyPinRequest[] newArray(int size) {
            return new VerifyPinRequest[size];
        }
    };
}
