/*
 * Abstract TextureView counterpart of the surface-based camera view, which forwards SurfaceTexture
 * lifecycle events to a RenderHelper created in its constructor. Availability is reported to the
 * helper as a creation followed by a size change, because TextureView sends no separate callback
 * for the first size. Unlike the surface variant it has no startRendering, so starting is left to
 * code that holds getRenderHelper.
 */
package com.elnenor.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public abstract class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener, RenderHelper.Callback2
{
	private RenderHelper renderHelper;

	public CameraTextureView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * The four-argument View constructor needs API 21, and the shorter constructors all route
	 * through it.
	 */
	@TargetApi(21)
	public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		setSurfaceTextureListener(this);
		renderHelper = new RenderHelper<RenderManager>(this);
	}

	@Override
	public BaseRenderManager getRenderManager()
	{
		return null;
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			if (renderHelper != null)
			{
				renderHelper.release();
				renderHelper = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			super.finalize();
		}
	}

	public RenderHelper getRenderHelper()
	{
		return renderHelper;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		renderHelper.onSurfaceCreated(surface);
		renderHelper.onSurfaceChanged(surface, width, height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		renderHelper.onSurfaceChanged(surface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		if (renderHelper != null) renderHelper.onSurfaceDestroyed(surface);
		// Returning true lets the framework release the SurfaceTexture after this callback.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
		return;
	}
}
