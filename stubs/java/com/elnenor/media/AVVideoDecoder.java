// Stand-in for the maker's native AV engine (com.elnenor.media): its FFmpeg/MediaCodec video
// decoder to raw frames. The engine is not here: create answers false and no frame comes out.
package com.elnenor.media;

public class AVVideoDecoder
{
	private final boolean hardware;
	private String path;
	private boolean reusable = true;
	private int cacheSize = 1;
	private int size;
	private int cropX, cropY, cropW, cropH;

	private AVVideoDecoder(boolean hardware)
	{
		this.hardware = hardware;
	}

	public static AVVideoDecoder build(boolean hardware)
	{
		return new AVVideoDecoder(hardware);
	}

	public boolean create(String path, int startMs, int pixelFormat)
	{
		this.path = path;
		return false;
	}

	public void setDataReusable(boolean reusable)
	{
		this.reusable = reusable;
	}

	public void setCacheSize(int size)
	{
		this.cacheSize = size;
	}

	public void setCrop(int x, int y, int w, int h)
	{
		cropX = x;
		cropY = y;
		cropW = w;
		cropH = h;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	/** the next frame's pixels, null at the end */
	public Object nextFrame(AVFrameInfo info)
	{
		return null;
	}

	public boolean seek(int timeMs, boolean forwardOnly)
	{
		return false;
	}

	public void release()
	{
		path = null;
	}
}
