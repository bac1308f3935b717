/*
 * Rotates three VideoFrameTexture buffers, front, back and spare, so one is drawn, one receives
 * the next frame and one waits to be reused. Every buffer reports new frames to this object, which
 * passes them to the current FrameListener. A non-forced swapBuffers moves back to front and spare
 * to back, and the old front, after its state is reset, becomes spare; a forced call keeps the
 * buffers in place. Both kinds of swap then notify the SwapListener, passing the force flag as the
 * redraw argument.
 */
package com.elnenor.videosupportlibs.player2;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TripleTextureBuffer implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * True only while swapBuffers runs; the getters then return the alternative buffer.
     */
    private boolean swapping;
    @NonNull
    private VideoFrameTexture frontBuffer;
    @NonNull
    private VideoFrameTexture backBuffer;
    @NonNull
    private VideoFrameTexture spareBuffer;
    @Nullable
    private SwapListener swapCallback;
    @Nullable
    private volatile FrameListener frameListener;

    public interface FrameListener {
        void onFrame(TripleTextureBuffer buffer);
    }

    public interface SwapListener {
        public void onSwap(boolean redraw);
    }

    public TripleTextureBuffer(@NonNull SwapListener callback) {
        swapCallback = callback;
        frontBuffer = new VideoFrameTexture();
        frontBuffer.setFrameListener(this);
        backBuffer = new VideoFrameTexture();
        backBuffer.setFrameListener(this);
        spareBuffer = new VideoFrameTexture();
        spareBuffer.setFrameListener(this);
    }

    @NonNull
    public VideoFrameTexture getDrawBuffer() {
        //正在交换、使用backBuffer，否则front
        return swapping ? backBuffer : frontBuffer;
    }

    public void setFrameListener(FrameListener l) {
        frameListener = l;
    }

    /**
     * Example: front A, back B, spare C becomes front B, back C, spare A, with A reset; with force
     * true the order stays A, B, C.
     */
    public void swapBuffers(boolean force) {
        swapping = true;
        if (!force) {
            VideoFrameTexture current = frontBuffer;
            current.resetState();
            frontBuffer = backBuffer;
            backBuffer = spareBuffer;
            spareBuffer = current;
        }
        swapping = false;
        if (swapCallback != null) {
            swapCallback.onSwap(force);
        }
    }

    @NonNull
    public VideoFrameTexture getRecycleBuffer() {
        //正在交换时使用frontBuffer，否则spareBuffer
        return swapping ? frontBuffer : spareBuffer;
    }

    @NonNull
    public VideoFrameTexture getNextBuffer() {
        //正在交换时使用spareBuffer，否则backBuffer
        return swapping ? spareBuffer : backBuffer;
    }

    public void destroy() {
        frameListener = null;
        swapCallback = null;
        frontBuffer.releaseResources();
        backBuffer.releaseResources();
        spareBuffer.releaseResources();
        frameListener = null;
    }

    /**
     * Notifies the listener with redraw false and does not rotate the buffers.
     */
    public void requestRedraw() {
        if (swapCallback != null) {
            swapCallback.onSwap(false);
        }
    }

    public void clearTransforms() {
        frontBuffer.clearTransform();
        backBuffer.clearTransform();
        spareBuffer.clearTransform();
    }

    /**
     * Only front and back are updated; an exception is printed and swallowed, so a failure on
     * front also skips back.
     */
    public void updateTextures() {
        try {
            frontBuffer.updateTexImage();
            backBuffer.updateTexImage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        FrameListener l = frameListener;
        if (l != null) {
            l.onFrame(this);
        }
    }
}
