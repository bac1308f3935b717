/*
 * Hands out offscreen buffers of one fixed size and creates one whenever none is free. Buffers
 * come back through OffscreenBuffer.recycle. The all list tracks every buffer made, so release can
 * delete them all, including ones still handed out.
 */
package com.elnenor.gles;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Offscreen buffers of one size, made when first needed and reused after recycle; at most max
 * are kept.
 */
public class BufferPool
{
	private final int width;
	private final int height;
	private final int max;
	private final ArrayDeque<OffscreenBuffer> free = new ArrayDeque<>();
	private final ArrayList<OffscreenBuffer> all = new ArrayList<>();

	public BufferPool(int width, int height, int max)
	{
		this.width = width;
		this.height = height;
		// A max below 1 becomes 1, so at least one returned buffer is kept.
		this.max = Math.max(1, max);
	}

	public synchronized OffscreenBuffer obtain()
	{
		OffscreenBuffer b = free.poll();
		if(b == null)
		{
			b = new OffscreenBuffer(width, height);
			b.setPool(this);
			all.add(b);
		}
		return b;
	}

	synchronized void recycle(OffscreenBuffer buffer)
	{
		if(free.contains(buffer))
		{
			return;
		}
		// Only the free list is bounded: with max 2 and two buffers already free, a third returned
		// buffer is deleted at once and dropped from all.
		if(free.size() < max)
		{
			free.add(buffer);
		}
		else
		{
			all.remove(buffer);
			buffer.release();
		}
	}

	public synchronized void release()
	{
		for(OffscreenBuffer b : all)
		{
			b.release();
		}
		all.clear();
		free.clear();
	}
}
