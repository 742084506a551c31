/*
 * Adds a background colour to the parent decoration's vertical spacing by filling the canvas in
 * onDraw. RecyclerView draws this beneath the items, so the colour shows through the gaps.
 */
package com.lorlalin.core.features.landing.pages.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceWithFonDecoration extends VerticalSpaceItemDecoration {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalSpaceWithFonDecoration(int verticalSpaceHeight, int backgroundColor) {
        super(verticalSpaceHeight);

        paint.setColor(backgroundColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        c.drawPaint(paint);
    }
}
