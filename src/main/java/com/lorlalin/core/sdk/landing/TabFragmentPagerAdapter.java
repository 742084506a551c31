package com.lorlalin.core.sdk.landing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlalin.core.features.details.DetailFragment;
import com.lorlalin.core.features.landing.LandingFragment;

import java.util.List;

/**
 * Shows the landing pages as tabs, in the order of the given list, which the landing controller
 * changes in place; notifyDataSetChanged then moves, adds or drops the pages.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<LandingFragment> mPages;
    private final Context mContext;

    public TabFragmentPagerAdapter(FragmentManager fragmentManager, List<LandingFragment> pages, Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPages = pages;
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages == null ? 0 : mPages.size();
    }

    /**
     * The id stays the same for the same kind of page at the same position (and, for details, the
     * same restaurant), so a page restored by the fragment manager is found again, while a page
     * that replaced another one at that position is shown instead of it.
     */
    @Override
    public long getItemId(int position) {
        LandingFragment page = mPages.get(position);
        int kind = page.getClass().getName().hashCode();
        if (page instanceof DetailFragment && ((DetailFragment) page).getInitialRestaurantData() != null) {
            kind = 31 * kind + ((DetailFragment) page).getInitialRestaurantData().getId();
        }
        return ((long) position << 32) | (kind & 0xffffffffL);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = mPages.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mPages.get(position).getPageTitle());
    }
}
