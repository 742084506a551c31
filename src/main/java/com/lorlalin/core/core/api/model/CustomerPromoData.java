/*
 * Carries a customer's promotion data: a promo code, one offer discount and the discounts the
 * customer may use. Gson fills it from the named JSON keys, and callers read it only through
 * getters. It round-trips through a Parcel by writing the code, the offer discount and the list in
 * that order, and the Parcel constructor used by CREATOR reads them back in the same order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerPromoData implements Parcelable
{
    @SerializedName("PromoCode")
    String mPromoCode;

    @SerializedName("PromoOfferDiscount")
    Discount mPromoOfferDiscount;

    /**
     * Defaults to an empty list that cannot be added to. The getter returns this list when Gson
     * finds no EligibleDiscounts key.
     */
    @SerializedName("EligibleDiscounts")
    List<Discount> mEligibleDiscounts = Collections.emptyList();

    public CustomerPromoData()
    {

    }

    public CustomerPromoData(Parcel in)
    {
        mPromoCode = in.readString();
        mPromoOfferDiscount = in.readParcelable(getClass().getClassLoader());

        mEligibleDiscounts = new ArrayList<Discount>();
        in.readList(mEligibleDiscounts, getClass().getClassLoader());
    }

    public String getPromoCode()
    {
        return mPromoCode;
    }

    public Discount getPromoOfferDiscount()
    {
        return mPromoOfferDiscount;
    }

    public List<Discount> getEligibleDiscounts()
    {
        return mEligibleDiscounts;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(mPromoCode);
        out.writeParcelable(mPromoOfferDiscount, flags);
        out.writeList(mEligibleDiscounts);
    }

    public static final Parcelable.Creator<CustomerPromoData> CREATOR
            = new Parcelable.Creator<CustomerPromoData>()
        {
            public CustomerPromoData[] newArray(int size)
            {
                return new CustomerPromoData[size];
            }

            public CustomerPromoData createFromParcel(Parcel in)
            {
                return new CustomerPromoData(in);
            }
        };
}
