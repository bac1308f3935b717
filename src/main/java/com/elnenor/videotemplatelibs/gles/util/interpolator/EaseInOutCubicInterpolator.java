/*
 * Eases progress in and out with a cubic curve that is slow at both ends and fastest at the
 * midpoint. For example, 0.25 maps to 0.0625 and 0.75 maps to 0.9375.
 */
package com.elnenor.videotemplatelibs.gles.util.interpolator;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float v) {
        float rt;
        if (v < 0.5f) {
            rt = cube(2 * v);
        } else {
            rt = 2 + cube(2 * v - 2);
        }
        return 0.5f * rt;
    }

    private float cube(float v) {
        return v * v * v;
    }
}
