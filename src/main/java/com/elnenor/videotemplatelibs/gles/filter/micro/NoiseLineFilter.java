/*
 * Drives the first noise line pass. setIntensity maps the distance between intensity and time onto
 * an 1800-unit cycle and derives a vertical offset, and onDrawStart uploads xOffset and yOffset.
 * Its onDestroy replaces the base teardown, and the composite filter calls it directly.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class NoiseLineFilter extends BaseGlFilter {

    private float xOffsetValue;
    private float yOffsetValue;
    private int xOffsetLocation;
    private int yOffsetLocation;

    public NoiseLineFilter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_noise_line_fragment));
    }

    public NoiseLineFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_NOISE_V1;
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);

        // 周期 1800 内的进度 (0~1)
        float f = (this.intensity - this.time) / 1800f;
        f -= (int) f;
        // During the first 30% of the cycle yOffset rises from 0 to 1, then stays at 0; at a
        // difference of 270, f is 0.15 and yOffset is 0.5. xOffset is 0 in both branches.
        if (f <= 0.3f) {
            xOffsetValue = 0f;
            yOffsetValue = f / 0.3f;
        } else {
            xOffsetValue = 0f;
            yOffsetValue = 0f;
        }
    }

    @Override
    protected void onDestroy() {
        // 只释放帧缓冲和程序，不走父类的销毁流程
        releaseFrameBuffers();
        // The flag keeps a repeated destroy from deleting the program twice.
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(programId);
        }
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        GLES20.glUniform1f(xOffsetLocation, xOffsetValue);
        GLES20.glUniform1f(yOffsetLocation, yOffsetValue);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The lookups use programId, so they must follow the base initialisation.
        xOffsetLocation = GLES20.glGetUniformLocation(programId, "xOffset");
        yOffsetLocation = GLES20.glGetUniformLocation(programId, "yOffset");
    }
}
