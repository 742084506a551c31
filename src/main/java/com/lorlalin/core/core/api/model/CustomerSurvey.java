/*
 * Pairs a restaurant rating scale id with an order id. Gson maps them to the named JSON keys, and
 * the Parcel form is the two ints with id first.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerSurvey implements Parcelable
{

    @Expose
    @SerializedName("RestaurantRatingScaleId")
    int id;

    @Expose
    @SerializedName("OrderId")
    int orderId;

    public CustomerSurvey(int id, int orderId)
    {
        this.id = id;
        this.orderId = orderId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The parameter named in is the output parcel. id goes first and orderId second, matching the
     * private constructor used by CREATOR.
     */
    @Override
    public void writeToParcel(Parcel in, int i)
    {
        in.writeInt(this.id);
        in.writeInt(this.orderId);

    }

    public static final Parcelable.Creator<CustomerSurvey> CREATOR = new Parcelable.Creator<CustomerSurvey>()
    {
        public CustomerSurvey createFromParcel(Parcel in)
        {
            return new CustomerSurvey(in);
        }

        public CustomerSurvey[] newArray(int size)
        {
            return new CustomerSurvey[size];
        }
    };

    private CustomerSurvey(Parcel in)
    {
        this.id = in.readInt();
        this.orderId = in.readInt();
    }


}
