// Stand-in for the Google Places SDK (not served): answers from the local address list places-addresses.json.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public final class Places {

    private static final String ADDRESSES_RESOURCE = "places-addresses.json";

    private static boolean sInitialized;
    private static List<JSONObject> sAddresses;

    /**
     * The context and key are ignored and only the flag is set, so createClient works with any
     * key, whereas the SDK's requests fail on an invalid one.
     */
    public static synchronized void initialize(Context context, String apiKey) {
        sInitialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!sInitialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new LocalPlacesClient(addresses());
    }

    private static synchronized List<JSONObject> addresses() {
        if (sAddresses == null) {
            List<JSONObject> list = new ArrayList<>();
            try (InputStream in = Places.class.getClassLoader().getResourceAsStream(ADDRESSES_RESOURCE)) {
                if (in == null) {
                    throw new IllegalStateException(ADDRESSES_RESOURCE + " is not on the class path");
                }
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + ADDRESSES_RESOURCE, e);
            }
            sAddresses = Collections.unmodifiableList(list);
        }
        return sAddresses;
    }

    private static final class LocalPlacesClient implements PlacesClient {

        private final List<JSONObject> mAddresses;

        LocalPlacesClient(List<JSONObject> addresses) {
            mAddresses = addresses;
        }

        /**
         * An address matches when it holds every typed word; matches inside the location bias come first.
         */
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            // The type filter is never read, and results come in list order with bias matches
            // first, not ranked by relevance as in the SDK.
            String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.US);
            List<String> words = query.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(query.split("[\\s,]+"));
            List<AutocompletePrediction> inBias = new ArrayList<>();
            List<AutocompletePrediction> others = new ArrayList<>();
            for (JSONObject entry : mAddresses) {
                String address = entry.optString("address");
                String country = request.getCountry();
                if (words.isEmpty() || (country != null && !country.equalsIgnoreCase(entry.optString("country")))) {
                    continue;
                }
                boolean matches = true;
                for (String word : words) {
                    matches &= address.toLowerCase(Locale.US).contains(word);
                }
                if (matches) {
                    AutocompletePrediction prediction = new AutocompletePrediction(entry.optString("id"), address, words);
                    (isInside(request.getLocationBias(), latLng(entry)) ? inBias : others).add(prediction);
                }
            }
            inBias.addAll(others);
            // The task is already complete when returned, while the SDK's completes later, after a
            // network call.
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(inBias));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (JSONObject entry : mAddresses) {
                if (entry.optString("id").equals(request.getPlaceId())) {
                    List<Place.Field> fields = request.getPlaceFields();
                    Place place = new Place(
                            fields.contains(Place.Field.ID) ? entry.optString("id") : null,
                            fields.contains(Place.Field.ADDRESS) ? entry.optString("address") : null,
                            fields.contains(Place.Field.LAT_LNG) ? latLng(entry) : null,
                            fields.contains(Place.Field.ADDRESS_COMPONENTS) ? components(entry) : null);
                    return Tasks.forResult(FetchPlaceResponse.newInstance(place));
                }
            }
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.ERROR, "Place not found: " + request.getPlaceId())));
        }

        private static LatLng latLng(JSONObject entry) {
            return new LatLng(entry.optDouble("lat"), entry.optDouble("lng"));
        }

        private static boolean isInside(RectangularBounds bounds, LatLng point) {
            return bounds != null && new LatLngBounds(bounds.getSouthwest(), bounds.getNortheast()).contains(point);
        }

        private static AddressComponents components(JSONObject entry) {
            return AddressComponents.newInstance(Arrays.asList(
                    new AddressComponent(entry.optString("streetNumber"), Collections.singletonList("street_number")),
                    new AddressComponent(entry.optString("route"), Collections.singletonList("route")),
                    new AddressComponent(entry.optString("locality"), Arrays.asList("locality", "political")),
                    new AddressComponent(entry.optString("country"), Arrays.asList("country", "political")),
                    new AddressComponent(entry.optString("postalCode"), Collections.singletonList("postal_code"))));
        }
    }

    private Places() {
    }
}
