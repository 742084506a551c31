/*
 * Feeds a ViewPager from a replaceable fragment list and can shrink every page to a fixed fraction
 * of the pager's width.
 */
package com.lorlalin.core.old.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerStateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    boolean width = false;
    float widthSize = 0.51f;


    public PagerStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setWidthSize(float widthSize) {
        this.widthSize = widthSize;
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments no longer in the list report POSITION_NONE, so the pager drops them on the
        // next notifyDataSetChanged.
        int index = fragments.indexOf(object);

        return index < 0 ? POSITION_NONE : index;
    }

    public void setWidth(boolean width) {
        this.width = width;
    }



    /**
     * Swaps the list without notifying; the pager sees the change only after notifyDataSetChanged.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public float getPageWidth(int position) {
        // When enabled, each page takes widthSize of the pager width, 0.51 by default, just over
        // half.
        if (width) {
            return (widthSize);
        }
        return super.getPageWidth(position);
    }
}
