/*
 * Maps animation progress t to 1 − e^(−t/amplitude)·cos(frequency·t): t = 0 gives 0, then the
 * value swings around 1 with shrinking swings, more slowly for larger amplitude.
 */
package com.apps.just4laughs.utils;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 8;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (-1 * Math.pow(Math.E, -input / mAmplitude) *
                Math.cos(mFrequency * input) + 1);
    }
}
