/*
 * Maps animation time t to 1 − e^(−t/amplitude)·cos(frequency·t). The result is 0 at t = 0 and
 * swings around 1; the swings die out faster when the amplitude is smaller.
 */
package com.lorlalin.core.utils;

import android.view.animation.Interpolator;

/**
 * A damped oscillation that settles at 1.
 */
public class MyBounceInterpolator implements Interpolator {

    private final double mAmplitude;
    private final double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
