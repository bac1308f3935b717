/*
 * Pulls the red and blue channels in opposite horizontal directions by an amount that swings with
 * time, leaving green and alpha in place. onInit fetches iTime after the superclass setup, and
 * onDrawStart uploads the time value each frame.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

/**
 * Pixel shift: colour channels drift apart and back.
 */
public class PixelShiftEffectFilter extends BaseGlFilter {

    /**
     * o = 0.015·sin(6·iTime) spans ±0.015 and repeats every 2π/6 ≈ 1.047 of iTime. Red is sampled
     * at +o and blue at −o, so at o = 0.015 they sit 0.03 apart. At multiples of π/6 the two
     * channels line up.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    float o = 0.015 * sin(iTime * 6.0);\n" +
            "    float r = texture2D(inputImageTexture, textureCoordinate + vec2(o, 0.0)).r;\n" +
            "    vec4 g = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float b = texture2D(inputImageTexture, textureCoordinate - vec2(o, 0.0)).b;\n" +
            "    gl_FragColor = vec4(r, g.g, b, g.a);\n" +
            "}\n";

    private int iTimeLocation;

    public PixelShiftEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.PIXELSHIFT;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Uploads (intensity − time) / 1000, the same mapping as the other timed filters.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
