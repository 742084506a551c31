/*
 * Wraps a drawable and draws it scaled about the centre of the bounds, with the scale driven by a
 * 0-to-1 ValueAnimator. Callers set the from and to scales, the duration and the interpolator,
 * then call start. On each animator frame mScale is interpolated linearly between the two scales
 * and the drawable is invalidated; draw then applies mScale to the canvas before drawing the
 * wrapped drawable. Bounds, intrinsic size, alpha, colour filter and opacity all pass straight
 * through to the wrapped drawable.
 */
package com.lorlalin.core.utils.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws another drawable scaled about its centre, animating the scale from one value to another.
 */
public class AnimatedScaleDrawable extends Drawable implements Animatable {

    private final Drawable mDrawable;
    /**
     * The animator runs over a fraction rather than over the scales themselves, so changing
     * mFromScale or mToScale between runs needs no new animator.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mFromScale = 1f;
    private float mToScale = 1f;
    private float mScale = 1f;

    public AnimatedScaleDrawable(Drawable drawable) {
        mDrawable = drawable;
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // For example, from 0.5 to 1.5 at fraction 0.25 gives 0.5 + 1.0 × 0.25 = 0.75; the
                // interpolator shapes the fraction before it reaches this line.
                mScale = mFromScale + (mToScale - mFromScale) * fraction;
                invalidateSelf();
            }
        });
    }

    public void setFromScale(float fromScale) {
        mFromScale = fromScale;
        // Also resets the current scale, so the drawable shows its start size before start is
        // called.
        mScale = fromScale;
    }

    public void setToScale(float toScale) {
        mToScale = toScale;
    }

    public void setDuration(long duration) {
        mAnimator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    @Override
    public void start() {
        mAnimator.start();
    }

    @Override
    public void stop() {
        // end jumps the animator to its final value, so the drawable settles at mToScale rather
        // than stopping part-way.
        mAnimator.end();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Restoring to this save count keeps the scale from carrying over into whatever the caller
        // draws next.
        int save = canvas.save();
        canvas.scale(mScale, mScale, bounds.exactCenterX(), bounds.exactCenterY());
        mDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }
}
