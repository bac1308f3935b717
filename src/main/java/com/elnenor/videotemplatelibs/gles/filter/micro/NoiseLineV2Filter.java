/*
 * Drives the second noise line pass. setIntensity maps the distance between intensity and time
 * onto an 1800-unit cycle and derives a line offset in pixels, scaled by the current height.
 * onDrawStart uploads that offset along with the frame size and a fixed direction and line width.
 * Teardown releases framebuffers and deletes the program instead of running the base onDestroy.
 */
package com.elnenor.videotemplatelibs.gles.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.GlUtil2;

import app.resources.ShaderRes;

public class NoiseLineV2Filter extends BaseGlFilter {

    /**
     * Pixel offset for the next draw; it is 0 outside the first 30% of the cycle.
     */
    private float lineOffset;

    private int directionLocation;
    private int lineWidthLocation;
    private int offsetLocation;
    private int videoWidthLocation;
    private int videoHeightLocation;

    public NoiseLineV2Filter(Context context) {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.loadRawResource(context, ShaderRes.micro_noise_line_fragment_v2));
    }

    public NoiseLineV2Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        float offset = 0f;
        // 周期 1800 内的进度 (0~1)
        float f = (this.intensity - this.time) / 1800f;
        f -= (int) f;
        // Within the first 30% the offset rises and then falls as a triangle peaking at 3.5% of
        // the height. With height 1920 and a difference of 135, f becomes 0.075, then 0.25, then
        // 0.5, giving 33.6; the peak, at a difference of 270, is 67.2.
        if (f < 0.3f) {
            f = f / 0.3f;
            if (f <= 0.5f) {
                f = (f / 0.5f);
                // Uses height as it stands when setIntensity runs, so setSize has to come first
                // for a new size to take effect.
                offset = f * height * 0.035f;
            } else {
                f = ((f - 0.5f) / 0.5f);
                offset = (1 - f) * height * 0.035f;
            }
        }
        lineOffset = offset;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.MICRO_NOISE_V2;
    }

    @Override
    protected void onDestroy() {
        releaseFrameBuffers();
        // Guarded so a second call does not delete the program again.
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(programId);
        }
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(videoWidthLocation, this.width);
        GLES20.glUniform1f(videoHeightLocation, this.height);
        // Direction and line width are sent as a fixed 1.0 each frame.
        GLES20.glUniform1f(directionLocation, 1.0f);
        GLES20.glUniform1f(lineWidthLocation, 1.0f);
        GLES20.glUniform1f(offsetLocation, lineOffset);
    }

    @Override
    protected void onInit() {
        super.onInit();
        directionLocation = GLES20.glGetUniformLocation(programId, "direction");
        lineWidthLocation = GLES20.glGetUniformLocation(programId, "lineWidth");
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
        videoWidthLocation = GLES20.glGetUniformLocation(programId, "videoWidth");
        videoHeightLocation = GLES20.glGetUniformLocation(programId, "videoHeight");
    }
}
