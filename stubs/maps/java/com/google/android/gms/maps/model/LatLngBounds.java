// Stand-in for the Google Maps SDK's renderer (play-services-maps, a host that doesn't run here): a rectangle
// from its south-west to its north-east corner, which may cross the 180th meridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double east = northeast.longitude < southwest.longitude ? northeast.longitude + 360 : northeast.longitude;
        double longitude = (southwest.longitude + east) / 2;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, longitude > 180 ? longitude - 360 : longitude);
    }

    public boolean contains(LatLng point) {
        boolean inLatitude = point.latitude >= southwest.latitude && point.latitude <= northeast.latitude;
        boolean inLongitude = southwest.longitude <= northeast.longitude
                ? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
                : point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
        return inLatitude && inLongitude;
    }
}
