package gl.common.framebuffer;

import java.util.ArrayList;

/**
 * Offscreen textures of one size, made as they are asked for and reused once recycled. The pool
 * keeps up to its capacity of recycled textures; one recycled beyond that is freed.
 */
public class FrameBufferPool implements gl.buffer.cache.TextureSource.Pool
{
	private final int width;
	private final int height;
	private final int capacity;
	private final ArrayList<TextureSource> free = new ArrayList<>();
	private boolean released;

	public FrameBufferPool(int width, int height, int capacity)
	{
		this.width = width;
		this.height = height;
		this.capacity = capacity;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** A free texture of the pool's size, or a new one when none is free. */
	public TextureSource obtain()
	{
		if(!free.isEmpty())
		{
			return free.remove(free.size() - 1);
		}
		return new TextureSource(width, height, this);
	}

	@Override
	public void recycle(gl.buffer.cache.TextureSource source)
	{
		if(!(source instanceof TextureSource) || free.contains(source)) return;
		if(released || free.size() >= capacity)
		{
			source.release();
			return;
		}
		free.add((TextureSource)source);
	}

	/** Frees the recycled textures; those still out are freed as they come back. */
	public void release()
	{
		for(TextureSource source : free)
		{
			source.destroy();
		}
		free.clear();
		released = true;
	}
}
