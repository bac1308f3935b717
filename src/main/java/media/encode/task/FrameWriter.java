/*
 * Connects the encode task to its Encoder callback and to the encoder's input surface. start wraps
 * the Surface in a GL context and makes it current on the calling thread, seekTo stamps and
 * presents each frame, and release frees both. Callback calls are skipped when no callback was
 * given.
 */
package media.encode.task;

import android.view.Surface;

import app.media.gl.GlContext;
import app.media.gl.SurfaceRenderer;

public class FrameWriter {
    private Encoder callback;
    private GlContext encoderCore;
    private SurfaceRenderer surfaceEncoder;

    public FrameWriter(Encoder callback) {
        this.callback = callback;
    }

    public FrameInfo2 pollFrame() {
        if (callback != null) {
            return callback.nextFrame();
        }
        return null;
    }

    public void setSize(int width, int height) {
        if (callback != null) {
            callback.setSize(width, height);
        }
    }

    public void start(Surface surface) {
        encoderCore = new GlContext(null, 3);
        surfaceEncoder = new SurfaceRenderer(encoderCore, surface, false);
        surfaceEncoder.makeCurrent();
    }

    public boolean seekTo(long pts) {
        // The pts is scaled by 1000 before being set. The swap result is returned, but EncodeTask
        // ignores it.
        surfaceEncoder.setPresentationTime(pts * 1000);
        return surfaceEncoder.swapBuffers();
    }

    public void flush() {
        if (callback != null) {
            callback.flush();
        }
    }

    public void finish() {
        if (callback != null) {
            callback.finish();
        }
    }

    public void release() {
        if (surfaceEncoder != null) {
            surfaceEncoder.release();
        }
        if (encoderCore != null) {
            encoderCore.release();
        }
    }
}
