/*
 * Draws a VHS-style glitch using the libs_fragment_vhs raw resource as its fragment shader, with
 * an inline pass-through vertex shader. iTime tracks the inherited intensity, while the wave
 * strength, screen size and vertical size uniforms are held at 0.15, 10 and 100.
 */
package com.elnenor.videotemplatelibs.gles.filter.glitch;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.gpu.RawShaderLoader;

import app.resources.ShaderRes;

/**
 * Describe : vhs故障B
 */
public class VhsV3Filter extends BaseGlFilter {

    /**
     * Uniform locations resolved by name in onInit; a name the shader lacks yields -1, and its
     * upload is ignored by GL.
     */
    private int timeLocation;
    private int strengthLocation;
    private int screenSizeLocation;
    private int vertSizeLocation;

    public VhsV3Filter(Context context) {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                RawShaderLoader.loadRawResource(context, ShaderRes.libs_fragment_vhs));
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.VHS_V3;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // All four values are sent on every draw, though only the first changes between frames.
        GLES20.glUniform1f(timeLocation, intensity);
        GLES20.glUniform1f(strengthLocation, 0.15f);
        GLES20.glUniform1f(screenSizeLocation, 10f);
        GLES20.glUniform1f(vertSizeLocation, 100f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Lookups run once, after super.onInit(), against programId.
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        strengthLocation = GLES20.glGetUniformLocation(programId, "vhorzWavStrength");
        screenSizeLocation = GLES20.glGetUniformLocation(programId, "vhorzWavScreenSize");
        vertSizeLocation = GLES20.glGetUniformLocation(programId, "vhorzWavVertSize");
    }
}
