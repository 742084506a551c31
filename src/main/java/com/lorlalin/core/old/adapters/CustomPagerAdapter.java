/*
 * Pages a list of fragments that can be replaced, optionally at 0.51 of the pager width.
 */
package com.lorlalin.core.old.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class  CustomPagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragments;
	boolean width = false;

	public CustomPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * A fragment still in the current list reports its new index, and any other reports
	 * POSITION_NONE, so after setFragments the pager drops fragments that are gone.
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		if (index == -1)
			return POSITION_NONE;// PagerAdapter.POSITION_NONE
		else
			return index;
	}
	
	public void setWidth(boolean width) {
		this.width = width;
	}
	
	public void setFragments(List<? extends Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * FragmentPagerAdapter caches fragments under this id, so the hash code ties the cache to the
	 * fragment object rather than to its position.
	 */
	@Override
	public long getItemId(int position) {
		return fragments.get(position).hashCode();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	/**
	 * Once setWidth(true) is called, every page is 0.51 of the pager width, so two pages fit
	 * almost side by side.
	 */
	@Override
	public float getPageWidth(int position) {
		if(width)
		return 0.51f;
		else
			return super.getPageWidth(position);
	}

}
