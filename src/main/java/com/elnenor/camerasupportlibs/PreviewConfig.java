/*
 * Holds the camera preview's GL output. The constructor makes an external texture on the calling
 * GL thread and wraps it in a SurfaceTexture, and getSurface gives the camera a Surface over that
 * texture. The preview size set here becomes the SurfaceTexture's buffer size, and the rotation
 * becomes the MVP matrix. For each drawn frame the renderer calls updateTexImage and then reads
 * the texture and MVP matrices. release frees the Surface, the SurfaceTexture and the GL texture,
 * so it needs a current GL context too.
 */
package com.elnenor.camerasupportlibs;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * 相机预览的输出目标：在当前 GL 线程上建一个 OES 纹理与其 SurfaceTexture，
 * 记下预览尺寸与旋转角度，并给出绘制所需的 MVP 与纹理矩阵
 */
public class PreviewConfig {

    private final int textureId;
    private final SurfaceTexture surfaceTexture;
    private Surface surface;
    private int previewWidth;
    private int previewHeight;
    private int rotation;
    /**
     * Volatile, so a value set on one thread is seen at once by a reader on another.
     */
    private volatile boolean firstFrameReceived;

    // 须在 GL 线程上创建
    public PreviewConfig() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The SurfaceTexture streams into textureId, but a frame reaches the texture only when
        // updateTexImage runs.
        surfaceTexture = new SurfaceTexture(textureId);
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public synchronized Surface getSurface() {
        if (surface == null) {
            // The buffer size is applied here only when setPreviewSize ran first; otherwise the
            // texture keeps whatever size it already has.
            if (previewWidth > 0 && previewHeight > 0) {
                surfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
            }
            // Created once and cached, so every caller gets the same Surface until release clears
            // it; synchronized with release so the two cannot interleave.
            surface = new Surface(surfaceTexture);
        }
        return surface;
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        surfaceTexture.setOnFrameAvailableListener(listener);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        // Applied to the SurfaceTexture at once as well as stored, so the size holds whether or
        // not getSurface has run yet.
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setFirstFrameReceived(boolean received) {
        firstFrameReceived = received;
    }

    public boolean isFirstFrameReceived() {
        return firstFrameReceived;
    }

    /**
     * Latches the newest camera frame into the texture; call it on the GL thread before reading
     * the texture matrix, which describes that frame.
     */
    public void updateTexImage() {
        surfaceTexture.updateTexImage();
    }

    public void getTexMatrix(float[] matrix) {
        surfaceTexture.getTransformMatrix(matrix);
    }

    // 预览画面按旋转角度转正
    public void getMvpMatrix(float[] matrix) {
        // Starts from identity on each call, so rotations never add up across frames: a rotation
        // of 90 gives one turn of 90 degrees about the z axis, and 0 leaves the identity.
        Matrix.setIdentityM(matrix, 0);
        if (rotation != 0) {
            Matrix.rotateM(matrix, 0, rotation, 0f, 0f, 1f);
        }
    }

    public synchronized void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture.release();
        // The texture name is deleted last, after the SurfaceTexture that streams into it has been
        // released.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
