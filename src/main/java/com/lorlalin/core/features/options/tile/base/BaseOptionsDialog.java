/*
 * Base for options dialogs pinned to the top of the screen. onCreateDialog builds a Dialog whose
 * touch dispatch reports user interaction to the activity and hides the soft keyboard. It also
 * strips the title and background, reads both margins from integer resources and sizes the window
 * through setMargins from the computed display size. onResume then sizes the window again, and
 * because it runs after onCreateDialog, its width and height are the ones that stay. mMarginStart
 * is set only in onCreateDialog and stays 0 when the window or context was null.
 */
package com.lorlalin.core.features.options.tile.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.Utils;

public abstract class BaseOptionsDialog extends DialogFragment {
    private int mMarginStart;

    /**
     * getIdentifier returns 0 when the platform defines no such dimen, so the method then returns
     * 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as the status bar: 0 when the platform defines no navigation bar dimen.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        TypedValue widthPercentValue = new TypedValue();
        getResources().getValue(R.dimen.menu_dialog_width_percent, widthPercentValue, true);
        // The float read here scales the display height below. For example, 0.8 on a 2000 px
        // display gives a 1600 px dialog.
        float widthPercent = widthPercentValue.getFloat();

        // mMarginStart goes through Utils.dpToPx before it is subtracted, so the resource holds a
        // dp count, not pixels.
        int dialogWidth = Utils.getDisplayWidth(getActivity()) - Utils.dpToPx(getActivity(), mMarginStart);
        int dialogHeight = (int) (Utils.getDisplayHeight(getActivity()) * widthPercent);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
                // Reset activity countdown timer on user keypress or touch
                if(getActivity() != null) {
                    getActivity().onUserInteraction();
                }

                // hide soft keyboard on touch outside
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }

                // The keyboard is hidden on any touch while a view has focus, including touches
                // inside the dialog. The event is still dispatched normally afterwards.
                return super.dispatchTouchEvent(ev);
            }
        };
        Window window = dialog.getWindow();
        if (window != null && context != null) {
            mMarginStart = context.getResources().getInteger(R.integer.menu_dialog_margin_start);

            // requestFeature has to run before the dialog gets its content, which the fragment
            // attaches later.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            // The top margin is used as a raw pixel offset by setMargins, with no dp conversion,
            // unlike the start margin.
            int dialogTopMargin = context.getResources().getInteger(R.integer.menu_dialog_margin_top);
            setMargins(dialog, dialogTopMargin, 0);
        }

        // The dialog is not dismissed by the back key or outside touches, so it must be dismissed
        // in code.
        setCancelable(false);
        return dialog;
    }

    /**
     * With TOP gravity, wlp.y is an offset from the top edge. The height is the display height
     * minus both margins: for example, 1800 - 100 - 0 gives 1700. When there is no window, the
     * dialog is returned untouched.
     */
    public Dialog setMargins(Dialog dialog, int topMargin, int bottomMargin) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        Context context = dialog.getContext();
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.y = topMargin;
        window.setAttributes(wlp);

        Point displayDimensions = getDisplayDimensions(context);
        window.setLayout(displayDimensions.x, displayDimensions.y - topMargin - bottomMargin);

        return dialog;
    }

    @NonNull
    public Point getDisplayDimensions(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;

        final int statusBarHeight = getStatusBarHeight(context);
        int navigationBarHeight = getNavigationBarHeight(context);

        // Subtract excess returned by 'getRealHeight' from display metrics
        // if there is no Navigation Bar
        if ((realHeight - height) == navigationBarHeight || (realHeight - height) == 0) {
            // For example, with real height 1920, usable height 1794 and a 126 px navigation bar,
            // the gap matches and a 63 px status bar leaves 1731. Any other gap returns the usable
            // height unchanged.
            height -= statusBarHeight;
        }
        return new Point(width, height);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.activity_menu_item_options_tile, container, false);
    }

}
