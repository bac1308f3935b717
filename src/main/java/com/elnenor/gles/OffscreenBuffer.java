package com.elnenor.gles;

import android.opengl.GLES20;

/**
 * A framebuffer with its colour texture: drawing goes to the texture while it is bound.
 */
public class OffscreenBuffer
{
	private final int width;
	private final int height;
	private int frameBufferId;
	private int textureId;
	private BufferPool pool;

	public OffscreenBuffer(int width, int height)
	{
		this.width = width;
		this.height = height;
		textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		int[] fb = new int[1];
		GLES20.glGenFramebuffers(1, fb, 0);
		frameBufferId = fb[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	void setPool(BufferPool pool)
	{
		this.pool = pool;
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getTextureId() { return textureId; }
	public int getFrameBufferId() { return frameBufferId; }

	/** draws into this buffer from now on */
	public void bind()
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
		GLES20.glViewport(0, 0, width, height);
	}

	/** back to the screen's framebuffer */
	public void unbind()
	{
		unbind(0);
	}

	/** back to the given framebuffer */
	public void unbind(int frameBuffer)
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
	}

	/** hands the buffer back to its pool (released when it has none) */
	public void recycle()
	{
		if(pool != null)
		{
			pool.recycle(this);
		}
		else
		{
			release();
		}
	}

	public void release()
	{
		if(frameBufferId != 0)
		{
			GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
			frameBufferId = 0;
		}
		if(textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = 0;
		}
	}
}
