/*
 * Runs the shadowing_fragment shader with iTime driven by a looping ramp, and can switch off
 * rendering entirely. setIntensity computes both the ramp value (factor) and the enabled flag.
 * onDrawStart uploads factor with a constant vFactor. drawTexture and renderToTexture consult
 * enabled before delegating to the base filter. Because enabled starts false, nothing is drawn
 * until setIntensity has been called at least once.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawResourceLoader;

import java.nio.FloatBuffer;

public class ShadowingV2Filter extends BaseGlFilter {
    /**
     * factorValue goes to vFactor. A loop spans 1000 × durationScale = 6000 intensity units, and
     * the ramp from startValue to endValue is multiplied by 60.
     */
    private float factorValue = 3.f;
    private float startValue = 0.f;
    private float endValue = 1.f;
    private boolean loop = true;
    private float durationScale = 6.f;

    private float factor;
    /**
     * Defaults to false, so draws before the first setIntensity are skipped.
     */
    private boolean enabled;

    private int timeLocation;
    private int factorLocation;

    public ShadowingV2Filter(Context context) {
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", RawResourceLoader.loadRawResource(context, ShaderRes.shadowing_fragment));
    }

    public ShadowingV2Filter(Context context, String vertexSrc, String fragmentSrc) {
        super(context, vertexSrc, fragmentSrc);
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer vertexCoord, FloatBuffer textureCoord) {
        if (!enabled) {
            // Reports success without issuing any GL draw.
            return true;
        }
        return super.drawTexture(textureId, vertexCoord, textureCoord);
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexCoord, FloatBuffer textureCoord) {
        if (!enabled) {
            // Hands back the input texture so a filter chain passes the frame through unchanged.
            return textureId;
        }
        return super.renderToTexture(textureId, vertexCoord, textureCoord);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        float time = (this.intensity - this.time) / (1000.f * durationScale);
        // Truncation toward zero means negative differences stay in loop 0 and give a negative
        // factor.
        int loopIndex = (int) time;
        // Example: intensity 9000 and time 0 give time 1.5 and loopIndex 1, so factor = 0.5 × 60 =
        // 30.
        factor = (startValue + (endValue - startValue) * (time - loopIndex)) * 60.0f;
        // without looping, rendering is skipped after the first pass
        enabled = true;
        if (!loop && loopIndex > 0) {
            enabled = false;
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.SHADOWING_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The iTime uniform receives factor, which ranges from 0 up to just under 60 within each
        // loop.
        GLES20.glUniform1f(timeLocation, factor);
        GLES20.glUniform1f(factorLocation, factorValue);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        factorLocation = GLES20.glGetUniformLocation(programId, "vFactor");
    }
}
