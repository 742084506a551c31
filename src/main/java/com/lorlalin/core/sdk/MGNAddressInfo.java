/*
 * Carries one customer address, with phone details and a default-address marker, as a Serializable
 * value that Gson maps through capitalized JSON keys. Each part is an MGNDataExchangeObject rather
 * than a plain string. A single constructor sets all thirteen fields, and getters expose them.
 * State and Province are separate fields, so an address fills whichever applies. There are no
 * setters, but several fields are public and can be changed directly.
 */
package com.lorlalin.core.sdk;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MGNAddressInfo implements Serializable {

    /**
     * Each argument is stored as given with no runtime check. The NonNull annotations only inform
     * tooling.
     */
    public MGNAddressInfo(@NonNull MGNDataExchangeObject addressLine1,
                          @NonNull MGNDataExchangeObject addressLine2,
                          @NonNull MGNDataExchangeObject addressLine3,
                          @NonNull MGNDataExchangeObject city,
                          @NonNull MGNDataExchangeObject postalCode,
                          @NonNull MGNDataExchangeObject state,
                          @NonNull MGNDataExchangeObject province,
                          @NonNull MGNDataExchangeObject country,
                          @NonNull MGNDataExchangeObject phoneNumber,
                          @NonNull MGNDataExchangeObject phoneExt,
                          @NonNull MGNDataExchangeObject suiteNumber,
                          @NonNull MGNDataExchangeObject buzzCode,
                          @NonNull boolean defaultAddressFlag) {
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressLine3 = addressLine3;
        this.city = city;
        this.postalCode = postalCode;
        this.state = state;
        this.province = province;
        this.country = country;
        this.phoneNumber = phoneNumber;
        this.phoneExt = phoneExt;
        this.suiteNumber = suiteNumber;
        this.buzzCode = buzzCode;
        this.defaultAddressFlag = defaultAddressFlag;
    }

    public MGNDataExchangeObject getAddressLine1() {
        return addressLine1;
    }

    public MGNDataExchangeObject getAddressLine2() {
        return addressLine2;
    }

    public MGNDataExchangeObject getAddressLine3() {
        return addressLine3;
    }

    public MGNDataExchangeObject getCity() {
        return city;
    }

    public MGNDataExchangeObject getPostalCode() {
        return postalCode;
    }

    public MGNDataExchangeObject getState() {
        return state;
    }

    public MGNDataExchangeObject getProvince() {
        return province;
    }

    public MGNDataExchangeObject getCountry() {
        return country;
    }

    public MGNDataExchangeObject getPhoneNumber() {
        return phoneNumber;
    }

    public MGNDataExchangeObject getPhoneExt() {
        return phoneExt;
    }

    public MGNDataExchangeObject getSuiteNumber() {
        return suiteNumber;
    }

    public MGNDataExchangeObject getBuzzCode() {
        return buzzCode;
    }

    public boolean isDefaultAddressFlag() {
        return defaultAddressFlag;
    }

    /**
     * JSON keys here start with a capital letter, and PhoneNum differs from its field name, so
     * Gson input must use these exact keys.
     */
    @SerializedName("AddressLine1")
    public MGNDataExchangeObject addressLine1;

    @SerializedName("AddressLine2")
    public MGNDataExchangeObject addressLine2;

    @SerializedName("AddressLine3")
    public MGNDataExchangeObject addressLine3;

    @SerializedName("City")
    public MGNDataExchangeObject city;

    @SerializedName("PostalCode")
    public MGNDataExchangeObject postalCode;

    /**
     * Used in US
     */
    @SerializedName("State")
    public MGNDataExchangeObject state;

    /**
     * Used in Canada
     */

    @SerializedName("Province")
    public MGNDataExchangeObject province;

    /**
     * Country through BuzzCode have package access rather than public, so code outside the sdk
     * package reaches them only through getters.
     */
    @SerializedName("Country")
    MGNDataExchangeObject country;

    @SerializedName("PhoneNum")
    MGNDataExchangeObject phoneNumber;

    @SerializedName("PhoneExt")
    MGNDataExchangeObject phoneExt;

    @SerializedName("SuiteNumber")
    MGNDataExchangeObject suiteNumber;

    @SerializedName("BuzzCode")
    MGNDataExchangeObject buzzCode;

    /**
     * Unlike the other keys, this one is lower camel case and matches its field name.
     */
    @SerializedName("defaultAddressFlag")
    public boolean defaultAddressFlag;
}
