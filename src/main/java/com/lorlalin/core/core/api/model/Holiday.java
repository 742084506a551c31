/*
 * Maps one restaurant holiday from JSON through Gson: the closed flag for each order type, its
 * HolidayDate and an AvailabilitySchedule. It travels as a Parcelable using writeValue/readValue,
 * so null boxed values survive the round trip. Each flag field drops "Closed" from its name but
 * holds the JSON "...ClosedFlag" value.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Holiday implements Parcelable, Serializable {
    @Expose
    @SerializedName("CateringOrderClosedFlag")
    public Boolean cateringOrderFlag;

    @Expose
    @SerializedName("DeliveryOrderClosedFlag")
    public Boolean deliveryOrderFlag = false;

    @Expose
    @SerializedName("EventOrderClosedFlag")
    public Boolean eventOrderFlag = false;

    @Expose
    @SerializedName("HolidayDate")
    public HolidayDate holidayDate;

    @Expose
    @SerializedName("Id")
    public Integer id;

    @Expose
    @SerializedName("InRestaurantOrderClosedFlag")
    public Boolean inRestaurantOrderFlag = false;

    @Expose
    @SerializedName("PayAtCounterOrderClosedFlag")
    public Boolean payAtCounterOrderFlag;

    @Expose
    @SerializedName("QuickOrderClosedFlag")
    public Boolean quickOrderFlag = false;

    @Expose
    @SerializedName("RestaurantClosedFlag")
    public Boolean restaurantClosedFlag = false;

    @Expose
    @SerializedName("RestaurantId")
    public Integer restaurantId;

    @Expose
    @SerializedName("TakeoutOrderClosedFlag")
    public Boolean takeoutOrderFlag = false;

    @Expose
    @SerializedName("KioskOrderClosedFlag")
    public Boolean kioskOrderClosedFlag;

    @Expose
    @SerializedName("AvailabilitySchedule")
    public AvailabilitySchedule availabilitySchedule;


    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel.
     */
    public final static Creator<Holiday> CREATOR = new Creator<Holiday>() {
        @SuppressWarnings({"unchecked"})
        @Override
        public Holiday createFromParcel(Parcel parcel) {
            return new Holiday(parcel);
        }

        @Override
        public Holiday[] newArray(int size) {
            return new Holiday[size];
        }

    };

    /**
     * Reads must match writeToParcel in order. readValue uses the type tag that writeValue wrote,
     * so a null Boolean or Integer comes back as null rather than as false or 0.
     */
    protected Holiday(Parcel in) {
        cateringOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deliveryOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        eventOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The nested parcelables are read with their own class loaders so they can be created.
        // availabilitySchedule, read last, follows the same pattern.
        holidayDate = in.readParcelable(HolidayDate.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        inRestaurantOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        payAtCounterOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        quickOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        restaurantClosedFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        restaurantId = (Integer) in.readValue(Integer.class.getClassLoader());
        takeoutOrderFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        kioskOrderClosedFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        availabilitySchedule = in.readParcelable(AvailabilitySchedule.class.getClassLoader());
    }

    /**
     * Leaves every field at its initializer and is used for building instances by hand or through
     * reflection.
     */
    public Holiday(){};

    public void setDeliveryOrderFlag(Boolean deliveryOrderFlag) {
        this.deliveryOrderFlag = deliveryOrderFlag;
    }


    public void setHolidayDate(HolidayDate holiday_date) {
        this.holidayDate = holiday_date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue writes a type tag before each value, which lets nulls survive the trip. The order
     * here is the contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cateringOrderFlag);
        dest.writeValue(deliveryOrderFlag);
        dest.writeValue(eventOrderFlag);
        dest.writeParcelable(holidayDate, flags);
        dest.writeValue(id);
        dest.writeValue(inRestaurantOrderFlag);
        dest.writeValue(payAtCounterOrderFlag);
        dest.writeValue(quickOrderFlag);
        dest.writeValue(restaurantClosedFlag);
        dest.writeValue(restaurantId);
        dest.writeValue(takeoutOrderFlag);
        dest.writeValue(kioskOrderClosedFlag);
        dest.writeParcelable(availabilitySchedule,flags);

    }
}
