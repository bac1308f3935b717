/*
 * An RGBA texture of fixed size attached as the colour target of its own framebuffer, both created
 * in the constructor on the GL thread. bind saves whichever framebuffer was bound and switches to
 * this one; unbind restores the saved one, so the calls must pair and must not nest on the same
 * source. recycle hands the source to its pool for reuse, while release deletes the GL objects.
 */
package gl.buffer.cache;

import android.opengl.GLES20;

/**
 * An offscreen texture with its framebuffer, drawn into between bind and unbind and handed back to
 * its pool by recycle.
 */
public class TextureSource
{
	/** Where a recycled source goes back to. */
	public interface Pool
	{
		void recycle(TextureSource source);
	}

	private final int width;
	private final int height;
	private final int textureId;
	private final int frameBufferId;
	private final Pool pool;
	/**
	 * One slot for the framebuffer bound at the last bind; a second bind before unbind overwrites
	 * it.
	 */
	private final int[] previous = new int[1];

	public TextureSource(int width, int height, Pool pool)
	{
		this.width = width;
		this.height = height;
		this.pool = pool;
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		textureId = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Null data reserves width by height pixels whose contents stay undefined until something
		// is drawn into them.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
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

	/**
	 * Same value as getFrameBufferId under the other spelling.
	 */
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

	/** Draws go into this texture until unbind. */
	public void bind()
	{
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
	}

	/** Draws go back to the framebuffer bound before bind. */
	public void unbind()
	{
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
	}

	public void recycle()
	{
		// With no pool, recycle does nothing and the GL objects stay allocated until release.
		if(pool != null)
		{
			pool.recycle(this);
		}
	}

	/**
	 * The ids stay in the fields after deletion, so the source must not be bound or drawn again.
	 */
	public void release()
	{
		GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
	}
}
