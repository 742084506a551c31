/*
 * A horizontal scroll view that always allows overscroll and, when deltaX is zero or positive,
 * swaps in its own horizontal overscroll limit and fades its alpha as scrollX grows. Both
 * constructors call initBounceScrollView, which fixes the limit from the screen density before any
 * scroll reaches overScrollBy.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    /**
     * Base limit in density-independent units, scaled to pixels in initBounceScrollView.
     */
    private static final int MAX_X_OVERSCROLL_DISTANCE = 50;

    private int mMaxXOverscrollDistance;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
        initBounceScrollView();
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounceScrollView();
    }

    private void initBounceScrollView() {
        //get the density of the screen and do some maths with it on the max overscroll distance
        //variable so that you get similar behaviors no matter what the screen size

        setOverScrollMode(OVER_SCROLL_ALWAYS);
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final float density = metrics.density;

        // The cast truncates toward zero: density 1.5 gives 75 px, density 2.0 gives 100 px.
        mMaxXOverscrollDistance = (int) (density * MAX_X_OVERSCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int
            scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if (deltaX >= 0) {
            // Alpha falls linearly with scrollX across the limit and never drops below 0.5: with a
            // 100 px limit, scrollX 25 gives 0.75 and scrollX 60 gives 0.5.
            setAlpha(Math.max(0.5f, 1.0f - 1.0f * scrollX / mMaxXOverscrollDistance));
            // The scaled limit replaces the caller's maxOverScrollX.
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, mMaxXOverscrollDistance, maxOverScrollY, isTouchEvent);
        } else {
            // A negative deltaX restores full opacity and keeps the caller's limit.
            setAlpha(1f);
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

    }

}
