/*
 * Supplies device location and Google-backed lookups to the data layer. Position fixes come from a
 * LocationHelper built with this object as its listener, and they reach whichever LoadDataCallback
 * was last registered through getLocationData. A caller should therefore register a callback
 * before enabling retrieval. Postal-code and distance queries go through the
 * GoogleApiServiceManager and answer on the callback passed to each call. One instance is kept,
 * built by the first getInstance call.
 */
package com.lorlalin.core.features.data.remote;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLng;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.DistanceCalcResult;
import com.lorlalin.core.core.api.model.DistanceMatrixResult;
import com.lorlalin.core.core.api.model.DistanceType;
import com.lorlalin.core.core.api.model.Element;
import com.lorlalin.core.core.api.model.GoogleAddressInfo;
import com.lorlalin.core.core.api.model.LocationDistance;
import com.lorlalin.core.core.api.model.TravelMode;
import com.lorlalin.core.core.app.ManagerContext;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.interactor.extended.Result;
import com.lorlalin.core.core.managers.GoogleApiServiceManager;
import com.lorlalin.core.core.managers.datasource.LoadDataCallback;
import com.lorlalin.core.features.data.LocationDataSource;
import com.lorlalin.core.utils.LocationHelper;
import com.lorlalin.core.utils.LocationListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class LocationDataSourceRemote implements LocationDataSource, LocationListener {

    private static LocationDataSourceRemote INSTANCE;
    private final LocationHelper mLocationHelper;
    private GoogleApiServiceManager mGoogleApiManager;
    /**
     * Only one listener is held: each getLocationData call replaces the previous one, and fixes
     * that arrive while it is null are dropped.
     */
    private LoadDataCallback<Location> mCallBack;
    /**
     * Application context kept for resolving error strings inside the distance callbacks.
     */
    private Context mContex;

    private LocationDataSourceRemote(@NonNull ManagerContext context, GoogleApiServiceManager googleApiService){
        // Hands this instance to the helper as its LocationListener, so the helper's results
        // arrive in onFoundLocation and onUnableToFindLocation.
        mLocationHelper = new LocationHelper(context.getAppContext(),this);
        mGoogleApiManager = googleApiService;
        mContex=context.getAppContext();
    }

    /**
     * The arguments are used only while INSTANCE is null; later calls return the existing object
     * and ignore the context and manager they pass.
     */
    public static LocationDataSourceRemote getInstance(@NonNull ManagerContext context, GoogleApiServiceManager googleApiService) {
        if(INSTANCE == null){
            INSTANCE = new LocationDataSourceRemote(context,googleApiService);
        }
        return INSTANCE;
    }

    @Override
    public boolean checkPermissionGranted() {
        return mLocationHelper.isPermissionGranted();
    }

    @Override
    public void enableRetrieveLocationData() {
        mLocationHelper.startRetrievingLocation();
    }

    @Override
    public void disableRetrieveLocationData() {
        mLocationHelper.stopRetrievingLocation();
    }

    @Override
    public void getLocationData(LoadDataCallback<Location> callback) {
        mCallBack= callback;
    }

    @Override
    public void getLocationData(UseCase.Callback<LatLng> callback) {

    }

    @Override
    public void getPostalCodeByLocation(Location location, final LoadDataCallback<String> callback) {
        mGoogleApiManager.getAddress(location.getLatitude(), location.getLongitude(), new ResponseListener<GoogleAddressInfo>() {
            @Override
            public void onResponseReceive(@NonNull RequestContext requestContext, @NonNull Response<GoogleAddressInfo> response) {
                // A postal code is read only when a result exists and its status is OK. Every
                // other case, including a null or empty code, calls onDataNotAvailable with the
                // same message, so callers cannot tell a failed lookup from a missing code.
                if (response.hasResult() && response.getResult().hasOKStatus()) {
                    final String postalCode = response.getResult().getPostalCode();
                    if (postalCode == null || postalCode.isEmpty()) {
                        callback.onDataNotAvailable("");
                    } else {
                        callback.onDataLoaded(postalCode);

                    }
                } else {
                    callback.onDataNotAvailable("");
                }
            }
        });
    }

    @Override
    public void getDistanceByCoordinates(LatLng fromLatLng, LatLng toLatLng, TravelMode travelMode, final LoadDataCallback<List<LocationDistance>> callback) {
        mGoogleApiManager.getDistanceByCoordinates(fromLatLng, toLatLng, travelMode, new Callback<DistanceMatrixResult>() {
            @Override
            public void onResponse(Call<DistanceMatrixResult> call, retrofit2.Response<DistanceMatrixResult> response) {
                // Each step down to the first element of the first row is checked, so only that
                // origin-destination pair is used. An unsuccessful response, a non-OK top-level or
                // element status, or missing rows or elements all fall to the cannot-get-distance
                // message.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("OK")
                        && response.body().getRows() != null && !response.body().getRows().isEmpty()
                        && response.body().getRows().get(0) != null
                        && response.body().getRows().get(0).getElements() != null
                        && !response.body().getRows().get(0).getElements().isEmpty()
                        && response.body().getRows().get(0).getElements().get(0) != null
                        && response.body().getRows().get(0).getElements().get(0).getStatus().equals("OK")) {

                    final DistanceMatrixResult result = response.body();
                    final Element element = result.getRows().get(0).getElements().get(0);
                    // The list always holds two entries in this order: index 0 is the duration in
                    // seconds and index 1 the distance in meters, each with the API's value, its
                    // display text and the requested travel mode.
                    LocationDistance distInSeconds = new LocationDistance(travelMode, DistanceType.InSeconds, element.getDuration().getValue(), element.getDuration().getText());
                    LocationDistance distInMeters = new LocationDistance(travelMode, DistanceType.InMeters, element.getDistance().getValue(), element.getDistance().getText());

                    final List<LocationDistance> list = new ArrayList();
                    list.add(distInSeconds);
                    list.add(distInMeters);
                    callback.onDataLoaded(list);
                } else {
                    callback.onDataNotAvailable(mContex.getString(R.string.error_msg_cannot_get_distance));
                }
            }

            @Override
            public void onFailure(Call<DistanceMatrixResult> call, Throwable t) {
                // Reached when Retrofit gets no usable response at all, so the general
                // connectivity message is reported instead of the distance one.
                callback.onDataNotAvailable(mContex.getString(R.string.error_msg_general_connectivity_error));
            }
        });
    }


    @java.lang.Override
    public Location getLastKnownLocation() {
        return mLocationHelper.getLastKnownLocation();
    }

    @Override
    public void onFoundLocation(Location location) {
        // Fixes are forwarded only after getLocationData has stored a callback; earlier fixes are
        // not queued.
        if(mCallBack != null){
            mCallBack.onDataLoaded(location);
        }
    }

    @Override
    public void onUnableToFindLocation(Exception e) {
        if(mCallBack != null){
            // The exception's message becomes the error text, and it is null when the exception
            // carries none.
            mCallBack.onDataNotAvailable(e.getMessage());
        }
    }

    @java.lang.Override
    public boolean isLocationServiceEnable(Context context) {
        return false;
    }

    @Override
    public LiveData<Result<Location>> getObservableLocation() {
        return null;
    }

    @Override
    public void saveLocation(Location location) {

    }

    @Override
    public void saveDistanceCalcResult(DistanceCalcResult result) {

    }

}
