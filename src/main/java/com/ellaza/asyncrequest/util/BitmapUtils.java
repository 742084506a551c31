package com.ellaza.asyncrequest.util;

import android.graphics.Bitmap;

public final class BitmapUtils {

    /**
     * Bytes held by the bitmap's pixels, or 0 for a null or recycled bitmap.
     */
    public static long getSize(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        return bitmap.getAllocationByteCount();
    }

    private BitmapUtils() {
    }
}
