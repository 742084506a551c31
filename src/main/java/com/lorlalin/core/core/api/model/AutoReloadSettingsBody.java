/*
 * Carries the same four fields and the same parcel layout as AutoReloadSettings, but under the
 * lower camel-case JSON keys cardId, autoReloadEnabled, balanceThreshold and reloadAmount. An
 * instance from the public constructor starts with reload off and both amounts at 0 until the
 * setters fill it. No getter exposes the card id.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutoReloadSettingsBody implements Parcelable,Serializable {

    @Expose
    @SerializedName("cardId")
    private int cardId;
    @Expose
    @SerializedName("autoReloadEnabled")
    private boolean autoReloadEnabled;
    @Expose
    @SerializedName("balanceThreshold")
    private double balanceThreshold;
    @Expose
    @SerializedName("reloadAmount")
    private double reloadAmount;

    /**
     * The read order (id, enabled byte, threshold, amount) must stay in step with writeToParcel;
     * any nonzero byte reads as true.
     */
    protected AutoReloadSettingsBody(Parcel in) {
        cardId = in.readInt();
        autoReloadEnabled = in.readByte() != 0;
        balanceThreshold = in.readDouble();
        reloadAmount = in.readDouble();
    }

    public AutoReloadSettingsBody(int cardId) {
        this.cardId = cardId;
    }

    public double getBalanceThreshold() {
        return balanceThreshold;
    }

    public double getReloadAmount() {
        return reloadAmount;
    }

    /**
     * Shared instance for card id 0; because the setters mutate it, a change made through EMPTY is
     * seen by every user of it.
     */
    public static final AutoReloadSettingsBody EMPTY = new AutoReloadSettingsBody(0);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        // The flag is stored as a byte of 1 or 0 because Parcel is written here without a boolean
        // write.
        dest.writeByte((byte) (autoReloadEnabled ? 1 : 0));
        dest.writeDouble(balanceThreshold);
        dest.writeDouble(reloadAmount);
    }

    public boolean isAutoReloadEnabled() {
        return autoReloadEnabled;
    }

    public void setReloadAmount(double reloadAmount) {
        this.reloadAmount = reloadAmount;
    }

    public void setAutoReloadEnabled(boolean autoReloadEnabled) {
        this.autoReloadEnabled = autoReloadEnabled;
    }

    public void setBalanceThreshold(double balanceThreshold) {
        this.balanceThreshold = balanceThreshold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<AutoReloadSettingsBody> CREATOR = new Parcelable.Creator<AutoReloadSettingsBody>() {
        public AutoReloadSettingsBody createFromParcel(Parcel in) {
            return new AutoReloadSettingsBody(in);
        }

        public AutoReloadSettingsBody[] newArray(int size) {
            return new AutoReloadSettingsBody[size];
        }
    };
}
