/*
 * Draws a VHS distortion with a fragment shader loaded from the vhs_fragment raw resource and an
 * inline pass-through vertex shader. Of its four float uniforms, only iTime varies, taken from the
 * inherited intensity. The horizontal-wave strength, screen size and vertical size are fixed at
 * 0.15, 10 and 100 on every draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawShaderLoader;

import app.resources.ShaderRes;

/**
 * Describe : vhs故障
 */
public class VhsFilter extends BaseGlFilter {

    /**
     * Uniform locations, each found by name in onInit; any name the shader lacks gives -1.
     */
    private int timeLocation;
    private int strengthLocation;
    private int screenSizeLocation;
    private int vertSizeLocation;

    public VhsFilter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.vhs_fragment));
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.VHS;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The three constants are re-sent on each draw, so changing them means editing these
        // literals.
        GLES20.glUniform1f(timeLocation, intensity);
        GLES20.glUniform1f(strengthLocation, 0.15f);
        GLES20.glUniform1f(screenSizeLocation, 10f);
        GLES20.glUniform1f(vertSizeLocation, 100f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        // These names must match the uniforms declared in the fragment resource exactly.
        strengthLocation = GLES20.glGetUniformLocation(programId, "vhorzWavStrength");
        screenSizeLocation = GLES20.glGetUniformLocation(programId, "vhorzWavScreenSize");
        vertSizeLocation = GLES20.glGetUniformLocation(programId, "vhorzWavVertSize");
    }
}
