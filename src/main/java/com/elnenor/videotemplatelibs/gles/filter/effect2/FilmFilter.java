/*
 * Renders a film-style overlay by sampling a mask image from assets alongside the input frame. The
 * shader also gets the frame size, the current intensity as its time and a fixed slider value of
 * 1. onInit looks up the uniforms and creates the mask texture. onDrawStart binds that mask on
 * texture unit 1 and uploads the values, and onDrawEnd unbinds unit 1 and makes unit 0 active
 * again.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.FilterGlUtil;

import app.resources.ShaderRes;

public class FilmFilter extends BaseGlFilter {

    private int heightLocation;
    private int widthLocation;
    private int maskLocation;
    private int timeLocation;
    private int sliderLocation;
    /**
     * GL name of the mask texture; it is 0 until onInit has created one.
     */
    private int maskTextureId;

    public FilmFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FilterGlUtil.loadRawResource(context, ShaderRes.videolibs_fragment_film_v2));
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.FILM;
    }

    @Override
    protected void onDrawEnd() {
        super.onDrawEnd();
        // Unit 1 is cleared and unit 0 made active again, so later draws that bind to the default
        // unit are not affected by the mask.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        // The sampler reads unit 1, which matches the glActiveTexture call above.
        GLES20.glUniform1i(maskLocation, 1);
        // The size comes from the two buffer ids when both are non-zero. If either is 0, the
        // filter's own width and height are used instead.
        int height = getIndexBufferId();
        int width = getBufferId();
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        GLES20.glUniform1i(heightLocation, height);
        GLES20.glUniform1i(widthLocation, width);
        // The intensity is passed through unchanged as the shader's time value.
        GLES20.glUniform1f(timeLocation, intensity);
        GLES20.glUniform1f(sliderLocation, 1.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "inputWidth");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "inputHeight");
        maskLocation = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        // On a repeated onInit the earlier mask texture is deleted before a new one is created, so
        // textures do not pile up.
        if (maskTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
        }
        maskTextureId = FilterGlUtil.createAssetTextureUnchecked(context, "filter/video_libs_film_mark_v2_9_16.png");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "itime");
        sliderLocation = GLES20.glGetUniformLocation(getProgram(), "slider_value");
    }
}
