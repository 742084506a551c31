/*
 * Links a menu item id to the order types it applies to, keeping those types as raw strings rather
 * than OrderType values, and carries both through a Parcel.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pairing implements Parcelable
{
    @Expose
    @SerializedName("MenuItemId")
    private Integer menuItemId;
    @Expose
    @SerializedName("OrderTypes")
    private List<String> orderTypes = null;

    public Pairing()
    {

    }

    protected Pairing(Parcel in)
    {
        // readValue and createStringArrayList give back null when null was written, so a missing
        // id or list survives the round trip; the read order must match writeToParcel.
        menuItemId = (Integer) in.readValue(Integer.class.getClassLoader());
        orderTypes = in.createStringArrayList();
    }

    public static final Creator<Pairing> CREATOR = new Creator<Pairing>()
    {
        @Override
        public Pairing createFromParcel(Parcel in)
        {
            return new Pairing(in);
        }

        @Override
        public Pairing[] newArray(int size)
        {
            return new Pairing[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(menuItemId);
        dest.writeStringList(orderTypes);
    }
}
