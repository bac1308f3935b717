/*
 * The TextureView callbacks, requestRender and queueEvent run on the caller's thread and only post
 * to a HandlerThread, whose Handler callback owns all EGL state and makes every renderer call. The
 * lock guards glThread, glHandler and pendingEvents, which both sides touch. A new surface posts,
 * in order, create, resize, the held events and one draw; a destroyed surface drops the pending
 * draw, posts destroy and lets the thread quit once its queue is done, and a later surface starts
 * a new thread.
 */
package com.elnenor.videosupportlibs.glview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextureView that draws with OpenGL ES 2 on its own GL thread. The renderer is told, on that
 * thread: onPause when the GL surface is made, onResize when its size changes, onDestroy for each
 * frame to draw, and onStart when the surface goes away. Frames are drawn on requestRender; events
 * queued before the surface exists run once it is made.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "GLTextureView";

    private static final int MSG_CREATE = 1;
    private static final int MSG_RESIZE = 2;
    private static final int MSG_DRAW = 3;
    private static final int MSG_DESTROY = 4;

    private GlLifecycleListener renderer;
    private final Object lock = new Object();
    /**
     * Events queued while there is no GL thread; they run after the next surface's create and
     * resize.
     */
    private final List<Runnable> pendingEvents = new ArrayList<>();
    private HandlerThread glThread;
    private Handler glHandler;

    /**
     * EGL handles are read and changed only on the GL thread; EGL_NO_SURFACE there means no
     * drawable surface, and every renderer call except onPause checks it.
     */
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(GlLifecycleListener renderer) {
        this.renderer = renderer;
    }

    /**
     * Asks for one frame; requests made before the frame is drawn are drawn once.
     */
    public void requestRender() {
        synchronized (lock) {
            if (glHandler != null) {
                // Removing a waiting draw before sending one merges requests: three calls before
                // the GL thread gets to them draw once.
                glHandler.removeMessages(MSG_DRAW);
                glHandler.sendEmptyMessage(MSG_DRAW);
            }
        }
    }

    /**
     * Runs the event on the GL thread, with the GL context current.
     */
    public void queueEvent(Runnable event) {
        if (event == null) {
            return;
        }
        synchronized (lock) {
            if (glHandler != null) {
                // Posted after the messages already queued, so the event runs in order with them.
                glHandler.post(event);
            } else {
                // With no handler, also after a destroy, the event waits for the next available
                // surface.
                pendingEvents.add(event);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            // The thread is null after a destroy, so a new surface starts a fresh one.
            if (glThread == null) {
                glThread = new HandlerThread("GLThread");
                glThread.start();
                glHandler = new Handler(glThread.getLooper(), glCallback);
            }
            // Create comes before resize and the held events, so they run with the context current
            // and the size known.
            glHandler.obtainMessage(MSG_CREATE, surface).sendToTarget();
            glHandler.obtainMessage(MSG_RESIZE, width, height).sendToTarget();
            for (Runnable event : pendingEvents) {
                glHandler.post(event);
            }
            pendingEvents.clear();
            glHandler.sendEmptyMessage(MSG_DRAW);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            if (glHandler != null) {
                glHandler.obtainMessage(MSG_RESIZE, width, height).sendToTarget();
                glHandler.removeMessages(MSG_DRAW);
                glHandler.sendEmptyMessage(MSG_DRAW);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        HandlerThread thread;
        synchronized (lock) {
            thread = glThread;
            if (glHandler != null) {
                glHandler.removeMessages(MSG_DRAW);
                // The waiting draw is dropped; destroy still runs after the messages already
                // queued.
                glHandler.obtainMessage(MSG_DESTROY, surface).sendToTarget();
            }
            // Cleared so later requestRender calls do nothing and queueEvent holds events again.
            glHandler = null;
            glThread = null;
        }
        if (thread != null) {
            // quitSafely lets the messages already due, destroy among them, run before the looper
            // stops.
            thread.quitSafely();
        }
        // False when a GL thread existed, telling TextureView not to release the SurfaceTexture,
        // since destroy releases it after EGL is torn down; true lets TextureView release it.
        return thread == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private final Handler.Callback glCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE:
                    // onPause is called only when EGL was set up and made current.
                    if (createEgl((SurfaceTexture) msg.obj) && renderer != null) {
                        renderer.onPause();
                    }
                    return true;
                case MSG_RESIZE:
                    if (eglSurface != EGL14.EGL_NO_SURFACE && renderer != null) {
                        renderer.onResize(msg.arg1, msg.arg2);
                    }
                    return true;
                case MSG_DRAW:
                    if (eglSurface != EGL14.EGL_NO_SURFACE && renderer != null) {
                        renderer.onDestroy();
                        // The renderer draws into the back buffer, then the swap shows it.
                        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                    }
                    return true;
                case MSG_DESTROY:
                    // onStart runs before releaseEgl while the context is still current, so the
                    // renderer can free its GL objects.
                    if (eglSurface != EGL14.EGL_NO_SURFACE && renderer != null) {
                        renderer.onStart();
                    }
                    releaseEgl();
                    if (msg.obj != null) {
                        ((SurfaceTexture) msg.obj).release();
                    }
                    return true;
                default:
                    return false;
            }
        }
    };

    private boolean createEgl(SurfaceTexture surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version to version[0] and the minor to version[1].
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "no EGL display");
            return false;
        }
        // RGBA 8888 with an ES 2 renderable type; only the first matching config is taken.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            Log.e(TAG, "no EGL config");
            return false;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "EGL surface not made current");
            // Partial state is released so later messages see EGL_NO_SURFACE and skip the
            // renderer.
            releaseEgl();
            return false;
        }
        return true;
    }

    private void releaseEgl() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglTerminate(eglDisplay);
        }
        // Reset even when no display was set, so every handle reads as none afterwards.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
