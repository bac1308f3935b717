/*
 * Opens the default EGL display and makes a GLES 3 context when version is 3 or more, falling back
 * to GLES 2 when that fails. Window and pbuffer surfaces are made from the one config chosen for
 * that context. Drawing needs makeCurrent on one of them, and release unbinds everything and
 * terminates the display.
 */
package com.elnenor.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display and context (GLES 2, or 3 when asked for and there), shared with another context
 * when one is given.
 */
public class EglCore
{
	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLContext context = EGL14.EGL_NO_CONTEXT;
	private EGLConfig config;

	public EglCore(EGLContext shared, int version)
	{
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] v = new int[2];
		if(!EGL14.eglInitialize(display, v, 0, v, 1))
		{
			throw new RuntimeException("eglInitialize failed");
		}
		if(version >= 3)
		{
			context = create(shared, 3);
		}
		// This is reached with no context either when version is below 3 or when the GLES 3
		// attempt failed.
		if(context == EGL14.EGL_NO_CONTEXT)
		{
			context = create(shared, 2);
		}
		if(context == EGL14.EGL_NO_CONTEXT)
		{
			throw new RuntimeException("no EGL context");
		}
	}

	private EGLContext create(EGLContext shared, int version)
	{
		int renderable = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
		// Asks for eight bits per RGBA channel. EGL_RECORDABLE_ANDROID asks for a config that can
		// also draw into a video encoder's input surface.
		int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, renderable, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] num = new int[1];
		if(!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0)
		{
			return EGL14.EGL_NO_CONTEXT;
		}
		// Each successful choice overwrites config, so the surfaces use the config of the attempt
		// that made the context.
		config = configs[0];
		int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
		return EGL14.eglCreateContext(display, config, shared != null ? shared : EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
	}

	EGLSurface createWindowSurface(Object surface)
	{
		return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
	}

	EGLSurface createOffscreenSurface(int width, int height)
	{
		return EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
	}

	void makeCurrent(EGLSurface surface)
	{
		// The surface serves both as the draw and the read surface.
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
		if(display != EGL14.EGL_NO_DISPLAY)
		{
			// Unbinds the context from this thread before destroying it. The fields are reset
			// afterwards, so a second release does nothing.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroyContext(display, context);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(display);
		}
		display = EGL14.EGL_NO_DISPLAY;
		context = EGL14.EGL_NO_CONTEXT;
	}
}
