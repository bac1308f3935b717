/*
 * Produces a pulsing zoom of a picture through a two-step render into its own frame buffer.
 * setIntensity turns intensity into a scale that follows a cosine over a 500-unit cycle.
 * onDrawStart builds a scale matrix from that value, or an identity matrix while identityScale is
 * set. renderToTexture switches that flag between draws, first drawing at identity scale and then
 * drawing the scaled source over the result. initFrameBuffer must run before renderToTexture,
 * because the frame buffer is only created there.
 */
package com.elnenor.videotemplatelibs.gles.filter.pip;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.FloatRange;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import graphics.framebuffer.FrameBuffer;
import app.resources.ShaderRes;

/**
 * @desc 图片缩放
 */
public class PipZoomFilter extends PipBaseFilter {
    private float scale;
    private int scaleMatrixLocation;
    private float[] scaleMatrix;
    /**
     * When true, onDrawStart uploads an identity matrix instead of the zoom scale. renderToTexture
     * sets it before each draw.
     */
    private boolean identityScale;
    FrameBuffer frameBuffer;

    public PipZoomFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.videolib_vertex_pip_zoom),
                GlUtil2.readResourceAsString(context, ShaderRes.videolib_fragment_pip_zoom));
    }

    /**
     * Example: rad 0 gives cos(0) = 1, and rad 0.25 gives cos(0.25π) ≈ 0.707. rad 0.75 reduces
     * modulo 0.5 to 0.25 and also gives 0.707, so the scale falls from 1 toward 0 twice per unit
     * of rad.
     */
    private float computeCosine(@FloatRange(from = 0.0, to = 1.0) float rad) {
        return (float) Math.cos((rad % 0.5f) * Math.PI);
    }

    @Override
    public void initFrameBuffer(int w, int h) {
        // Always asks for two buffers, whatever count the caller would pass.
        initFrameBuffers(2, w, h);
    }

    @Override
    public void initFrameBuffers(int count, int w, int h) {
        // The count argument is ignored: the buffer is created once with two attachments and later
        // only resized.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(context, w, h, 2, true, false, false, false);
        } else {
            frameBuffer.updateSize(w, h);
        }
    }

    /**
     * 先以单位缩放绘制一次，再把结果与缩放后的原纹理叠加绘制
     */
    @Override
    public int renderToTexture(int textureId) {
        frameBuffer.bind();
        frameBuffer.setClearColor(0, 0, 0, 1f);
        frameBuffer.setColorMask(true, true, true, true, true);
        frameBuffer.setDepthState(true, true);
        frameBuffer.setStencilState(true, true);
        // The first pass renders the source unscaled.
        identityScale = true;
        super.drawTexture(textureId);
        frameBuffer.bind();
        frameBuffer.setClearColor(0, 0, 0, 1f);
        frameBuffer.setColorMask(true, true, true, true, true);
        frameBuffer.setDepthState(true, true);
        frameBuffer.setStencilState(true, true);
        // Redraws the texture that getPreviousTextureId reports, then draws the source again with
        // the zoom scale on top.
        super.drawTexture(frameBuffer.getPreviousTextureId());
        identityScale = false;
        super.drawTexture(textureId);
        // Returns the frame buffer's texture id, not the caller's input texture.
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Example with time 0: intensity 1250 gives 1.25, a fraction of 0.25 and a scale of about
        // 0.707.
        scale = (this.intensity - time) / nextFrameIndex();
        float rad = scale;
        int i = (int) rad;
        rad = rad - i;
        scale = computeCosine(rad);
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.PIP_DYN_ZOOM;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // Allocated once and reset to identity on every draw, so no scale carries over from an
        // earlier frame.
        if (scaleMatrix == null) {
            scaleMatrix = new float[16];
        }
        Matrix.setIdentityM(scaleMatrix, 0);
        if (!identityScale) {
            // Only the x and y diagonal entries change, so the zoom is uniform in the plane and
            // leaves depth untouched.
            scaleMatrix[0] = scaleMatrix[5] = scale;
            scaleMatrix[10] = 1.0f;
            scaleMatrix[15] = 1.0f;
        }
        GLES20.glUniformMatrix4fv(scaleMatrixLocation, 1, false, scaleMatrix, 0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        scaleMatrixLocation = GLES20.glGetUniformLocation(programId, "uScaleMatrix");
    }
}
