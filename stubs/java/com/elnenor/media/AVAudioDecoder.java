// Stand-in for the maker's native AV engine (com.elnenor.media): its FFmpeg audio decoder
// (PCM frames at a chosen rate and channel count). The engine is not here: create answers false
// and no frame comes out.
package com.elnenor.media;

public class AVAudioDecoder
{
	private String path;
	private boolean reusable = true;
	private int cacheSize = 1;

	public boolean create(String path, int startMs)
	{
		return create(path, startMs, 44100, 2);
	}

	public boolean create(String path, int startMs, int sampleRate, int channels)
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

	/** the next PCM frame (byte[]), null at the end */
	public Object nextFrame(AVFrameInfo info)
	{
		return null;
	}

	public boolean seek(int timeMs)
	{
		return false;
	}

	public void release()
	{
		path = null;
	}
}
