/*
 * Adapts a promotion, with its triggers and start and end dates, to the OfferBehaviour interface.
 * The progress methods walk the trigger list and take their figures from the last trigger, or from
 * the last one that has a Progress, so a promotion with several triggers reports only that one.
 * Data comes from JSON keys or the full constructor and travels as a Parcel through writeToParcel,
 * CREATOR and the Parcel constructor, which share one field order.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Promotions implements Serializable, OfferBehaviour {

    @Expose
    @SerializedName("Description")
    String description;

    @Expose
    @SerializedName("Id")
    int id;

    @Expose
    @SerializedName("ImageUrl")
    String imageUrl;

    @Expose
    @SerializedName("Name")
    String name;

    @Expose
    @SerializedName("Triggers")
    List<Triggers> triggersArrayList;

    @Expose
    @SerializedName("Type")
    String type;

    @Expose
    @SerializedName("StartDate")
    String startDate;

    @Expose
    @SerializedName("EndDate")
    String endDate;

    public Promotions(int id, String name, String imageUrl, String description, List<Triggers> triggersArrayList, String type, String startDate, String endDate) {
        this.description = description;
        this.id = id;
        this.imageUrl = imageUrl;
        this.name = name;
        this.triggersArrayList = triggersArrayList;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public List<Triggers> getTriggers() {
        return triggersArrayList;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isPromotion() {
        return true;
    }

    @Override
    public String getLink() {
        // The link reported for this offer is the image URL.
        return imageUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getThresholdType() {

        // Only the first trigger's threshold type counts, and a null or empty list yields an empty
        // string instead of throwing.
        if (triggersArrayList == null || triggersArrayList.size() == 0) {
            return "";
        }

        Triggers triggers = triggersArrayList.get(0);
        return triggers.getThresholdType();
    }

    @Override
    public String getProgressStep() {

        if (triggersArrayList == null) {
            return String.valueOf(0);
        }
        int val = 0;
        // Each pass overwrites val, so the result is the last trigger's step; an empty list leaves
        // it 0 and returns "0".
        for (Triggers triggers : triggersArrayList) {

            val = triggers.getStep();
        }
        return String.valueOf(val);
    }

    @Override
    public String getProgressCurrentValue() {

        if (triggersArrayList == null) {
            return String.valueOf(0);
        }

        int val = 0;

        for (Triggers triggers : triggersArrayList) {

            Progress progress = triggers.getProgress();
            // Triggers without a Progress are skipped, so the value comes from the last trigger
            // that has one; for example values 2 then 6 give "6".
            if (progress != null) {
                val = progress.getValue();
            }
        }
        return String.valueOf(val);
    }

    @Override
    public String getProgressCurrentThreshold() {

        if (triggersArrayList == null) {
            return String.valueOf(0);
        }
        int val = 0;

        for (Triggers triggers : triggersArrayList) {

            Progress progress = triggers.getProgress();
            // Uses the same selection as getProgressCurrentValue, so value and threshold come from
            // the same trigger.
            if (progress != null) {

                val = progress.getThreshold();
            }

        }

        return String.valueOf(val);
    }

    @Override
    public int getProgressCurrentValuePercent() {

        if (triggersArrayList == null) {
            return 0;
        }
        int val = 0;

        for (Triggers triggers : triggersArrayList) {

            Progress progress = triggers.getProgress();
            if (progress != null) {
                int value = progress.getValue();
                int threshold = progress.getThreshold();
                // The division is done in double and then truncated: value 3 and threshold 8 give
                // 37.5, returned as 37. A threshold of 0 gives Infinity, cast to
                // Integer.MAX_VALUE, or NaN when the value is also 0, cast to 0.
                val = (int) ((double) value / (double) threshold * 100);
            }
        }

        return val;
    }

    @Override
    public String getEarnedDateString() {
        // The earned date is the start date and the expiration is the end date, both returned as
        // the raw strings from JSON.
        return startDate;
    }

    @Override
    public String getExpirationDateString() {
        return endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes in the order the Parcel constructor reads; triggers go out as a typed list, so
        // Triggers.CREATOR rebuilds them on the other side.
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeTypedList(triggersArrayList);
        dest.writeString(type);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    public static final Parcelable.Creator<Promotions> CREATOR = new Parcelable.Creator<Promotions>() {
        @Override
        public Promotions createFromParcel(Parcel in) {
            return new Promotions(in);
        }

        @Override
        public Promotions[] newArray(int size) {
            return new Promotions[size];
        }
    };

    protected Promotions(Parcel in) {

        description = in.readString();
        id = in.readInt();
        imageUrl = in.readString();
        name = in.readString();
        triggersArrayList = in.createTypedArrayList(Triggers.CREATOR);
        type = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }
}
