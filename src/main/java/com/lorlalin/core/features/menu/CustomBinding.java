/*
 * Lets data-binding expressions set a view's minimum height, layout height or layout width from
 * float pixel values, truncating each to int (12.7 becomes 12).
 */
package com.lorlalin.core.features.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BindingAdapter;

/**
 * Binding adapters for sizes given as dimensions in pixels.
 */
public class CustomBinding {

    @BindingAdapter("android:minHeight")
    public static void setMinHeight(View view, float minHeight) {
        view.setMinimumHeight((int) minHeight);
    }

    @BindingAdapter("android:layout_height")
    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The view must already have layout params or this line throws. Handing them back through
        // setLayoutParams requests a new layout with the changed size.
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter("android:layout_width")
    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
    }
}
