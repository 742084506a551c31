/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centred in the RecyclerView
 * instead of at an edge. smoothScrollToPosition starts a CenterSmoothScroller, and that scroller
 * measures the distance between the midpoint of the item and the midpoint of the visible area.
 */
package com.lorlalin.core.features.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
  public CenterLayoutManager(Context context) {
    super(context);
  }

  CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
      int position) {
    // The state argument is never read, so callers such as SearchActivity.onMarkerClick can pass
    // null.
    RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  private static class CenterSmoothScroller extends LinearSmoothScroller {
    CenterSmoothScroller(Context context) {
      super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
        int snapPreference) {
      // Midpoint of the box minus midpoint of the view; snapPreference is ignored. Example: a box
      // 0..1000 and a view 1200..1400 give 500 - 1300 = -800, the offset that moves the view's
      // midpoint to 500.
      return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
  }
}
