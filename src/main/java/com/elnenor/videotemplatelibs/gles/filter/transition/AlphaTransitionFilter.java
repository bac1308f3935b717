/*
 * Cross-fades from the outgoing picture to the incoming one with a straight linear blend driven by
 * progress. Only the shader and the blend choice are supplied here.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Cross-fade. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class AlphaTransitionFilter extends BaseTransitionFilter {

    /**
     * Traced at progress 0.25, the output is 75% of the outgoing colour plus 25% of the incoming
     * one, alpha included. mix also extrapolates, so values outside 0..1 overshoot.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    gl_FragColor = mix(from, to, progress);\n" +
            "}\n";

    public AlphaTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    /**
     * Reports that blending is not wanted, because the shader already combines both pictures into
     * the final colour.
     */
    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
