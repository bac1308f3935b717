/*
 * Uses the same VHS shader and fixed screen and vertical sizes as the plain variant. Here,
 * however, iTime receives a wave phase computed from intensity on each setIntensity call. The
 * filter can also switch itself off, in which case drawing passes the input through.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawShaderLoader;

import app.resources.ShaderRes;

import java.nio.FloatBuffer;

/**
 * Describe : vhs故障
 */
public class VhsV2Filter extends BaseGlFilter {

    private int timeLocation;
    private int strengthLocation;
    private int screenSizeLocation;
    private int vertSizeLocation;
    /**
     * Phase in 0 to 4 for non-negative elapsed values, computed in setIntensity and uploaded as
     * iTime.
     */
    private float wavePhase;
    private boolean enabled;
    private float strength = 0.15f;
    /**
     * Cycle length; setIntensity multiplies it by 1000, so one cycle spans 4000 units of intensity
     * minus time.
     */
    private float duration = 4f;
    private float startValue = 0f;
    private float endValue = 1f;
    private boolean loop = true;

    public VhsV2Filter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.vhs_fragment));
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!enabled) {
            // When disabled, nothing is drawn and false is returned.
            return false;
        }
        return super.drawTexture(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!enabled) {
            // When disabled, the input texture id is returned unchanged, so a chain continues with
            // the undrawn image.
            return textureId;
        }
        return super.renderToTexture(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // With time 0 and intensity 6000: factor = 6000 / 4000 = 1.5, iFactor = 1, fraction 0.5,
        // wavePhase = (0 + 1 * 0.5) * 4 = 2. The cast truncates toward zero, so factor -0.5 gives
        // iFactor 0 and wavePhase -2.
        float factor = (this.intensity - time) / (duration * 1000f);
        int iFactor = (int) factor;
        wavePhase = (startValue + (endValue - startValue) * (factor - iFactor)) * 4f;
        // With loop true the filter stays enabled; otherwise it is enabled only while iFactor is 0
        // or less, that is, before the first full cycle ends.
        enabled = loop || iFactor <= 0;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.VHS_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation, wavePhase);
        GLES20.glUniform1f(strengthLocation, strength);
        GLES20.glUniform1f(screenSizeLocation, 10f);
        GLES20.glUniform1f(vertSizeLocation, 100f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        strengthLocation = GLES20.glGetUniformLocation(programId, "vhorzWavStrength");
        screenSizeLocation = GLES20.glGetUniformLocation(programId, "vhorzWavScreenSize");
        vertSizeLocation = GLES20.glGetUniformLocation(programId, "vhorzWavVertSize");
    }
}
