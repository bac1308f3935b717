/*
 * Sets up an EGL display and context at construction. It tries GLES 3 when flag 2 is set and falls
 * back to GLES 2. Callers then create window surfaces against the chosen config, make one current,
 * draw, optionally stamp a presentation time, swap, and release the surface. release tears down
 * the context and display last.
 */
package app.media.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * An EGL display and context for rendering off the UI thread. flags: 1 = the surfaces feed a
 * video encoder (recordable), 2 = try GLES 3 before GLES 2; 3 = both.
 */
public class GlContext {
    private static final String TAG = "GlContext";
    public static final int FLAG_RECORDABLE = 1;
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * The Android EGL extension attribute that EGL14 doesn't name. chooseConfig writes it into the
     * spare attribute slots when the recordable flag is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Display and context start at the "no" sentinels so that release and the GLES 2 fallback test
     * can tell whether they were set.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    /**
     * Stays -1 until the constructor succeeds, then is 2 or 3.
     */
    private int glVersion = -1;

    public GlContext(EGLContext sharedContext, int flags) {
        // A null shared context means the new context shares nothing with another.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            // Resetting display here makes a later release skip the EGL teardown.
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        boolean recordable = (flags & FLAG_RECORDABLE) != 0;
        if ((flags & FLAG_TRY_GLES3) != 0) {
            EGLConfig cfg = chooseConfig(3, recordable);
            if (cfg != null) {
                EGLContext ctx = EGL14.eglCreateContext(display, cfg, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
                // Success is judged by eglGetError. On failure context stays EGL_NO_CONTEXT, so
                // the block below runs: flags 3 on a device refusing GLES 3 gives glVersion 2.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    config = cfg;
                    context = ctx;
                    glVersion = 3;
                }
            }
        }
        // Reached when flag 2 is unset or the GLES 3 attempt failed.
        if (context == EGL14.EGL_NO_CONTEXT) {
            EGLConfig cfg = chooseConfig(2, recordable);
            if (cfg == null) {
                throw new RuntimeException("unable to find a suitable EGLConfig");
            }
            EGLContext ctx = EGL14.eglCreateContext(display, cfg, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // There is no further fallback: a GLES 2 failure throws.
            checkEglError("eglCreateContext");
            config = cfg;
            context = ctx;
            glVersion = 2;
        }
    }

    private EGLConfig chooseConfig(int version, boolean recordable) {
        int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        if (version >= 3) {
            renderableType |= EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        }
        // The pair EGL_NONE, 0 reserves two slots before the final terminator. The array is 13
        // long, so the recordable case overwrites indices 10 and 11 with the attribute and its
        // value 1.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if (recordable) {
            attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        // Asks for one config and takes the first match.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w(TAG, "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        // Stays null when nothing matched, which the constructor treats like no config.
        return configs[0];
    }

    public int getGlVersion() {
        return glVersion;
    }

    public EGLContext getContext() {
        return context;
    }

    public EGLSurface createWindowSurface(Object surface) {
        if (!(surface instanceof Surface) && !(surface instanceof android.graphics.SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        // Uses the config the context was made with, so surface and context match.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void makeCurrent(EGLSurface eglSurface) {
        // Binds the surface for both drawing and reading on the calling thread.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Stamps the next frame swapped to this surface, in nanoseconds, for a consumer such as an
     * encoder.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    /**
     * Destroys only the surface; the context stays usable.
     */
    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    public void release() {
        // Unbinds first so the context can be destroyed, then frees thread state and terminates.
        // Once display is reset, a second call does nothing.
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    private void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // Reports the EGL error code in hex with the failing call's name.
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
