/*
 * Wobbles the whole picture with small sine and cosine offsets that move with time. onInit fetches
 * the iTime location after the superclass setup, and onDrawStart uploads the time value each
 * frame.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters.weishi;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Water ripple over the whole picture.
 */
public class RippleFilter extends BaseGlFilter {

    /**
     * Each axis moves by at most 0.004, with 40 radians of phase across the picture. The y offset
     * reads the already shifted x, so the two displacements are coupled. Coordinates near the
     * borders can leave 0..1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    uv.x += sin(uv.y * 40.0 + iTime * 6.0) * 0.004;\n" +
            "    uv.y += cos(uv.x * 40.0 + iTime * 6.0) * 0.004;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    private int iTimeLocation;

    public RippleFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.RIPPLE;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // (intensity − time) / 1000 drives the phase at 6 radians per unit.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
