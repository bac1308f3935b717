/*
 * Drives the spread shader with a single value. setIntensity maps the distance between intensity
 * and time onto a 2000-unit cycle and converts it to a time that rises from 0 to 1 and falls back,
 * and onDrawStart uploads it.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class SpreadFilter extends BaseGlFilter {

    private float timeValue;
    private int timeLocation;

    public SpreadFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_spread_fragment));
    }

    public SpreadFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);

        // 周期 2000 内的进度 (0~1)，先升后降
        float f = (this.intensity - this.time) / 2000f;
        f -= (int) f;

        float timeValue = 0;
        // A rising half, then a falling half; at a difference of 1300, f is 0.65 and the value is
        // 1 - 0.15/0.5 = 0.7.
        if (f <= 0.5f) {
            timeValue = f / 0.5f;
        } else {
            timeValue = 1 - (f - 0.5f) / 0.5f;
        }
        // Truncates to three decimals, so 0.12345 becomes 0.123; the cast drops the remaining
        // digits rather than rounding.
        timeValue = (int) (timeValue * 1000) / 1000f;
        this.timeValue = timeValue;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_SPREAD;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        GLES20.glUniform1f(timeLocation, timeValue);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looked up once, after the base initialisation has run.
        timeLocation = GLES20.glGetUniformLocation(programId, "time");
    }
}
