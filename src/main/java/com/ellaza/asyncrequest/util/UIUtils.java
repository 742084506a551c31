/*
 * Static Android UI helpers: dip-to-pixel conversion, a main-thread check, posting Runnables to
 * the main looper, and a depth-first search of a view tree by class.
 */
package com.ellaza.asyncrequest.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

	/**
	 * applyDimension scales by display density, so 16 dips at density 2.0 gives 32.0 pixels.
	 */
	public static float toPixels(Resources resources, float dips) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, resources.getDisplayMetrics());
	}

	public static float toPixels(Context context, float dips) {
		return toPixels(context.getResources(), dips);
	}

	/**
	 * A thread with no looper gets null from myLooper, so the result is false.
	 */
	public static boolean isMainThread() {
		return (Looper.myLooper() == Looper.getMainLooper());
	}

	public static void runOnUIThread(Runnable what) {
		// Posts through a new main-looper Handler, so the runnable runs later even when called
		// from the main thread.
		new Handler(Looper.getMainLooper()).post(what);
	}

	public static void runOnUIThread(Runnable what, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(what, delay);
	}

	/**
	 * Multi-level searching by class in view hierarchy
	 *
	 * @param parent      The parent view
	 * @param viewToFind  class of the view to find
	 * @return needed view or null
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewByClass(ViewGroup parent, Class<T> viewToFind) {
		// The search is depth-first: each child is tested before its own children, so the first
		// match in child order wins. The parent itself is never tested.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View viewToCheck = parent.getChildAt(i);
			if (viewToFind.isInstance(viewToCheck)) {
				return (T) viewToCheck;
			}
			if (viewToCheck instanceof ViewGroup) {
				T foundView = findViewByClass((ViewGroup)viewToCheck, viewToFind);
				if (foundView != null) {
					return foundView;
				}
			}
		}
		return null;
	}

	private UIUtils() {
	}
}
