/*
 * Renders one frame of a glitch transition in which rows slide sideways in a wave and the red
 * channel is read a little to the right. Both effects are scaled by k = sin(progress·π), so they
 * vanish at the ends and peak at 0.5, where the output cuts from vTexture2 to vTexture. This
 * filter adds no uniforms of its own.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * VHS shake: waving rows and split colour while switching. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class VhsShakeTransitionFilter extends BaseTransitionFilter {

    /**
     * Each row shifts by sin(y·80 + progress·40)·0.01·k of the width. At progress 0.5, k is 1, so
     * rows move up to 0.01 and red is read 0.01 to the right of green and blue.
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
            "    float k = sin(progress * 3.14159265);\n" +
            "    vec2 uv = aCoordinate + vec2(sin(aCoordinate.y * 80.0 + progress * 40.0) * 0.01 * k, 0.0);\n" +
            "    vec4 f = texture2D(vTexture2, uv);\n" +
            "    vec4 t = texture2D(vTexture, uv);\n" +
            "    vec4 c = mix(f, t, step(0.5, progress));\n" +
            "    float r = mix(texture2D(vTexture2, uv + vec2(0.01 * k, 0.0)).r, texture2D(vTexture, uv + vec2(0.01 * k, 0.0)).r, step(0.5, progress));\n" +
            "    gl_FragColor = vec4(r, c.g, c.b, c.a);\n" +
            "}\n";

    public VhsShakeTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    /**
     * The shader chooses each output pixel from both inputs itself, so this filter asks for no
     * blending.
     */
    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
