/*
 * Wraps the platform LocationManager. startRetrievingLocation checks permission and the service,
 * then registers one shared provider listener for each enabled GPS or network provider on the main
 * looper. After that it reports the newest last known fix, and later fixes go straight to the
 * LocationListener until stopRetrievingLocation removes the registration. mRetrieving records that
 * updates were requested, so stop only unregisters after a start that registered something.
 */
package com.lorlalin.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Asks the device's location providers for fixes and passes them to a LocationListener.
 */
public class LocationHelper {

    /**
     * The providers are asked for updates at least 10 seconds and 10 metres apart.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private final LocationListener mListener;
    private final LocationManager mLocationManager;
    /**
     * Set once a start has registered at least one provider; cleared by every stop.
     */
    private boolean mRetrieving;

    /**
     * One listener object serves both providers, so a single removeUpdates call unregisters both.
     * Status and enable or disable changes are ignored.
     */
    private final android.location.LocationListener mProviderListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mListener.onFoundLocation(location);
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

    public LocationHelper(Context context, LocationListener listener) {
        // The application context is kept when there is one, so the helper does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isPermissionGranted() {
        // Either fine or coarse permission counts as granted.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the last known fix at once when there is one, then every new fix until
     * stopRetrievingLocation. Without permission or an enabled provider the listener gets an error.
     */
    @SuppressLint("MissingPermission")
    public void startRetrievingLocation() {
        if (!isPermissionGranted()) {
            mListener.onUnableToFindLocation(new SecurityException("Location permission is not granted"));
            return;
        }
        if (mLocationManager == null) {
            mListener.onUnableToFindLocation(new IllegalStateException("No location service"));
            return;
        }
        boolean requested = false;
        // GPS is tried first, then network. Each enabled one is registered, so both can report
        // fixes to the same listener.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                // Callbacks are posted on the main looper, so the listener gets fixes on the main
                // thread whichever thread started the helper.
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, mProviderListener, Looper.getMainLooper());
                requested = true;
            }
        }
        // If no provider is enabled, nothing was registered and mRetrieving is not set.
        if (!requested) {
            mListener.onUnableToFindLocation(new IllegalStateException("Location providers are disabled"));
            return;
        }
        mRetrieving = true;
        // The last known fix is sent only after the providers are registered, so a listener can
        // get a cached fix first and live fixes after it.
        Location last = getLastKnownLocation();
        if (last != null) {
            mListener.onFoundLocation(last);
        }
    }

    public void stopRetrievingLocation() {
        // Calling stop without a successful start, or calling it twice, only clears the flag.
        if (mRetrieving && mLocationManager != null) {
            mLocationManager.removeUpdates(mProviderListener);
        }
        mRetrieving = false;
    }

    /**
     * The newest of the providers' last fixes, or null.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        if (mLocationManager == null || !isPermissionGranted()) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers, and the fix with the greatest time
        // wins: fixes at times 1000 and 2500 give the one at 2500.
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
