/*
 * Overlays a decoded image on the video frame: the fragment shader samples the frame on texture
 * unit 0 and the overlay on unit 1, along with uTime, imageWidth and imageHeight. onInit drops any
 * old overlay texture and resets the id array to 0. onDrawStart then creates and uploads the
 * overlay lazily on the first draw and only rebinds it afterwards, and onDestroy deletes it.
 * drawTexture draws to the current target, while renderToTexture draws into framebuffers[0] and
 * returns textures[0]; both use the same order of bind, onDrawStart, draw, onDrawEnd.
 */
package com.elnenor.videotemplatelibs.gles.filter.douyin;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.garmevio.imagecore.Utils;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.base.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.base.RawShaderLoader;

import app.resources.DrawableIds;
import app.resources.ShaderRes;

import java.nio.FloatBuffer;

/**
 * 主要是叠加图片
 */
public class DouYinXSignalFilter extends BaseGlFilter {

    private int timeLocation;
    private int imageWidthLocation;
    private int imageHeightLocation;
    private int inputTexture2Location;
    /**
     * Holds one overlay texture id; 0 means none exists yet, which is what makes onDrawStart build
     * it.
     */
    private int[] textureIds;
    /**
     * Decoded overlay, dropped right after upload, so it is decoded again only if the texture has
     * to be rebuilt.
     */
    private Bitmap signalBitmap;

    public DouYinXSignalFilter(final Context context) {
        this(context,
                RawShaderLoader.loadRawResource(context, ShaderRes.douyin_xsignal_vertex),
                RawShaderLoader.loadRawResource(context, ShaderRes.douyin_xsignal_fragment));
    }

    public DouYinXSignalFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Returns false without touching GL when the program isn't ready or there is no input
        // texture (-1).
        if (!initialized || textureId == -1) {
            return false;
        }
        // The viewport uses width and height, whereas renderToTexture uses cachedWidth and
        // cachedHeight.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        runPendingOnDraw();
        cubeBuffer.position(0);
        // Only the position attribute is set, at 2 floats per vertex; textureBuffer is not read in
        // this method.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLocation, 0);
        // Uniforms, including the overlay binding on unit 1, must be set after glUseProgram and
        // before the draw call.
        onDrawStart();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        onDrawEnd();
        GLES20.glBindTexture(getTextureTarget(), 0);
        return true;
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // With no framebuffer, no program or no input, the input id is returned unchanged so a
        // chain can continue.
        if (framebuffers == null || !initialized || textureId == -1) {
            return textureId;
        }
        GLES20.glViewport(0, 0, cachedWidth, cachedHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glUseProgram(programId);
        runPendingOnDraw();
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLocation, 0);
        onDrawStart();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        onDrawEnd();
        GLES20.glBindTexture(getTextureTarget(), 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The result is the texture attached to framebuffers[0], not the input.
        return textures[0];
    }

    @Override
    public void setIntensity(float intensity) {
        // Divides before passing to the base, so 2500 becomes 2.5, which onDrawStart later sends
        // as uTime.
        super.setIntensity(intensity / 1000f);
    }


    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.DOU_YIN_X_SIGNAL;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation, intensity);
        GLES20.glUniform1i(imageWidthLocation, width);
        GLES20.glUniform1i(imageHeightLocation, height);
        if (textureIds != null && textureIds.length >= 1) {
            // glIsTexture is false for id 0, so right after onInit or deleteSignalTexture the
            // overlay is generated here on the drawing thread.
            if (!GLES20.glIsTexture(textureIds[0])) {
                GLES20.glGenTextures(textureIds.length, textureIds, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                        GLES20.GL_NEAREST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                        GLES20.GL_LINEAR);
                // This is necessary for non-power-of-two textures
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE);
                // Decodes the drawable, passing 256 to the helper, only when there is no usable
                // bitmap.
                if (signalBitmap == null || signalBitmap.isRecycled()) {
                    signalBitmap = Utils.DecodeFinalImage(false, context, DrawableIds.xsignal, 256);
                }
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, signalBitmap, 0);
                // Dropping the reference after upload leaves the GPU copy as the only one kept.
                signalBitmap = null;
            } else {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            }
            // Points inputImageTexture2 at unit 1, where the overlay is bound on both branches.
            GLES20.glUniform1i(inputTexture2Location, 1);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Runs before textureIds is replaced so a texture from an earlier init isn't lost; on the
        // first init textureIds is null and nothing happens.
        deleteSignalTexture();
        // The fresh array holds 0, which makes the next onDrawStart create the texture.
        textureIds = new int[1];
        timeLocation = GLES20.glGetUniformLocation(programId, "uTime");
        imageWidthLocation = GLES20.glGetUniformLocation(programId, "imageWidth");
        imageHeightLocation = GLES20.glGetUniformLocation(programId, "imageHeight");
        inputTexture2Location =GLES20.glGetUniformLocation(programId, "inputImageTexture2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteSignalTexture();
    }

    private void deleteSignalTexture() {
        // Skips id 0 so nothing is deleted twice; resetting to 0 lets a later draw rebuild the
        // texture.
        if (textureIds != null && textureIds.length >= 1 && textureIds[0] != 0) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds[0] = 0;
        }
    }
}
