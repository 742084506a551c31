/*
 * Base record for a menu: id, delivery type, browse-only flag and the effective and expiry
 * datetime strings, filled by Gson through the annotated keys, by the field constructor, or from a
 * Parcel. Subclasses such as Menu call the Parcel constructor and writeToParcel before handling
 * their own fields. getMenuType turns the delivery type into an int code.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents a menu type. Delivery types: Quick, PickUp, Delivery and EatIn
 */
public class MenuEntry implements Parcelable, Serializable, Identifiable {

    @SerializedName("DeliveryType")
    DeliveryType deliveryType = DeliveryType.Unknown;

    @SerializedName("BrowseOnly")
    Boolean browseOnlyFlag = false;

    @SerializedName("Id")
    int id;

    @SerializedName("EffectiveDatetime")
    String effectiveDatetime;

    @SerializedName("ExpiryDatetime")
    String expiryDatetime;

    public MenuEntry() {

    }

    public MenuEntry(int id, DeliveryType type, String effective, String expiry,
                     Boolean browseOnly) {
        this.id = id;
        this.deliveryType = type;
        this.effectiveDatetime = effective;
        this.expiryDatetime = expiry;
        this.browseOnlyFlag = browseOnly;
    }

    /**
     * The delivery type is read as an ordinal into values(), so writer and reader need the same
     * enum order; an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    public MenuEntry(Parcel in) {
        id = in.readInt();
        effectiveDatetime = in.readString();
        expiryDatetime = in.readString();
        deliveryType = DeliveryType.values()[in.readInt()];
        browseOnlyFlag = (in.readInt() > 0);
    }

    public void setDeliveryType(DeliveryType type) {
        deliveryType = type;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getEffectiveDateTime() {
        return effectiveDatetime;
    }

    public String getExpiryDateTime() {
        return expiryDatetime;
    }

    /**
     * Gson can store null here from a JSON null, so the field is replaced with Unknown in place,
     * and this getter never returns null.
     */
    public DeliveryType getDeliveryType() {
        if (deliveryType == null) {
            deliveryType = DeliveryType.Unknown;
        }
        return deliveryType;
    }

    public int getMenuType() {
        return getMenuTypeByDeliveryType(getDeliveryType());
    }

    /**
     * Delivery maps to 2, PickUp to 1, and Quick and EatIn both to 3; Unknown and any other
     * constant map to 0. A null argument throws NullPointerException at the switch.
     */
    public static int getMenuTypeByDeliveryType(DeliveryType type) {
        switch (type) {
            case Delivery:
                return 2;
            case PickUp:
                return 1;
            case Quick:
            case EatIn:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Unboxes the Boolean, so a null browseOnlyFlag throws NullPointerException here and in
     * writeToParcel.
     */
    public boolean getBrowseOnlyFlag() {
        return browseOnlyFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(effectiveDatetime);
        dest.writeString(expiryDatetime);
        dest.writeInt(getDeliveryType().ordinal());
        dest.writeInt(browseOnlyFlag?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuEntry> CREATOR = new Creator<MenuEntry>() {
        @Override
        public MenuEntry createFromParcel(Parcel in) {
            return new MenuEntry(in);
        }

        @Override
        public MenuEntry[] newArray(int size) {
            return new MenuEntry[size];
        }
    };

    private static final long serialVersionUID = 4L;
}
