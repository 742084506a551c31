// Stand-in for the Google Places SDK (not served): a place carrying only the fields that were requested.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field {
        ID,
        ADDRESS,
        LAT_LNG,
        ADDRESS_COMPONENTS
    }

    private final String mId;
    private final String mAddress;
    private final LatLng mLatLng;
    private final AddressComponents mAddressComponents;

    /**
     * Any value may be null: fields that were not requested are left out.
     */
    public Place(String id, String address, LatLng latLng, AddressComponents addressComponents) {
        mId = id;
        mAddress = address;
        mLatLng = latLng;
        mAddressComponents = addressComponents;
    }

    public String getId() {
        return mId;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public AddressComponents getAddressComponents() {
        return mAddressComponents;
    }
}
