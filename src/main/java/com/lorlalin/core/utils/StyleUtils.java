/*
 * Builds state-dependent backgrounds for bottom buttons. Each method tints a drawable resource and
 * puts a full-color copy and a faded copy into a StateListDrawable. The two
 * setStyleToBottomButtons overloads differ only in the tint source: the restaurant's accent color
 * or the brand active color. Both overloads also set the button width to a fraction of the display
 * width. setStyleToBottomRoundButtons uses separate normal and highlighted resources, tints only
 * the normal one and leaves the size alone.
 */
package com.lorlalin.core.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Restaurant;

public class StyleUtils {
	/**
	 * The button must already have layout params, for example from being inflated inside a layout,
	 * because the width is written into them at the end.
	 */
	public static void setStyleToBottomButtons(final Context context, final Button button, Restaurant restaurant) {
		Drawable normalDrawable = context.getResources().getDrawable(R.drawable.order_button_round);
		if (normalDrawable != null) {
			// mutate gives this drawable its own state, so its color filter and alpha do not
			// spread to other drawables loaded from the same resource, such as the highlighted
			// copy below.
			normalDrawable.mutate();
			normalDrawable.setColorFilter(new PorterDuffColorFilter(Utils.getAccentColor(context, restaurant), PorterDuff.Mode.SRC_IN));
		}

		Drawable highlightedDrawable = context.getResources().getDrawable(R.drawable.order_button_round);
		if (highlightedDrawable != null) {
			highlightedDrawable.mutate();
			highlightedDrawable.setColorFilter(new PorterDuffColorFilter(Utils.getAccentColor(context, restaurant), PorterDuff.Mode.SRC_IN));
			// Alpha runs from 0 to 255, so 90 leaves the pressed or disabled background at about
			// 35% opacity.
			highlightedDrawable.setAlpha(90);
		}

		StateListDrawable bgDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose spec matches, so order matters here.
		// Pressed and disabled are tested before the catch-all not-pressed entry, which is why a
		// disabled, unpressed button shows the faded copy; with the not-pressed entry first, it
		// would show the normal one.
		bgDrawable.addState(new int[] {android.R.attr.state_pressed}, highlightedDrawable);
		bgDrawable.addState(new int[] {-android.R.attr.state_enabled}, highlightedDrawable);
		bgDrawable.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable);
		bgDrawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);

		button.setBackgroundDrawable(bgDrawable);

		ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
		// The width is 61% of the display width, truncated: a display width of 1080 gives 658.8,
		// which the cast turns into 658.
		layoutParams.width = (int) (Utils.getDisplayWidth(context) * 0.61);
		button.setLayoutParams(layoutParams);
	}

	public static void setStyleToBottomButtons(final Context context, final Button button) {
		Drawable normalDrawable = context.getResources().getDrawable(R.drawable.order_button_round);
		if (normalDrawable != null) {
			normalDrawable.mutate();
			normalDrawable.setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(context), PorterDuff.Mode.SRC_IN));
		}

		Drawable highlightedDrawable = context.getResources().getDrawable(R.drawable.order_button_round);
		if (highlightedDrawable != null) {
			highlightedDrawable.mutate();
			highlightedDrawable.setColorFilter(new PorterDuffColorFilter(Utils.getBrandActiveColor(context), PorterDuff.Mode.SRC_IN));
			highlightedDrawable.setAlpha(90);
		}

		StateListDrawable bgDrawable = new StateListDrawable();
		bgDrawable.addState(new int[] {android.R.attr.state_pressed}, highlightedDrawable);
		bgDrawable.addState(new int[] {-android.R.attr.state_enabled}, highlightedDrawable);
		bgDrawable.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable);
		bgDrawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);

		button.setBackgroundDrawable(bgDrawable);

		ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
		layoutParams.width = (int) (Utils.getDisplayWidth(context) * 0.61);
		button.setLayoutParams(layoutParams);
	}

	public static void setStyleToBottomRoundButtons(final Context context, final Button button, Restaurant restaurant) {

		Drawable normalDrawable = context.getResources().getDrawable(R.drawable.rounded_corner_barcolor_bg);
		if (normalDrawable != null) {
			normalDrawable.mutate();
			normalDrawable.setColorFilter(new PorterDuffColorFilter(Utils.getAccentColor(context, restaurant), PorterDuff.Mode.SRC_IN));
		}

		// This resource gets no color filter, only the reduced alpha, so its color comes from the
		// resource itself.
		Drawable highlightedDrawable = context.getResources().getDrawable(R.drawable.rounded_corner_barcolor_bg_highlighted);
		highlightedDrawable.mutate();
		highlightedDrawable.setAlpha(90);

		StateListDrawable bgDrawable = new StateListDrawable();
		bgDrawable.addState(new int[] {android.R.attr.state_pressed}, highlightedDrawable);
		bgDrawable.addState(new int[] {-android.R.attr.state_enabled}, highlightedDrawable);
		bgDrawable.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable);
		bgDrawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);

		button.setBackgroundDrawable(bgDrawable);

	}
}
