/*
 * Holds a group's id and display sequence, parsed by Gson along with its digital assets, and
 * passes only the id and the sequence through a Parcel.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuItemGroupNew implements Parcelable {

    @SerializedName("Id")
    int id;
    @SerializedName("Sequence")
    int sequence;
    @SerializedName("DigitalAssets")
    List<DigitalAsset> digitalAssets;

    public MenuItemGroupNew(int id, int sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    public MenuItemGroupNew() {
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
     * digitalAssets is not written, so a group rebuilt from a Parcel has a null asset list; the
     * Parcel constructor reads the id first, then the sequence, matching this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.sequence);
    }

    protected MenuItemGroupNew(Parcel in) {
        this.id = in.readInt();
        this.sequence = in.readInt();
    }

    public static final Creator<MenuItemGroupNew> CREATOR = new Creator<MenuItemGroupNew>() {
        @Override
        public MenuItemGroupNew createFromParcel(Parcel source) {
            return new MenuItemGroupNew(source);
        }

        @Override
        public MenuItemGroupNew[] newArray(int size) {
            return new MenuItemGroupNew[size];
        }
    };
}
