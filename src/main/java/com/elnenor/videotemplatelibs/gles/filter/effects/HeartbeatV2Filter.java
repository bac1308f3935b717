/*
 * Drives the videolibs_fragment_heart_beat shader with two oscillating rates and a fixed opacity.
 * Each onDrawStart derives both rates from intensity / 1000 through sin and cos at different
 * frequencies, so they drift in and out of phase. onInit must run first to resolve the three
 * uniform locations from programId.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawResourceLoader;

public class HeartbeatV2Filter extends BaseGlFilter {
    private int inRateLocation;
    private int outRateLocation;
    private int opacityLocation;

    public HeartbeatV2Filter(Context context) {
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                RawResourceLoader.loadRawResource(context, ShaderRes.videolibs_fragment_heart_beat));
    }

    public HeartbeatV2Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.HEARTBEAT_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        // Example: intensity 500 gives t = 0.5, so inR = sin(1.1π) ≈ -0.309 and outR = cos(1.65π)
        // ≈ 0.454.
        float inR = (float) Math.sin(intensity / 1000.0f * Math.PI * 2.2);
        // Both rates stay in [-1, 1]. inR repeats every 1000 / 1.1 ≈ 909 intensity units, and outR
        // repeats every 2000 / 3.3 ≈ 606.
        float outR = (float) Math.cos(intensity / 1000.0f * Math.PI * 3.3);

        GLES20.glUniform1f(outRateLocation, outR);
        GLES20.glUniform1f(inRateLocation, inR);
        // Opacity is constant at 0.16 and does not depend on intensity.
        GLES20.glUniform1f(opacityLocation, 0.16f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Uniform names are case-sensitive and must match INrate, OUTrate and opacity in the
        // shader exactly.
        inRateLocation = GLES20.glGetUniformLocation(programId, "INrate");
        outRateLocation = GLES20.glGetUniformLocation(programId, "OUTrate");
        opacityLocation = GLES20.glGetUniformLocation(programId, "opacity");
    }
}
