// Stand-in for the Google Places SDK (not served): a rectangle that autocomplete results are biased towards.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds {

    private final LatLngBounds mBounds;

    private RectangularBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }

    public LatLng getSouthwest() {
        return mBounds.southwest;
    }

    public LatLng getNortheast() {
        return mBounds.northeast;
    }
}
