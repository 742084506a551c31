/*
 * Pick-up page of the landing screen, built on BaseRestaurantsListFragment. It keeps the base
 * class's view and list handling and supplies only the take-out title, its own view identifier and
 * debug log tag. It also switches the list on right after the base class has inflated the layout.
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

public class PickUpRestaurantsFragment extends BaseRestaurantsListFragment {

    private static final String TAG = "PickUpRestaurantsFragment";

    public static PickUpRestaurantsFragment newInstance() {
        return new PickUpRestaurantsFragment();
    }

    @Override
    public void logChild(String text) {
        // Debug output names this subclass, so shared base-class messages can be told apart from
        // the dine-in page's.
        Log.d(TAG, "logChild: " + PickUpRestaurantsFragment.class.getSimpleName() + ": " + text);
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
        return R.string.lbl_take_out;
    }

    @Override
    public int getViewId() {
        return ViewTypes.PICK_UP_RESTAURANTS_VIEW;
    }
}
