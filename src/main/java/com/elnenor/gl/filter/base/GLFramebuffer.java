package com.elnenor.gl.filter.base;

import android.opengl.GLES20;

import graphics.framebuffer.FrameBuffer;

/**
 * An off-screen colour framebuffer with a ring of layers: each bindNext draws into the next layer,
 * so the layer drawn before stays readable as a texture.
 */
public class GLFramebuffer extends FrameBuffer
{
	public GLFramebuffer(int layers, int width, int height)
	{
		super(null, width, height, layers, false, false, false, true);
	}

	/** Binds the next layer, cleared to transparent when clear. */
	public void bindNext(boolean clear)
	{
		bind();
		if(clear)
		{
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}

	/** The texture of the layer bound last. */
	public int getCurrentTextureId()
	{
		return getTextureId();
	}

	public void destroy()
	{
		release();
	}
}
