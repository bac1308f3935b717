/*
 * Wraps an encoder input Surface in an EGL window surface whose context shares with a given EGL
 * context. Callers make it current, draw, stamp a time in nanoseconds and swap to submit each
 * frame. After release, the guarded methods do nothing, and release itself expects a live surface.
 */
package cn.garmevio.record.recorder;

import android.opengl.EGLContext;
import android.view.Surface;

import com.elnenor.gles.EglCore;
import com.elnenor.gles.WindowSurface;

public class RecordSurface {

    private EglCore mEglCore;
    private WindowSurface mWindowSurface;
    private Surface mSurface;

    RecordSurface(Surface surface, EGLContext eglContext) {
        mSurface = surface;
        eglSetup(eglContext);
    }

    private void eglSetup(EGLContext eglContext) {
        mEglCore = new EglCore(eglContext, 3);
        mWindowSurface = new WindowSurface(mEglCore, mSurface, true);
    }

    public void makeCurrent() {
        if (mWindowSurface != null) {
            mWindowSurface.makeCurrent();
        }
    }

    public void swapBuffers() {
        if (mWindowSurface != null) {
            mWindowSurface.swapBuffers();
        }
    }

    public void setPresentationTime(long ns) {
        if (mWindowSurface != null) {
            mWindowSurface.setPresentationTime(ns);
        }
    }

    public void release() {
        mWindowSurface.release();
        mEglCore.release();
        mEglCore = null;
        mWindowSurface = null;
        mSurface = null;
    }
}
