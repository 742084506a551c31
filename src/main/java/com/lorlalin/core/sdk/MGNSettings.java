/*
 * Loads four feature flags and two strings from the settings.properties asset and carries them
 * between components as a Parcelable. Built from a Context, the object reads the asset in its
 * constructor; built from a Parcel, it restores the values without touching assets. The four flags
 * travel as single bytes and the two strings follow, and the Parcel constructor must read them in
 * that same order. After loading, only the order-type-bar flag can be changed through a setter.
 */
package com.lorlalin.core.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MGNSettings implements Parcelable {

    private boolean mManageCustomerProfile;
    private boolean mManagePaymentInstrument;
    private boolean mDisplayOrderTypeBar;
    private boolean mInitiateExternalPaymentFlow;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 1 for true and 0 for false; the Parcel constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.mManageCustomerProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mManagePaymentInstrument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mDisplayOrderTypeBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mInitiateExternalPaymentFlow ? (byte) 1 : (byte) 0);
        // The strings go after the four flag bytes, matching the read order in the Parcel
        // constructor.
        dest.writeString(this.mClientAppName);
        dest.writeString(this.mBrandSelector);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MGNSettings> CREATOR;

    static {
        // Assigning CREATOR in a static block has the same effect as an inline initializer: it is
        // set once when the class loads.
        CREATOR = new Creator<MGNSettings>() {
            @Override
            public MGNSettings createFromParcel(Parcel in) {
                return new MGNSettings(in);
            }

            @Override
            public MGNSettings[] newArray(int size) {
                return new MGNSettings[size];
            }
        };
    }

    public boolean isDisplayOrderTypeBar() {
        return mDisplayOrderTypeBar;
    }

    public void setDisplayOrderTypeBar(boolean isDisplayOrderTypeBar) {
        this.mDisplayOrderTypeBar = isDisplayOrderTypeBar;
    }

    private String mClientAppName;
    private String mBrandSelector;

    /**
     * Any later readProperties call overwrites every field when the asset loads, and leaves the
     * earlier values in place when it fails.
     */
    public MGNSettings(Context context)
    {
        readProperties(context);
    }

    protected MGNSettings(Parcel in) {
        this.mManageCustomerProfile = in.readByte() != 0;
        this.mManagePaymentInstrument = in.readByte() != 0;
        this.mDisplayOrderTypeBar = in.readByte() != 0;
        this.mInitiateExternalPaymentFlow = in.readByte() != 0;
        this.mClientAppName = in.readString();
        this.mBrandSelector = in.readString();
    }

    /**
     * If the asset is missing, the IOException is printed and the fields keep their defaults:
     * false for the flags, null for the strings. A missing key makes getProperty return null, and
     * that flag then reads as false.
     */
    public void readProperties(Context context) {

        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream whether or not load throws.
        try (InputStream inputStream = assetManager.open("settings.properties")) {
            properties.load(inputStream);


            // The match is exact and case-sensitive: "YES" gives true, while "yes", "true" or "1"
            // give false.
            this.mManageCustomerProfile = "YES".equals(properties.getProperty("ManageCustomerProfile"));
            this.mManagePaymentInstrument = "YES".equals(properties.getProperty("ManagePaymentInstrument"));
            this.mDisplayOrderTypeBar = "YES".equals(properties.getProperty("DisplayOrderTypeBar"));
            this.mClientAppName = properties.getProperty("ClientAppName");
            this.mBrandSelector = properties.getProperty("BrandSelector");
            this.mInitiateExternalPaymentFlow = "YES".equals(properties.getProperty("InitiateExternalPaymentFlow"));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isManagePaymentInstrument() {
        return mManagePaymentInstrument;
    }

    public boolean isManageCustomerProfile() {
        return mManageCustomerProfile;
    }

    public String getClientAppName() {
        return mClientAppName;
    }

    public String getBrandSelector() {
        return mBrandSelector;
    }

    public boolean isInitiateExternalPaymentFlow() {
        return mInitiateExternalPaymentFlow;
    }
}
