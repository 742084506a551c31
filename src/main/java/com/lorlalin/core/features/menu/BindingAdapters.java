/*
 * Layout data-binding adapters: visibleGone and visibleInvisible map a boolean to visibility,
 * differing in whether a hidden view keeps its layout space, and enableDisable sets the enabled
 * state.
 */
package com.lorlalin.core.features.menu;

import android.view.View;

import androidx.databinding.BindingAdapter;

public class BindingAdapters {

    @BindingAdapter("visibleGone")
    public static void showHide(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter("visibleInvisible")
    public static void showHideToInvisible(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @BindingAdapter("enableDisable")
    public static void enableDisable(View view, boolean enable) {
        view.setEnabled(enable);
    }
}
