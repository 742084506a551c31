/*
 * Holds one card's automatic reload setup: whether it is enabled, the balance threshold, and the
 * reload amount, mapped to capitalized JSON keys. An instance from the public constructor starts
 * disabled with both amounts at 0, and setters fill it in. No getter exposes the card id. The
 * class is Parcelable and Serializable.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutoReloadSettings implements Parcelable,Serializable {

    @Expose
    @SerializedName("CardId")
    private int cardId;
    @Expose
    @SerializedName("AutoReloadEnabled")
    private boolean autoReloadEnabled;
    @Expose
    @SerializedName("BalanceThreshold")
    private double balanceThreshold;
    @Expose
    @SerializedName("ReloadAmount")
    private double reloadAmount;

    public boolean isAutoReloadEnabled() {
        return autoReloadEnabled;
    }

    /**
     * Reads the card id, the enabled byte, the threshold and the amount in writeToParcel's order;
     * any nonzero byte reads as true.
     */
    protected AutoReloadSettings(Parcel in) {
        cardId = in.readInt();
        autoReloadEnabled = in.readByte() != 0;
        balanceThreshold = in.readDouble();
        reloadAmount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeByte((byte) (autoReloadEnabled ? 1 : 0));
        dest.writeDouble(balanceThreshold);
        dest.writeDouble(reloadAmount);
    }

    public AutoReloadSettings(int cardId) {
        this.cardId = cardId;
    }

    public double getBalanceThreshold() {
        return balanceThreshold;
    }

    public double getReloadAmount() {
        return reloadAmount;
    }

    /**
     * Shared instance for card id 0 with reload off and zero amounts; calling a setter on it
     * changes the one object every caller of EMPTY sees.
     */
    public static final AutoReloadSettings EMPTY = new AutoReloadSettings(0);

    public void setBalanceThreshold(double balanceThreshold) {
        this.balanceThreshold = balanceThreshold;
    }

    public void setAutoReloadEnabled(boolean autoReloadEnabled) {
        this.autoReloadEnabled = autoReloadEnabled;
    }

    public void setReloadAmount(double reloadAmount) {
        this.reloadAmount = reloadAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AutoReloadSettings> CREATOR = new Parcelable.Creator<AutoReloadSettings>() {
        public AutoReloadSettings createFromParcel(Parcel in) {
            return new AutoReloadSettings(in);
        }

        public AutoReloadSettings[] newArray(int size) {
            return new AutoReloadSettings[size];
        }
    };
}
