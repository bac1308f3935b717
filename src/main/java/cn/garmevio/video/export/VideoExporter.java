/*
 * Binds a GL context to an output Surface and forwards lifecycle calls to a Callback2. start must
 * come before create, because onCreated creates GL textures that need a current context. destroy
 * should come before release, so the callback frees its GL objects while the context still exists.
 */
package cn.garmevio.video.export;

import android.view.Surface;

import app.media.gl.GlContext;
import app.media.gl.SurfaceRenderer;

public class VideoExporter {
    private Callback2 callback;

    private GlContext encoder;
    private SurfaceRenderer renderer;

    public VideoExporter(Callback2 callback) {
        this.callback = callback;
    }

    public void drawFrame() {
        if (callback != null) {
            callback.onDrawFrame();
        }
    }

    public void resize(int w, int h) {
        if (callback != null) {
            callback.onSizeChanged(w, h);
        }
    }

    /**
     * Sets the frame's presentation time, converting microseconds to nanoseconds (us × 1000), then
     * swaps buffers to submit what was drawn.
     */
    public void seek(long us) {
        renderer.setPresentationTime(us * 1000);
        renderer.swapBuffers();
    }

    public void start(Surface surface) {
        encoder = new GlContext(null, 3);
        renderer = new SurfaceRenderer(encoder, surface, false);
        renderer.makeCurrent();
    }

    public void create() {
        if (callback != null) {
            callback.onCreated();
        }
    }

    public void destroy() {
        if (callback != null) {
            callback.onDestroyed();
        }
    }

    /**
     * The null checks cover a release without a prior start.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        if (encoder != null) {
            encoder.release();
        }
    }

    public interface Callback2 {
        void onCreated();

        void onSizeChanged(int width, int height);

        void onDrawFrame();

        void onDestroyed();
    }
}
