/*
 * A Scroller with a decelerate interpolator that replaces every requested duration with 600 ms, so
 * each scroll it runs takes the same time whatever its distance. applyTo installs it in a
 * ViewPager by writing ViewPager's private mScroller field through reflection, after which the
 * pager's scrolls run on this instance.
 */
package com.lorlalin.core.utils.ui;

import android.content.Context;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A Scroller whose page changes always take the same time, however far they go.
 */
public class FixedSpeedScroller extends Scroller {

    private static final int DURATION_MS = 600;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    /**
     * Makes the pager scroll with this scroller.
     */
    public void applyTo(ViewPager pager) {
        try {
            // If the field is missing or cannot be written, only a warning is logged, and the
            // pager keeps its own scroller and speed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w("FixedSpeedScroller", "ViewPager keeps its own scroller", e);
        }
    }
}
