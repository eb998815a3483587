// Stand-in for the chart library's Easing (MPAndroidChart), written from the app's calls.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad;

        /** Maps elapsed time (0..1) to animation progress (0..1). */
        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
        }
    }
}
