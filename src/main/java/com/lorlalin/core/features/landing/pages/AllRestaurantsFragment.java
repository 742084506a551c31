/*
 * Supplies the "all restaurants" page of the landing screen. It reuses the inherited restaurant
 * list screen and adds only this page's view id, its title string and a log line tagged with this
 * class name. The view id is what the base class passes to the adapter and to every presenter
 * call, which lets the presenter tell this page apart from others.
 */
package com.lorlalin.core.features.landing.pages;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.lorlalin.core.R;

public class AllRestaurantsFragment extends BaseRestaurantsListFragment {

    private static final String TAG = AllRestaurantsFragment.class.getSimpleName();

    public static AllRestaurantsFragment newInstance() {
        AllRestaurantsFragment fragment = new AllRestaurantsFragment();
        return fragment;
    }

    @Override
    public void logChild(String moduleInfo) {
        Log.d(TAG, "logChild: " + AllRestaurantsFragment.class.getSimpleName() + ": " + moduleInfo);
    }

    @Override
    public int getViewId() {
        // Sent to the adapter, the click callbacks and the presenter's ready and load calls, so
        // the presenter knows which list it is serving.
        return ViewTypes.ALL_RESTAURANTS_VIEW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates, so the layout, the adapter and the endless scroll setup all come from
        // the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @StringRes
    @Override
    public int getPageTitle() {
        // String resource id used as this page's title.
        return R.string.lbl_all;
    }
}
