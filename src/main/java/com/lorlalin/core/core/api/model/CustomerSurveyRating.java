/*
 * Describes one rating choice for a restaurant's surveys: an id, a display value, a code and the
 * restaurant id. Gson reads these from JSON, and callers see them only through getters. It is
 * parceled by writing id, code, name and restaurant id, and the values are read back in that
 * order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomerSurveyRating implements Parcelable
{
    @SerializedName("Id")
    int id;

    /**
     * Holds the JSON RatingScaleValue, which getName returns.
     */
    @SerializedName("RatingScaleValue")
    String name;

    @SerializedName("RatingScaleCode")
    String code;

    @SerializedName("RestaurantId")
    int restaurantId;

    public int getId()
    {
        return id;
    }

    public String getCode()
    {
        return this.code;
    }

    public String getName()
    {
        return this.name;
    }

    public int getRestaurantId()
    {
        return this.restaurantId;
    }

    public CustomerSurveyRating()
    {

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes code before name, the reverse of the field declaration order. The private constructor
     * reads them in this same order, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel in, int flags)
    {
        in.writeInt(id);
        in.writeString(code);
        in.writeString(name);
        in.writeInt(restaurantId);
    }

    public static final Parcelable.Creator<CustomerSurveyRating> CREATOR = new Parcelable.Creator<CustomerSurveyRating>()
    {
        @Override
        public CustomerSurveyRating createFromParcel(Parcel in)
        {
            return new CustomerSurveyRating(in);
        }

        @Override
        public CustomerSurveyRating[] newArray(int size)
        {
            return new CustomerSurveyRating[size];
        }
    };

    private CustomerSurveyRating(Parcel in)
    {
        this.id = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.restaurantId = in.readInt();

    }
}
