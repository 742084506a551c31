/*
 * A ScrollView that appends the part_head_view binding layout after the views already in its
 * single child, and forwards the detail screen's view model, listener, time zone and special
 * holder to that binding. When the user drags down at scroll position 0, onTouchEvent grows the
 * child's first view by half the drag and consumes the move. On release, the view animates back to
 * the height given by setHeaderLayoutParams. Each scroll change recomputes the fade of the toolbar
 * background and title views passed to setView and setTitle.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorlalin.core.core.api.model.SpecialHolder;
import com.lorlalin.core.databinding.PartHeadViewBinding;
import com.lorlalin.core.features.details.DetailUserActionsListener;
import com.lorlalin.core.features.details.DetailViewModel;

import java.util.TimeZone;

/**
 * The restaurant detail ScrollView. Its one child from the layout holds the zoom header as its first
 * child; the restaurant details (part_head_view) are added after it and bound through the setters
 * below. Pulling down at the top stretches the header, which springs back on release. The toolbar
 * background and title set with setView and setTitle fade in as the header scrolls away.
 */
public class PullToZoomScrollViewExWithBinding extends ScrollView {

    private static final float FRICTION = 2f;
    private static final long RESET_DURATION_MS = 200;

    private PartHeadViewBinding mHeadViewBinding;
    private View mHeader;
    private int mHeaderHeight;
    private View mToolbarView;
    private View mTitleView;
    /**
     * -1 means no drag start has been recorded; the first move then supplies it.
     */
    private float mStartY = -1;
    private boolean mZooming;

    public PullToZoomScrollViewExWithBinding(Context context) {
        super(context);
    }

    public PullToZoomScrollViewExWithBinding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only runs when the layout supplied a ViewGroup child and not in the layout editor.
        // Attaching to that child appends the binding's root after the existing children, so the
        // header stays at index 0.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup && !isInEditMode()) {
            mHeadViewBinding = PartHeadViewBinding.inflate(LayoutInflater.from(getContext()), (ViewGroup) getChildAt(0), true);
        }
    }

    public void viewmodel(DetailViewModel viewmodel) {
        // Each binding setter does nothing until onFinishInflate has created the binding, for
        // example on an instance built in code with no child.
        if (mHeadViewBinding != null) {
            mHeadViewBinding.setViewmodel(viewmodel);
        }
    }

    public void listener(DetailUserActionsListener listener) {
        if (mHeadViewBinding != null) {
            mHeadViewBinding.setListener(listener);
        }
    }

    public void timeZone(TimeZone timeZone) {
        if (mHeadViewBinding != null) {
            mHeadViewBinding.setTimeZone(timeZone);
        }
    }

    public void specialHolder(SpecialHolder specialHolder) {
        if (mHeadViewBinding != null) {
            mHeadViewBinding.setSpecialHolder(specialHolder);
        }
    }

    /**
     * Looked up lazily because children exist only after inflation; once found, the view is kept
     * for later calls.
     */
    private View getHeader() {
        if (mHeader == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            mHeader = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return mHeader;
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Stored even when there is no header yet, since updateToolbar also uses it as the fade
        // range.
        mHeaderHeight = layoutParams.height;
        if (getHeader() != null) {
            mHeader.setLayoutParams(layoutParams);
        }
    }

    public void setView(View toolbarView) {
        mToolbarView = toolbarView;
        updateToolbar();
    }

    public void setTitle(View titleView) {
        mTitleView = titleView;
        updateToolbar();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateToolbar();
    }

    private void updateToolbar() {
        int toolbarHeight = mToolbarView != null ? mToolbarView.getHeight() : 0;
        // Example: a 600-pixel header and a 150-pixel toolbar give range 450, so scrollY 225 gives
        // ratio 0.5, background alpha 127 and title alpha 0.5. The floor of 1 avoids dividing by
        // zero; with no header height set, any scroll of 1 pixel or more is fully opaque.
        int range = Math.max(mHeaderHeight - toolbarHeight, 1);
        float ratio = Math.min(1f, Math.max(0f, getScrollY() / (float) range));
        if (mToolbarView != null && mToolbarView.getBackground() != null) {
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same drawable.
            Drawable background = mToolbarView.getBackground().mutate();
            background.setAlpha((int) (255 * ratio));
        }
        if (mTitleView != null) {
            mTitleView.setAlpha(ratio);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY < 0) {
                    mStartY = event.getY();
                }
                float pulled = (event.getY() - mStartY) / FRICTION;
                // Zooms only at the very top and only when dragging down. Passing getHeader here
                // also ensures mHeader is set before setHeaderHeight and springBack use it.
                if (mHeaderHeight > 0 && getHeader() != null && getScrollY() == 0 && pulled > 0) {
                    mZooming = true;
                    // Example: a drag of 80 pixels gives pulled 40, so a 500-pixel header becomes
                    // 540.
                    setHeaderHeight(mHeaderHeight + (int) pulled);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mZooming) {
                    mZooming = false;
                    springBack();
                    // Consuming the release skips ScrollView's own handling of it, so no fling
                    // starts from the stretch.
                    return true;
                }
                break;
        }
        // Every other event reaches ScrollView, which keeps normal scrolling.
        return super.onTouchEvent(event);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    private void springBack() {
        // Animates from the header's current height to the resting one over 200 ms, applying each
        // value through setHeaderHeight.
        ValueAnimator animator = ValueAnimator.ofInt(mHeader.getHeight(), mHeaderHeight);
        animator.setDuration(RESET_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
