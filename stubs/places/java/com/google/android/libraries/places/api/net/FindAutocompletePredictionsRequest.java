// Stand-in for the Google Places SDK (not served): an autocomplete query with its filters.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {

    private final String mQuery;
    private final String mCountry;
    private final TypeFilter mTypeFilter;
    private final RectangularBounds mLocationBias;

    private FindAutocompletePredictionsRequest(Builder builder) {
        mQuery = builder.mQuery;
        mCountry = builder.mCountry;
        mTypeFilter = builder.mTypeFilter;
        mLocationBias = builder.mLocationBias;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return mQuery;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * The client in this stub never reads the type filter, so ADDRESS narrows nothing, unlike the
     * SDK, where it limits results to addresses.
     */
    public TypeFilter getTypeFilter() {
        return mTypeFilter;
    }

    public RectangularBounds getLocationBias() {
        return mLocationBias;
    }

    public static final class Builder {
        private String mQuery;
        private String mCountry;
        private TypeFilter mTypeFilter;
        private RectangularBounds mLocationBias;

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        /**
         * Two-letter country code; null searches every country.
         */
        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public Builder setTypeFilter(TypeFilter typeFilter) {
            mTypeFilter = typeFilter;
            return this;
        }

        public Builder setLocationBias(RectangularBounds locationBias) {
            mLocationBias = locationBias;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
