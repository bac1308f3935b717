/*
 * Drives the third noise line pass. setIntensity maps the distance between intensity and time onto
 * an 1800-unit cycle and turns it into an alpha that fades in, holds and fades out, and
 * onDrawStart uploads it. Teardown releases framebuffers and deletes the program without running
 * the base onDestroy.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class NoiseLineV3Filter extends BaseGlFilter {

    private float alpha;
    private int alphaLocation;

    public NoiseLineV3Filter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_noise_line_fragment_v3));
    }

    public NoiseLineV3Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // This local shadows the field; only the final assignment changes what onDrawStart sends.
        float alpha = 0;
        // 周期 1800 内的进度 (0~1)
        float f = (this.intensity - this.time) / 1800f;
        f -= (int) f;
        // Fades in over the first 15% (differences 0 to 270), holds at 1 until 70% (1260), then
        // falls to 0 at the end of the cycle; at a difference of 1530, f is 0.85 and alpha is 0.5.
        if (f < 0.15f) {
            alpha = f / 0.15f;
        } else if (f < 0.7f) {
            alpha = 1.0f;
        } else {
            alpha = 1 - (f - 0.7f) / 0.3f;
        }
        this.alpha = alpha;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_NOISE_V3;
    }

    @Override
    protected void onDestroy() {
        releaseFrameBuffers();
        // Guarded so a repeated destroy deletes the program only once.
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(programId);
        }
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    protected void onInit() {
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
    }

}
