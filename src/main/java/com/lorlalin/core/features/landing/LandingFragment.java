package com.lorlalin.core.features.landing;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * A page of the landing screen; its title names its tab.
 */
public abstract class LandingFragment extends Fragment {

    @StringRes
    public abstract int getPageTitle();
}
