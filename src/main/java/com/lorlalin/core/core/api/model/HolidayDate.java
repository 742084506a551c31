/*
 * Holds a holiday's country, date string, id and name as Gson maps them from JSON, and passes them
 * between components as a Parcelable. The date stays a plain string; nothing here parses it.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HolidayDate implements Parcelable, Serializable {
    @Expose
    @SerializedName("Country")
    public String country;

    @Expose
    @SerializedName("Date")
    public String date;

    @Expose
    @SerializedName("Id")
    public Integer id;

    @Expose
    @SerializedName("Name")
    public String name;

    public final static Creator<HolidayDate> CREATOR = new Creator<HolidayDate>() {
        @SuppressWarnings({"unchecked"})
        @Override
        public HolidayDate createFromParcel(Parcel parcel) {
            return new HolidayDate(parcel);
        }

        @Override
        public HolidayDate[] newArray(int size) {
            return new HolidayDate[size];
        }

    };

    /**
     * Does not set country, so it stays null.
     */
    public HolidayDate(Integer id, String name, String date) {

        this.date = date;
        this.id = id;
        this.name = name;
    }

    /**
     * Order matches writeToParcel: country, date, id, name. id goes through readValue so a null id
     * comes back as null.
     */
    protected HolidayDate(Parcel in) {
        country = in.readString();
        date = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
    }

    public HolidayDate(){};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(date);
        dest.writeValue(id);
        dest.writeString(name);
    }
}
