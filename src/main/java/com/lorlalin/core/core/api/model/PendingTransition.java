/*
 * Carries an enter and an exit animation resource id as an immutable Parcelable pair, and both the
 * Parcel constructor and writeToParcel put the enter id first.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class wraps the enterAnim and exitAnim int's of
 * {@link android.app.Activity#overridePendingTransition(int, int)}.
 */
public class PendingTransition implements Parcelable {

    public static final Creator<PendingTransition> CREATOR = new Creator<PendingTransition>() {
        @Override
        public PendingTransition createFromParcel(Parcel in) {
            return new PendingTransition(in);
        }

        @Override
        public PendingTransition[] newArray(int size) {
            return new PendingTransition[size];
        }
    };

    /**
     * Both ids are set once at construction and have no setters.
     */
    private int mEnterAnim;
    private int mExitAnim;

    public PendingTransition(int enterAnim, int exitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
    }

    /**
     * Private, so a Parcel is turned into an instance only through CREATOR. It reads enter then
     * exit, matching writeToParcel.
     */
    private PendingTransition(Parcel in) {
        mEnterAnim = in.readInt();
        mExitAnim = in.readInt();
    }

    public int getEnterAnim() {
        return mEnterAnim;
    }

    public int getExitAnim() {
        return mExitAnim;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEnterAnim);
        dest.writeInt(mExitAnim);
    }
}
