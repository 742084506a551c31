/*
 * Holds the delivery charge for a postal code together with the restaurant it applies to, filled
 * by Gson from the named keys. It parcels the charge, the postal code and the restaurant in that
 * order. The Parcel constructor, reached through CREATOR, reads them back the same way.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeliveryCharge implements Parcelable
{
    @SerializedName("DeliveryCharge")
    double deliveryCharge;

    @SerializedName("PostalCode")
    String postalCode;

    @SerializedName("Restaurant")
    Restaurant restaurant;

    public DeliveryCharge()
    {

    }

    public DeliveryCharge(Parcel in)
    {
        deliveryCharge = in.readDouble();
        postalCode = in.readString();
        // readParcelable reads the class name that writeParcelable wrote and resolves it with this
        // class's loader. A restaurant written as null comes back as null.
        restaurant = in.readParcelable(getClass().getClassLoader());
    }

    public double getDeliveryCharge()
    {
        return deliveryCharge;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public Restaurant getRestaurant()
    {
        return restaurant;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeDouble(deliveryCharge);
        out.writeString(postalCode);
        out.writeParcelable(restaurant, flags);
    }

    public static final Parcelable.Creator<DeliveryCharge> CREATOR = new Parcelable.Creator<DeliveryCharge>()
    {
        @Override
        public DeliveryCharge createFromParcel(Parcel in)
        {
            return new DeliveryCharge(in);
        }

        @Override
        public DeliveryCharge[] newArray(int size)
        {
            return new DeliveryCharge[size];
        }
    };
}
