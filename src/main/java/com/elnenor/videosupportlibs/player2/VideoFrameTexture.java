/*
 * Wraps an external OES texture in a SurfaceTexture and a Surface that a VideoPlayer decodes into,
 * and tracks each frame's presentation timestamp. updateTimestamp raises the frame-available
 * callback only for a larger timestamp while a buffer index is set and the texture is not locked;
 * lock freezes the stored timestamp until unlock sets it. applyRotation multiplies a cached
 * rotation about the Z axis onto a matrix. releaseResources frees the Surface and the
 * SurfaceTexture and deletes the GL texture.
 */
package com.elnenor.videosupportlibs.player2;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cache.gl.util.GlUtil2;

import com.elnenor.videosupportlibs.player2.base.VideoPlayer;

public class VideoFrameTexture implements IPlayer.PlayerCompletionListener, VideoPlayer.VideoSurface{
    /**
     * -1 means no buffer index; setBufferIndex with a negative value or resetState restores it.
     */
    private int textureIndex = -1;
    @NonNull
    private final float[] transformMatrix = new float[16];
    @NonNull
    private final SurfaceTexture surfaceTexture;
    @NonNull
    private final Surface surface;
    private int textureId;
    private volatile boolean frameDeliverable = false;
    private volatile long timestamp;
    private volatile long pendingTimestamp;
    private boolean transformEnabled;
    private int rotationDegrees;
    private float[] rotationMatrix;
    @Nullable
    private volatile SurfaceTexture.OnFrameAvailableListener frameListener;
    private boolean locked = false;
    private volatile boolean released;
    /**
     * Static and shared by all instances; applyRotation returns this array, so its result is
     * overwritten by the next rotated call on any instance and must be used first.
     */
    private static float[] tempMatrix = new float[16];

    public VideoFrameTexture() {
        // The GL texture must exist before the SurfaceTexture is bound to its id.
        textureId = GlUtil2.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(textureId);
        Matrix.setIdentityM(transformMatrix, 0);
        surface = new Surface(surfaceTexture);
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    @Override
    public void setBufferIndex(int index) {
        textureIndex = index;
        // Frames are delivered only while a non-negative index is set.
        frameDeliverable = index >= 0;
    }
    @Override
    public void setTimestamp(long timestamp) {
        // While locked the stored timestamp is frozen; only unlock can change it.
        if (!locked) {
            this.timestamp = timestamp;
        }
    }
    public void setFrameListener(SurfaceTexture.OnFrameAvailableListener l) {
        frameListener = l;
        // Kept in a field so updateTimestamp can raise the same callback, and also registered on
        // the SurfaceTexture for its own frame callbacks.
        surfaceTexture.setOnFrameAvailableListener(l);
    }
    @Override
    public void setRotation(boolean enabled, int rotation) {
        transformEnabled = enabled;
        rotationDegrees = rotation;
        // Dropping the cache makes the next applyRotation rebuild the matrix for the new angle.
        rotationMatrix = null;
    }

    public float[] applyRotation(float[] inputMatrix) {
        // Example: enabled with rotation 90 builds an identity matrix rotated 90 degrees about Z
        // once, then returns input multiplied by that matrix.
        if (transformEnabled && rotationDegrees != 0) {
            if (rotationMatrix == null) {
                rotationMatrix = new float[16];
                Matrix.setIdentityM(rotationMatrix, 0);
                Matrix.rotateM(rotationMatrix, 0, rotationDegrees, 0, 0, 1);
            }
            Matrix.multiplyMM(tempMatrix, 0, inputMatrix, 0, rotationMatrix, 0);
            return tempMatrix;
        } else {
            return inputMatrix;
        }
    }

    public int getTextureId() {
        return textureId;
    }

    @Override
    public void unlock(int timestamp) {
        // Sets the timestamp even if it is smaller than the current one, so later updates are
        // compared against this value.
        this.timestamp = timestamp;
        locked = false;
    }

    @Override
    public void setPendingTimestamp(long pendingTimestamp) {
        this.pendingTimestamp = pendingTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
    /**
     * 时间戳更新时通知有新帧可用
     */
    @Override
    public void updateTimestamp(long timestamp) {

        // Example: stored 1000, update 1033 with index 0 and unlocked stores 1033 and fires the
        // listener; a second 1033 does nothing.
        if (timestamp > this.timestamp && frameDeliverable && !locked) {
            this.timestamp = timestamp;
            SurfaceTexture.OnFrameAvailableListener l = frameListener;
            if (l != null) {
                l.onFrameAvailable(surfaceTexture);
            }
        }
    }

    @Override
    @NonNull
    public Surface getSurface() {
        return surface;
    }

    public float[] getTransformMatrix() {
        // Refills and returns the same internal array on every call, so callers see it change on
        // the next call.
        surfaceTexture.getTransformMatrix(transformMatrix);
        return transformMatrix;
    }

    public long getPendingTimestamp() {
        return pendingTimestamp;
    }

    public void releaseResources() {
        // Set first so isValid reports false from here on.
        released = true;
        resetState();
        if (surface.isValid()) {
            surface.release();
        }
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        // Zeroing the id keeps a second call from deleting the texture again; glDeleteTextures
        // acts on the GL context current on the calling thread.
        if (textureId != 0) {
            int[] textures = new int[]{textureId};
            GLES20.glDeleteTextures(1, textures, 0);
            textureId = 0;
        }
    }

    public void resetState() {
        // Keeps the listener, Surface, SurfaceTexture and GL texture; only per-frame state and the
        // lock are cleared.
        frameDeliverable = false;
        textureIndex = -1;
        timestamp = 0;
        pendingTimestamp = 0;
        transformEnabled = false;
        rotationDegrees = 0;
        rotationMatrix = null;
        locked = false;
    }

    public void clearTransform() {
        rotationMatrix = null;
    }

    @Override
    public boolean isValid() {
        return surface.isValid() && !released;
    }

    public void updateTexImage() {
        surfaceTexture.updateTexImage();
    }

    @Override
    public void lock() {
        locked = true;
    }
}
