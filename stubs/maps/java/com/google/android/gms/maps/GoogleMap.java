// Stand-in for the Google Maps SDK's renderer (play-services-maps, a host that doesn't run here): a map that keeps
// the markers, camera, settings and listeners it is given and draws none of them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    /** Nothing is drawn, so the camera is where the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        mCamera = update;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }
}
