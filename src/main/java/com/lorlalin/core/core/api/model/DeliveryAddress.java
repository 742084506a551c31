/*
 * Holds a postal code and the delivery charge for it, plus an Address object that callers attach
 * through setAddress. Gson maps the two @Expose fields to the DeliveryCharge and PostalCode keys.
 * The Parcelable form carries only the postal code and the charge, written and read in that order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAddress implements Parcelable, Serializable
{

    private static final long serialVersionUID = 1L;

    private DeliveryAddress   mDeliveryAddress;

    @Expose
    @SerializedName("DeliveryCharge")
    private double            mDeliveryCharge  = -1;
    @Expose
    @SerializedName("PostalCode")
    String                    mPostalCode;

    private Address           mAddress;

    public DeliveryAddress()
    {
        super();
    }

    /**
     * Reads only the postal code and the charge, so a copy rebuilt from a parcel has a null
     * address.
     */
    private DeliveryAddress(Parcel in)
    {
        mPostalCode = in.readString();
        mDeliveryCharge = in.readDouble();
    }

    /**
     * @return the mAddress
     */
    public Address getAddress()
    {
        return mAddress;
    }

    /**
     * @param address the mAddress to set
     */
    public void setAddress(Address address)
    {
        this.mAddress = address;
    }

    /**
     * @return the mPostalCode
     */
    public String getPostalCode()
    {
        return mPostalCode;
    }

    /**
     * @param postalCode the mPostalCode to set
     */
    public void setPostalCode(String postalCode)
    {
        this.mPostalCode = postalCode;
    }

    /**
     * @return the mDeliveryCharge
     */
    public double getDeliveryCharge()
    {
        return mDeliveryCharge;
    }

    /**
     * @param deliveryCharge the mDeliveryCharge to set
     */
    public void setDeliveryCharge(double deliveryCharge)
    {
        this.mDeliveryCharge = deliveryCharge;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the postal code and then the charge, and the private constructor reads them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel in, int arg1)
    {
        in.writeString(this.mPostalCode);
        in.writeDouble(this.mDeliveryCharge);
    }

    public static final Parcelable.Creator<DeliveryAddress> CREATOR = new Parcelable.Creator<DeliveryAddress>()
    {

        @Override
        public DeliveryAddress createFromParcel(Parcel in)
        {
            return new DeliveryAddress(in);
        }

        @Override
        public DeliveryAddress[] newArray(int size)
        {
            return new DeliveryAddress[size];
        }
    };
}
