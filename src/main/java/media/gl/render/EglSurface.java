package media.gl.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.media.gl.GlContext;
import media.gl.decode.GlFilter;

/**
 * A GL context drawing into a window surface (an encoder's input) of a fixed size, on the thread
 * that made it. Its renderer draws each frame from the renderer's filter, whose SurfaceTexture a
 * decoder feeds.
 */
public class EglSurface
{
	/** Draws into the surface; the callbacks run on the surface's thread with its context current. */
	public interface SurfaceRenderer
	{
		void onSurfaceCreated();

		void onSurfaceChanged(int width, int height);

		void onDrawFrame();

		void setTransform(float x, float y, float scaleX, float scaleY, float angle);

		GlFilter getFilter();

		void release();
	}

	private final int width;
	private final int height;
	private GlContext glContext;
	private EGLSurface eglSurface;
	private SurfaceRenderer renderer;
	private RenderFilter frameRenderer;

	public EglSurface(int width, int height, Surface surface)
	{
		this.width = width;
		this.height = height;
		glContext = new GlContext(null, GlContext.FLAG_RECORDABLE);
		eglSurface = glContext.createWindowSurface(surface);
		glContext.makeCurrent(eglSurface);
	}

	public void setRenderer(SurfaceRenderer renderer)
	{
		this.renderer = renderer;
		renderer.onSurfaceCreated();
		renderer.onSurfaceChanged(width, height);
	}

	/** Draws still pixels handed to the filter (see getFrameRenderer). */
	public void setFilter(RenderFilter filter)
	{
		frameRenderer = filter;
		setRenderer(filter);
	}

	public RenderFilter getFrameRenderer()
	{
		return frameRenderer;
	}

	/** Takes the pixels last handed to the frame renderer into its texture. */
	public void prepareFrame()
	{
		if(frameRenderer != null) frameRenderer.uploadPixels();
	}

	/**
	 * Where the frame is drawn, as parts of the surface from its top left (0, 0, 1, 1 fills it),
	 * turned by the angle in degrees.
	 */
	public void setDrawArea(float left, float top, float width, float height, float angle)
	{
		setTransform(2f * left + width - 1f, 1f - 2f * top - height, width, height, angle);
	}

	/** Where a decoder draws its frames: the renderer's filter's SurfaceTexture. */
	public SurfaceTexture getSurfaceTexture()
	{
		return renderer != null && renderer.getFilter() != null ? renderer.getFilter().getSurfaceTexture() : null;
	}

	public void setTransform(float x, float y, float scaleX, float scaleY, float angle)
	{
		if(renderer != null) renderer.setTransform(x, y, scaleX, scaleY, angle);
	}

	/** Takes the newest decoded frame into the filter's texture. */
	public void updateTexImage()
	{
		if(renderer != null && renderer.getFilter() != null) renderer.getFilter().updateTexImage();
	}

	public void drawFrame()
	{
		if(renderer != null) renderer.onDrawFrame();
	}

	/** The time of the frame drawn, in nanoseconds, for the encoder. */
	public void setPresentationTime(long nsecs)
	{
		glContext.setPresentationTime(eglSurface, nsecs);
	}

	public boolean swapBuffers()
	{
		return glContext.swapBuffers(eglSurface);
	}

	public void release()
	{
		if(renderer != null)
		{
			renderer.release();
			renderer = null;
			frameRenderer = null;
		}
		if(glContext != null)
		{
			glContext.releaseSurface(eglSurface);
			glContext.release();
			glContext = null;
			eglSurface = null;
		}
	}
}
