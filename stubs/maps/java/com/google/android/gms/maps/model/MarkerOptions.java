// Stand-in for the Google Maps SDK's renderer (play-services-maps, a host that doesn't run here): what a new
// marker is made with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    String mSnippet;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
