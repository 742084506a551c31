/*
 * Describes one action offered for a payment card, with a label, an action name, an id and a
 * sequence number, held in public fields filled from JSON and copied through a Parcel.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCardAction implements Parcelable, Serializable {
    @Expose
    @SerializedName("ActionLabel")
    public String actionLabel;
    @Expose
    @SerializedName("ActionName")
    public String actionName;
    @Expose
    @SerializedName("Id")
    public Integer id;
    @Expose
    @SerializedName("SeqNum")
    public Integer seqNum;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two strings and then the two Integers with writeValue, so a null id or sequence
     * number survives; the Parcel constructor reads them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionLabel);
        dest.writeString(this.actionName);
        dest.writeValue(this.id);
        dest.writeValue(this.seqNum);
    }

    public PaymentCardAction() {
    }

    protected PaymentCardAction(Parcel in) {
        this.actionLabel = in.readString();
        this.actionName = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.seqNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<PaymentCardAction> CREATOR = new Creator<PaymentCardAction>() {
        @Override
        public PaymentCardAction createFromParcel(Parcel source) {
            return new PaymentCardAction(source);
        }

        @Override
        public PaymentCardAction[] newArray(int size) {
            return new PaymentCardAction[size];
        }
    };
}
