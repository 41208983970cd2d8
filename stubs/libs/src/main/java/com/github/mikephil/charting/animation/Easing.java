// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing (the easing the code uses).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** Maps the animation's elapsed fraction to its progress. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Cubic: slow start, fast middle, slow end. */
    public static final EasingFunction EaseInOutCubic = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            float t = input * 2f;
            if (t < 1f) return 0.5f * t * t * t;
            t -= 2f;
            return 0.5f * (t * t * t + 2f);
        }
    };
}
