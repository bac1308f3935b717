/*
 * Owns a SurfaceTexture bound to a texture id from Utils.createOESTexture. A Surface obtained from
 * getSurface is what the camera writes frames into, and updateTexImage latches the newest frame.
 * getTransformMatrix returns the texture transform, and getFrameMatrix returns a z-axis rotation
 * built from setDisplayOrientation.
 */
package com.elnenor.camerasupportlibs;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

public class CameraSurface {

    private SurfaceTexture mSurfaceTexture;
    private int mDisplayDegree = 0;

    private int mTextureId = -1;

    public CameraSurface() {
        mTextureId = Utils.createOESTexture();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
    }

    public void updateTexImage() {
        mSurfaceTexture.updateTexImage();
    }

    public void getTransformMatrix(float[] matrix) {
        mSurfaceTexture.getTransformMatrix(matrix);
    }

    public void getFrameMatrix(float[] matrix) {
        Matrix.setIdentityM(matrix, 0);
        if (mDisplayDegree == 0) return;

        // Rotates about the z axis by the stored counter-rotation.
        Matrix.rotateM(matrix, 0, mDisplayDegree, 0, 0, 1);
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        mSurfaceTexture.setOnFrameAvailableListener(listener);
    }

    public void setDefaultBufferSize(int width, int height) {
        mSurfaceTexture.setDefaultBufferSize(width, height);
    }

    public Surface getSurface() {
        // Each call wraps the texture in a new Surface object.
        return new Surface(mSurfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setDisplayOrientation(int degree) {
        // Stores the opposite rotation. For example, 90 becomes 270, and both 0 and 360 become 0.
        mDisplayDegree = (360 - degree) % 360;
    }

    /**
     * Safe to call twice because of the null and -1 checks. glDeleteTextures needs the GL context
     * that owns the texture to be current. After release, the other methods fail on the null
     * texture.
     */
    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }

}
