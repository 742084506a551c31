// Stand-in for the Google Maps SDK's renderer (play-services-maps, a host that doesn't run here): told when a map
// can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
