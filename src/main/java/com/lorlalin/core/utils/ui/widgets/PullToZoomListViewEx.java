/*
 * Wraps a ListView whose first header row is a FrameLayout holding the inflated zoom layout, with
 * the header layout stacked on top of it, and stretches that row while the user drags down at the
 * top of the list. The constructor inflates both layouts from the styled attributes and builds the
 * container in handleStyledAttributes. It also routes every touch on the list through onPull.
 * onPull grows the container by half the drag distance and consumes the move; on release,
 * springBack animates it back to mHeaderHeight. Nothing zooms until setHeaderLayoutParams gives a
 * positive resting height.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorlalin.core.R;

/**
 * A ListView whose first row holds a zoom view with a header view over it (the layouts named by
 * the zoomView and headerView attributes). Pulling down at the top of the list stretches that row,
 * and it springs back on release.
 */
public class PullToZoomListViewEx extends LinearLayout implements IPullToZoom<ListView> {

    /**
     * The drag distance is divided by this, so the header grows at half the finger's speed.
     */
    private static final float FRICTION = 2f;
    private static final long RESET_DURATION_MS = 200;

    protected ListView mRootView;
    protected View mZoomView;
    protected View mHeaderView;
    private FrameLayout mHeaderContainer;
    private int mHeaderHeight;
    private boolean mZooming;
    /**
     * -1 means no drag start has been recorded; onPull then takes the first move's position as the
     * start.
     */
    private float mStartY = -1;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRootView = new ListView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            int zoomLayout = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
            if (zoomLayout != 0) {
                mZoomView = inflater.inflate(zoomLayout, null, false);
            }
            int headerLayout = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
            if (headerLayout != 0) {
                mHeaderView = inflater.inflate(headerLayout, null, false);
            }
            // Runs after both inflations because it adds whichever of the two views exist to the
            // header container.
            handleStyledAttributes(a);
        } finally {
            // Done in finally so the TypedArray is recycled even if an inflation throws.
            a.recycle();
        }
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list does not scroll while the header
                // stretches.
                return onPull(event);
            }
        });
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        mHeaderContainer = new FrameLayout(getContext());
        // The zoom view is added first, so the header view draws over it.
        if (mZoomView != null) {
            mHeaderContainer.addView(mZoomView);
        }
        if (mHeaderView != null) {
            mHeaderContainer.addView(mHeaderView);
        }
        mRootView.addHeaderView(mHeaderContainer);
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // This is the resting size the zoom grows from and springs back to. While it is 0 or a
        // negative constant such as WRAP_CONTENT, onPull never zooms, and it only becomes positive
        // here, where the container also gets layout params for setContainerHeight.
        mHeaderHeight = layoutParams.height;
    }

    private boolean onPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The list counts as at its top when row 0 is showing and its top edge has not
                // scrolled above the list; an empty list counts too.
                boolean atTop = mRootView.getFirstVisiblePosition() == 0
                        && (mRootView.getChildCount() == 0 || mRootView.getChildAt(0).getTop() >= 0);
                if (mStartY < 0) {
                    mStartY = event.getY();
                }
                // Example: Y going from 300 to 500 gives pulled 100, so a 400-pixel resting header
                // is set to 500.
                float pulled = (event.getY() - mStartY) / FRICTION;
                if (mHeaderHeight > 0 && atTop && pulled > 0) {
                    mZooming = true;
                    setContainerHeight(mHeaderHeight + (int) pulled);
                    return true;
                }
                // Upward drags, and drags away from the top, fall through to return false and let
                // the list scroll.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // Only a release that ends a zoom is consumed; ordinary taps and flings still
                // reach the list.
                if (mZooming) {
                    springBack();
                    return true;
                }
                break;
        }
        return false;
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void springBack() {
        // Animates from the current stretched height down to the resting height over 200 ms,
        // resizing the container on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        animator.setDuration(RESET_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContainerHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
        // Cleared as soon as the animation starts, so isZooming reports false during the
        // spring-back.
        mZooming = false;
    }

    @Override
    public ListView getPullRootView() {
        return mRootView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public boolean isParallax() {
        return false;
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return true;
    }

    @Override
    public boolean isZooming() {
        return mZooming;
    }
}
