/*
 * Room entity for one offer row, with its display text, progress figures, dates and a promotion
 * flag. All fields are final and are set only through the constructor, and each one has a plain
 * getter.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "offer")
public final class Offer {

    /**
     * The primary key is the list position, not the offer id, so two rows with the same id can
     * coexist at different positions, while a second row at an existing position collides with the
     * first.
     */
    @ColumnInfo(name = "position") @PrimaryKey
    private final int mPosition;

    /**
     * A plain column with no uniqueness constraint of its own.
     */
    @ColumnInfo(name = "id")
    private final int mId;

    @Nullable
    @ColumnInfo(name = "link")
    private final String mLink;

    /**
     * E.g., "10 FREE POINTS"
     */
    @ColumnInfo(name = "name")
    private final String mName;

    /**
     * E.g., "Get 10 free points for your next purchase on your 5th visit to either location this month."
     */
    @Nullable
    @ColumnInfo(name = "description")
    private final String mDescription;

    @Nullable
    @ColumnInfo(name = "type")
    private final String mType;

    @Nullable
    @ColumnInfo(name = "thresholdType")
    private final String mThresholdType;

    /**
     * The step, current value and threshold are all stored as nullable strings, so any arithmetic
     * on them needs parsing first.
     */
    @Nullable
    @ColumnInfo(name = "progressStep")
    private final String mProgressStep;

    @Nullable
    @ColumnInfo(name = "progressCurrentValue")
    private final String mProgressCurrentValue;

    @Nullable @ColumnInfo(name = "progressCurrentThreshold")
    private final String mProgressCurrentThreshold;

    /**
     * Room has no built-in mapping for java.util.Date, so storing this and expirationDate depends
     * on a type converter registered for the database.
     */
    @Nullable @ColumnInfo(name = "earnedDate")
    private final Date mEarnedDate;

    @Nullable @ColumnInfo(name = "expirationDate")
    private final Date mExpirationDate;

    /**
     * Kept as text next to the two dates and never applied to them in this class.
     */
    @Nullable @ColumnInfo(name = "timeZone")
    private final String mTimeZone;

    /**
     * The column is named progressValuePercent while the field and getter use
     * progressCurrentValuePercent; queries must use the column name.
     */
    @ColumnInfo(name = "progressValuePercent")
    private final int mProgressCurrentValuePercent;

    /**
     * SQLite has no boolean type, so Room stores this flag as an integer column.
     */
    @ColumnInfo(name = "isPromotion")
    private final boolean mIsPromotion;

    /**
     * The whole trigger list is held as a single nullable string column.
     */
    @Nullable
    @ColumnInfo(name = "triggerList")
    private final String mTriggerList;


    /**
     * Because every field is final and there are no setters, Room has to build rows through this
     * constructor.
     */
    public Offer(int position, int id, @Nullable String link, String name,
            @Nullable String description,
            @Nullable String type, @Nullable String thresholdType, @Nullable String progressStep,
            @Nullable String progressCurrentValue, @Nullable String progressCurrentThreshold,
            @Nullable Date earnedDate, @Nullable Date expirationDate, @Nullable String timeZone,
            int progressCurrentValuePercent, boolean isPromotion,
            @Nullable String triggerList) {
        mPosition = position;
        mId = id;
        mLink = link;
        mName = name;
        mDescription = description;
        mType = type;
        mThresholdType = thresholdType;
        mProgressStep = progressStep;
        mProgressCurrentValue = progressCurrentValue;
        mProgressCurrentThreshold = progressCurrentThreshold;
        mEarnedDate = earnedDate;
        mExpirationDate = expirationDate;
        mTimeZone = timeZone;
        mProgressCurrentValuePercent = progressCurrentValuePercent;
        mIsPromotion = isPromotion;
        mTriggerList = triggerList;
    }

    @Nullable
    public String getType() {
        return mType;
    }

    @Nullable
    public String getTriggerList() {
        return mTriggerList;
    }

    public int getId() {
        return mId;
    }

    @Nullable
    public String getLink() {
        return mLink;
    }

    public String getName() {
        return mName;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    @Nullable
    public String getThresholdType() {
        return mThresholdType;
    }

    @Nullable
    public String getProgressStep() {
        return mProgressStep;
    }

    @Nullable
    public String getProgressCurrentValue() {
        return mProgressCurrentValue;
    }

    @Nullable
    public String getProgressCurrentThreshold() {
        return mProgressCurrentThreshold;
    }

    @Nullable
    public Date getEarnedDate() {
        return mEarnedDate;
    }

    @Nullable
    public Date getExpirationDate() {
        return mExpirationDate;
    }

    @Nullable
    public String getTimeZone() {
        return mTimeZone;
    }

    public int getProgressCurrentValuePercent() {
        return mProgressCurrentValuePercent;
    }

    public boolean isPromotion() {
        return mIsPromotion;
    }

    public int getPosition() {
        return mPosition;
    }
}
