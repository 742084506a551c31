/*
 * Resolves marker colours and builds tinted marker drawables. A brand colour string is looked up
 * through BrandBinding.getColor, and the colour resource given by id is used when that lookup
 * yields null. getLayerDrawable applies the resolved colour to the solid and hollow circle layers
 * of the circle_list layer drawable.
 */
package com.lorlalin.core.features.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.features.binding.BrandBinding;

public class MarkerStyle {

  @NonNull
  public static Drawable getLayerDrawable(Context context, String color, int id) {
    // mutate() gives this drawable its own state, so tinting it does not recolour other users of
    // circle_list.
    LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.circle_list).mutate();
    Integer campusColor = getColor(context, color, id);
    // Only layers 0 and 2 are tinted, and both must be GradientDrawables or these casts throw;
    // layer 1 keeps its resource colour.
    GradientDrawable solidCircle = (GradientDrawable) drawable.getDrawable(0);
    GradientDrawable hollowCircle = (GradientDrawable) drawable.getDrawable(2);
    solidCircle.setColor(campusColor);
    hollowCircle.setColor(campusColor);
    return drawable;
  }

  @NonNull
  public static Integer getColor(Context context, String color, int id) {
    // A null result means the string gave no usable colour, which triggers the resource fallback
    // below.
    Integer campusColor = BrandBinding.getColor(color);
    if (campusColor == null) {
      campusColor = ContextCompat.getColor(context, id);
    }
    return campusColor;
  }
}
