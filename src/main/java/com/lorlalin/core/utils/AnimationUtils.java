/*
 * Builds a button press animation. It loads the bounce animation resource, cuts its duration to 50
 * ms, and sets a MyBounceInterpolator with amplitude 0.2 and frequency 20.
 */
package com.lorlalin.core.utils;

import android.content.Context;
import android.view.animation.Animation;

import com.lorlalin.core.R;

/**
 * animation utils
 */
public class AnimationUtils {

    public static Animation animateButton(Context context) {
        final Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.bounce);
        // Overrides whatever duration the resource declares.
        animation.setDuration(50);
        double amplitude = 0.2;
        double frequency = 20;
        MyBounceInterpolator interpolator = new MyBounceInterpolator(amplitude, frequency);
        animation.setInterpolator(interpolator);
        return animation;
    }
}
