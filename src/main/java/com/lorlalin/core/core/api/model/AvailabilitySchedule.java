/*
 * Availability window with an id, start and end time strings, a list of day names, and an
 * effective date-time string. It is filled by Gson from capitalized keys or by the four-argument
 * constructor, which leaves the effective date-time null. The parcel code writes and reads the
 * five fields in the same order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AvailabilitySchedule implements Parcelable, Serializable {

    @SerializedName("Id")
    int mId;

    @SerializedName("StartTime")
    String mStartTime;

    @SerializedName("EndTime")
    String mEndTime;

    @SerializedName("DaysOfWeek")
    List<String> mDaysOfWeek;

    public String getEffectiveDatetime() {
        return effectiveDatetime;
    }

    @SerializedName("EffectiveDatetime")
    String effectiveDatetime;

    public AvailabilitySchedule(int id, String startTime, String endTime, List<String> daysOfWeek) {
        super();
        this.mId = id;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mDaysOfWeek = daysOfWeek;
    }

    /**
     * Leaves the id at 0 and every other field null.
     */
    public AvailabilitySchedule() {
        super();
    }

    public void setDaysOfWeek(List<String> mDaysOfWeek) {
        this.mDaysOfWeek = mDaysOfWeek;
    }

    public int getId() {
        return mId;
    }

    public void setEffectiveDatetime(String effectiveDatetime) {
        this.effectiveDatetime = effectiveDatetime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public List<String> getDaysOfWeek() {
        return mDaysOfWeek;
    }

    public static final Creator<AvailabilitySchedule> CREATOR = new Creator<AvailabilitySchedule>() {
        public AvailabilitySchedule createFromParcel(Parcel in) {
            return new AvailabilitySchedule(in);
        }

        public AvailabilitySchedule[] newArray(int size) {
            return new AvailabilitySchedule[size];
        }
    };

    @Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mId);
		out.writeString(mStartTime);
		out.writeString(mEndTime);
		// writeStringList accepts a null list and createStringArrayList then returns null, so a
		// missing day list survives the round trip as null rather than empty.
		out.writeStringList(mDaysOfWeek);
        // The effective date-time is written last, so the Parcel constructor must also read it
        // last.
        out.writeString(effectiveDatetime);
    }
	
	protected AvailabilitySchedule(Parcel in) {
		mId = in.readInt();
		mStartTime = in.readString();
		mEndTime = in.readString();
		mDaysOfWeek = in.createStringArrayList();
        effectiveDatetime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
