/*
 * Data-binding adapters that color views from a brand color string, falling back to a supplied
 * default int when the string is missing or unparseable. Every string-taking adapter goes through
 * getColor, which yields null instead of throwing. The result is then applied as a background
 * color, a tint list, a color filter or a text color, depending on the widget. Adapters that
 * filter or tint a drawable call mutate() first, so the change stays on this view's drawable and
 * does not spread to other views sharing the same loaded resource. The class holds no state, and
 * each call recolors the view from its arguments alone.
 */
package com.lorlalin.core.features.binding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.BindingAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlalin.core.R;
import com.lorlalin.core.utils.ActivityUtils;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class BrandBinding {
    private static final String TAG = "BrandBinding";

    public static boolean isUseCampusesOrBrands(Context context) {
        return ActivityUtils.isUseCampusesOrBrands(context);
    }

    @BindingAdapter({"brandColor", "brandColorDefault"})
    public static void setBrandColor(FloatingActionButton view, String brandColor, @ColorRes int defaultColor) {
        Integer color = getColor(brandColor);
        // A single state entry is paired with the single color below, so the button gets one tint
        // whichever state it is in.
        int[][] states = new int[][]{
                new int[]{0}
        };

        // Example: "#FF0000" parses to opaque red and wins; null, an empty string or a string that
        // parseColor rejects gives the default instead.
        int[] colors = new int[]{
                (color != null) ? color : defaultColor
        };
        view.setBackgroundTintList(new ColorStateList(states, colors));
    }

    @BindingAdapter({"brandColor", "brandColorDefault"})
    public static void setBrandColor(Button view, String brandColor, @ColorRes int defaultColor) {
        // The enabled flag is read only when the adapter runs, so toggling enabled later does not
        // recolor the button until this binding runs again. A disabled button is always gray and
        // ignores both the brand and the default color.
        if (view.isEnabled()){
            Integer color = getColor(brandColor);
            view.setBackgroundColor((color!=null)? color:defaultColor);
        }else{
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.gray));
        }

    }

    @BindingAdapter({"brandColor", "brandColorDefault"})
    public static void setBrandColor(ProgressBar view, String brandColor, int defaultColor) {
        Integer color = getColor(brandColor);
        int c = (color != null) ? color : defaultColor;
        // SRC_ATOP paints the color only where the spinner drawable already has pixels, so its
        // shape stays and only its hue changes.
        view.getIndeterminateDrawable().mutate().setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
    }

    @BindingAdapter({"brandColor"})
    public static void setBrandColor(ProgressBar view, @ColorRes int defaultColor) {
        // In this single-attribute variant the bound int is applied as it is, with no string
        // parsing.
        view.getIndeterminateDrawable().mutate().setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
    }

    @BindingAdapter({"brandColor", "brandColorDefault"})
    public static void setBrandColor(ImageView view, String brandColor, @ColorRes int defaultColor) {
        int c = defaultColor;
        Integer color = getColor(brandColor);
        if (color != null) {
            c = color;
        }
        // Tints the image drawable, not the background; a view with no drawable set is left as it
        // is.
        Drawable image = view.getDrawable();
        if (image != null) {
            image.mutate();
            DrawableCompat.setTint(image, c);
            DrawableCompat.setTintMode(image, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @BindingAdapter({"brandColorBack", "brandColorDefault"})
    public static void setBrandColorBackGround(ImageView view, String brandColor, @ColorRes int defaultColor) {
        int c = defaultColor;
        Integer color = getColor(brandColor);
        if (color != null) {
            c = color;
        }
        // Same steps as the ImageView setBrandColor above, but acting on the background drawable
        // rather than the image.
        Drawable image = view.getBackground();
        if (image != null) {
            image.mutate();
            DrawableCompat.setTint(image, c);
            DrawableCompat.setTintMode(image, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * This is not a binding adapter; callers use it directly with a color int they have already
     * resolved.
     */
    public static void setBrandColorBackGround(ImageView view, int color) {

        Drawable image = view.getBackground();
        if (image != null) {
            image.mutate();
            DrawableCompat.setTint(image, color);
            DrawableCompat.setTintMode(image, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @BindingAdapter({"brandColor", "brandColorDefault", "brandIcon"})
    public static void setBrandColorIcon(FrameLayout view, String brandColor, @ColorRes int defaultColor, Drawable drawable) {
        int color = defaultColor;
        Integer c = getColor(brandColor);
        if (c != null) {
            color = c;
        }
        // The brandIcon drawable must be non-null. DrawableCompat.wrap returns a tintable drawable
        // on older platform versions, and that wrapped drawable becomes the frame's background.
        drawable.mutate();
        Drawable warpDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(warpDrawable, color);
        DrawableCompat.setTintMode(warpDrawable, PorterDuff.Mode.SRC_ATOP);

        view.setBackground(warpDrawable);
    }



    @BindingAdapter({"brandColor", "brandColorDefault"})
    public static void setBrandColor(View view, String brandColor, @ColorRes int defaultColor) {
        Integer color = getColor(brandColor);
        // Any existing background that is not a plain color drawable is replaced by a plain color,
        // so its shape is lost.
        view.setBackgroundColor((color != null) ? color : defaultColor);
    }

    @BindingAdapter({"brandColorText", "brandColorDefault"})
    public static void setBrandColor(TextView view, String brandColor, int defaultColor) {
        Integer color = getColor(brandColor);
        int c = (color != null) ? color : defaultColor;
        view.setTextColor(c);
        // The text and every non-null compound drawable (left, top, right, bottom) take the same
        // color. The platform TextView overload below runs the same body for views of the
        // framework type.
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @BindingAdapter({"brandColorText", "brandColorDefault"})
    public static void setBrandColor(android.widget.TextView view, String brandColor, int defaultColor) {
        Integer color = getColor(brandColor);
        int c = (color != null) ? color : defaultColor;
        view.setTextColor(c);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @BindingAdapter({"brandColor", "brandColorDefault", "isNotWork"})
    public static void setBrandColor(TextView view, String brandColor, int defaultColor, boolean isRestaurantNotWorking) {
        int c;

        // A not-working restaurant forces red, so in that case the brand string is not even
        // parsed.
        if (isRestaurantNotWorking){
            c = ContextCompat.getColor(view.getContext(), R.color.red);
        }else {
            Integer color = getColor(brandColor);
            c = (color != null) ? color : defaultColor;
        }
        view.setTextColor(c);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @BindingAdapter({"brandColorBack", "brandColorDefault"})
    public static void setBrandColorBack(TextView view, String brandColor, int defaultColor) {
        Integer color = getColor(brandColor);
        int c = (color != null) ? color : defaultColor;
        // The view must already have a background; the SRC_ATOP filter recolors it while keeping
        // its drawn shape.
        view.getBackground().mutate().setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
    }

    @BindingAdapter({"brandColorBack", "brandColorDefault"})
    public static void setBrandColorBack(Toolbar view, String brandColor, int defaultColor) {
        Integer color = getColor(brandColor);
        view.setBackgroundColor((color != null) ? color : defaultColor);
    }

    @BindingAdapter({"brandColorBack"})
    public static void setBrandColorBack(Toolbar view, int defaultColor) {
        view.setBackgroundColor(defaultColor);
    }

    @BindingAdapter({"brandColorBack", "brandColorDefault", "isTransparentBackground"})
    public static void setBrandColorBack(Toolbar view, String brandColor, int defaultColor, boolean isTransparentBackground) {
        // The color is set first and then hidden, because the alpha must go on the drawable the
        // toolbar holds after setBackgroundColor has installed or updated it. Alpha 0 keeps the
        // color value but draws nothing.
        setBrandColorBack(view, brandColor, defaultColor);
        if (isTransparentBackground) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.setAlpha(0);
            }
        }
    }

    @BindingAdapter({"brandColorBack", "brandColorDefault", "isUseTransparent"})
    public static void setBrandColorBack(Toolbar view, int brandColor, int defaultColor, boolean isUseTransparent) {
        // When isUseTransparent is false nothing happens, and the toolbar keeps its current
        // background.
        if (isUseTransparent) {
            // An int brandColor of 0 counts as unset: 0 with default X gives X, while any nonzero
            // brand value wins.
            int color = brandColor == 0 ? defaultColor : brandColor;
            view.setBackgroundColor(color);
        }
    }

    /**
     * Returns the parsed ARGB int, or null for null, for an empty string, or for any string
     * Color.parseColor rejects. Both exception types are swallowed, so callers only need to check
     * for null. Example: "#80FF0000" gives half-transparent red, and unrecognized text gives null.
     */
    public static Integer getColor(String strColor) {
        Integer color = null;
        if (strColor != null) {
            if (!strColor.isEmpty()) {
                try {
                    color = Color.parseColor(strColor);
                } catch (IllegalArgumentException exception) {
                } catch (java.lang.StringIndexOutOfBoundsException exception) {
                }
            }
        }
        return color;
    }

}
