package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A customer setting, named by one of SettingName, sent back with the customer on update.
 */
public class CustomerSetting implements Parcelable {

    @Expose
    @SerializedName("Name")
    String name;

    @Expose
    @SerializedName("Value")
    String value;

    /**
     * Names of the settings the app reads and writes.
     */
    public enum SettingName {
        DefaultTipPercentage, DefaultPaymentMethod, CustomerPIN
    }

    public CustomerSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Reads name, then value, the order writeToParcel writes them.
     */
    protected CustomerSetting(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<CustomerSetting> CREATOR = new Creator<CustomerSetting>() {
        @Override
        public CustomerSetting createFromParcel(Parcel in) {
            return new CustomerSetting(in);
        }

        @Override
        public CustomerSetting[] newArray(int size) {
            return new CustomerSetting[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
