/*
 * A FrameLayout that hands all its work to an Impl chosen once in the constructor by SDK level:
 * ExpandableItemIndicatorImplAnim on Lollipop and later, ExpandableItemIndicatorImplNoAnim before
 * that. The Impl receives this view in onInit and then gets every setExpandedState call unchanged.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The arrow of an expandable group. It animates between its states where the platform can run the
 * animated vector drawable, and switches images otherwise.
 */
public class ExpandableItemIndicator extends FrameLayout {

    /**
     * onInit runs once, from the three-argument constructor that the other two chain into, before
     * any setExpandedState call can reach the Impl.
     */
    abstract static class Impl {
        public abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator view);

        public abstract void setExpandedState(boolean isExpanded, boolean animate);
    }

    private Impl mImpl;

    public ExpandableItemIndicator(Context context) {
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new ExpandableItemIndicatorImplAnim() : new ExpandableItemIndicatorImplNoAnim();
        mImpl.onInit(context, attrs, defStyleAttr, this);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        mImpl.setExpandedState(isExpanded, animate);
    }
}
