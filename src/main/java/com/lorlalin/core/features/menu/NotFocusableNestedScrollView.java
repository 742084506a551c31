/*
 * Nested scroll view that changes only focus handling: every constructor defers to
 * NestedScrollView, and requestChildFocus adjusts the focused view before passing it on.
 */
package com.lorlalin.core.features.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lorlalin.core.utils.ui.widgets.ActionEditText;

public class NotFocusableNestedScrollView extends NestedScrollView {
    public NotFocusableNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public NotFocusableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotFocusableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // An ActionEditText gaining focus is reported as the child itself, so the view does not scroll to it.
    @Override
    public void requestChildFocus(View child, View focused) {
        // Logs each focus request at debug level under the tag NotFocus, with the class names of
        // the child and the focused view.
        Log.d("NotFocus", "Nested child " + child.getClass().getName() + " focused " + focused.getClass().getName());
        super.requestChildFocus(child, focused != null && focused instanceof ActionEditText ? child : focused);
    }
}
