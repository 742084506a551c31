/*
 * Shows special events as pages of a ViewPager, building one EventHolder per page and using the
 * page's root view as its key object.
 */
package com.lorlalin.core.old.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.SpecialEvent;

import java.util.List;

public class EventPagerAdapter extends PagerAdapter implements EventInteraction {
    private boolean isFrench;
    private List<SpecialEvent> dataSet;
    private Context context;
    /**
     * Each page gets this listener when it is instantiated, so setListener must run before pages
     * are built for the listener to reach them.
     */
    private EventItemsListAdapter.OnItemClickListener listener;

    public EventPagerAdapter(Context context, List<SpecialEvent> dataSet, boolean isFrench) {
        this.context = context;
        this.dataSet = dataSet;
        this.isFrench = isFrench;
    }

    public void setListener(EventItemsListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.part_features_horizontal_with_image, container, false);
        EventHolder viewHolder = new EventHolder(itemView, isFrench, listener);
        // A pager page has no RecyclerView adapter position, so the holder is given the page index
        // for its click callbacks.
        viewHolder.setPosition(position);
        viewHolder.bind(dataSet.get(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (dataSet == null) {
            return 0;
        }
        return dataSet.size();
    }

    @Override
    public SpecialEvent getEventWithPosition(int position) {
        return dataSet.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 80% of the pager's width, which leaves part of the next page visible.
        return (float) 0.8;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the inflated view itself,
        // which destroyItem later removes.
        return view == object;
    }
}
