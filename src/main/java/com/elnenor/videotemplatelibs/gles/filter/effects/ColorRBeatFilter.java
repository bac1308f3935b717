/*
 * Drives a beat-style fragment shader, loaded from the color_r_beat_fragment resource, with one
 * clock uniform taken from the filter's intensity. After super.onInit, onInit looks up iTime in
 * programId, and onDrawStart rewrites it before each draw as intensity divided by 1000.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class ColorRBeatFilter extends BaseGlFilter {
    private int timeLocation;

    public ColorRBeatFilter(Context context) {
        // The inline vertex shader passes positions through unchanged and forwards only the xy
        // part of the texture coordinate.
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", GlUtil2.readResourceAsString(context, ShaderRes.color_r_beat_fragment));
    }

    public ColorRBeatFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.COLOR_R_BEAT;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Example: an intensity of 2500 reaches the shader as iTime 2.5.
        GLES20.glUniform1f(timeLocation, intensity / 1000.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // If the shader has no active iTime, this stores -1, and GL silently ignores uniform
        // writes to -1.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }
}
