/*
 * Abstract SurfaceView that registers itself for SurfaceHolder callbacks and forwards each surface
 * creation, size change and destruction to a RenderHelper built in its constructor. Rendering
 * begins only once startRendering is called. finalize releases the helper and clears the field, so
 * any later destroy callback skips it through the null check.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, RenderHelper.Callback2
{
	private RenderHelper renderHelper;

	public CameraSurfaceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		getHolder().addCallback(this);
		// The helper gets this view as its Callback2, which is how it reaches getRenderManager.
		renderHelper = new RenderHelper<RenderManager>(this);
	}

	@Override
	public BaseRenderManager getRenderManager()
	{
		return null;
	}

	protected void startRendering()
	{
		if (renderHelper != null) renderHelper.start();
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
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		renderHelper.onSurfaceChanged(holder, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		renderHelper.onSurfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (renderHelper != null) renderHelper.onSurfaceDestroyed(holder);
	}
}
