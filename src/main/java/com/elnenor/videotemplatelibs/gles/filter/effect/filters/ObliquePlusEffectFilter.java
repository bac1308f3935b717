/*
 * Shifts the picture sideways by a different amount in each diagonal band and slides all the bands
 * over time, wrapping coordinates so the image repeats. onInit fetches the iTime uniform location
 * from programId after the superclass setup. onDrawStart then feeds it a value derived from the
 * inherited intensity and time on every frame.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Oblique split: the picture repeated in slanted bands that slide.
 */
public class ObliquePlusEffectFilter extends BaseGlFilter {

    /**
     * Bands follow x + y: at (0.4, 0.5) the sum 0.9 × 3 gives band 2 and a shift of 0.2 +
     * 0.05·iTime. fract wraps the shifted coordinate back into 0..1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    float band = floor((textureCoordinate.x + textureCoordinate.y) * 3.0);\n" +
            "    vec2 uv = fract(textureCoordinate + vec2(band * 0.1 + iTime * 0.05, 0.0));\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    private int iTimeLocation;

    public ObliquePlusEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.OBLIQUE_PLUS;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The uniform is intensity minus time, divided by 1000, so a difference of 2500 yields
        // 2.5.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
