/*
 * A RelativeLayout that lets its children handle a touch first, then starts a translucent white
 * circle at the lift-off point when the touch ends inside its bounds. The circle grows over 300 ms
 * to the distance of the farthest corner and is drawn over the children in draw. When the
 * animation ends, the circle is cleared and the OnRippleCompleteListener is called. While one
 * ripple is running, further taps start no new one.
 */
package com.lorlalin.core.utils.ui.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that draws a growing circle from where it was tapped and reports when the circle has
 * covered it.
 */
public class RippleView extends RelativeLayout {

    private static final long DURATION_MS = 300;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener mListener;
    private ValueAnimator mAnimator;
    private float mX;
    private float mY;
    private float mRadius;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip their own drawing by default; clearing that flag lets draw paint the
        // circle.
        setWillNotDraw(false);
        mPaint.setColor(Color.argb(60, 255, 255, 255));
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children get the event first, and the ripple is added on top. Returning true whenever
        // the view is enabled keeps the rest of the gesture, including ACTION_UP, coming here even
        // when no child took ACTION_DOWN.
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            startRipple(event.getX(), event.getY());
        }
        return handled || isEnabled();
    }

    private void startRipple(float x, float y) {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mX = x;
        mY = y;
        // The farthest corner sets the final radius, so the circle ends up covering the whole
        // view; e.g. a tap at (20, 30) in a 200×100 view gives hypot(180, 70) ≈ 193.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        mAnimator = ValueAnimator.ofFloat(0f, maxRadius);
        mAnimator.setDuration(DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The radius is cleared before the listener is called, so the next draw shows no
                // circle.
                mRadius = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onComplete(RippleView.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the circle lies over the children.
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }
}
