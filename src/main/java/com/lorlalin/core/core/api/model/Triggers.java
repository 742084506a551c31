/*
 * Holds one reward trigger (its step, threshold type and value, progress and reward list) as Gson
 * fills it from JSON, and moves it through a Parcel. The constructor and writeToParcel must keep
 * the same read and write order. Getters expose every field except id.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Triggers implements Parcelable, Serializable {

    @Expose
    @SerializedName("Id")
    int id;

    @Expose
    @SerializedName("Progress")
    Progress progress;

    /**
     * Filled from the Rewards JSON array. After unparceling it is always a new ArrayList.
     */
    @Expose
    @SerializedName("Rewards")
    List<Rewards> rewardsArrayList;

    @Expose
    @SerializedName("Step")
    int step;

    @Expose
    @SerializedName("ThresholdType")
    String thresholdType;

    @Expose
    @SerializedName("ThresholdValue")
    int thresholdValue;

    protected Triggers(Parcel in) {
        id = in.readInt();
        progress = in.readParcelable(Progress.class.getClassLoader());
        // readList appends into an existing list, so the empty ArrayList must exist first. Each
        // reward is resolved with this class's loader.
        rewardsArrayList = new ArrayList<>();
        in.readList(rewardsArrayList, getClass().getClassLoader());
        step = in.readInt();
        thresholdType = in.readString();
        thresholdValue = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<Triggers> CREATOR = new Creator<Triggers>() {
        @Override
        public Triggers createFromParcel(Parcel in) {
            return new Triggers(in);
        }

        @Override
        public Triggers[] newArray(int size) {
            return new Triggers[size];
        }
    };

    public List<Rewards> getRewardsArrayList() {
        return rewardsArrayList;
    }

    public int getStep() {
        return step;
    }

    public Progress getProgress() {
        return progress;
    }

    public int getThresholdValue() {
        return thresholdValue;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    /**
     * Writes in the order the constructor reads: id, progress, rewards, step, threshold type,
     * threshold value. writeList tags each reward with its type so that readList can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeParcelable(progress, flags);
        dest.writeList(rewardsArrayList);
        dest.writeInt(step);
        dest.writeString(thresholdType);
        dest.writeInt(thresholdValue);
    }
}
