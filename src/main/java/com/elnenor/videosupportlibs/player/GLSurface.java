/*
 * Keeps two external OES textures, each wrapped in a SurfaceTexture and a Surface, so one decoder
 * can write frames into the current surface while another fills the next one. Frame arrivals from
 * either texture are forwarded to a single listener together with this object. On the GL thread,
 * updateTexImage latches both textures, and the getters expose their ids and transform matrices
 * for drawing. onChangeSurface swaps the current and next sets unless transition mode is on, and
 * release frees the surfaces, textures and listeners.
 */
package com.elnenor.videosupportlibs.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.elnenor.gles.GlUtil;

/**
 * 存放当前texture和下一个texture的类
 */

public class GLSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Told after every onChangeSurface call, whether or not a swap happened.
     */
    private OnSurfaceChangeListener mOnSurfaceChangeListener;

    private int mCurTextureId;
    private int mNextTextureId;
    private SurfaceTexture mCurTexture;
    private SurfaceTexture mNextTexture;

    private Surface mCurSurface;
    private Surface mNextSurface;

    /**
     * Reused buffers: each getter overwrites and returns the same array, so a caller holding the
     * previous result sees it change.
     */
    private float[] mCurTexMatrix = new float[16];
    private float[] mNextTexMatrix = new float[16];

    private OnFrameAvailableListener mOnFrameAvailableListener;

    private boolean isTransitionMode = false;

    public GLSurface(OnSurfaceChangeListener onSurfaceChangeListener) {
        this.mCurTextureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.mNextTextureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.mCurTexture = new SurfaceTexture(mCurTextureId);
        // Both textures report to this same object, so the forwarded callback cannot tell which
        // texture produced the frame.
        this.mCurTexture.setOnFrameAvailableListener(this);
        this.mNextTexture = new SurfaceTexture(mNextTextureId);
        this.mNextTexture.setOnFrameAvailableListener(this);
        this.mCurSurface = new Surface(mCurTexture);
        this.mNextSurface = new Surface(mNextTexture);
        this.mOnSurfaceChangeListener = onSurfaceChangeListener;
    }

    public Surface getCurSurface() {
        return mCurSurface;
    }

    public Surface getNextSurface() {
        return mNextSurface;
    }

    /**
     * Latches the newest frame of both textures; if the first call throws, the second is skipped
     * and the error is only printed.
     */
    public void updateTexImage() {
        try {
            mCurTexture.updateTexImage();
            mNextTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float[] getCurTexMatrix() {
        // Read after updateTexImage so the matrix matches the frame just latched.
        mCurTexture.getTransformMatrix(mCurTexMatrix);
        return mCurTexMatrix;
    }

    public float[] getNextTexMatrix() {
        mNextTexture.getTransformMatrix(mNextTexMatrix);
        return mNextTexMatrix;
    }

    public int getCurTextureId() {
        return mCurTextureId;
    }

    public int getNextTextureId() {
        return mNextTextureId;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mOnFrameAvailableListener != null)
            mOnFrameAvailableListener.onFrameAvailable(this);
    }

    public void setTransitionMode(boolean transitionMode) {
        isTransitionMode = transitionMode;
    }

    /**
     * Example: with ids current=5 and next=6, a call outside transition mode leaves current=6 and
     * next=5, so the decoder that was filling next is now the one shown.
     */
    public void onChangeSurface() {
        SurfaceTexture curTexture;
        int curTextureId;
        Surface curSurface;
        //非转场模式下，交换当前与下一个的texture和surface
        if (!isTransitionMode) {
            curTextureId = mCurTextureId;
            mCurTextureId = mNextTextureId;
            mNextTextureId = curTextureId;

            curTexture = mCurTexture;
            mCurTexture = mNextTexture;
            mNextTexture = curTexture;

            curSurface = mCurSurface;
            mCurSurface = mNextSurface;
            mNextSurface = curSurface;
        }

        if (mOnSurfaceChangeListener != null)
            mOnSurfaceChangeListener.onChange(isTransitionMode);
    }

    public void release() {

        // Listeners are cleared first so no callback reaches the caller during teardown.
        mOnFrameAvailableListener = null;
        mOnSurfaceChangeListener = null;
        if (mCurTexture != null) {
            mCurTexture.setOnFrameAvailableListener(null);
            mCurTexture.release();
            mCurTexture = null;
        }

        if (mNextTexture != null) {
            mNextTexture.setOnFrameAvailableListener(null);
            mNextTexture.release();
            mNextTexture = null;
        }

        if (mCurSurface != null) {
            mCurSurface.release();
            mCurSurface = null;
        }

        if (mNextSurface != null) {
            mNextSurface.release();
            mNextSurface = null;
        }

        // Both ids are deleted in one call, and -1 marks them as gone so a second release does
        // nothing here; glDeleteTextures acts on the GL context current on the calling thread.
        if (mCurTextureId != -1) {
            GLES20.glDeleteTextures(2, new int[]{mCurTextureId, mNextTextureId}, 0);
            mCurTextureId = -1;
            mNextTextureId = -1;
        }
    }

    public void setOnFrameAvailableListener(OnFrameAvailableListener onFrameAvailableListener) {
        this.mOnFrameAvailableListener = onFrameAvailableListener;
    }

    public interface OnSurfaceChangeListener {
        void onChange(boolean isTransitionMode);
    }

    public interface OnFrameAvailableListener {
        void onFrameAvailable(GLSurface glSurface);
    }
}
