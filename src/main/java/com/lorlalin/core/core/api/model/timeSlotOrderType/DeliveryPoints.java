/*
 * Models one node of a delivery-point tree, filled by Gson from capitalized JSON keys: each node
 * has a label, a name, child nodes in deliveryPoints and a list of TimeSlot values. As a
 * Parcelable, the Parcel constructor must read the four values in the order writeToParcel writes
 * them (child list, label, name, time slots), or the fields come back misaligned. The getters hand
 * out the stored lists themselves, so a caller that changes them changes this object.
 */
package com.lorlalin.core.core.api.model.timeSlotOrderType;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryPoints implements Parcelable, Serializable {

    public static final Creator<DeliveryPoints> CREATOR = new Creator<DeliveryPoints>() {
        @Override
        public DeliveryPoints createFromParcel(Parcel in) {
            return new DeliveryPoints(in);
        }

        @Override
        public DeliveryPoints[] newArray(int size) {
            return new DeliveryPoints[size];
        }
    };
    @SerializedName("DeliveryPoints")
    List<DeliveryPoints> deliveryPoints;
    @SerializedName("Label")
    String label;
    @SerializedName("Name")
    String name;
    @SerializedName("TimeSlots")
    List<TimeSlot> timeSlots;

    public DeliveryPoints(List<DeliveryPoints> deliveryPoints, String label, String name, List<TimeSlot> timeSlots) {
        this.deliveryPoints = deliveryPoints;
        this.label = label;
        this.name = name;
        this.timeSlots = timeSlots;
    }

    /**
     * readList appends into the list it is given, so both lists are created first; the
     * DeliveryPoints class loader lets nested child nodes be rebuilt through CREATOR.
     */
    protected DeliveryPoints(Parcel in) {
        this.deliveryPoints = new ArrayList<DeliveryPoints>();
        in.readList(this.deliveryPoints, DeliveryPoints.class.getClassLoader());

        this.label = in.readString();
        this.name = in.readString();

        this.timeSlots = new ArrayList<TimeSlot>();
        in.readList(this.timeSlots, TimeSlot.class.getClassLoader());
    }

    public List<DeliveryPoints> getDeliveryPoints() {
        return deliveryPoints;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; writeList writes each element as a
        // value, so child nodes and TimeSlot entries go through their own writeToParcel.
        dest.writeList(deliveryPoints);
        dest.writeString(label);
        dest.writeString(name);
        dest.writeList(timeSlots);
    }
}
