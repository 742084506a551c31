/*
 * Stores a latitude, longitude and accuracy snapshot, built from raw values or from an Android
 * Location, with exact value equality and a matching hash.
 */
package com.lorlalin.core.core.api.model;

import android.location.Location;

@SuppressWarnings("unused")
public class LocationForCache {

    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private float mAccuracy = 0.0f;

    public LocationForCache(double mLatitude, double mLongitude, float mAccuracy) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mAccuracy = mAccuracy;
    }

    /**
     * A null Location leaves all three values at their 0.0 defaults instead of failing.
     */
    public LocationForCache(Location location) {
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mAccuracy = location.getAccuracy();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationForCache that = (LocationForCache) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.mLatitude, mLatitude) != 0) return false;
        if (Double.compare(that.mLongitude, mLongitude) != 0) return false;
        return Float.compare(that.mAccuracy, mAccuracy) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each double's 64 bits are folded to 32 by XOR of the high and low halves; for latitude
        // 1.0 the bits 0x3FF0000000000000 fold to 0x3FF00000.
        temp = Double.doubleToLongBits(mLatitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mAccuracy != +0.0f ? Float.floatToIntBits(mAccuracy) : 0);
        return result;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }
}
