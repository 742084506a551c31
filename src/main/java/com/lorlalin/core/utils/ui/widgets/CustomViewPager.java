/*
 * ViewPager that sizes its height to its tallest visible child and ignores touch, so swipes
 * neither change pages nor are taken from its children.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        int size = this.getChildCount();
        for (int x =0; x< size; x++) {
            View view = this.getChildAt(x);
            if(view.getVisibility() != GONE) {
                // An UNSPECIFIED height lets each child report its natural height; GONE children
                // are skipped.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if(height < view.getMeasuredHeight()) {
                    height = view.getMeasuredHeight();
                }
            }
        }
        // The width follows the parent's spec; with no visible children the height is 0.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining every touch turns off swipe paging.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves touches to the child views.
        return false;
    }
}
