package com.elnenor.videosupportlibs.player.clip;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * The texture a clip's decoder draws its frames into: a SurfaceTexture on a GL texture id, with the
 * Surface to hand the decoder. Frame times are in microseconds.
 */
public class ClipTexture
{
	/** Told when a decoded frame has come into the texture, to draw it. */
	public interface FrameListener
	{
		void onEncoderFinished(ClipTexture part);
	}

	private final int textureId;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private FrameListener frameListener;
	private final Object frameLock = new Object();
	private boolean frameAvailable;

	public ClipTexture(int textureId)
	{
		this.textureId = textureId;
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener()
		{
			@Override
			public void onFrameAvailable(SurfaceTexture st)
			{
				synchronized(frameLock)
				{
					frameAvailable = true;
					frameLock.notifyAll();
				}
			}
		});
	}

	public void setFrameListener(FrameListener listener)
	{
		frameListener = listener;
	}

	/** Waits (up to timeoutMs) for a decoded frame, then tells the frame listener; whether one came. */
	public boolean deliverFrame(long timeoutMs)
	{
		synchronized(frameLock)
		{
			long end = System.currentTimeMillis() + timeoutMs;
			while(!frameAvailable && System.currentTimeMillis() < end)
			{
				try
				{
					frameLock.wait(20);
				}
				catch(InterruptedException e)
				{
					Thread.currentThread().interrupt();
					break;
				}
			}
			if(!frameAvailable) return false;
			frameAvailable = false;
		}
		if(frameListener != null) frameListener.onEncoderFinished(this);
		return true;
	}

	public int getTextureId()
	{
		return textureId;
	}

	public SurfaceTexture getSurfaceTexture()
	{
		return surfaceTexture;
	}

	/** The surface a decoder renders into (made once). */
	public Surface getSurface()
	{
		if(surface == null && surfaceTexture != null)
		{
			surface = new Surface(surfaceTexture);
		}
		return surface;
	}

	public void updateTexImage()
	{
		if(surfaceTexture != null) surfaceTexture.updateTexImage();
	}

	public void getTransformMatrix(float[] matrix)
	{
		if(surfaceTexture != null) surfaceTexture.getTransformMatrix(matrix);
	}

	/** The time of the latched frame, in microseconds. */
	public long getTimestamp()
	{
		return surfaceTexture != null ? surfaceTexture.getTimestamp() / 1000 : 0;
	}

	public void release()
	{
		if(surface != null)
		{
			surface.release();
			surface = null;
		}
		if(surfaceTexture != null)
		{
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}
}
