/*
 * Search screen variant that builds RestaurantExpandableListAdapterV2 instead. It keeps a
 * reference to that adapter from createAdapter and passes it the scroll direction on each scroll
 * event while the list is moving.
 */
package com.lorlalin.core.old.activities;

import android.os.Bundle;
import android.widget.AbsListView;

import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.old.adapters.RestaurantExpandableListAdapter;
import com.lorlalin.core.old.adapters.RestaurantExpandableListAdapterV2;
import com.lorlalin.core.utils.ui.widgets.ExpandableRestaurantListView;

import java.util.HashMap;
import java.util.List;

public class SearchRestaurantsActivityV2 extends SearchRestaurantsActivity {


    private RestaurantExpandableListAdapterV2 mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestaurantsListView.setDividerHeight(0);
        mRestaurantsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            boolean mIdle;
            boolean mScrollUp;
            int mScrollOffset;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // mIdle starts false, so scroll events that arrive before any state change are
                // also forwarded.
                mIdle = scrollState == SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter == null || visibleItemCount <= 0 || mIdle) {
                    return;
                }
                // The list in this layout must be an ExpandableRestaurantListView for this cast to
                // hold.
                int scroll = ((ExpandableRestaurantListView) view).getVerticalScrollOffset();
                // Example: offsets 120 then 80 give false at 120, since the stored offset was
                // still 0, and then true at 80, because 80 < 120.
                mScrollUp = mScrollOffset != 0 && scroll < mScrollOffset;
                mScrollOffset = scroll;
                mAdapter.scroll(mScrollUp, view);
            }
        });
    }

    @Override
    protected RestaurantExpandableListAdapter createAdapter(List<Restaurant> groupRestaurants, HashMap<Restaurant, List<Restaurant>> childRestaurants) {
        // Kept so the scroll listener can reach the current adapter; it stays null until the first
        // results are shown.
        mAdapter = new RestaurantExpandableListAdapterV2(this, groupRestaurants, childRestaurants);
        return mAdapter;
    }

}
