/*
 * Fragment that inflates a test layout and gives its image view a transition name taken from the
 * SHARE_ARG argument, for use as a shared-element target.
 */
package com.lorlalin.core.features.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlalin.core.R;

public class TestFragment extends Fragment {

    public static final String SHARE_ARG = "SHARE_ARG";

    private String mString;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before creation; if the key is missing, mString is null and so is
        // the transition name.
        mString = getArguments().getString(SHARE_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_test, container, false);
        View iv = v.findViewById(R.id.test_iv);
        iv.setTransitionName(mString);
        return v;
    }
}
