/*
 * Holds one image asset: an id, a name read from the JSON key "ImageUrl", a sequence number and a
 * price-level flag. Gson can read it from JSON, it can pass between Android components as a
 * Parcel, and it can be Java-serialized. Equality and hashing cover id, name and sequence but not
 * the flag.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.core.app.Consts;

import java.io.Serializable;

public class DigitalAsset implements  Consts, Parcelable, Serializable {

    /**
     * This fixed version number is checked when a Java-serialized copy is read back.
     */
    private static final long serialVersionUID = 1;

    @SerializedName("Id") int id;
    @SerializedName("ImageUrl") String name;
    @SerializedName("Seq") int sequence;
    @SerializedName("PriceLevelFlag") boolean priceLevelFlag;

    public DigitalAsset() {

    }

    /**
     * Defaults the price-level flag to false.
     */
    public DigitalAsset(int id, String name, int sequence) {
        this(id, name, sequence, false);
    }

    public DigitalAsset(int id, String name, int sequence, boolean priceLevelFlag) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.priceLevelFlag = priceLevelFlag;
    }

    public boolean isPriceLevelFlag() {
        return priceLevelFlag;
    }

    /**
     * Two assets that differ only in priceLevelFlag compare equal. This also holds when they are
     * keys in a set or map.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DigitalAsset that = (DigitalAsset) o;

        if (id != that.id) return false;
        if (sequence != that.sequence) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + sequence;
        return result;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in the same order.
     * The boolean is written as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sequence);
        dest.writeByte(this.priceLevelFlag ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in writeToParcel's order; any nonzero flag byte reads as true.
     */
    protected DigitalAsset(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.sequence = in.readInt();
        this.priceLevelFlag = in.readByte() != 0;
    }


    public static final Creator<DigitalAsset> CREATOR = new Creator<DigitalAsset>() {
        @Override
        public DigitalAsset createFromParcel(Parcel source) {
            return new DigitalAsset(source);
        }

        @Override
        public DigitalAsset[] newArray(int size) {
            return new DigitalAsset[size];
        }
    };
}
