/*
 * Combines a remote and a local LocationDataSource behind one shared instance. A location request
 * is answered from an in-memory cache while it is clean. Otherwise it delivers the remote source's
 * last known location and then queries the remote source, caching and saving each remote result.
 * Stopping updates marks the cache dirty, so the next request goes back to the sources. Distance
 * lookups try the local source first and fall back to the remote one, which then stores its
 * result. getObservableLocation wraps one request in LiveData with a five-second timeout.
 */
package com.lorlalin.core.features.data;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.lorlalin.core.core.api.model.DistanceCalcResult;
import com.lorlalin.core.core.api.model.LocationDistance;
import com.lorlalin.core.core.api.model.TravelMode;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads location data from the data sources, keeping the last location in a cache.
 */
public class LocationRepository implements LocationDataSource {

    /**
     * Created by the first getInstance call. Later calls ignore their arguments and return this
     * instance.
     */
    private static LocationRepository INSTANCE = null;

    private final LocationDataSource mLocationRemoteDataSource;

    private final LocationDataSource mLocationLocalDataSource;

    /**
     * Set only by refreshLocationCache after a remote location arrives, and null until then.
     */
    private Location mCachedLocation;
    /**
     * Marks the cache as invalid, to force an update the next time data is requested. Set when
     * location updates stop, since the cache no longer follows the device then.
     */
    private boolean mCacheLocationIsDirty = false;

    // Prevent direct instantiation.
    private LocationRepository(@NonNull LocationDataSource remoteDataSource,
                               @NonNull LocationDataSource localDataSource
    ) {
        mLocationRemoteDataSource = remoteDataSource;
        mLocationLocalDataSource = localDataSource;
    }

