package com.lorlalin.core.features.landing.pages.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the adapter changing while a layout runs: the
 * inconsistency RecyclerView reports then is logged and the layout is skipped, so the next pass
 * lays the list out from the new data.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "FixedLinearLayoutManager";

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Inconsistency detected while laying out the list", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
