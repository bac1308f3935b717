/*
 * Pairs a GLSurface with a GLTextureView through weak references, so a MultiSurface keeps neither
 * alive. Surface lookups go to the GLSurface and return null once it is collected. Surface changes
 * go through the view's event queue and reach the GLSurface when that event runs.
 */
package com.elnenor.videosupportlibs.player;

import android.view.Surface;

import com.elnenor.videosupportlibs.glview.GLTextureView;

import java.lang.ref.WeakReference;

public class MultiSurface{

    private WeakReference<GLSurface> mGLSurface;
    private WeakReference<GLTextureView> mGLTextureView;

    /**
     * Both null checks run before any reference is stored, so a half-built instance never escapes;
     * create is the only way to reach this constructor.
     */
    private MultiSurface(GLSurface glSurface, GLTextureView glTextureView) {
        if (glSurface == null) {
            throw new IllegalArgumentException("the glSurface is null");
        }
        if (glTextureView == null) {
            throw new IllegalArgumentException("the glTextureView is null");
        }
        this.mGLSurface = new WeakReference<>(glSurface);
        this.mGLTextureView = new WeakReference<>(glTextureView);
    }

    public static MultiSurface create(GLSurface glSurface, GLTextureView glTextureView) {
        return new MultiSurface(glSurface, glTextureView);
    }


    public Surface getCurSurface() {
        GLSurface glSurface = mGLSurface.get();
        if (glSurface != null) {
            return glSurface.getCurSurface();
        }
        return null;
    }

    public Surface getNextSurface() {
        GLSurface glSurface = mGLSurface.get();
        if (glSurface != null) {
            return glSurface.getNextSurface();
        }
        return null;
    }

    public void onChangeSurface() {
        GLTextureView glTextureView = mGLTextureView.get();
        if (glTextureView != null) {
            // The GLSurface is fetched again inside the event because it may be collected between
            // queueing and running; if the view itself is gone, nothing is queued.
            glTextureView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GLSurface glSurface = mGLSurface.get();
                    if(null != glSurface){
                        glSurface.onChangeSurface();
                    }

                }
            });
        }
    }
}
