/*
 * Holds a customer's card details: number, expiry, verification code, brand, billing address and
 * holder name. The public constructor builds the object from separate form values, and Gson writes
 * the @Expose fields under the named keys. For parcel transport, writeToParcel and the Parcel
 * constructor agree on field order and on a one-byte flag that tells whether an address follows.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerVault implements Parcelable
{
    @Expose
    @SerializedName("CustomerId")
    int          customerId;
    @Expose
    @SerializedName("BrandId")
    Integer      brandId;
    @Expose
    @SerializedName("Pan")
    String       pan;
    @Expose
    @SerializedName("ExpDate")
    String       expDate;
    @Expose
    @SerializedName("CVD")
    String       cvd;
    @Expose
    @SerializedName("Address")
    Address      address;
    @Expose
    @SerializedName("CardHoldersName")
    String       cardHoldersName;

    public CustomerVault(int customerId, String pan, String expDate, String cvd, String postalCode, String streetName, String cardHoldersName)
    {
        this.customerId = customerId;
        this.pan = pan;
        this.expDate = expDate;
        this.cvd = cvd;
        // With a null postal code no Address is built, even when a street name is given, so the
        // street name is dropped. When an address is built, toUpperCase uses the default locale.
        if (postalCode != null)
        {
            this.address = new Address(postalCode.toUpperCase(), streetName);
        }
        this.cardHoldersName = cardHoldersName;
    }

    /**
     * Reads customerId, pan, expDate, cvd, brandId, address and cardHoldersName in the order writeToParcel writes them.
     */
    public CustomerVault(Parcel in)
    {
        this.customerId = in.readInt();
        this.pan = in.readString();
        this.expDate = in.readString();
        this.cvd = in.readString();
        this.brandId = (Integer) in.readValue(Integer.class.getClassLoader());
        if (in.readByte() != 0)
        {
            // Java evaluates arguments left to right, so the first string read is the postal code
            // and the second is the street name, the order writeToParcel uses.
            this.address = new Address(in.readString(), in.readString());
        }
        this.cardHoldersName = in.readString();

    }

    public void setBrandId(Integer brandId)
    {
        this.brandId = brandId;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int arg1)
    {
        in.writeInt(this.customerId);
        in.writeString(this.pan);
        in.writeString(this.expDate);
        in.writeString(this.cvd);
        // writeValue and readValue carry a type tag, so a null brandId comes back as null, which
        // writeInt could not do.
        in.writeValue(this.brandId);
        // Writes 1 when an address follows and 0 when none does. The reader checks this byte
        // before reading the two address strings.
        in.writeByte((byte) (this.address != null ? 1 : 0));
        if (this.address != null)
        {
            in.writeString(this.address.postalCode);
            in.writeString(this.address.streetName);
        }
        in.writeString(this.cardHoldersName);
    }

    public static final Parcelable.Creator<CustomerVault> CREATOR = new Parcelable.Creator<CustomerVault>()
    {

        @Override
        public CustomerVault createFromParcel(Parcel in)
        {
            return new CustomerVault(in);
        }

        @Override
        public CustomerVault[] newArray(int size)
        {
            return new CustomerVault[size];
        }
    };

    class Address implements Serializable
    {
        @Expose
        @SerializedName("PostalCode")
        String postalCode;
        @Expose
        @SerializedName("StreetName")
        String streetName;

        public Address(String postalCode, String streetName)
        {
            this.postalCode = postalCode;
            this.streetName = streetName;
        }
    }
}
