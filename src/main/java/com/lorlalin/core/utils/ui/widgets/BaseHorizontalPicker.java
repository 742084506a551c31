/*
 * A Gallery with no spacing that, after drawing its items, asks the subclass to draw a frame of
 * getCenterFrameWidth centred in the view. A single tap inside that frame's horizontal span goes
 * to the OnCenterFrameClickListener instead of the Gallery. dispatchDraw and onSingleTapUp work
 * out the span the same way, so the drawn frame and the tappable area match.
 */
package com.lorlalin.core.utils.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.lorlalin.core.utils.Utils;

/**
 * A horizontal list that centres the selected item and frames it. Subclasses give the item and
 * frame widths and draw the frame; a tap inside the frame goes to the OnCenterFrameClickListener.
 */
@SuppressWarnings("deprecation")
public abstract class BaseHorizontalPicker extends Gallery {

    public interface OnCenterFrameClickListener {
        void onCenterFrameClick(BaseHorizontalPicker picker);
    }

    private OnCenterFrameClickListener mOnCenterFrameClickListener;
    private int mStrokeWidth;

    public BaseHorizontalPicker(Context context) {
        super(context);
        init(context);
    }

    public BaseHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseHorizontalPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Computed once here and only read through getStrokeWidth.
        mStrokeWidth = Utils.dpToPx(context, 2);
        setSpacing(0);
        // Without this the view's own drawing pass may be skipped.
        setWillNotDraw(false);
    }

    protected abstract int getItemWidth();

    protected abstract int getCenterFrameWidth();

    protected abstract void drawCenterFrame(Canvas canvas, int startX, int endX);

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setOnCenterFrameClickListener(OnCenterFrameClickListener listener) {
        mOnCenterFrameClickListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // E.g. width 300 and frame 100 give startX 100 and endX 200; the frame is drawn after
        // super, so it sits over the items.
        int startX = (getWidth() - getCenterFrameWidth()) / 2;
        drawCenterFrame(canvas, startX, startX + getCenterFrameWidth());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int startX = (getWidth() - getCenterFrameWidth()) / 2;
        // Only the x position is tested; with no listener set, every tap goes to the Gallery as
        // usual.
        if (mOnCenterFrameClickListener != null && e.getX() >= startX
                && e.getX() <= startX + getCenterFrameWidth()) {
            mOnCenterFrameClickListener.onCenterFrameClick(this);
            return true;
        }
        return super.onSingleTapUp(e);
    }
}
