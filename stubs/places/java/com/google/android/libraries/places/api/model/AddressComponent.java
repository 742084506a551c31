// Stand-in for the Google Places SDK (not served): one part of an address (street number, route, postal code...).
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

public final class AddressComponent {

    private final String mName;
    private final List<String> mTypes;

    public AddressComponent(String name, List<String> types) {
        mName = name;
        mTypes = Collections.unmodifiableList(types);
    }

    public String getName() {
        return mName;
    }

    public List<String> getTypes() {
        return mTypes;
    }
}
