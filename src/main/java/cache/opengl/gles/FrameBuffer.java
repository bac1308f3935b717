package cache.opengl.gles;

import java.util.ArrayList;

/**
 * A pool of render targets (TextureSource) of one size for the passes of a filter chain: each pass
 * obtains a target, draws into it and gives the one it read back. Up to keep idle targets are kept
 * for reuse; the others are deleted when given back. Use it on the GL thread.
 */
public class FrameBuffer
{
	private final int width;
	private final int height;
	private final int keep;
	private final ArrayList<TextureSource> idle = new ArrayList<>();
	private final ArrayList<TextureSource> used = new ArrayList<>();

	public FrameBuffer(int width, int height, int keep)
	{
		this.width = width;
		this.height = height;
		this.keep = keep;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** a free target: an idle one, else a new one */
	public TextureSource obtainTarget()
	{
		TextureSource target = idle.isEmpty() ? new TextureSource(this, width, height) : idle.remove(idle.size() - 1);
		used.add(target);
		return target;
	}

	void giveBack(TextureSource target)
	{
		if(used.remove(target))
		{
			if(idle.size() < keep)
			{
				idle.add(target);
			}
			else
			{
				target.delete();
			}
		}
	}

	/** deletes every target, idle or in use */
	public void release()
	{
		for(TextureSource target : idle)
		{
			target.delete();
		}
		for(TextureSource target : used)
		{
			target.delete();
		}
		idle.clear();
		used.clear();
	}
}
