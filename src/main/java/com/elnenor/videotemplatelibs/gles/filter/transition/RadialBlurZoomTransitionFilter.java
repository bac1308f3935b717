/*
 * Crossfades two pictures while rescaling the sampling around (0.5, 0.5) by a factor chosen by a
 * direction value, and adds a radial blur toward that point. Both effects peak at mid-transition.
 * The direction comes from the constructor; bindLocations fetches its uniform location and
 * applyUniforms sends it before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Radial blur with a zoom out (direction 1) or in (-1). The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class RadialBlurZoomTransitionFilter extends BaseTransitionFilter {

    /**
     * z = 1 + direction × 0.3 × sin(π × progress). With direction 1 at progress 0.5, z = 1.3, so a
     * pixel at x = 0.9 samples 0.5 + 0.4 / 1.3 ≈ 0.808. Direction -1 gives z = 0.7 and samples
     * farther out. Ten taps at scales down to 1 - 0.2 × 0.9 = 0.82 blur toward the centre, and the
     * 0.3–0.7 smoothstep switches pictures.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "uniform float direction;\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    float z = 1.0 + direction * 0.3 * sin(progress * 3.14159265);\n" +
            "    vec2 uv = (aCoordinate - 0.5) / z + 0.5;\n" +
            "    vec2 dir = uv - 0.5;\n" +
            "    vec4 a = vec4(0.0);\n" +
            "    vec4 b = vec4(0.0);\n" +
            "    for (int i = 0; i < 10; i++) {\n" +
            "        float s = 1.0 - 0.2 * sin(progress * 3.14159265) * float(i) / 10.0;\n" +
            "        a += texture2D(vTexture2, 0.5 + dir * s);\n" +
            "        b += texture2D(vTexture, 0.5 + dir * s);\n" +
            "    }\n" +
            "    gl_FragColor = mix(a / 10.0, b / 10.0, smoothstep(0.3, 0.7, progress));\n" +
            "}\n";

    /**
     * Any int is accepted and stored as a float. With 0, z stays 1, so only the blur and the fade
     * remain.
     */
    private final float direction;
    private int directionLocation;

    public RadialBlurZoomTransitionFilter(Context context, int direction) {
        super(context, null, FRAGMENT_SHADER);
        this.direction = direction;
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        // Set to -1 if "direction" is not in the program, in which case the upload in
        // applyUniforms has no effect.
        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        // Sent on every draw, after the base uniforms.
        GLES20.glUniform1f(directionLocation, direction);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
