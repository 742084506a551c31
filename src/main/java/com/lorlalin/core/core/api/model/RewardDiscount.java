/*
 * Holds one reward discount from JSON, with its list of discount items, and passes it between
 * components as a Parcelable. The class has no public constructor, so instances come from
 * deserialization or the Parcel CREATOR. The Parcel constructor reads fields in the order
 * writeToParcel writes them, starting with externalId and the item list.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardDiscount implements Serializable, Parcelable {
    @SerializedName("Name")
    @Expose
    String name;
    @SerializedName("ExternalId")
    @Expose
    String externalId;
    @SerializedName("Type")
    @Expose
    String type;
    @SerializedName("Value")
    @Expose
    Float value;
    @SerializedName("ValueIsAmount")
    @Expose
    Boolean valueIsAmount;

    @SerializedName("DiscountItems")
    @Expose
    ArrayList<DiscountItem> discountItems;

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getType() {
        return type;
    }

    public float getValue() {
        // Unboxes the Float, so value must be non-null when this is called.
        return value;
    }

    public Boolean getValueIsAmount() {
        return valueIsAmount;
    }

    protected RewardDiscount(Parcel in) {
        externalId = in.readString();
        discountItems = in.createTypedArrayList(DiscountItem.CREATOR);
        name = in.readString();
        type = in.readString();
        value = in.readFloat();
        // Any non-zero byte reads as true, and writeToParcel writes only 0 or 1.
        valueIsAmount = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(externalId);
        dest.writeTypedList(discountItems);
        dest.writeString(name);
        dest.writeString(type);
        // writeFloat and the byte conversion below both unbox their field, so value and
        // valueIsAmount must be set before parceling.
        dest.writeFloat(value);
        dest.writeByte((byte) (valueIsAmount ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardDiscount> CREATOR = new Creator<RewardDiscount>() {
        @Override
        public RewardDiscount createFromParcel(Parcel in) {
            return new RewardDiscount(in);
        }

        @Override
        public RewardDiscount[] newArray(int size) {
            return new RewardDiscount[size];
        }
    };
}
