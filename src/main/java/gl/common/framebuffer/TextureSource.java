package gl.common.framebuffer;

/**
 * An offscreen texture of a FrameBufferPool: drawn into between bind and unbind, handed back to its
 * pool by recycle, freed by destroy.
 */
public class TextureSource extends gl.buffer.cache.TextureSource
{
	public TextureSource(int width, int height, Pool pool)
	{
		super(width, height, pool);
	}

	public void destroy()
	{
		release();
	}
}
