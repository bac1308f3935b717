/*
 * Scales the picture up around its centre in a repeating pulse. onInit looks up the iTime location
 * from programId after the superclass setup. onDrawStart uploads (intensity − time) / 1000 before
 * every draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect.filters.rhythm;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter;

/**
 * Zoom pulse to the rhythm.
 */
public class ZoomEffectFilter extends BaseGlFilter {

    /**
     * s = 1 + 0.1·|sin(π·iTime)| repeats every 1.0 of iTime: it is 1 at whole values and 1.1 at
     * halves. At iTime 0.5 the left edge samples −0.5 / 1.1 + 0.5 ≈ 0.045, a 10% zoom in.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    float s = 1.0 + 0.1 * abs(sin(iTime * 3.14159265));\n" +
            "    gl_FragColor = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);\n" +
            "}\n";

    /**
     * Location of iTime; it is −1 if the shader lacks the uniform, and GL then ignores the upload.
     */
    private int iTimeLocation;

    public ZoomEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.ZOOM;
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
