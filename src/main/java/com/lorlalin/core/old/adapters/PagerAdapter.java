package com.lorlalin.core.old.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments. With setWidth(true) each page takes 0.51 of the pager width, so
 * the next page shows beside it.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private boolean width = false;
    private float widthSize = 0.51f;

    public PagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public void setWidth(boolean width) {
        this.width = width;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public float getPageWidth(int position) {
        return width ? widthSize : super.getPageWidth(position);
    }

    /** Each fragment under its own id, so a list swapped in is not found again as the old fragments by position. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so lists swapped
     * in through setFragments are shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
