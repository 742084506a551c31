/*
 * Holds one service charge read from JSON, made up of a label, an order type, a type string, a
 * numeric charge and a percentage flag, and passes it between components as a Parcelable. The
 * class interprets none of these values and only stores and returns them.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceCharge implements Serializable, Parcelable {
    /**
     * Changing this number makes instances Java-serialized under the old number fail to
     * deserialize.
     */
    private static final long serialVersionUID = 17L;
    @SerializedName("IsPercentage")
    @Expose
    boolean isPercentage;
    @SerializedName("Label")
    @Expose
    String label;
    @SerializedName("OrderType")
    @Expose
    String orderType;
    @SerializedName("Type")
    @Expose
    String type;
    @SerializedName("ServiceCharge")
    @Expose
    double serviceCharge;

    public ServiceCharge(Parcel in) {
        // The flag travels as an int. Any positive value reads as true, and writeToParcel writes
        // only 1 or 0.
        isPercentage = in.readInt() > 0;
        label = in.readString();
        orderType = in.readString();
        serviceCharge = in.readDouble();
        // type is read last, after the double, mirroring writeToParcel rather than the order the
        // fields are declared in.
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isPercentage ? 1 : 0);
        dest.writeString(label);
        dest.writeString(orderType);
        dest.writeDouble(serviceCharge);
        dest.writeString(type);
    }

    public boolean isPercentage() {
        return this.isPercentage;
    }

    public String getLabel() {
        return this.label;
    }

    public double getServiceCharge() {
        return this.serviceCharge;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceCharge> CREATOR = new Creator<ServiceCharge>() {
        @Override
        public ServiceCharge createFromParcel(Parcel in) {
            return new ServiceCharge(in);
        }

        @Override
        public ServiceCharge[] newArray(int size) {
            return new ServiceCharge[size];
        }
    };
}
