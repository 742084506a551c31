// Stand-in for the Google Places SDK (not served): the predictions found for an autocomplete query.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FindAutocompletePredictionsResponse {

    private final List<AutocompletePrediction> mPredictions;

    private FindAutocompletePredictionsResponse(List<AutocompletePrediction> predictions) {
        mPredictions = Collections.unmodifiableList(new ArrayList<>(predictions));
    }

    public static FindAutocompletePredictionsResponse newInstance(List<AutocompletePrediction> predictions) {
        return new FindAutocompletePredictionsResponse(predictions);
    }

    public List<AutocompletePrediction> getAutocompletePredictions() {
        return mPredictions;
    }
}
