/*
 * Starts and stops the animation of a spinner ImageView's drawable, as the SpinnerBindingBehaviour
 * implementation. When the current drawable isn't Animatable, both methods install a compat
 * animated vector from R.drawable.progress_animated and then start or stop it.
 */
package com.lorlalin.core.features.binding;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.lorlalin.core.R;
import com.lorlalin.core.core.view.SpinnerBindingBehaviour;

public class SpinnerBinding implements SpinnerBindingBehaviour {

    @Override
    @BindingAdapter("animate")
    public void showSpinner(ImageView spinner, Context context) {
        Drawable spinnerResource = spinner.getDrawable();
        if (spinnerResource instanceof Animatable) {
            ((Animatable) spinnerResource).start();
        } else { // fall back to the compat animated progress drawable
            // create returns null if the resource can't be loaded, and in that case the view is
            // left as it was.
            AnimatedVectorDrawableCompat d = AnimatedVectorDrawableCompat.create(spinner.getContext(), R.drawable.progress_animated);
            if (d != null) {
                spinner.setImageDrawable(d);
                d.start();
            }
        }
    }

    @Override
    public void hideSpinner(ImageView spinner) {
        Drawable spinnerResource = spinner.getDrawable();
        if (spinnerResource instanceof Animatable) {
            ((Animatable) spinnerResource).stop();
        } else { // fall back to the compat animated progress drawable
            // This fallback still replaces the view's image, so the view ends up showing a stopped
            // spinner drawable.
            AnimatedVectorDrawableCompat d = AnimatedVectorDrawableCompat.create(spinner.getContext(), R.drawable.progress_animated);
            if (d != null) {
                spinner.setImageDrawable(d);
                d.stop();
            }
        }
    }
}
