/*
 * Crossfades two pictures through a radial blur aimed at a centre point. The blur swells toward
 * mid-transition, and the switch from outgoing to incoming happens between progress 0.3 and 0.7.
 * Besides the base uniforms it sets two of its own: bindLocations must fetch their locations
 * before applyUniforms sends the fixed values on each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Radial blur through the middle of the transition. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class RadialBlurTransitionFilter extends BaseTransitionFilter {

    /**
     * Each pixel averages 10 samples on the line toward the centre, at scales 1 - k × i / 10. With
     * strength 0.3 at progress 0.5, k = 0.3, so the scales run from 1.0 down to 0.73. At progress
     * 0 or 1, k is 0 and all samples hit the pixel itself. smoothstep(0.3, 0.7) shows only the
     * outgoing picture below 0.3 and only the incoming one above 0.7.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "uniform vec2 center;\n" +
            "uniform float strength;\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    vec2 dir = aCoordinate - center;\n" +
            "    float k = sin(progress * 3.14159265) * strength;\n" +
            "    vec4 a = vec4(0.0);\n" +
            "    vec4 b = vec4(0.0);\n" +
            "    for (int i = 0; i < 10; i++) {\n" +
            "        float s = 1.0 - k * float(i) / 10.0;\n" +
            "        a += texture2D(vTexture2, center + dir * s);\n" +
            "        b += texture2D(vTexture, center + dir * s);\n" +
            "    }\n" +
            "    gl_FragColor = mix(a / 10.0, b / 10.0, smoothstep(0.3, 0.7, progress));\n" +
            "}\n";
    /**
     * Uniform locations filled in by bindLocations. Each is -1 if the compiled shader has no
     * uniform of that name, and GL then ignores uploads to it.
     */
    private int centerLocation;
    private int strengthLocation;

    public RadialBlurTransitionFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    protected void bindLocations() {
        // The base locations are bound first, then this shader's two extra uniforms are looked up
        // from the same program.
        super.bindLocations();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        // These values are written again on every draw, not once, so they are in place whenever
        // this program is used. The centre is (0.5, 0.5) in aCoordinate units, and the strength is
        // 0.3.
        GLES20.glUniform2f(centerLocation, 0.5f, 0.5f);
        GLES20.glUniform1f(strengthLocation, 0.3f);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
