/*
 * Holds one named setting from JSON, with id, name, type and value all kept as strings, tied to an
 * OrderType that defaults to All. getOrderType turns a null order type into All. Both
 * writeToParcel and toString read the order type through getOrderType, so neither sees null.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestaurantSettings implements Parcelable, Serializable {
    private static final long serialVersionUID = 2L;
    @SerializedName("Id")
    String id;
    @SerializedName("SettingName")
    String settingName;
    @SerializedName("SettingType")
    String settingType;
    @SerializedName("SettingValue")
    String settingValue;

    @SerializedName("OrderType")
    OrderType orderType = OrderType.All;

    public RestaurantSettings() {
    }

    public RestaurantSettings(Parcel in) {
        id = in.readString();
        settingName = in.readString();
        settingType = in.readString();
        settingValue = in.readString();
        // The enum travels as its ordinal, so ordinal 0 maps back to the first declared OrderType
        // constant. Sender and receiver must therefore share the same constant order.
        orderType = OrderType.values()[in.readInt()];
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return settingName;
    }

    public String getType() {
        return settingType;
    }

    public String getValue() {
        return settingValue;
    }

    public OrderType getOrderType() {
        // Writes All back into the field, so after the first call the field itself is no longer
        // null.
        if (orderType == null) {
            orderType = OrderType.All;
        }
        return orderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(settingName);
        dest.writeString(settingType);
        dest.writeString(settingValue);
        // Calls getOrderType rather than reading the field, so a null order type is written as the
        // ordinal of All.
        dest.writeInt(getOrderType().ordinal());
    }

    public static final Creator<RestaurantSettings> CREATOR = new Creator<RestaurantSettings>() {
        @Override
        public RestaurantSettings createFromParcel(Parcel in) {
            return new RestaurantSettings(in);
        }

        @Override
        public RestaurantSettings[] newArray(int size) {
            return new RestaurantSettings[size];
        }
    };

    @Override
    public String toString() {
        return "Id: " + id
                +", SettingName: " + settingName
                +", SettingType: " + settingType
                +", settingValue: " + settingValue
                +", OrderType: " + getOrderType().format();
    }
}
