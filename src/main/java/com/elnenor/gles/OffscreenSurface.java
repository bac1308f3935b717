package com.elnenor.gles;

import android.opengl.EGLSurface;

/**
 * An EGL pbuffer surface of a size, to draw without a window.
 */
public class OffscreenSurface
{
	private final EglCore core;
	private EGLSurface surface;

	public OffscreenSurface(EglCore core, int width, int height)
	{
		this.core = core;
		surface = core.createOffscreenSurface(width, height);
	}

	public void makeCurrent()
	{
		core.makeCurrent(surface);
	}

	public void release()
	{
		if(surface != null)
		{
			core.releaseSurface(surface);
			surface = null;
		}
	}
}
