/*
 * Reads the display size in pixels from the context's resource display metrics and returns it as a
 * Point whose x is the width and y the height; getWidth returns just that x.
 */
package com.lorlalin.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * The size of the display in pixels.
     */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getWidth(Context context) {
        return getDisplaySize(context).x;
    }
}
