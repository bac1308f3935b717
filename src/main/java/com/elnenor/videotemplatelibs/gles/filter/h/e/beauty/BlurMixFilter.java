/*
 * Final blend pass of a mean-and-variance smoothing scheme. The fragment shader pulls each pixel
 * of the main input toward a mean texture. The pull weakens as the variance texture rises and
 * applies only where the red channel is bright enough. setMeanAndVarTextures stores the two
 * texture ids, and init finds their sampler uniforms and the blurAlpha uniform. onDrawStart binds
 * the textures to units 1 and 2 and uploads blurAlpha before each draw.
 */
package com.elnenor.videotemplatelibs.gles.filter.h.e.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;

public class BlurMixFilter extends BaseGlFilter {
    /**
     * Texture id sampled as inputImageTexture2 (together with varTexture, sampled as
     * inputImageTexture3). Both stay 0 until setMeanAndVarTextures runs.
     */
    private int meanTexture;
    private int varTexture;
    private int meanTextureLocation;
    private int varTextureLocation;
    private int blurAlphaLocation;
    /**
     * Strength of the effect. init sets it to 1.0, and nothing in this class changes it
     * afterwards.
     */
    private float blurAlpha;
    public BlurMixFilter(Context context) {
        // Default shaders. p = clamp((min(r, meanR - 0.1) - 0.2) * 4, 0, 1) gates the effect on
        // red: r = 0.6 and meanR = 0.55 give min(0.6, 0.45) = 0.45 and p = 1, while r at or below
        // 0.2 gives p = 0. The weight is kMin = (1 - v/(v+0.1)) * p * alpha, with v the largest
        // variance channel, so v = 0 blends fully to the mean and v = 0.1 blends halfway. With
        // alpha at 1, the second mix returns the first mix's result unchanged.
        this(context,
                "attribute vec4 position;                                   \n" +
                        "attribute vec4 inputTextureCoordinate;                     \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "varying vec2 textureCoordinate2;                           \n" +
                        "varying vec2 textureCoordinate3;                           \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = position;                                \n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;         \n" +
                        "    textureCoordinate2 = inputTextureCoordinate.xy;        \n" +
                        "    textureCoordinate3 = inputTextureCoordinate.xy;        \n" +
                        "}                                                          \n",
                "precision mediump float;                                                               \n" +
                        "varying vec2 textureCoordinate;                                                        \n" +
                        "varying vec2 textureCoordinate2;                                                       \n" +
                        "varying vec2 textureCoordinate3;                                                       \n" +
                        "uniform sampler2D inputImageTexture;                                                   \n" +
                        "uniform sampler2D inputImageTexture2;                                                  \n" +
                        "uniform sampler2D inputImageTexture3;                                                  \n" +
                        "uniform lowp float blurAlpha;                                                          \n" +
                        "void main() {                                                                          \n" +
                        "    lowp vec4 iColor = texture2D(inputImageTexture, textureCoordinate);                \n" +
                        "    lowp vec4 meanColor = texture2D(inputImageTexture2, textureCoordinate2);           \n" +
                        "    lowp vec4 varColor = texture2D(inputImageTexture3, textureCoordinate3);            \n" +
                        "    lowp float alpha = blurAlpha;                                                      \n" +
                        "    lowp float theta = 0.1;                                                            \n" +
                        "    mediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0); \n" +
                        "    mediump float meanVar = max(max(varColor.r, varColor.g), varColor.b);              \n" +
                        "    mediump float kMin;                                                                \n" +
                        "    lowp vec3 resultColor;                                                             \n" +
                        "    kMin = (1.0 - meanVar / (meanVar + theta)) * p * alpha;                            \n" +
                        "    resultColor = mix(iColor.rgb, meanColor.rgb, kMin);                                \n" +
                        "    resultColor = mix(iColor.rgb, resultColor, alpha);                                 \n" +
                        "    gl_FragColor = vec4(resultColor, 1.0);                                             \n" +
                        "}                                                                                      \n");
    }

    public BlurMixFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.BLUR_MIX;
    }

    /**
     * The ids are read only in onDrawStart, so this must be called before each draw that should
     * use new textures.
     */
    public void setMeanAndVarTextures(int meanTexture, int varTexture) {
        this.meanTexture = meanTexture;
        this.varTexture = varTexture;
    }

    @Override
    public void init() {
        super.init();
        meanTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        varTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
        blurAlphaLocation = GLES20.glGetUniformLocation(programId, "blurAlpha");
        // Reset to full strength on every init, overwriting any earlier value.
        blurAlpha = 1.0f;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // The mean texture goes to unit 1 and the variance texture to unit 2, matching the values
        // given to the sampler uniforms. GL_TEXTURE2 is still the active unit when this method
        // returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), meanTexture);
        GLES20.glUniform1i(meanTextureLocation, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureTarget(), varTexture);
        GLES20.glUniform1i(varTextureLocation, 2);

        GLES20.glUniform1f(blurAlphaLocation, blurAlpha);
    }
}
