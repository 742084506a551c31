/*
 * A Picasso Transformation that returns a new square bitmap the size of the source's shorter side,
 * with a circle filled from the source's centred square, and recycles the source.
 */
package com.lorlalin.core.utils.ui.picasso.transormations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centred circle.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by the crop offset maps the centred square onto the new bitmap; e.g.
        // a 300×200 source gives size 200 and left 50, so source x 50 lands at x 0.
        matrix.setTranslate(-left, -top);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // The key is constant because the output depends only on the source bitmap.
        return "CropCircleTransformation()";
    }
}
