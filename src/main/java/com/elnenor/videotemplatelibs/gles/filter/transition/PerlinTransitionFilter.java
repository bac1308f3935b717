/*
 * Dissolves from the outgoing picture to the incoming one along a smooth noise pattern, so regions
 * switch at different moments instead of all at once.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Noise dissolve. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class PerlinTransitionFilter extends BaseTransitionFilter {

    /**
     * The picture is split into a 10×10 grid. A hash of each corner in [0, 1) is interpolated with
     * the weight f²(3 - 2f) to give n. The threshold progress × 1.2 - 0.1 runs from -0.1 to 1.1,
     * so at progress 0 every n - 0.1 is at or above it (all outgoing), and at 1 every n + 0.1 is
     * at or below it (all incoming). Each switch is a soft band 0.2 wide.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    vec2 i = floor(aCoordinate * 10.0);\n" +
            "    vec2 f = fract(aCoordinate * 10.0);\n" +
            "    float a = rand(i), b = rand(i + vec2(1.0, 0.0)), c = rand(i + vec2(0.0, 1.0)), d = rand(i + vec2(1.0, 1.0));\n" +
            "    vec2 u = f * f * (3.0 - 2.0 * f);\n" +
            "    float n = mix(mix(a, b, u.x), mix(c, d, u.x), u.y);\n" +
            "    gl_FragColor = mix(from, to, smoothstep(n - 0.1, n + 0.1, progress * 1.2 - 0.1));\n" +
            "}\n";

    public PerlinTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    protected boolean isBlendEnabled() {
        // No blending is requested, because the shader's mix already produces the final colour.
        return false;
    }
}
