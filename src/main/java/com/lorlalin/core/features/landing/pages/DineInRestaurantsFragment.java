/*
 * Dine-in page of the landing screen, built on BaseRestaurantsListFragment. It keeps the base
 * class's view and list handling and only adds its own title string, view identifier and debug log
 * tag. It also switches the list on as soon as the base class has inflated the layout.
 */
package com.lorlalin.core.features.landing.pages;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lorlalin.core.R;

public class DineInRestaurantsFragment extends BaseRestaurantsListFragment {

    private static final String TAG = "DineInRestaurantsFragment";

    public static DineInRestaurantsFragment newInstance() {
        return new DineInRestaurantsFragment();
    }

    @Override
    public void logChild(String text) {
        // Debug output names this subclass, so shared base-class messages can be told apart from
        // the pick-up page's.
        Log.d(TAG, "logChild: " + DineInRestaurantsFragment.class.getSimpleName() + ": " + text);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView so the visibility change applies to the layout the base
        // class has just created.
        setListVisible(true);
        return view;
    }

    @Override
    @StringRes
    public int getPageTitle() {
        return R.string.lbl_dine_in;
    }

    @Override
    public int getViewId() {
        return ViewTypes.DINE_IN_RESTAURANTS_VIEW;
    }
}
