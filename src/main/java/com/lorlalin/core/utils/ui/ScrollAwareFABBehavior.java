/*
 * Hides a RelativeLayout inside a CoordinatorLayout with a scale-down animation when content
 * scrolls down, and brings it back with a scale-up animation when content scrolls up.
 * onStartNestedScroll opts in to vertical scrolls, onNestedScroll picks hide or show, and the
 * private helpers start the animation and change visibility only when it ends. The Context kept
 * from the constructor is what those helpers use to load the animations.
 */
package com.lorlalin.core.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lorlalin.core.R;

public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    Context context;
    /**
     * This (Context, AttributeSet) signature is the one CoordinatorLayout uses when a behavior is
     * declared in a layout file.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts a scroll only when the axes are exactly vertical; anything else is left to the
        // default behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A positive dyConsumed means content moved down. Requiring no running animation keeps a
        // burst of scroll events from restarting the hide over and over.
        if(dyConsumed > 0 && child.getVisibility() == View.VISIBLE
                && (child.getAnimation() == null || child.getAnimation().hasEnded())) { // user scrolls down and child is visible
            hide(child);
        } else if(dyConsumed <= 0 && child.getVisibility() != View.VISIBLE
                && (child.getAnimation() == null || child.getAnimation().hasEnded())) { // user scrolls up and child is not visible
            // if a Snackbar is present, show the FAB without resetting its position
            for(int i = 0; i < coordinatorLayout.getChildCount(); i++) {
                View mView = coordinatorLayout.getChildAt(i);
                if(mView instanceof Snackbar.SnackbarLayout) {
                    show(child);
                    return;
                }
            }
            // reset FAB to it's initial position
            child.setTranslationY(0);
            show(child);
        }
    }


    /**
     * The view stays not VISIBLE until scale-up ends, and the running-animation check in
     * onNestedScroll keeps a second show from starting meanwhile.
     */
    private void show(View v) {
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_up);
        v.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The view stays VISIBLE while it shrinks and becomes GONE only at the end, so a scroll up
     * during the animation cannot start a show until it finishes.
     */
    private void hide(View v) {
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_down);
        v.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
