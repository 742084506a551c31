/*
 * A vertical scroll view that always allows overscroll and, for deltaY zero or negative, passes
 * its own density-scaled vertical overscroll limit to the superclass. The limit is fixed once,
 * from either constructor through initBounceScrollView.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 50;

    private int mMaxYOverscrollDistance;

    public ObservableScrollView(Context context) {
        super(context);
        initBounceScrollView();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounceScrollView();
    }

    private void initBounceScrollView() {
        //get the density of the screen and do some maths with it on the max overscroll distance
        //variable so that you get similar behaviors no matter what the screen size

        setOverScrollMode(OVER_SCROLL_ALWAYS);
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final float density = metrics.density;

        // The cast truncates: density 2.0 gives 100 px, density 1.5 gives 75 px.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int
            scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // Only zero or negative deltaY uses the scaled limit. A positive deltaY keeps the caller's
        // maxOverScrollY unchanged.
        if (deltaY <= 0) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

    }


}
