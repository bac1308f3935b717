/*
 * Holds weak references to a GL surface that supplies a current and a next output Surface and to
 * the GLTextureView that renders it, so the player reaches both without keeping them alive. The
 * getters return null once the GL surface is collected, and onChangeSurface queues the switch
 * between the two surfaces through the view's queueEvent.
 */
package cn.garmevio.video.render2.player;

import android.view.Surface;

import com.elnenor.videosupportlibs.glview.GLTextureView;
import com.elnenor.videosupportlibs.player.GLSurface;

import java.lang.ref.WeakReference;

public class MultiSurface
{
	private WeakReference<GLSurface> mGLSurface;
	private WeakReference<GLTextureView> mGLTextureView;
	
	/**
	 * Both arguments must be non-null; create is the public way in.
	 */
	private MultiSurface(GLSurface glSurface, GLTextureView textureView)
	{
		if(glSurface == null)
		{
			throw new IllegalArgumentException("the glSurface is null");
		}
		if(textureView == null)
		{
			throw new IllegalArgumentException("the glTextureView is null");
		}
		mGLSurface = new WeakReference<>(glSurface);
		mGLTextureView = new WeakReference<>(textureView);
	}
	
	public static MultiSurface create(GLSurface glSurface, GLTextureView textureView)
	{
		return new MultiSurface(glSurface, textureView);
	}
	
	public Surface getCurSurface()
	{
		GLSurface glSurface = mGLSurface.get();
		if(glSurface != null)
		{
			return glSurface.getCurSurface();
		}
		return null;
	}
	
	public Surface getNextSurface()
	{
		GLSurface glSurface = mGLSurface.get();
		if(glSurface != null)
		{
			return glSurface.getNextSurface();
		}
		return null;
	}
	
	public void onChangeSurface()
	{
		GLTextureView glTextureView = mGLTextureView.get();
		if(glTextureView != null)
		{
			// The switch is queued on the view rather than run here, and skipped if the view or
			// the GL surface has been collected by then.
			glTextureView.queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					GLSurface glSurface = mGLSurface.get();
					if(glSurface != null)
					{
						glSurface.onChangeSurface();
					}
				}
			});
		}
	}
}
