/*
 * Holds one item returned for a scanned barcode. Gson fills its fields from the JSON keys "Name",
 * "POSId", "Price", "PriceLevel" and "Status", and Parcelable lets it travel inside a Bundle or an
 * Intent. Outside the parcel constructor the fields are only read, through the getters.
 */
package com.lorlalin.core.features.itemscanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScannedItem implements Parcelable {
    @SerializedName("Name")
    String name;
    @SerializedName("POSId")
    String posId;
    @SerializedName("Price")
    float price;
    @SerializedName("PriceLevel")
    int priceLevel;
    @SerializedName("Status")
    String status;

    /**
     * Gson uses a no-argument constructor when one exists, then sets the annotated fields
     * directly.
     */
    public ScannedItem() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: two strings, a float, an int,
     * a string. Changing either order without the other shifts every later field.
     */
    protected ScannedItem(Parcel in) {
        name = in.readString();
        posId = in.readString();
        price = in.readFloat();
        priceLevel = in.readInt();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(posId);
        dest.writeFloat(price);
        dest.writeInt(priceLevel);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild items from a parcel, one at a time or as typed arrays.
     */
    public static final Creator<ScannedItem> CREATOR = new Creator<ScannedItem>() {
        @Override
        public ScannedItem createFromParcel(Parcel in) {
            return new ScannedItem(in);
        }

        @Override
        public ScannedItem[] newArray(int size) {
            return new ScannedItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPosId() {
        return posId;
    }

    public float getPrice() {
        return price;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    public String getStatus() {
        return status;
    }
}
