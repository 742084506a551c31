/*
 * Describes one price: id, amount, size, calorie count, points, POS fields and options. It is
 * filled by Gson from JSON keys or built by hand, and it is carried both as a Parcelable and
 * through Java serialization. Identity is the id alone, because equals and hashCode ignore every
 * other field. isSoldOut is never read from JSON keys and is changed only through its setter, a
 * Parcel or deserialization.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Price implements Serializable, Parcelable {
    /**
     * Stored serialized forms carry this value, so changing it makes them fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2l;
    @SerializedName("Id")
    @Expose
    int id;
    @SerializedName("Amount")
    @Expose
    double amount;

    @SerializedName("CalCount")
    @Expose
    Integer calCount;

    @SerializedName("Size")
    @Expose
    String size;

    @SerializedName("POSId")
    @Expose
    String posID;

    @SerializedName("POSPriceLevel")
    @Expose
    String posPriceLevel;

    /**
     * Defaults to an immutable empty list, which is kept when Gson uses the no-arg constructor and
     * the JSON lacks "Options". Adding to it throws UnsupportedOperationException, so a new list
     * has to go through setOptions.
     */
    @SerializedName("Options")
    @Expose
    List<MenuItemOption> options = Collections.emptyList();

    @SerializedName("PointsAmount")
    @Expose
    private Integer points;

    /**
     * It has no annotations, so with Expose-only Gson settings it is neither read from nor written
     * to JSON, and it stays false unless set.
     */
    private boolean isSoldOut = false;

    public Price() {
    }

    public Price(int id) {
        this.id = id;
    }

    public Price(int id, double amount, Integer calCount, String size, List<MenuItemOption> options, Integer points) {
        this.id = id;
        this.amount = amount;
        this.calCount = calCount;
        this.size = size;
        // May store null here. writeTypedList writes that as a null list, and the Parcel
        // constructor reads it back as null.
        this.options = options;
        this.points = points;
    }

    protected Price(Parcel in) {
        id = in.readInt();
        amount = in.readDouble();
        // Nullable Integers travel as a flag byte, followed by the int only when present. The
        // sequence id, amount, calCount, size, posID, points, posPriceLevel, options, isSoldOut
        // must match writeToParcel.
        if (in.readByte() == 0) {
            calCount = null;
        } else {
            calCount = in.readInt();
        }
        size = in.readString();
        posID = in.readString();
        if (in.readByte() == 0) {
            points = null;
        } else {
            points = in.readInt();
        }
        posPriceLevel = in.readString();
        options = in.createTypedArrayList(MenuItemOption.CREATOR);
        isSoldOut = in.readByte() != 0;
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    public Integer getPoints() {
        return points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(amount);
        if (calCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(calCount);
        }
        dest.writeString(size);
        dest.writeString(posID);
        if (points == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(points);
        }
        dest.writeString(posPriceLevel);
        dest.writeTypedList(options);
        dest.writeByte((byte) (isSoldOut ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getSize() {
        return size;
    }

    public String getPosID() {
        return posID;
    }

    public String getPosPriceLevel() {
        return posPriceLevel;
    }

    public List<MenuItemOption> getOptions() {
        return options;
    }

    public void setOptions(List<MenuItemOption> options) {
        this.options = options;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Two prices with the same id are equal even if their amount or size differ, so a HashSet
        // keeps only one per id. Anything that is not a Price, including null, falls to
        // Object.equals and is unequal.
        if (o instanceof Price) {
            return id == ((Price) o).id;
        } else {
            return super.equals(o);
        }
    }

    public Integer getCalCount() {
        return calCount;
    }

    public void setCalCount(Integer calCount) {
        this.calCount = calCount;
    }
}
