/*
 * Holds one address as Gson fills it from the server's JSON, and carries it between Android
 * components as a Parcel or through Java serialization. Each field carries @Expose, so a Gson
 * instance that requires that annotation still reads and writes all of them. The Parcel
 * constructor and writeToParcel must list the same fields in the same order with the same types,
 * because a Parcel stores values by position, not by name. Setters let screens edit an address
 * before it goes back, but id has no setter.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A street address: a restaurant's, or one of the customer's delivery addresses. Coordinates stay
 * 0 when the JSON has none.
 */
public class Address implements Parcelable, Serializable {

    /**
     * Kept constant so serialized addresses still read back after compatible changes to the class.
     * Change it only when old stored forms must be refused.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the JSON has no Id, since Gson leaves missing primitives at their default.
     */
    @Expose
    @SerializedName("Id")
    int id;
    @Expose
    @SerializedName("AddressLine1")
    String addressLine1;
    @Expose
    @SerializedName("City")
    String city;
    @Expose
    @SerializedName("State")
    String state;
    @Expose
    @SerializedName("Province")
    String province;
    @Expose
    @SerializedName("Country")
    String country;
    @Expose
    @SerializedName("PostalCode")
    String postalCode;
    @Expose
    @SerializedName("PhoneNum")
    String phoneNumber;
    @Expose
    @SerializedName("PhoneExt")
    String phoneExt;
    @Expose
    @SerializedName("Latitude")
    double latitude;
    @Expose
    @SerializedName("Longitude")
    double longitude;
    /**
     * False unless the JSON sets it, so an absent key and false read the same.
     */
    @Expose
    @SerializedName("DefaultDeliveryAddressFlag")
    boolean defaultDeliveryAddressFlag;

    /**
     * Gson calls this no-argument constructor, so every field keeps its Java default until a JSON
     * key sets it.
     */
    public Address() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        id = in.readInt();
        addressLine1 = in.readString();
        city = in.readString();
        state = in.readString();
        province = in.readString();
        country = in.readString();
        postalCode = in.readString();
        phoneNumber = in.readString();
        phoneExt = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The boolean travels as a byte written as 1 or 0, and any nonzero byte reads back as
        // true.
        defaultDeliveryAddressFlag = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneExt() {
        return phoneExt;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean getDefaultDeliveryAddressFlag() {
        return defaultDeliveryAddressFlag;
    }

    public void setDefaultDeliveryAddressFlag(boolean defaultDeliveryAddressFlag) {
        this.defaultDeliveryAddressFlag = defaultDeliveryAddressFlag;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(addressLine1);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(province);
        dest.writeString(country);
        dest.writeString(postalCode);
        dest.writeString(phoneNumber);
        dest.writeString(phoneExt);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (defaultDeliveryAddressFlag ? 1 : 0));
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels an Address.
     * newArray sizes the arrays used for parcelled lists.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
