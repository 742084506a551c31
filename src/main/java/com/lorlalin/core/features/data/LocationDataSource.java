/*
 * Declares location access: permission and service checks, turning updates on and off, fetching
 * the current or last known location, postal codes, distances and storage. LocationRepository
 * implements it and also delegates to a remote and a local instance of it. Results arrive as
 * direct returns, through LoadDataCallback or UseCase.Callback, or as LiveData.
 */
package com.lorlalin.core.features.data;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.lorlalin.core.core.api.model.DistanceCalcResult;
import com.lorlalin.core.core.api.model.LocationDistance;
import com.lorlalin.core.core.api.model.TravelMode;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;

import java.util.List;

public interface LocationDataSource {
    boolean checkPermissionGranted();
    void enableRetrieveLocationData();
    void disableRetrieveLocationData();
    void getLocationData(LoadDataCallback<Location> callback);
    /**
     * Overload that delivers coordinates as a LatLng instead of a Location.
     */
    void getLocationData(UseCase.Callback<LatLng> callback);
    void getPostalCodeByLocation(Location location, LoadDataCallback<String> callback);
    void saveLocation(Location location);
    Location getLastKnownLocation();
    boolean isLocationServiceEnable(Context context);
    /**
     * The distance list arrives asynchronously through the callback.
     */
    void getDistanceByCoordinates(final LatLng originCoordinate, final LatLng destinationCoordinate, final TravelMode travelMode, LoadDataCallback<List<LocationDistance>> callback);
    void saveDistanceCalcResult(DistanceCalcResult result);
    LiveData<Result<Location>> getObservableLocation();
}
