/*
 * Runs a line-glitch shader behind a pass-through vertex shader. onInit resolves iTime and the
 * vignette, aberration and glitch-size uniforms. onDrawStart sends intensity divided by 10000 as
 * iTime, with vignette 0.6, aberration 5 and glitch size 0.05 on every draw, so only time changes
 * between frames.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.ShaderRes;

/**
 * 故障滤镜
 */

public class LinearGlitchFilter extends BaseGlFilter {

    private int timeLocation;
    private int vignetteStrengthLocation;
    private int aberrationStrengthLocation;
    private int glitchSizeLocation;

    public LinearGlitchFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.linear_glitch_fragment));
    }

    /**
     * A custom shader pair must declare the same uniform names, or their locations are -1 and the
     * uploads do nothing.
     */
    public LinearGlitchFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.LINEARGLITCH;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Divides by 10000 rather than 1000, so intensity 25000 becomes 2.5 and shader time
        // advances ten times more slowly than in the filters that divide by 1000.
        GLES20.glUniform1f(timeLocation, intensity / 10000f);
        // These effect strengths are fixed; no setter in this class changes them.
        GLES20.glUniform1f(vignetteStrengthLocation, 0.6f);
        GLES20.glUniform1f(aberrationStrengthLocation, 5f);
        GLES20.glUniform1f(glitchSizeLocation, 0.05f);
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
