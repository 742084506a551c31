/*
 * Serves location and distance data from values kept through Utils in the app context, not from
 * live location services. It returns the last saved location and stores new locations and distance
 * results. A cached distance result is returned only if it is under five minutes old and was
 * measured from a point within 1000 metres of the current origin. Results go to the caller's
 * LoadDataCallback, synchronously on the calling thread. The other interface methods do nothing
 * here, return null or false, or throw RuntimeException.
 */
package com.lorlalin.core.features.data.local;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.lorlalin.core.core.api.model.DistanceCalcResult;
import com.lorlalin.core.core.api.model.LocationDistance;
import com.lorlalin.core.core.api.model.TravelMode;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.LocationDataSource;
import com.lorlalin.core.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationDataSourceLocal implements LocationDataSource {

    /**
     * Lazily created singleton; getInstance keeps the ManagerContext from the first call and
     * ignores later arguments.
     */
    private static LocationDataSourceLocal INSTANCE;

    /**
     * Maximum distance in metres, as reported by Location.distanceBetween, between the cached
     * origin and the new one.
     */
    private static final long THRESHOLD_DISTANCE = 1000;

    private final ManagerContext mManagerContext;
    private LoadDataCallback<Location> mCallBack;


    private LocationDataSourceLocal(@NonNull ManagerContext managerContext) {
        mManagerContext = managerContext;
    }

    public static LocationDataSourceLocal getInstance(@NonNull ManagerContext managerContext) {
        if (INSTANCE == null) {
            INSTANCE = new LocationDataSourceLocal(managerContext);
        }
        return INSTANCE;
    }

    @Override
    public boolean checkPermissionGranted() {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public void getLocationData(LoadDataCallback<Location> callback) {
        Location cachedLocation = Utils.getSavedLocation(mManagerContext.getAppContext());
        if (cachedLocation != null) {
            // Returns the location last stored by saveLocation, if any.
            callback.onDataLoaded(cachedLocation);
        } else {
            callback.onDataNotAvailable("Cannot get location");
        }
    }

    @Override
    public void getLocationData(UseCase.Callback<LatLng> callback) {

    }

    @Override
    public LiveData<Result<Location>> getObservableLocation() {
        return null;
    }

    @Override
    public void getDistanceByCoordinates(LatLng locationA, LatLng locationB, TravelMode mode, LoadDataCallback<List<LocationDistance>> callback) {
        // The cache lookup is keyed by destination and travel mode only, so the origin has to be
        // checked separately below.
        DistanceCalcResult cachedResult = Utils.getDistanceCalcResult(mManagerContext.getAppContext(), locationB, mode);
        if (cachedResult != null) {
            final long distanceFromCache = calculateDistance(locationA, cachedResult.getFrom());
            // Five minutes in milliseconds, which is 300000.
            final long expirationTime = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
            final long cachePeriod = System.currentTimeMillis() - cachedResult.getDate();
            // Both limits are strict: an origin 800 m away with a result cached 2 minutes ago is
            // served, while 1000 m or 5 minutes exactly is a miss.
            if (distanceFromCache < THRESHOLD_DISTANCE && cachePeriod < expirationTime) {
                callback.onDataLoaded(cachedResult.getDistances());
            } else {
                callback.onDataNotAvailable("Data not cached");
            }
        } else {
            callback.onDataNotAvailable("Data not cached");
        }
    }

    private long calculateDistance(LatLng locationA, LatLng locationB) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in metres into distance[0].
        Location.distanceBetween(locationA.latitude, locationA.longitude, locationB.latitude, locationB.longitude, distance);
        // Truncates the fraction, so 999.9 m becomes 999 and still passes the 1000 m threshold.
        return Float.valueOf(distance[0]).longValue();
    }

    @Override
    public void getPostalCodeByLocation(Location location, LoadDataCallback<String> callback) {

    }

    @Override
    public void saveLocation(Location location) {
        Utils.saveLocation(mManagerContext.getAppContext(), location);
    }

    @Override
    public Location getLastKnownLocation() {
        throw new RuntimeException("getLastKnownLocation in LocationDataSourceLocal not implemented");
    }

    @Override
    public void disableRetrieveLocationData() {

    }

    @Override
    public void enableRetrieveLocationData() {

    }

    @Override
    public void saveDistanceCalcResult(DistanceCalcResult distance) {
        // Saved through Utils to the same storage that getDistanceByCoordinates reads back.
        Utils.saveDistanceCalcResult(mManagerContext.getAppContext(), distance);
    }

    @Override
    public boolean isLocationServiceEnable(Context context) {
        return false;
    }


}
