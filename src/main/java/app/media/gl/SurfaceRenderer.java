package app.media.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over an Android Surface (e.g. a video encoder's input), drawn through a
 * {@link GlContext}.
 */
public class SurfaceRenderer {
    private final GlContext glContext;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Surface surface;
    private final boolean releaseSurface;

    /**
     * releaseSurface: whether release() also releases the Android Surface.
     */
    public SurfaceRenderer(GlContext glContext, Surface surface, boolean releaseSurface) {
        this.glContext = glContext;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = glContext.createWindowSurface(surface);
    }

    public void makeCurrent() {
        glContext.makeCurrent(eglSurface);
    }

    /**
     * Submits the drawn frame; false when EGL refuses it.
     */
    public boolean swapBuffers() {
        return glContext.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        glContext.setPresentationTime(eglSurface, nsecs);
    }

    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            glContext.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }
}
