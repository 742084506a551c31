/*
 * Describes one promotion returned with a validation result: its texts, discount items, minimum
 * order amount and a value whose meaning follows valueIsAmount. It is read from JSON keys and
 * moved between components as a Parcel, and PromoResult nests it with writeParcelable. Because the
 * class also implements the SerializedName annotation interface, it has to provide value,
 * alternate and annotationType.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.util.List;

public class Promo implements  Parcelable, SerializedName {


    @Expose
    @SerializedName("Description")
    String description;

    @Expose
    @SerializedName("DiscountItems")
    List<DiscountItem> discountItems;

    @Expose
    @SerializedName("ExternalId")
    String externalId;


    @Expose
    @SerializedName("Id")
    int id;

    @Expose
    @SerializedName("Legal")
    String legal;

    @Expose
    @SerializedName("MinOrderAmount")
    double minOrderAmount;

    @Expose
    @SerializedName("Name")
    String name;

    @Expose
    @SerializedName("OrderType")
    String orderType;

    @Expose
    @SerializedName("Type")
    String type;

    @Expose
    @SerializedName("Value")
    float value;

    @Expose
    @SerializedName("ValueIsAmount")
    boolean  valueIsAmount;

    public int getId() {
        return id;
    }

    public static final Creator<Promo> CREATOR = new Creator<Promo>() {
        @Override
        public Promo createFromParcel(Parcel in) {
            return new Promo(in);
        }

        @Override
        public Promo[] newArray(int size) {
            return new Promo[size];
        }
    };

    /**
     * Required by the SerializedName interface, not related to the float value field, which
     * getValue returns; these three methods return fixed results and read none of the promotion's
     * fields.
     */
    @Override
    public String value() {
        return null;
    }

    @Override
    public String[] alternate() {
        return new String[0];
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }


    protected Promo(Parcel in) {
        description = in.readString();
        // Uses DiscountItem.CREATOR, so the list must have been written with writeTypedList, as
        // writeToParcel does.
        discountItems = in.createTypedArrayList(DiscountItem.CREATOR);
        externalId = in.readString();
        id = in.readInt();
        legal = in.readString();
        // minOrderAmount is a double and value a float; the matching writeDouble and writeFloat
        // calls must keep these widths or all later reads misalign.
        minOrderAmount = in.readDouble();
        name = in.readString();
        orderType = in.readString();
        type = in.readString();
        value =  in.readFloat();
        valueIsAmount = in.readByte() !=0;
    }

    public boolean isValueIsAmount() {
        return valueIsAmount;
    }

    public float getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLegal() { return legal; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Same order as the Parcel constructor; the boolean goes out as one byte, 1 for true, and
        // any nonzero byte reads back as true.
        dest.writeString(description);
        dest.writeTypedList(discountItems);
        dest.writeString(externalId);
        dest.writeInt(id);
        dest.writeString(legal);
        dest.writeDouble(minOrderAmount);
        dest.writeString(name);
        dest.writeString(orderType);
        dest.writeString(type);
        dest.writeFloat(value);
        dest.writeByte((byte) (valueIsAmount ? 1 : 0));
    }
}
