/*
 * Wraps an encoder input surface in a GL context built from a given EGL context, so frames can be
 * rendered into it. Each frame needs its calls in order: make current, draw, set the presentation
 * time, then flush.
 */
package cn.garmevio.record.i;

import android.opengl.EGLContext;
import android.view.Surface;

import app.media.gl.GlContext;
import app.media.gl.SurfaceRenderer;

public class RecordSurface {
    private Surface surface;
    private SurfaceRenderer renderer;
    private GlContext glContext;

    /**
     * The renderer is created at once, so drawFrame and flush work right after construction. After
     * release they do nothing.
     */
    RecordSurface(Surface surface, EGLContext eglContext) {
        this.surface = surface;
        createRenderer(eglContext);
    }

    private void createRenderer(EGLContext eglContext) {
        glContext = new GlContext(eglContext, 3);
        renderer = new SurfaceRenderer(glContext, surface, true);
    }

    public void drawFrame() {
        if (renderer != null) {
            renderer.makeCurrent();
        }
    }

    /**
     * Must be called before flush, because the timestamp applies to the frame that the swap
     * submits.
     */
    public void drawFrame(long timestamp) {
        if (renderer != null) {
            renderer.setPresentationTime(timestamp);
        }
    }

    public void release() {
        renderer.release();
        glContext.release();
        glContext = null;
        renderer = null;
        surface = null;
    }

    public void flush() {
        if (renderer != null) {
            renderer.swapBuffers();
        }
    }
}
