/*
 * Holds the data for a verification code screen: party size, business date, payment, token, phone,
 * check and location fields. It travels between Android components as a Parcelable. The public
 * constructor fills every field, and the getters are read-only. writeToParcel and the protected
 * Parcel constructor handle the ten fields in the same fixed order, and CREATOR uses that
 * constructor to rebuild an instance.
 */
package com.lorlalin.core.sdk.intent_data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are package-private and have no setters, so outside this package they can only be
 * read through the getters.
 */
public class VerificationCodeIntentData implements Parcelable, BaseSdkIntentData {
    int partySize;
    String businessDate;
    String externalPaymentId;
    String hmacToken;
    String phoneNumber;
    String checkId;
    String locationId;
    String locationName;
    String locationAddress;
    String locationLogoUrl;

    /**
     * Copies each argument unchanged, with no null or range checks, so any of the strings may be
     * null and partySize may be zero or negative.
     */
    public VerificationCodeIntentData(int partySize, String businessDate,
                                      String externalPaymentId, String hmacToken,
                                      String phoneNumber, String checkId, String locationId,
                                      String locationName, String locationAddress,
                                      String locationLogoUrl) {
        this.partySize = partySize;
        this.businessDate = businessDate;
        this.externalPaymentId = externalPaymentId;
        this.hmacToken = hmacToken;
        this.phoneNumber = phoneNumber;
        this.checkId = checkId;
        this.locationId = locationId;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.locationLogoUrl = locationLogoUrl;
    }


    /**
     * The read sequence must stay exactly in step with writeToParcel: int first, then the nine
     * strings from businessDate to locationLogoUrl. Adding, removing or reordering a field on one
     * side only shifts every later value into the wrong field.
     */
    protected VerificationCodeIntentData(Parcel in) {
        partySize = in.readInt();
        businessDate = in.readString();
        externalPaymentId = in.readString();
        hmacToken = in.readString();
        phoneNumber = in.readString();
        checkId = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        locationAddress = in.readString();
        locationLogoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writeString accepts null, and the matching readString returns null, so null
        // fields survive the round trip.
        dest.writeInt(partySize);
        dest.writeString(businessDate);
        dest.writeString(externalPaymentId);
        dest.writeString(hmacToken);
        dest.writeString(phoneNumber);
        dest.writeString(checkId);
        dest.writeString(locationId);
        dest.writeString(locationName);
        dest.writeString(locationAddress);
        dest.writeString(locationLogoUrl);
    }

    public int getPartySize() {
        return partySize;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public String getExternalPaymentId() {
        return externalPaymentId;
    }

    public String getHmacToken() {
        return hmacToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCheckId() {
        return checkId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getLocationLogoUrl() {
        return locationLogoUrl;
    }

    /**
     * Android finds this static CREATOR field by name when unparceling, and createFromParcel
     * delegates to the protected constructor above.
     */
    public static final Creator<VerificationCodeIntentData> CREATOR = new Creator<VerificationCodeIntentData>() {
        @Override
        public VerificationCodeIntentData createFromParcel(Parcel in) {
            return new VerificationCodeIntentData(in);
        }

        @Override
        public VerificationCodeIntentData[] newArray(int size) {
            return new VerificationCodeIntentData[size];
        }
    };
}
