/*
 * Sets up an EGL display, picks a config and makes a GLES 2 context, then lends surface creation,
 * current-making, buffer swaps and presentation times to WindowSurface in the same package. Calls
 * go in order: the constructor initializes the display, and configure must run before
 * createContext and before any surface is made, since both read the chosen config. release tears
 * down the context and the display and resets both fields, so a second release does nothing.
 */
package media.core.gles.egl.base;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display, config and GLES 2 context. configure picks the config (channel, depth and
 * stencil sizes, and whether an encoder surface can record it); createContext makes the context,
 * shared with another one when given.
 */
public class EglCore
{
	/**
	 * The EGL_RECORDABLE_ANDROID attribute, which EGL14 does not name; set to 1 it asks for a
	 * config whose surfaces an encoder's input can take.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLContext context = EGL14.EGL_NO_CONTEXT;
	private EGLConfig config;

	public EglCore()
	{
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// The major and minor version are written into the two slots of one array.
		if (!EGL14.eglInitialize(display, version, 0, version, 1))
		{
			throw new RuntimeException("eglInitialize failed");
		}
	}

	public void configure(Context context, int red, int green, int blue, int alpha, int depth, int stencil, boolean recordable)
	{
		int[] attribs = {
				EGL14.EGL_RED_SIZE, red,
				EGL14.EGL_GREEN_SIZE, green,
				EGL14.EGL_BLUE_SIZE, blue,
				EGL14.EGL_ALPHA_SIZE, alpha,
				EGL14.EGL_DEPTH_SIZE, depth,
				EGL14.EGL_STENCIL_SIZE, stencil,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL_RECORDABLE_ANDROID, recordable ? 1 : 0,
				EGL14.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] num = new int[1];
		// Asks for a single best match; a false return or zero matches means no config has all the
		// sizes asked for, so configuration fails loudly instead of leaving config null.
		if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0)
		{
			throw new RuntimeException("no EGL config");
		}
		config = configs[0];
	}

	public void createContext(EGLContext shared)
	{
		int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
		context = EGL14.eglCreateContext(display, config, shared != null ? shared : EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
		if (context == null || context == EGL14.EGL_NO_CONTEXT)
		{
			throw new RuntimeException("eglCreateContext failed");
		}
	}

	EGLSurface createWindowSurface(Object surface)
	{
		return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
	}

	void makeCurrent(EGLSurface surface)
	{
		EGL14.eglMakeCurrent(display, surface, surface, context);
	}

	boolean swapBuffers(EGLSurface surface)
	{
		return EGL14.eglSwapBuffers(display, surface);
	}

	void setPresentationTime(EGLSurface surface, long nsecs)
	{
		EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
	}

	void releaseSurface(EGLSurface surface)
	{
		EGL14.eglDestroySurface(display, surface);
	}

	public EGLContext getContext()
	{
		return context;
	}

	public void release()
	{
		if (display != EGL14.EGL_NO_DISPLAY)
		{
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (context != EGL14.EGL_NO_CONTEXT)
			{
				EGL14.eglDestroyContext(display, context);
			}
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(display);
		}
		display = EGL14.EGL_NO_DISPLAY;
		context = EGL14.EGL_NO_CONTEXT;
	}
}
