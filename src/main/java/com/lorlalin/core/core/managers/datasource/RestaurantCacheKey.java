/*
 * Value object identifying one page of a restaurant query (offset, limit, radius, location and
 * brand filter) for use as a cache key. equals and hashCode cover all five fields.
 */
package com.lorlalin.core.core.managers.datasource;

import android.location.Location;

import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.LocationForCache;

import java.util.ArrayList;
import java.util.List;

public class RestaurantCacheKey {
    private final int mOffset;
    private final int mLimit;
    private final int mRadius;
    private final LocationForCache mLocation;
    private final List<CompanyBrand> mCompanyBrands;

    public RestaurantCacheKey(int offset, int limit, int radius, LocationForCache location, List<CompanyBrand> companyBrands) {
        mOffset = offset;
        mLimit = limit;
        mRadius = radius;
        mLocation = location;

        // A null brand list becomes an empty one, so a null filter and an empty filter give equal
        // keys.
        if (companyBrands == null) {
            companyBrands = new ArrayList<>();
        }

        // The caller's list is stored as given, so changing it later changes this key's equality
        // and hash; if that happens while the key is in a hash map, lookups no longer find the
        // entry.
        mCompanyBrands = companyBrands;
    }

    public RestaurantCacheKey(int offset, int limit, int radius, Location location, List<CompanyBrand> companyBrands) {
        // Wraps the Android Location in LocationForCache, so equality follows
        // LocationForCache.equals, not Location.
        this(offset, limit, radius, new LocationForCache(location), companyBrands);
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getRadius() {
        return mRadius;
    }

    public LocationForCache getLocation() {
        return mLocation;
    }

    public List<CompanyBrand> getCompanyBrands() {
        return mCompanyBrands;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        RestaurantCacheKey that = (RestaurantCacheKey) object;

        if (mOffset != that.mOffset) {
            return false;
        }

        if (mLimit != that.mLimit) {
            return false;
        }

        if (mRadius != that.mRadius) {
            return false;
        }

        // Null-safe: two null locations are equal, and one null against a non-null one is not.
        if (mLocation != null ? !mLocation.equals(that.mLocation) : that.mLocation != null) {
            return false;
        }

        // List.equals compares elements in order, so the same brands in a different order make
        // unequal keys.
        return mCompanyBrands != null ? mCompanyBrands.equals(that.mCompanyBrands) : that.mCompanyBrands == null;

    }

    @Override
    public int hashCode() {
        // Folds the same five fields equals compares, with multiplier 31, so equal keys always
        // hash alike.
        int result = mOffset;
        result = 31 * result + mLimit;
        result = 31 * result + mRadius;
        result = 31 * result + (mLocation != null ? mLocation.hashCode() : 0);
        result = 31 * result + (mCompanyBrands != null ? mCompanyBrands.hashCode() : 0);
        return result;
    }
}
