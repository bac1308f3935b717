/*
 * Feeds a glitch shader with a phase and two random jitter values. setIntensity sets the phase to
 * the fractional part of (intensity - time) / 1000 and draws new jitter values. onDrawStart only
 * uploads the values, so the jitter changes only when setIntensity is called.
 */
package com.elnenor.videotemplatelibs.gles.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import java.util.Random;

import app.resources.ShaderRes;

/**
 * @desc 图片出错
 */
public class PipErrorFilter extends PipBaseFilter {

    private int timeLocation;
    private int jitterXLocation;
    private int jitterYLocation;
    private float timeValue;
    private float jitterX;
    private float jitterY;
    private Random random;

    public PipErrorFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.videolib_vertex_pip_error),
                GlUtil2.readResourceAsString(context, ShaderRes.videolib_fragment_pip_error));
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Example: intensity 2300 with time 0 gives 2.3 and a phase of 0.3. The int cast truncates
        // toward zero, so a negative difference leaves a negative fraction.
        float value = (this.intensity - time) / nextFrameIndex();
        timeValue = value - (int) value;
        // Created on first use and reused afterwards.
        if (random == null) {
            random = new Random();
        }
        // The generator is reseeded from the clock before each nextFloat call, so both values
        // depend on the nanoTime read just before them.
        random.setSeed(System.nanoTime());
        jitterX = random.nextFloat();
        random.setSeed(System.nanoTime());
        jitterY = random.nextFloat();
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.PIP_ERROR;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(jitterXLocation, jitterX);
        GLES20.glUniform1f(jitterYLocation, jitterY);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Only the material sampler is looked up, so PipBaseFilter binds it on unit 1.
        loadTextureLocation("lookupImageTexture");
        timeLocation = GLES20.glGetUniformLocation(programId, "itime");
        jitterXLocation = GLES20.glGetUniformLocation(programId, "uScanLineJitter_x");
        jitterYLocation = GLES20.glGetUniformLocation(programId, "uScanLineJitter_y");
    }
}
