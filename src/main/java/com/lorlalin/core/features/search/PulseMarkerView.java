package com.lorlalin.core.features.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * A map marker: a filled circle in the brand colour with the restaurant's number in white, inside
 * a lighter ring of the same colour. It draws into a square of twice getSize() per side.
 */
public class PulseMarkerView extends View {

    private static final float RADIUS_DP = 16f;
    private static final int RING_ALPHA = 80;

    private final String mLabel;
    private final float mSize;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PulseMarkerView(Context context, int number, int color) {
        super(context);
        mLabel = String.valueOf(number);
        mSize = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        mRingPaint.setColor(color);
        mRingPaint.setAlpha(RING_ALPHA);
        mCirclePaint.setColor(color);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(mSize * 0.8f);
    }

    /**
     * The outer radius in pixels.
     */
    public float getSize() {
        return mSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mSize, mSize, mSize, mRingPaint);
        canvas.drawCircle(mSize, mSize, mSize * 0.7f, mCirclePaint);
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(mLabel, 0, mLabel.length(), bounds);
        canvas.drawText(mLabel, mSize, mSize + bounds.height() / 2f, mTextPaint);
    }
}