    public static LocationRepository getInstance(LocationDataSource remoteDataSource, LocationDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new LocationRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    @Override
    public boolean checkPermissionGranted() {
        return mLocationRemoteDataSource.checkPermissionGranted();
    }

    @Override
    public void enableRetrieveLocationData() {
        // Without permission the call does nothing and reports nothing.
        if (mLocationRemoteDataSource.checkPermissionGranted())
            mLocationRemoteDataSource.enableRetrieveLocationData();
    }

    @Override
    public void disableRetrieveLocationData() {
        mLocationRemoteDataSource.disableRetrieveLocationData();
        mCacheLocationIsDirty = true;
    }

    @Override
    public void getLocationData(LoadDataCallback<Location> callback) {
        // Respond immediately with cache if available and not dirty
        if (mCachedLocation != null && !mCacheLocationIsDirty) {
            callback.onDataLoaded(mCachedLocation);
            return;
        }

        // With permission the callback can fire twice: first with the last known location, if
        // there is one, and then with the remote result. Callers must accept more than one
        // onDataLoaded.
        if (mLocationRemoteDataSource.checkPermissionGranted()) {
            Location lastLocation = mLocationRemoteDataSource.getLastKnownLocation();
            if (lastLocation != null)
                callback.onDataLoaded(lastLocation);
            getLocationFromRemoteDataSource(callback);
        } else {
            callback.onDataNotAvailable("Permission not granted");
        }
    }

    @Override
    public void getLocationData(UseCase.Callback<LatLng> callback){
        // Turns updates on for this request and off again in both outcomes.
        // disableRetrieveLocationData sets the dirty flag after the remote result has refreshed
        // the cache, so the next getLocationData call goes back to the sources instead of using
        // the cache.
        enableRetrieveLocationData();
        getLocationData(new LoadDataCallback<Location>(){
            @Override
            public void onDataLoaded(Location data) {
                disableRetrieveLocationData();
                callback.onDataLoaded(new LatLng(data.getLatitude(), data.getLongitude()));
            }

            @Override
            public void onDataNotAvailable(String error) {
                disableRetrieveLocationData();
                // The error text is dropped; every failure is reported as
                // Failure.ServiceConnection.
                callback.onDataNotAvailable(new Failure.ServiceConnection());
            }
        });

    }

    @Override
    public void getPostalCodeByLocation(Location location, LoadDataCallback<String> callback) {
        mLocationRemoteDataSource.getPostalCodeByLocation(location, callback);
    }

    @Override
    public void getDistanceByCoordinates(final LatLng originCoordinate, final LatLng destinationCoordinate, final TravelMode travelMode, final LoadDataCallback<List<LocationDistance>> callback) {
        // The local source is asked first, and the remote source only when the local one reports
        // no data. A remote result is saved with the current time, origin, destination and mode
        // before it is delivered.
        mLocationLocalDataSource.getDistanceByCoordinates(originCoordinate, destinationCoordinate, travelMode, new LoadDataCallback<List<LocationDistance>>() {
            @Override
            public void onDataLoaded(List<LocationDistance> data) {
                callback.onDataLoaded(data);
            }

            @Override
            public void onDataNotAvailable(String error) {
                mLocationRemoteDataSource.getDistanceByCoordinates(originCoordinate, destinationCoordinate, travelMode, new LoadDataCallback<List<LocationDistance>>() {
                    @Override
                    public void onDataLoaded(List<LocationDistance> data) {
                        saveDistanceCalcResult(new DistanceCalcResult(System.currentTimeMillis(), originCoordinate, destinationCoordinate, travelMode, data));
                        callback.onDataLoaded(data);
                    }

                    @Override
                    public void onDataNotAvailable(String error) {
                        // The local source's error is never passed on; only the remote error
                        // reaches the caller.
                        callback.onDataNotAvailable(error);
                    }
                });
            }
        });
    }

    @Override
    public void saveLocation(Location location){
        mLocationLocalDataSource.saveLocation(location);
    }

    @Override
    public Location getLastKnownLocation() {
        return checkPermissionGranted() ? mLocationRemoteDataSource.getLastKnownLocation() : null;
    }

    @Override
    public boolean isLocationServiceEnable(Context mContext){
        // If the LOCATION_MODE setting is not found, locationMode keeps this 0, which equals
        // LOCATION_MODE_OFF, so the service is reported as off.
        int locationMode = 0;
        String locationProviders;

        // LOCATION_MODE exists from API 19 on. Older systems fall back to the allowed-providers
        // string, where null or empty means no provider is enabled.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Fetches the location from the remote data source; on success the location is cached
     * and saved to the local data source before being delivered.
     */
    private void getLocationFromRemoteDataSource(final LoadDataCallback<Location> callback) {
        // The cache and the local source are both updated before the callback runs, so the
        // location is already cached and saved when the caller receives it.
        mLocationRemoteDataSource.getLocationData(new LoadDataCallback<Location>() {
            @Override
            public void onDataLoaded(Location data) {
                refreshLocationCache(data);
                refreshLocationLocalDataSource(data);
                callback.onDataLoaded(data);
            }

            @Override
            public void onDataNotAvailable(String error) {
                callback.onDataNotAvailable(error);
            }
        });
    }

    private void refreshLocationLocalDataSource(Location location) {
        mLocationLocalDataSource.saveLocation(location);
    }
    
    /**
     * Clearing the dirty flag here makes the cache usable again after a fresh remote location.
     */
    private void refreshLocationCache(Location data){
        mCachedLocation = data;
        mCacheLocationIsDirty = false;
    }

    @Override
    public void saveDistanceCalcResult(DistanceCalcResult result) {
        mLocationLocalDataSource.saveDistanceCalcResult(result);
    }

    @Override
    public LiveData<Result<Location>> getObservableLocation() {
        // Each call builds a new LiveData. The started flag makes only its first activation start
        // a request, so later activations fetch nothing new. The delivered flag lets exactly one
        // of success, error or timeout follow the Loading value.
        return new LiveData<Result<Location>>() {
            AtomicBoolean started = new AtomicBoolean(false);
            AtomicBoolean delivered = new AtomicBoolean(false);
            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    postValue(Result.Loading.INSTANCE);
                    LocationRepository.this.getLocationData(new LoadDataCallback<Location>() {
                        @Override
                        public void onDataLoaded(Location data) {
                            // Only the first delivery counts. If a last known location arrives
                            // first, the later remote result is dropped.
                            if (delivered.compareAndSet(false, true)) {
                                Result success = new Result.Success<Location>(data);
                                postValue(success);
                            }
                        }

                        @Override
                        public void onDataNotAvailable(String error) {
                            if (delivered.compareAndSet(false, true)) {
                                Result err = new Result.Error(new RuntimeException(error));
                                postValue(err);
                            }
                        }
                    });

                    // Timeout handler
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (delivered.compareAndSet(false, true)) {
                                Result err = new Result.Error(new RuntimeException("Timeout"));
                                postValue(err);
                            }
                        }
                    }, 5000);
                }
            }
        };
    }
}
