/*
 * Serves the fragments of the given list in order, one page each, and reads the page count from
 * the list's size at each call. The list reference passed in is kept as it is and read directly.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over the offer and reward pages of a dialog.
 */
public class OffersAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private final List<T> mFragments;

    public OffersAdapter(FragmentManager fragmentManager, Context context, List<T> fragments) {
        super(fragmentManager);
        mFragments = fragments;
    }

    @Override
    public T getItem(int position) {
        // Hands back the list's own instance for each position instead of building a new fragment.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
