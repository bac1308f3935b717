package media.core.gles.egl.base;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface of an EglCore, over a Surface such as an encoder's input.
 */
public class WindowSurface
{
	private final EglCore core;
	private EGLSurface eglSurface;

	public WindowSurface(EglCore core)
	{
		this.core = core;
	}

	public void createWindowSurface(Surface surface)
	{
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
		if (eglSurface != null)
		{
			core.releaseSurface(eglSurface);
			eglSurface = null;
		}
	}
}
