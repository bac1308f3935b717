package cache.opengl.gles;

import android.opengl.GLES20;

/**
 * A texture with the framebuffer that draws into it, handed out by a FrameBuffer pool: bind to
 * draw into it, unbind to draw to the screen again, recycle (or release) when its content is no
 * longer read, so the pool hands it out again.
 */
public class TextureSource
{
	private final FrameBuffer pool;
	private final int width;
	private final int height;
	private int textureId;
	private int frameBufferId;

	TextureSource(FrameBuffer pool, int width, int height)
	{
		this.pool = pool;
		this.width = width;
		this.height = height;
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		textureId = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glGenFramebuffers(1, ids, 0);
		frameBufferId = ids[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public int getTextureId()
	{
		return textureId;
	}

	public int getFrameBufferId()
	{
		return frameBufferId;
	}

	public int getFramebufferId()
	{
		return frameBufferId;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** draws into this texture, over its whole size */
	public void bind()
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
		GLES20.glViewport(0, 0, width, height);
	}

	public void unbind()
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/** back to the pool: its content is no longer read */
	public void recycle()
	{
		pool.giveBack(this);
	}

	public void release()
	{
		pool.giveBack(this);
	}

	/** deletes the texture and its framebuffer */
	void delete()
	{
		if(textureId != 0)
		{
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
			textureId = 0;
			frameBufferId = 0;
		}
	}
}
