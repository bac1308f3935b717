/*
 * Wraps an Android Surface as an EGL window surface of a core. Draw after makeCurrent, then call
 * swapBuffers to show or submit the frame.
 */
package com.elnenor.gles;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL surface over a window Surface (a screen or an encoder's input).
 */
public class WindowSurface
{
	private final EglCore core;
	private EGLSurface eglSurface;
	private Surface surface;
	/**
	 * When true, release also releases the Surface; otherwise the caller keeps ownership of it.
	 */
	private final boolean releaseSurface;

	public WindowSurface(EglCore core, Surface surface, boolean releaseSurface)
	{
		this.core = core;
		this.surface = surface;
		this.releaseSurface = releaseSurface;
		eglSurface = core.createWindowSurface(surface);
	}

	public void makeCurrent()
	{
		core.makeCurrent(eglSurface);
	}

	public boolean swapBuffers()
	{
		return core.swapBuffers(eglSurface);
	}

	public void setPresentationTime(long nsecs)
	{
		core.setPresentationTime(eglSurface, nsecs);
	}

	public void release()
	{
		if(eglSurface != null)
		{
			core.releaseSurface(eglSurface);
			eglSurface = null;
		}
		if(releaseSurface && surface != null)
		{
			surface.release();
		}
		surface = null;
	}
}
