/*
 * Holds one price option of a menu item (amount, points, calorie count, size, localized names and
 * option groups), filled either from JSON through the Gson keys or by the full constructor, and
 * passed between Android components as a Parcel. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, with each nullable Integer preceded by a presence
 * byte. The sold-out flag has no JSON key and is set locally through the public field or
 * setSoldOut, yet it still travels in the Parcel.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PriceNew implements Serializable, Parcelable {

    @Expose
    @SerializedName("Localization")
    Localization localization;

    @Expose
    @SerializedName("Id")
    private int id;

    @Expose
    @SerializedName("Amount")
    private double amount;

    @Expose
    @SerializedName("PointsAmount")
    private Integer points;

    @Expose
    @SerializedName("CalCount")
    private Integer calCount;

    @Expose
    @SerializedName("Size")
    private String size;

    /**
     * Defaults to an empty list, so when Gson builds the object through the no-arg constructor and
     * the JSON lacks "Options", getOptionGroups returns an empty list rather than null; the full
     * constructor and setOptionGroups store whatever list they are given.
     */
    @Expose
    @SerializedName("Options")
    private List<OptionGroupNew> options = Collections.emptyList();

    public boolean isSoldOut = false;

    //Constructor
    public PriceNew(){}

    public PriceNew(
            int id,
            double amount,
            Integer calCount,
            String size,
            String localeName,
            String secondLocaleName,
            List<OptionGroupNew> options,
            Integer points) {

        super();

        this.id = id;
        this.amount = amount;
        this.calCount = calCount;
        this.size = size;
        // Both names are wrapped in Locale objects and combined into one Localization, primary
        // name first.
        this.localization = new Localization(new Locale(localeName), new Locale(secondLocaleName));
        this.options = options;
        this.points = points;
    }

    //CREATOR FOR PARCEL
    public static final Creator<PriceNew> CREATOR = new Creator<PriceNew>() {
        @Override
        public PriceNew createFromParcel(Parcel in) {
            return new PriceNew(in);
        }

        @Override
        public PriceNew[] newArray(int size) {
            return new PriceNew[size];
        }
    };

    protected PriceNew(Parcel in) {
        localization = in.readParcelable(Localization.class.getClassLoader());
        id = in.readInt();
        amount = in.readDouble();
        // A zero presence byte means the value was null when written; for example points 5 goes
        // out as byte 1 then int 5 and is read back here as 5.
        if (in.readByte() == 0) {
            points = null;
        } else {
            points = in.readInt();
        }
        if (in.readByte() == 0) {
            calCount = null;
        } else {
            calCount = in.readInt();
        }
        size = in.readString();
        // A list written as null by writeTypedList comes back as null here, otherwise as a new
        // ArrayList built with OptionGroupNew.CREATOR.
        options = in.createTypedArrayList(OptionGroupNew.CREATOR);
        isSoldOut = in.readByte() != 0;
    }

    public Localization getLocalization() {
        return this.localization;
    }

    public double getAmount() {
        return amount;
    }

    public Integer getCalCount() {
        return calCount;
    }

    public String getSize() {
        return size;
    }

    public int getId() {
        return id;
    }

    public List<OptionGroupNew> getOptionGroups() {
        return options;
    }

    public void setOptionGroups(List<OptionGroupNew> options) {
        this.options = options;
    }

    public Integer getPoints() {
        return points;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.isSoldOut = soldOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must mirror the Parcel constructor; a new field has to be added at
        // the same position in both, or every later read is misaligned.
        dest.writeParcelable(this.localization, flags);
        dest.writeInt(this.id);
        dest.writeDouble(this.amount);
        // Parcel.writeInt cannot carry null, so the presence byte records it, and unboxing a null
        // Integer without this check would throw.
        if (this.points == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(this.points);
        }
        if (this.calCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(this.calCount);
        }
        dest.writeString(this.size);
        dest.writeTypedList(this.options);
        dest.writeByte((byte) (this.isSoldOut ? 1 : 0));
    }
}
