package com.lorlalin.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded avatar drawable, particularly useful for displaying thumbnails
 *
 */
public class AvatarDrawable extends Drawable implements Drawable.Callback {
    /**
     * Draws mDrawable cropped into a circle, with an optional overlay on top. Invalidation and
     * scheduling from mDrawable are forwarded to this drawable's own callback.
     */
    private Drawable mDrawable;
    private Drawable mOverlayDrawable;
    private Paint mShaderPaint;

    /**
     * True whenever the shader bitmap must be rebuilt. It is set on construction and on every
     * setBounds, and cleared once draw has built the shader.
     */
    private boolean mCreateShader;

    private RectF mRect = new RectF();
    private Rect mDrawableRect = new Rect();

    /**
     * Constructor
     *
     * @param drawable The base drawable for the avatar, this will be used to copy the
     *                 bitmap from
     */
    public AvatarDrawable(Drawable drawable) {
        this(drawable, null);
    }

    /**
     * Constructor
     *
     * @param drawable        The base drawable for the avatar, this will be used to copy the
     *                        bitmap from
     * @param overlayDrawable Optional overlay drawable, this will be scaled to fit the bounds
     *                        of drawable
     */
    public AvatarDrawable(Drawable drawable, Drawable overlayDrawable) {
        mDrawable = drawable;
        // Registering as callback makes invalidations of the wrapped drawable redraw this avatar.
        mDrawable.setCallback(this);

        mOverlayDrawable = overlayDrawable;

        // Create the shader paint and set for anti alias
        mShaderPaint = new Paint();
        mShaderPaint.setAntiAlias(true);

        mCreateShader = true;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();

        // We want to draw the drawable at the largest diameter, so we take the smaller of
        // width or height and set that as the rect size
        final float size = Math.min(bounds.width(), bounds.height());

        // Calculate the offsets to center the drawable in the bounds
        float diff = (bounds.width() - size) / 2;
        final float dx = diff;
        diff = (bounds.height() - size) / 2;
        final float dy = diff;

        final float density = Resources.getSystem().getDisplayMetrics().density;
        // The circle is inset by 1.25 dp on each side. At density 2.0 that is 2.5 px, so a 60 px
        // square gives a 55 px circle rect.
        diff = 1.25f * density;
        mRect.set(dx + diff, dy + diff, dx + size - diff, dy + size - diff);

        // Scale the base drawable from its intrinsic size so that it covers the rect size
        mDrawableRect.set(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        // The larger ratio is used so the drawable covers the whole square. For example, 200x100
        // intrinsic into size 60 gives scale 0.6 and bounds of 120x60. mDrawable must report a
        // positive intrinsic width and height.
        final float scaleX = size / mDrawableRect.width();
        final float scaleY = size / mDrawableRect.height();
        final float scale = scaleX > scaleY ? scaleX : scaleY;
        mDrawableRect.right = (int) (mDrawableRect.width() * scale);
        mDrawableRect.bottom = (int) (scale * mDrawableRect.height());
        mDrawable.setBounds(mDrawableRect);

        // If we should create the shader, take a chance to do it here
        if (mCreateShader) {
            // The bitmap is rendered only when the flag is set, not on every frame. It is cropped
            // to a square of side min(width, height). A 120x60 bitmap is cropped from x = 30 to
            // give 60x60. A taller bitmap is cropped from the top.
            Bitmap bitmap = Bitmap.createBitmap(mDrawable.getBounds().width(), mDrawable.getBounds().height(),
                    Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawARGB(0, 0, 0, 0);
            mDrawable.draw(bitmapCanvas);
            bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getWidth() / 2 -
                    bitmap.getHeight() / 2 : 0, 0, bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth(), bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth());

            // Create the shader, and set the paint to use the shader
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The bitmap starts at 0,0, so it is moved by the same offsets as the circle
            Matrix matrix = new Matrix();
            matrix.setTranslate(dx, dy);
            shader.setLocalMatrix(matrix);
            mShaderPaint.setShader(shader);

            mCreateShader = false;
        }

        // Finally draw with our round rect with the shader paint
        float radius = mRect.width();
        // A radius equal to the full width is more than half the side, so the rounded rect renders
        // as a circle.
        canvas.drawRoundRect(mRect, radius, radius, mShaderPaint);

        // If we have should have an overlay drawable, set the overlay drawable bounds to the
        // size of the drawable in the bounds of the drawable, and draw with the canvas
        mDrawableRect.set((int) dx, (int) dy, (int) (dx + size), (int) (dy + size));
        // The overlay takes the full square before the inset, so it extends 1.25 dp past the
        // circle edge.
        if (mOverlayDrawable != null) {
            mOverlayDrawable.setBounds(mDrawableRect);
            mOverlayDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // mDrawable is also sized to the raw bounds here, but draw() resets it to the scaled rect
        // before rendering.
        super.setBounds(left, top, right, bottom);

        // Set the bounds of the base drawable
        mDrawable.setBounds(left, top, right, bottom);

        //The drawable bounds have been reset, flag the creation of a new shader
        mCreateShader = true;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Requests from mDrawable are re-issued with this drawable as the source, because the host
        // callback only knows about the avatar.
        Callback callback = this.getCallback();
        if (callback != null)
            callback.scheduleDrawable(this, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = this.getCallback();
        if (callback != null)
            callback.unscheduleDrawable(this, what);
    }

}
