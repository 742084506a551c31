/*
 * One flag controls both the pager's touch handling and its touch interception, so turning it off
 * stops swipes and leaves touches to the pages' own views.
 */
package com.lorlalin.core.features.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so the pages change only from code.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here also keeps the pager from taking over a drag that began on a child
        // view.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
