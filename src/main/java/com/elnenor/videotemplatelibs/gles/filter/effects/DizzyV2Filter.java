/*
 * Turns intensity into a repeating 0-to-1 ramp and feeds that ramp to the dizzy_fragment_v2
 * shader's iTime uniform. The ramp is computed in setIntensity and held in the amplitude field
 * until onDrawStart uploads it together with a fixed vOffset. setIntensity must therefore run
 * before a draw for the shader to see the current value. Only one constructor exists, and it
 * always loads the v2 shader.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawResourceLoader;

public class DizzyV2Filter extends BaseGlFilter {

    /**
     * offsetValue is sent unchanged as vOffset. startValue and endValue bound the ramp.
     * durationScale stretches one loop to 1000 × durationScale intensity units.
     */
    private float offsetValue = 0.04f;
    private float startValue = 0.f;
    private float endValue = 1.f;
    private float durationScale = 1.f;
    private boolean loop = true;

    /**
     * Last computed ramp value; it stays 0 until setIntensity is first called.
     */
    private float amplitude;

    private int timeLocation;
    private int offsetLocation;

    public DizzyV2Filter(Context context) {
        super(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", RawResourceLoader.loadRawResource(context, ShaderRes.dizzy_fragment_v2));
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // progress within the current loop, mapped between start and end values
        float time = (this.intensity - this.time) / (1000.f * durationScale);
        // The cast truncates toward zero, so a negative difference such as -0.5 gives loopIndex 0
        // and an amplitude of -0.5.
        int loopIndex = (int) time;
        // Example: intensity 2500, time 0 and durationScale 1 give time 2.5 and loopIndex 2, so
        // the amplitude is 0 + 1 × 0.5 = 0.5.
        amplitude = 1.f * (startValue + (endValue - startValue) * (time - loopIndex));
        // With loop off, every loop after the first forces the amplitude to 0.
        if (!loop && loopIndex > 0) {
            amplitude = 0.f;
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DIZZY_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The iTime uniform receives the ramp amplitude rather than a clock.
        GLES20.glUniform1f(timeLocation, amplitude);
        GLES20.glUniform1f(offsetLocation, offsetValue);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        offsetLocation = GLES20.glGetUniformLocation(programId, "vOffset");
    }
}
