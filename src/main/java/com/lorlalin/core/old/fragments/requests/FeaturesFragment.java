/*
 * Creates an async-result fragment that loads the feature list of one restaurant and keeps that
 * list across saved state. newInstance puts the restaurant id and a POS-connected flag into the
 * arguments bundle and marks the fragment to auto-execute. onCreateAsyncResult reads the id back
 * and hands the request to the hosting activity's feature manager. onSaveResult and
 * onRestoreResult store and read the list under one bundle key.
 */
package com.lorlalin.core.old.fragments.requests;

import android.os.Bundle;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.fragment.AsyncResultFragment;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.old.activities.BaseActivity;

import java.util.ArrayList;

public class FeaturesFragment extends AsyncResultFragment<ArrayList<FeatureInfo>> {

    private static final String KEY_RESTAURANT_ID = "RESTAURANT_ID";
    private static final String KEY_POS_CONNECTED = "POS_CONNECTED";

    /**
     * Bundle key for the saved result list. onSaveResult and onRestoreResult must use the same
     * key, or a restored fragment would get null instead of its list.
     */
    private static final String KEY_FEATURES = "FEATURES";

    /**
     * Create instance of AsyncResultFragment which requests the features of a restaurant
     */
    public static FeaturesFragment newInstance(long restaurantId, boolean posConnected) {
        Bundle args = new Bundle();
        args.putLong(KEY_RESTAURANT_ID, restaurantId);
        args.putBoolean(KEY_POS_CONNECTED, posConnected);

        FeaturesFragment fragment = new FeaturesFragment();
        fragment.setAutoExecute(true);
        fragment.setArguments(args);
        return fragment;
    }

    public long getRestaurantId() {
        return getArguments().getLong(KEY_RESTAURANT_ID);
    }

    public boolean isPosConnected() {
        return getArguments().getBoolean(KEY_POS_CONNECTED);
    }

    @Override
    protected AsyncResult<ArrayList<FeatureInfo>> onCreateAsyncResult() {

        long restaurantId = getArguments().getLong(KEY_RESTAURANT_ID);
        // The cast requires the fragment to be attached to a BaseActivity, because any other host
        // throws ClassCastException. The second argument to getFeatures is passed as null.
        return ((BaseActivity) getActivity()).getFeatureManager().getFeatures(restaurantId, null);

    }

    @Override
    protected ArrayList<FeatureInfo> onRestoreResult(Bundle savedInstanceState) {
        return savedInstanceState.getParcelableArrayList(KEY_FEATURES);
    }

    @Override
    protected void onSaveResult(Bundle outState, ArrayList<FeatureInfo> result) {
        outState.putParcelableArrayList(KEY_FEATURES, result);
    }
}
