/*
 * Displaces randomly chosen blocks sideways and adds a red-channel offset, with the block pattern
 * jumping at fixed time steps. onInit looks up iTime after the superclass setup, and onDrawStart
 * uploads the time value each frame.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

/**
 * Glitch: blocks displaced with colour split.
 */
public class GlitchEffectFilter extends BaseGlFilter {

    /**
     * The picture is cut into 8 columns by 16 rows. The hash n changes only when floor(iTime·10)
     * does, ten times per unit. Blocks with n ≥ 0.8 move right by (n − 0.5)·0.08, between 0.024
     * and 0.04; the rest stay put. Red is read 0.012 further right, which adds a colour fringe.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
            "void main() {\n" +
            "    vec2 block = floor(textureCoordinate * vec2(8.0, 16.0));\n" +
            "    float n = rand(block + floor(iTime * 10.0));\n" +
            "    vec2 uv = textureCoordinate + vec2((n - 0.5) * 0.08 * step(0.8, n), 0.0);\n" +
            "    vec4 g = texture2D(inputImageTexture, uv);\n" +
            "    float r = texture2D(inputImageTexture, uv + vec2(0.012, 0.0)).r;\n" +
            "    gl_FragColor = vec4(r, g.g, g.b, g.a);\n" +
            "}\n";

    private int iTimeLocation;

    public GlitchEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.GLITCH;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // (intensity − time) / 1000, so a step of 100 changes the block pattern.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
