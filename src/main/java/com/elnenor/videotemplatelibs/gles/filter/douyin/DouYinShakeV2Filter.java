/*
 * Drives a shake shader by turning elapsed time into a zoom factor. setIntensity measures how far
 * intensity lies past the base time, folds that into a cycle of duration * 1000 with a cubic ease,
 * and stores the result in scale. onInit looks up the scale and two offset uniform locations once
 * the program exists. onDrawStart uploads scale and the fixed blue and red offsets before each
 * draw, so setIntensity must run before a draw for that frame to change.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.ShaderRes;

/**
 * 抖音摇晃滤镜
 */
public class DouYinShakeV2Filter extends BaseGlFilter {

    /**
     * Uniform handles, valid only after onInit has run against the linked program.
     */
    private int scaleLocation;
    private int bOffsetLocation;
    private int rOffsetLocation;
    private float scale = 1;
    private float bOffset = 0.05f;
    private float rOffset = 0.1f;

    //动画总时长
    private float duration = 0.6f;
    //是否循环
    private boolean loop = true;
    private float exponent = 0.25f;
    //动画初始值（0~1）
    private float startValue = 0;
    //动画结束值（0~1）
    private float endValue = 1;

    public DouYinShakeV2Filter(final Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.dou_yin_shake_fragment)
        );
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        float totalTime = duration * 1000f;
        // For example, elapsed 900 with totalTime 600 gives val 1.5, so n is 1 completed cycle and
        // x is 0.5 progress into the current one.
        float val = (this.intensity - time) / totalTime;
        int n = (int) val;
        float x = val - n;
        // Cubing eases the start: x 0.5 becomes 0.125, which startValue 0 to endValue 1 leaves
        // unchanged.
        val = (float) Math.pow(x, 3);
        val = startValue + (endValue - startValue) * val;
        // 2^(0.25 * 0.125) is about 1.022; scale climbs toward 2^0.25, about 1.19, near the end of
        // each cycle and drops back at the next.
        scale = (float) Math.pow(2f, exponent * val);
        // When intensity is below time, x is negative and cubes to a negative value that would
        // give a scale under 1, so the clamp holds it at 1.
        scale = Math.max(scale, 1);
        // Without looping only the first cycle zooms, and every later frame stays at scale 1.
        if (!loop && n > 0) {
            scale = 1;
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_SHAKE_V2;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform1f(bOffsetLocation, bOffset);
        GLES20.glUniform1f(rOffsetLocation, rOffset);
    }

    @Override
    protected void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(programId, "scale");
        bOffsetLocation = GLES20.glGetUniformLocation(programId, "bOffset");
        rOffsetLocation = GLES20.glGetUniformLocation(programId, "rOffset");
    }
}
