/*
 * Holds one restaurant or device record, filled from JSON by Gson through the @SerializedName
 * keys, and passes it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same six fields in the same order. The device settings
 * list is not exposed directly. Callers get single values by key through the two PinPad getters,
 * which both go through findSetting.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RestaurantEntry implements Parcelable, Serializable {
    @SerializedName("Id")
    int id;
    @SerializedName("Name")
    String name;
    @SerializedName("IsPOSConnected")
    boolean isPOSConnected;
    @SerializedName("DeviceExternalId")
    private String deviceExternalId;
    @SerializedName("IsDevice")
    boolean isDevice;
    @SerializedName("DeviceSettings")
    private List<DeviceSetting> deviceSettings = null;

    public RestaurantEntry() {
    }

    /**
     * Leaves isPOSConnected false and deviceExternalId and deviceSettings null, so both PinPad
     * getters on such an entry return the empty string.
     */
    public RestaurantEntry(int id, String name, boolean isDevice) {
        this.id = id;
        this.name = name;
        this.isDevice = isDevice;
    }

    protected RestaurantEntry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isPOSConnected = in.readByte() != 0;
        isDevice = in.readByte() != 0;
        deviceExternalId = in.readString();
        deviceSettings = in.createTypedArrayList(DeviceSetting.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPOSConnected() {
        return isPOSConnected;
    }

    public boolean isDevice() {
        return isDevice;
    }

    public String getPinPadTerminalId() {
        return findSetting("PinPadTerminalId");
    }

    public String getPinPadAuthorizationKey() {
        return findSetting("PinPadAuthorizationKey");
    }

    @NotNull
    private String findSetting(String key) {
        if (deviceSettings != null) {
            for (DeviceSetting deviceSetting : deviceSettings) {
                if (deviceSetting.getKey().equals(key)) {
                    String value = deviceSetting.getValue();
                    return value == null ? "" : value;
                }
            }
        }
        return "";
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null when no name was set.
        return name;
    }

    public static final Creator<RestaurantEntry> CREATOR = new Creator<RestaurantEntry>() {
        @Override
        public RestaurantEntry createFromParcel(Parcel in) {
            return new RestaurantEntry(in);
        }

        @Override
        public RestaurantEntry[] newArray(int size) {
            return new RestaurantEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isPOSConnected ? 1 : 0));
        dest.writeByte((byte) (isDevice ? 1 : 0));
        dest.writeString(deviceExternalId);
        dest.writeTypedList(deviceSettings);
    }
}
