/*
 * Moves from the outgoing picture to the incoming one by blurring both and fading between them.
 * The blur grows toward the middle of the transition and falls back to zero at each end.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Blur out of the old picture and into the new one. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class BlurTransitionFilter extends BaseTransitionFilter {

    /**
     * blur averages 9 taps spaced dir apart, from -4 to +4. k = sin(π × progress) × 0.01 is 0 at
     * both ends and 0.01 at progress 0.5, when the taps reach ±0.04. Each picture is blurred once
     * across and once down, and the two results are averaged into a cross-shaped blur before the
     * linear fade by progress.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "vec4 blur(sampler2D t, vec2 uv, vec2 dir) {\n" +
            "    vec4 s = vec4(0.0);\n" +
            "    for (int i = -4; i <= 4; i++) { s += texture2D(t, uv + dir * float(i)); }\n" +
            "    return s / 9.0;\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    float k = sin(progress * 3.14159265) * 0.01;\n" +
            "    vec4 a = blur(vTexture2, aCoordinate, vec2(k, 0.0)) * 0.5 + blur(vTexture2, aCoordinate, vec2(0.0, k)) * 0.5;\n" +
            "    vec4 b = blur(vTexture, aCoordinate, vec2(k, 0.0)) * 0.5 + blur(vTexture, aCoordinate, vec2(0.0, k)) * 0.5;\n" +
            "    gl_FragColor = mix(a, b, progress);\n" +
            "}\n";

    public BlurTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    /**
     * Blending is off because the shader already writes the mixed result.
     */
    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
