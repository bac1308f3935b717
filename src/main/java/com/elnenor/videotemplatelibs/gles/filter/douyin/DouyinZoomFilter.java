/*
 * Enlarges the frame around its centre in a pulse that restarts twice per unit of iTime and eases
 * back to normal size. Only a fragment shader goes to the base; onInit caches the iTime location
 * and onDrawStart uploads the elapsed value each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * Zoom punch on each beat.
 */
public class DouyinZoomFilter extends BaseGlFilter {

    /**
     * s = 1 + 0.15 * (1 - p)^2 starts at 1.15 when p is 0 and eases to 1.0, e.g. p 0.5 gives
     * 1.0375; dividing the centre offset by s samples a smaller area, so the picture looks larger.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    float p = fract(iTime * 2.0);\n" +
            "    float s = 1.0 + 0.15 * (1.0 - p) * (1.0 - p);\n" +
            "    gl_FragColor = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);\n" +
            "}\n";

    private int iTimeLocation;

    public DouyinZoomFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_ZOOM;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
