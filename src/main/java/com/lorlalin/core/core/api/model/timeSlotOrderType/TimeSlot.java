/*
 * Gson-mapped, Parcelable time slot with an id, a last order time and a time of day;
 * DeliveryPoints holds lists of these. equals and hashCode use all three stored fields, nulls
 * included, so they stay consistent with each other and slots can serve as set members or map
 * keys. Only getTimeOfDay swaps in DEFAULT_TIME_OF_DAY for a null or empty value, while equality
 * and parceling see the raw field.
 */
package com.lorlalin.core.core.api.model.timeSlotOrderType;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class TimeSlot implements Parcelable, Serializable {

    public static final String DEFAULT_TIME_OF_DAY = "PT0H";
    public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel in) {
            return new TimeSlot(in);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };
    @SerializedName("Id")
    Integer id;
    @SerializedName("LastOrderTime")
    String lastOrderTime;
    @SerializedName("TimeOfDay")
    String timeOfDay;

    public TimeSlot(Integer id, String lastOrderTime, String timeOfDay) {
        this.id = id;
        this.lastOrderTime = lastOrderTime;
        this.timeOfDay = timeOfDay;
    }

    /**
     * Leaves every field null; getTimeOfDay then returns DEFAULT_TIME_OF_DAY.
     */
    public TimeSlot() {
    }

    protected TimeSlot(Parcel in) {
        // readValue is paired with writeValue so that a null id survives the round trip, which
        // readInt could not carry; the three reads follow the order used in writeToParcel.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastOrderTime = in.readString();
        this.timeOfDay = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeSlot timeSlot = (TimeSlot) o;
        return Objects.equals(id, timeSlot.id) &&
                Objects.equals(lastOrderTime, timeSlot.lastOrderTime) &&
                Objects.equals(timeOfDay, timeSlot.timeOfDay);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, lastOrderTime, timeOfDay);
    }

    public Integer getId() {
        return id;
    }

    public String getLastOrderTime() {
        return lastOrderTime;
    }

    public String getTimeOfDay() {
        // Example: a slot whose timeOfDay is "" or null returns "PT0H"; any non-empty string is
        // returned unchanged.
        if (TextUtils.isEmpty(timeOfDay)) {
            return DEFAULT_TIME_OF_DAY;
        }
        return timeOfDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(lastOrderTime);
        dest.writeString(timeOfDay);
    }
}
