/*
 * Swells the picture about its centre in two quick pulses followed by a rest, repeating every
 * whole unit of the time uniform. onInit looks up iTime once programId exists, and onDrawStart
 * uploads the time value before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;

/**
 * Heartbeat: the picture swells twice per beat.
 */
public class HeartbeatEffectFilter extends BaseGlFilter {

    /**
     * With p = fract(iTime), step(p, 0.5) keeps only the first half of each cycle. There
     * |sin(4πp)| makes two humps peaking at 0.125 and 0.375; at p = 0.125 the scale reaches 1.08.
     * From 0.5 to 1 the scale stays 1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float iTime;\n" +
            "void main() {\n" +
            "    float p = fract(iTime);\n" +
            "    float beat = abs(sin(p * 6.2831853 * 2.0)) * step(p, 0.5);\n" +
            "    float s = 1.0 + 0.08 * beat;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, (textureCoordinate - 0.5) / s + 0.5);\n" +
            "}\n";

    private int iTimeLocation;

    public HeartbeatEffectFilter(Context context) {
        super(context, null, FRAGMENT_SHADER);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.HEARTBEAT;
    }

    @Override
    protected void onInit() {
        super.onInit();
        iTimeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Same (intensity − time) / 1000 mapping as the other timed effects.
        GLES20.glUniform1f(iTimeLocation, (intensity - time) / 1000f);
    }
}
