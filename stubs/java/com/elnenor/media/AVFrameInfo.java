// Stand-in for the maker's native AV engine (com.elnenor.media): facts of one decoded frame.
package com.elnenor.media;

public class AVFrameInfo
{
	public int width;
	public int height;
	public int pixelFormat;
	/** pixel format of a video frame, bits per sample of an audio frame */
	public int format;
	public int sampleRate;
	public int channels;
	public int duration;
	/** presentation time in milliseconds */
	public int pts;
	public boolean isKeyFrame;
}
