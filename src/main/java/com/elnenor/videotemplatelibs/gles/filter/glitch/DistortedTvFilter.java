/*
 * Runs a distorted-TV fragment shader behind a vertex shader that passes position through and
 * copies the xy texture coordinate. onInit resolves the time uniform and six effect switches.
 * onDrawStart sends intensity divided by 1000 as time and sets every switch to 1 on each draw, so
 * all six effects are on and only time varies.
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

public class DistortedTvFilter extends BaseGlFilter {

    private int timeLocation;
    private int vertJerkLocation;
    private int vertMovementLocation;
    private int bottomStaticLocation;
    private int scanlinesLocation;
    private int rgbOffsetLocation;
    private int horzFuzzLocation;

    /**
     * The vertex shader is inline; the fragment shader comes from a raw resource.
     */
    public DistortedTvFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.distorted_tv_fragment));
    }

    /**
     * Lets a caller supply its own shader pair; the uniform names looked up in onInit must still
     * exist in it, or their locations come back -1 and the uploads do nothing.
     */
    public DistortedTvFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DISTORTEDTV;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // For example, intensity 1500 becomes iTime 1.5.
        GLES20.glUniform1f(timeLocation, intensity / 1000f);
        // A value of 1 enables each effect; these values are constants in this class.
        GLES20.glUniform1f(vertJerkLocation, 1f);
        GLES20.glUniform1f(vertMovementLocation, 1f);
        GLES20.glUniform1f(bottomStaticLocation, 1f);
        GLES20.glUniform1f(scanlinesLocation, 1f);
        GLES20.glUniform1f(rgbOffsetLocation, 1f);
        GLES20.glUniform1f(horzFuzzLocation, 1f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        vertJerkLocation = GLES20.glGetUniformLocation(programId, "vertJerkOpt");
        vertMovementLocation = GLES20.glGetUniformLocation(programId, "vertMovementOpt");
        bottomStaticLocation = GLES20.glGetUniformLocation(programId, "bottomStaticOpt");
        // The uniform name is spelled scalinesOpt and must match the shader exactly.
        scanlinesLocation = GLES20.glGetUniformLocation(programId, "scalinesOpt");
        rgbOffsetLocation = GLES20.glGetUniformLocation(programId, "rgbOffsetOpt");
        horzFuzzLocation = GLES20.glGetUniformLocation(programId, "horzFuzzOpt");
    }
}
