/*
 * Data-binding adapter for the "distance" attribute. It writes the distance into a TextView in
 * miles when Utils reports a US locale and in kilometres otherwise. The number is the format
 * argument of a unit-specific string resource.
 */
package com.lorlalin.core.features.search;

import android.view.View;

import androidx.databinding.BindingAdapter;

import com.lorlalin.core.R;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

import java.math.BigDecimal;

public class DistanceBinding {

  @BindingAdapter("distance")
  public static void showDistanceInKm(TextView tv, double distance) {
    // Zero or negative distance hides the view but keeps its space; a positive distance makes it
    // visible again.
    if (distance > 0) {
      boolean usLocale = Utils.isUsLocale();
      // The value is converted to the locale's unit first and only then passed through
      // Utils.approximate, so approximation works on miles or kilometres, not on the raw input.
      BigDecimal measure = Utils.approximate(usLocale ? Utils.getInMiles(distance) : Utils.getInKms(distance));
      String placeholder = tv.getContext()
          .getString(usLocale ? R.string.part_landing_value_distance_measuring_miles_inline
              : R.string.part_landing_value_distance_measuring_km_inline, measure.toString());
      tv.setText(placeholder);
      tv.setVisibility(View.VISIBLE);
    } else {
      tv.setVisibility(View.INVISIBLE);
    }
  }
}
