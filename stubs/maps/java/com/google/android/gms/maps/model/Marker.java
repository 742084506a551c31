// Stand-in for the Google Maps SDK's renderer (play-services-maps, a host that doesn't run here): a marker a map
// keeps, with the place, texts and image it was given and the caller's tag.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private BitmapDescriptor mIcon;
    private Object mTag;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
        mIcon = options.mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
