/*
 * A Picasso Transformation that draws the source into a new ARGB bitmap of the same size through a
 * clamped shader, keeping only a rounded rectangle, and then recycles the source.
 */
package com.lorlalin.core.utils.ui.picasso.transormations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Rounds all four corners with the given radius, inset by the given margin (both in pixels).
 */
public class RoundedCornersTransformation implements Transformation {

    private final int mRadius;
    private final int mMargin;

    public RoundedCornersTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The shader is not offset, so the image stays in place and the margin leaves a
        // transparent border of that width; e.g. 100×80 with margin 4 fills x 4 to 96 and y 4 to
        // 76.
        canvas.drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), mRadius, mRadius, paint);
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Both parameters are in the key, so Picasso caches each radius and margin pair
        // separately.
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
