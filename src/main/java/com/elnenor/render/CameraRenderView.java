/*
 * Deprecated variant of the surface-backed camera view that calls startRendering in its
 * constructor, so rendering starts without a subclass having to do it.
 */
package com.elnenor.render;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public abstract class CameraRenderView extends CameraSurfaceView
{

	public CameraRenderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CameraRenderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		startRendering();
	}
}
