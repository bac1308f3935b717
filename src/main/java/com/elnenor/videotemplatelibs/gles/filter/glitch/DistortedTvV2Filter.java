/*
 * Plays the distorted-TV shader as a timed animation. setIntensity folds time elapsed past the
 * base time into a cycle of period * 1000, maps its progress between startValue and endValue, and
 * stores a time value and an active flag. onDrawStart uploads that time and the six effect
 * factors, or zeros for all of them when inactive, so a non-looping run goes flat after its first
 * cycle. onInit must run first to resolve the uniform locations.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.ShaderRes;

/**
 * 失真电视滤镜类
 */

public class DistortedTvV2Filter extends BaseGlFilter {

    private int timeLocation;
    private int vertJerkLocation;
    private int vertMovementLocation;
    private int bottomStaticLocation;
    private int scanlinesLocation;
    private int rgbOffsetLocation;
    private int horzFuzzLocation;

    /**
     * Shader time for the current frame, from 0 up to 4 over one cycle with the default start and
     * end values.
     */
    private float timeValue;
    //抖动帧
    private float vertJerkFactor = 1;
    //上下抖动
    private float vertMovementFactor = 1;
    //底部噪音
    private float bottomStaticFactor = 1;
    //扫描线
    private float scanlinesFactor = 1;
    //rgb偏移
    private float rgbOffsetFactor = 1;
    //横向抖动
    private float horzFuzzFactor = 1;
    //动画总时长
    private float period = 4;
    //动画初始值
    private float startValue = 0;
    //动画结束值
    private float endValue = 1;

    private boolean loop = true;
    /**
     * Starts true, so draws before the first setIntensity use the factors with timeValue 0.
     */
    private boolean active = true;

    public DistortedTvV2Filter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.distorted_tv_fragment));
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);

        // For example, elapsed 6000 over 4000 per cycle gives 1.5, so n is 1 full cycle and x is
        // 0.5.
        float val = (this.intensity - time) / (period * 1000f);
        int n = (int) val;
        float x = val - n;
        val = startValue + (endValue - startValue) * x;
        // Progress 0.5 maps to 0.5 and then to 2.0; the factor 4 stretches unit progress into
        // shader time.
        val *= 4;

        timeValue = val;

        // Looping always stays active; otherwise only cycle 0 stays active, which includes
        // negative elapsed time because n truncates toward zero.
        active = loop || n <= 0;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DISTORTEDTV_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Sends zero for time and every factor when inactive instead of skipping the draw, so the
        // frame still goes through the shader.
        GLES20.glUniform1f(timeLocation, active ? timeValue : 0);
        GLES20.glUniform1f(vertJerkLocation, active ? vertJerkFactor : 0);
        GLES20.glUniform1f(vertMovementLocation, active ? vertMovementFactor : 0);
        GLES20.glUniform1f(bottomStaticLocation, active ? bottomStaticFactor : 0);
        GLES20.glUniform1f(scanlinesLocation, active ? scanlinesFactor : 0);
        GLES20.glUniform1f(rgbOffsetLocation, active ? rgbOffsetFactor : 0);
        GLES20.glUniform1f(horzFuzzLocation, active ? horzFuzzFactor : 0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        vertJerkLocation = GLES20.glGetUniformLocation(programId, "vertJerkOpt");
        vertMovementLocation = GLES20.glGetUniformLocation(programId, "vertMovementOpt");
        bottomStaticLocation = GLES20.glGetUniformLocation(programId, "bottomStaticOpt");
        scanlinesLocation = GLES20.glGetUniformLocation(programId, "scalinesOpt");
        rgbOffsetLocation = GLES20.glGetUniformLocation(programId, "rgbOffsetOpt");
        horzFuzzLocation = GLES20.glGetUniformLocation(programId, "horzFuzzOpt");
    }
}
