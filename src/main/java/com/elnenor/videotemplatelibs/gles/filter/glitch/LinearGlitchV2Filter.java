/*
 * Plays the v2 line-glitch shader as a timed animation. setIntensity folds elapsed time into a
 * cycle of period * 1000, maps progress between startValue and endValue, scales it into timeValue
 * and sets enabled. While enabled is false, drawTexture and renderToTexture skip the shader and
 * return false or the input id. onDrawStart uploads timeValue and the three strength values once
 * onInit has found their locations.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.ShaderRes;

import java.nio.FloatBuffer;

/**
 * 故障滤镜
 */

public class LinearGlitchV2Filter extends BaseGlFilter {

    private int timeLocation;
    private int vignetteStrengthLocation;
    private int aberrationStrengthLocation;
    private int glitchSizeLocation;

    /**
     * Shader time for the frame, from 0 up to just under 1.256 per cycle with the default start
     * and end values.
     */
    private float timeValue;
    private float vignetteStrength = 0.6f;
    private float aberrationStrength = 5f;
    private float glitchSize = 0.05f;

    //动画初始值
    private float startValue = 0;
    //动画结束值
    private float endValue = 1;
    //动画总时长
    private float period = 12.56f;
    //动画是否循环播放
    private boolean loop = true;

    /**
     * False until the first setIntensity, so earlier draws pass the input through.
     */
    private boolean enabled;

    public LinearGlitchV2Filter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.linear_glitch_fragment_v2));
    }

    public LinearGlitchV2Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if(!enabled){
            return false;
        }
        return super.drawTexture(textureId,cubeBuffer,textureBuffer);
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if(!enabled){
            // Returns the input id so a chain keeps the unfiltered frame while the filter is
            // disabled.
            return  textureId;
        }
        return super.renderToTexture(textureId,cubeBuffer,textureBuffer);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);

        // For example, elapsed 6280 over 12560 per cycle gives 0.5 with n = 0.
        float val = (this.intensity - time) / (period * 1000f);
        int n = (int) val;
        float x = val - n;
        val = startValue + (endValue - startValue) * x;
        // Progress 0.5 maps to 0.5 and then to 0.628; both period 12.56 and the factor 1.256 are
        // fixed here.
        val *= 1.256f;

        timeValue = val;
        enabled = true;
        // Without looping, any frame after the first cycle zeroes time and disables drawing;
        // elapsed times below time give n = 0 and stay enabled.
        if (!loop && n > 0) {
            timeValue = 0;
            enabled = false;
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.LINEARGLITCH_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(vignetteStrengthLocation, vignetteStrength);
        GLES20.glUniform1f(aberrationStrengthLocation, aberrationStrength);
        GLES20.glUniform1f(glitchSizeLocation, glitchSize);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        vignetteStrengthLocation = GLES20.glGetUniformLocation(programId, "vVignetteStrength");
        aberrationStrengthLocation = GLES20.glGetUniformLocation(programId, "vAberrationStrength");
        glitchSizeLocation = GLES20.glGetUniformLocation(programId, "vGlitchSize");
    }
}
