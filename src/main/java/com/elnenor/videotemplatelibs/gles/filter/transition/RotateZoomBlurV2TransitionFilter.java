/*
 * Renders one frame of a transition that spins the picture a quarter turn, zooms it and smears it
 * along an arc, each effect peaking at the midpoint. bindLocations looks up four extra uniforms in
 * the linked program. applyUniforms fills them with constants, with zoomIn choosing the sign of
 * the zoom. The shader does all the per-pixel work.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;

/**
 * Quarter spin with a zoom in (true) or out (false) and a stronger rotary blur. The incoming clip is vTexture, the outgoing picture vTexture2; progress runs from 0 to 1.
 */
public class RotateZoomBlurV2TransitionFilter extends BaseTransitionFilter {

    /**
     * Each point is rotated about center by angle·sin(progress·π) and divided by z = 1 +
     * zoom·sin(progress·π), so both effects are near zero at the ends and full at 0.5. The loop
     * turns that point a further t = i/8·blurAmount·sin(progress·π) and averages eight samples;
     * with blurAmount 0.5, at the midpoint t runs from 0 to 0.4375 radians. step(0.5, progress)
     * cuts from the vTexture2 average to the vTexture average rather than fading.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D vTexture2;\n" +
            "uniform float progress;\n" +
            "uniform vec2 center;\n" +
            "uniform float angle;\n" +
            "uniform float zoom;\n" +
            "uniform float blurAmount;\n" +
            "void main() {\n" +
            "    vec4 to = texture2D(vTexture, aCoordinate);\n" +
            "    vec4 from = texture2D(vTexture2, aCoordinate);\n" +
            "    float a = angle * sin(progress * 3.14159265);\n" +
            "    float z = 1.0 + zoom * sin(progress * 3.14159265);\n" +
            "    vec2 p = aCoordinate - center;\n" +
            "    p = mat2(cos(a), -sin(a), sin(a), cos(a)) * p / z + center;\n" +
            "    vec4 a2 = vec4(0.0);\n" +
            "    vec4 b2 = vec4(0.0);\n" +
            "    for (int i = 0; i < 8; i++) {\n" +
            "        float t = float(i) / 8.0 * blurAmount * sin(progress * 3.14159265);\n" +
            "        vec2 q = mat2(cos(t), -sin(t), sin(t), cos(t)) * (p - center) + center;\n" +
            "        a2 += texture2D(vTexture2, q);\n" +
            "        b2 += texture2D(vTexture, q);\n" +
            "    }\n" +
            "    gl_FragColor = mix(a2 / 8.0, b2 / 8.0, step(0.5, progress));\n" +
            "}\n";

    /**
     * True sets zoom 0.8, so z reaches 1.8 at the midpoint and the picture is enlarged; false sets
     * -0.4, so z reaches 0.6 and it shrinks.
     */
    private final boolean zoomIn;
    private int centerLocation;
    private int angleLocation;
    private int zoomLocation;
    private int blurAmountLocation;

    public RotateZoomBlurV2TransitionFilter(Context context, boolean zoomIn) {
        super(context, null, FRAGMENT_SHADER);
        this.zoomIn = zoomIn;
    }

    /**
     * Reads getProgram(), so it needs the linked program; a uniform the shader compiler drops gets
     * -1, and glUniform calls on -1 are ignored.
     */
    @Override
    protected void bindLocations() {
        super.bindLocations();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
        zoomLocation = GLES20.glGetUniformLocation(getProgram(), "zoom");
        blurAmountLocation = GLES20.glGetUniformLocation(getProgram(), "blurAmount");
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
        GLES20.glUniform2f(centerLocation, 0.5f, 0.5f);
        // 1.5707963 is π/2, reached only at progress 0.5 because the shader scales it by
        // sin(progress·π).
        GLES20.glUniform1f(angleLocation, 1.5707963f);
        GLES20.glUniform1f(zoomLocation, zoomIn ? 0.8f : -0.4f);
        GLES20.glUniform1f(blurAmountLocation, 0.5f);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
