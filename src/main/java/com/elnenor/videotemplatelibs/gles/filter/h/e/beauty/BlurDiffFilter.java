/*
 * Per-pixel squared-difference pass. The fragment shader subtracts the texture given through
 * setMeanTexture from the main input, squares each RGB channel, scales it by 50 and caps it at 1,
 * and writes opaque output. init finds the second sampler's uniform, and onDrawStart binds the
 * stored texture to unit 1 on every draw, so setMeanTexture has to be called before any render
 * that needs a different texture.
 */
package com.elnenor.videotemplatelibs.gles.filter.h.e.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

public class BlurDiffFilter extends BaseGlFilter {
    /**
     * Texture id bound as inputImageTexture2; it is 0 until setMeanTexture is called.
     */
    private int meanTexture;
    private int inputTexture2Location;

    public BlurDiffFilter(Context context) {
        // Default shaders. Each channel becomes min(d*d*50, 1), where d is the input minus the
        // second texture. d = 0.1 gives 0.5, and d = 0.15 gives 1.125, which is capped at 1.0. d =
        // -0.1 also gives 0.5 because the value is squared. Both varyings carry the same
        // coordinates, so the two textures are sampled at the same point.
        this(context,
                "attribute vec4 position;                                   \n" +
                        "attribute vec4 inputTextureCoordinate;                     \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "varying vec2 textureCoordinate2;                           \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = position;                                \n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;         \n" +
                        "    textureCoordinate2 = inputTextureCoordinate.xy;        \n" +
                        "}                                                          \n",
                "precision mediump float;                                                       \n" +
                        "varying vec2 textureCoordinate;                                                \n" +
                        "varying vec2 textureCoordinate2;                                               \n" +
                        "uniform sampler2D inputImageTexture;                                           \n" +
                        "uniform sampler2D inputImageTexture2;                                          \n" +
                        "void main() {                                                                  \n" +
                        "    lowp vec4 iColor = texture2D(inputImageTexture, textureCoordinate);        \n" +
                        "    lowp vec4 meanColor = texture2D(inputImageTexture2, textureCoordinate2);   \n" +
                        "    highp vec4 diffColor = iColor - meanColor;                                 \n" +
                        "    diffColor.r = min(diffColor.r * 50.0 * diffColor.r, 1.0);                  \n" +
                        "    diffColor.g = min(diffColor.g * 50.0 * diffColor.g, 1.0);                  \n" +
                        "    diffColor.b = min(diffColor.b * 50.0 * diffColor.b, 1.0);                  \n" +
                        "    gl_FragColor = vec4(diffColor.rgb, 1.0);                                   \n" +
                        "}                                                                              \n");
    }

    /**
     * A custom fragment shader must declare a sampler named inputImageTexture2 for the second
     * texture to reach it.
     */
    public BlurDiffFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.BLUR_DIFF;
    }

    public void setMeanTexture(int meanTexture) {
        this.meanTexture = meanTexture;
    }

    @Override
    public void init() {
        super.init();
        // Looked up after super.init(), so programId is read once the base initialization has run.
        inputTexture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Unit 1 holds the second texture, and the sampler uniform is pointed at that unit.
        // GL_TEXTURE1 is still the active unit when this method returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), meanTexture);
        GLES20.glUniform1i(inputTexture2Location, 1);
    }
}
