/*
 * Loads pages of restaurants through the restaurant manager and picks a location-radius search, a
 * brand search or an unfiltered search. It also keeps a device location to drive those searches.
 * The location is seeded at construction and on each enable from the last GPS fix, then the last
 * network fix, then the saved one. A listener refreshes it; that listener is registered when the
 * first data listener arrives and removed when the last one leaves. A new fix that is not close to
 * the stored one is saved and, if data was already requested, triggers a reload, and server
 * responses go back to the superclass with the current offset.
 */
package com.lorlalin.core.core.managers.datasource;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.core.api.model.CompanyBrand;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsDataSource extends AbstractDataSourceV2<Restaurant[]> {
    /**
     * Page size and start index passed to every search; the offset can be changed later through
     * setOffset.
     */
    private int mLimit;
    private int mOffset;
    /**
     * Current search origin. It is null when location use is off or when no fix or saved location
     * exists, and that switches executeDataRequest to the searches without a location.
     */
    private Location mLocation;
    /**
     * True while mLocationListener is registered with at least one provider, so
     * enableLocationUpdates does not register it twice.
     */
    private boolean mWaitingForLoc;
    private List<Restaurant> mPreviousLoadedRestaurants = new ArrayList<>();
    private LocationManager mLocationManager;
    /**
     * Brand filter; null or empty means no brand filter.
     */
    private List<CompanyBrand> mSelectedBrands;

    public RestaurantsDataSource(ManagerContext context, int limit, int offset, List<CompanyBrand> selectedBrands) {
        super(context, context.getCacheManager().getCacheFile(Restaurant[].class));

        mLocationManager = (LocationManager) context.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        mLimit = limit;
        mOffset = offset;
        mPreviousLoadedRestaurants = new ArrayList<>();
        mSelectedBrands = selectedBrands;
        // A location is only read when the preference allows it; otherwise mLocation stays null.
        if (searchNearRestaurants()) {
            retrieveLastLocation();
        }
    }

    protected Location getLocation() {
        return mLocation;
    }

    /**
     * Prefers the last GPS fix, then the last network fix, and saves whichever is found; with
     * neither, it falls back to the previously saved location, which may itself be null.
     */
    private void retrieveLastLocation() {
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            mLocation = location;
            Utils.saveLocation(mManagerContext.getAppContext(), mLocation);
        } else {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                mLocation = location;
                Utils.saveLocation(mManagerContext.getAppContext(), mLocation);
            } else {
                mLocation = Utils.getSavedLocation(mManagerContext.getAppContext());
            }
        }
    }

    private boolean searchNearRestaurants() {
        return mManagerContext.getAppPreferences().isUseLocToFindRestaurantsOn();
    }

    /**
     * Returns whether updates are registered. It is false when location use is off or when neither
     * GPS nor network is enabled. With the preference off, mLocation is cleared so later requests
     * search without a location.
     */
    public boolean enableLocationUpdates() {
        if (!mWaitingForLoc) {
            if (searchNearRestaurants()) {
                retrieveLastLocation();
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Zero minimum time but a 100 metre minimum distance between updates; both
                    // providers share the one listener.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 100f, mLocationListener);
                    mWaitingForLoc = true;
                }
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 100f, mLocationListener);
                    mWaitingForLoc = true;
                }
            } else {
                mLocation = null;
            }
        }
        return mWaitingForLoc;
    }

    public void disableLocationUpdates() {
        // Removes the listener from every provider and clears the flag so the next enable
        // registers again.
        mLocationManager.removeUpdates(mLocationListener);
        mWaitingForLoc = false;
    }

    @Override
    protected void onFirstListenerAdded() {
        super.onFirstListenerAdded();
        // Ties location tracking to having at least one data listener.
        enableLocationUpdates();
    }

    @Override
    protected void onAllListenerRemoved() {
        super.onAllListenerRemoved();
        disableLocationUpdates();
    }

    @Override
    protected AsyncResult<Restaurant[]> executeDataRequest(final ResponseListener<Restaurant[]> listener) {
        // While the customer is still loading, null is returned instead of a request.
        if (mManagerContext.getCustomerManager().getCustomer().isLoading()) {
            return null;
        }
        if (mLocation != null) {
            final int findRestaurantsRadius;
            // The radius comes from preferences when enabled, else 20000, and is multiplied by
            // 1000 and sent as a string: a preference of 5 becomes "5000", the default becomes
            // "20000000".
            if (mManagerContext.getAppPreferences().isFindRestaurantsInRadiusEnabled()) {
                findRestaurantsRadius = mManagerContext.getAppPreferences().getFindRestaurantsRadius();
            } else {
                findRestaurantsRadius = 20000;
            }
            if (mSelectedBrands != null && !mSelectedBrands.isEmpty()) {
                // Requests report to mServiceDataListener, not to the listener argument, so every
                // response is forwarded with the current mOffset.
                return mManagerContext.getRestaurantManager().searchAllRestaurantsByBrandId(mServiceDataListener, mSelectedBrands, mLocation, Integer.toString(findRestaurantsRadius * 1000), mLimit, mOffset);
            } else {
                return mManagerContext.getRestaurantManager().searchRestaurantsForLocation(mLocation, Integer.toString(findRestaurantsRadius * 1000), mLimit, mOffset, mServiceDataListener);
            }
        } else {
            if (mSelectedBrands != null && !mSelectedBrands.isEmpty()) {
                // On this branch mLocation is null and the radius is an empty string, so brands
                // are searched without a location.
                return mManagerContext.getRestaurantManager().searchAllRestaurantsByBrandId(mServiceDataListener, mSelectedBrands, mLocation, "", mLimit, mOffset);
            } else {
                return mManagerContext.getRestaurantManager().searchAllRestaurants(mServiceDataListener, mLimit, mOffset);
            }
        }
    }

    /**
     * Does not reload; the new brands apply from the next executeDataRequest.
     */
    public void updateSelectedBrands(List<CompanyBrand> selectedBrands) {
        mSelectedBrands = selectedBrands;
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Log.d("RestaurantsDataSource", String.format("Location received: %f, %f", location.getLatitude(), location.getLongitude()));
                // Fixes close to the stored one are dropped, so small shifts cause no save or
                // reload.
                if (!isNearby(location)) {
                    mLocation = location;
                    Utils.saveLocation(mManagerContext.getAppContext(), mLocation);
                    // Reloads only when data was requested before; otherwise the new location is
                    // simply kept for the first request.
                    if (getState().isDataRequested()) {
                        reloadData(false, true);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Adds the listener straight into mListeners without delivering data to it; if it is the
     * first, location updates start as they do for a normal first listener.
     */
    public void addListenerWithoutNotify(DataSourceListenerV2<Restaurant[]> listener) {
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            onFirstListenerAdded();
        }
    }

    @Override
    public Restaurant[] getEmptyData() {
        return new Restaurant[0];
    }

    /**
     * True when both are null, false when only one is. With accuracies on both, a fix at least
     * twice as inaccurate and within the sum of the accuracies counts as nearby: stored 20 m, new
     * 50 m, 60 m apart gives 50 >= 40 and 60 <= 70. Failing that, anything within 100 m is nearby.
     */
    private boolean isNearby(Location location) {
        if (mLocation == null && location == null) return true;
        if (mLocation == null || location == null) return false;
        if (mLocation.hasAccuracy() && location.hasAccuracy()) {
            if (location.getAccuracy() >= (2.0f * mLocation.getAccuracy()) && mLocation.distanceTo(location) <= (mLocation.getAccuracy() + location.getAccuracy())) {
                return true;
            }
        }
        if (mLocation.distanceTo(location) <= 100.0f)
            return true;
        return false;
    }

    @Override
    public void onServerResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant[]> response, int offset) {
        // Forwards the current mOffset field instead of the offset argument.
        super.onServerResponseReceive(requestContext, response, mOffset);
    }

    public void setOffset(int offset){
        mOffset = offset;
    }

    private final ResponseListener<Restaurant[]> mServiceDataListener = new ResponseListener<Restaurant[]>() {
        @Override
        public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<Restaurant[]> response) {
            onServerResponseReceive(requestContext, response, mOffset);
        }
    };
}
