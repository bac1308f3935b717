/*
 * Blurs along one direction by summing nine weighted samples centred on each pixel, with the step
 * between samples supplied through setOffset. The step is kept in fields and uploaded in
 * onDrawStart, so it can change between frames. The uniform location is read in init, after
 * super.init, from programId. Two passes with perpendicular offsets give a two-dimensional blur.
 */
package com.elnenor.videotemplatelibs.gles.filter.h.e.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

/**
 * One direction of a separable box-weighted blur: nine taps along the offset set by setOffset,
 * in texture coordinates (for example 0, 1/384 blurs vertically).
 */
public class BlurPassFilter extends BaseGlFilter {
    /**
     * Location of the offset uniform; a custom fragment shader without that uniform yields −1, and
     * GL then ignores the upload.
     */
    private int offsetLocation;
    /**
     * Both start at 0, so until setOffset is called every tap reads the same texel and the output
     * equals the input.
     */
    private float offsetX;
    private float offsetY;

    /**
     * In the default shaders the vertex stage passes the position and the xy texture coordinate
     * through unchanged. The fragment weights 0.2 + 2·(0.15 + 0.12 + 0.08 + 0.05) sum to 1.0, so
     * flat areas keep their brightness. The outer taps reach 4·offset, about 0.0104 for an offset
     * of 1/384.
     */
    public BlurPassFilter(Context context) {
        this(context,
                "attribute vec4 position;                                   \n" +
                        "attribute vec4 inputTextureCoordinate;                     \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = position;                                \n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;         \n" +
                        "}                                                          \n",
                "precision mediump float;                                                       \n" +
                        "varying vec2 textureCoordinate;                                                \n" +
                        "uniform sampler2D inputImageTexture;                                           \n" +
                        "uniform vec2 offset;                                                           \n" +
                        "void main() {                                                                  \n" +
                        "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2;          \n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate + offset) * 0.15;    \n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate - offset) * 0.15;    \n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate + offset * 2.0) * 0.12;\n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate - offset * 2.0) * 0.12;\n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate + offset * 3.0) * 0.08;\n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate - offset * 3.0) * 0.08;\n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate + offset * 4.0) * 0.05;\n" +
                        "    sum += texture2D(inputImageTexture, textureCoordinate - offset * 4.0) * 0.05;\n" +
                        "    gl_FragColor = sum;                                                        \n" +
                        "}                                                                              \n");
    }

    /**
     * A custom fragment shader must declare uniform vec2 offset for setOffset to have any effect.
     */
    public BlurPassFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    /** Step between two taps, in texture coordinates. */
    public void setOffset(float x, float y) {
        // The values are only stored here and reach the GPU at the next onDrawStart.
        offsetX = x;
        offsetY = y;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.BLUR_PASS;
    }

    @Override
    public void init() {
        super.init();
        // Looked up in init after super.init, unlike the effect filters, which use onInit;
        // programId is read here.
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Uploads the current step on every draw, for example (0, 1/384) for a vertical pass on a
        // 384-pixel-high texture.
        GLES20.glUniform2f(offsetLocation, offsetX, offsetY);
    }
}
