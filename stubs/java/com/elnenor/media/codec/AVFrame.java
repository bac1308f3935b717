// Stand-in for the maker's native AV engine (com.elnenor.media.codec): one raw frame.
package com.elnenor.media.codec;

public class AVFrame
{
	private byte[] data;
	private int width;
	private int height;
	private long timestamps;
	private boolean end;

	public byte[] getData() { return data; }
	public void setData(byte[] data) { this.data = data; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	/** time of the frame in milliseconds */
	public long getTimestamps() { return timestamps; }
	public void setTimestamps(double timestamps) { this.timestamps = Math.round(timestamps); }
	public boolean isEnd() { return end; }
	public void setEnd(boolean end) { this.end = end; }
}
