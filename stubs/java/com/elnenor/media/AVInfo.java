// Stand-in for the maker's native AV engine (com.elnenor.media): what avInfo reads from a media file.
package com.elnenor.media;

public class AVInfo
{
	public int width;
	public int height;
	public int duration;
	public int videoDuration;
	public int audioDuration;
	public int videoRotation;
	public int frameCount;
	public int videoBitRate;
	public int audioBitRate;
	public int videoCodecId;
	public int audioCodecId;
	public int colorFormat;
	public int audioSampleRate;
	public int audioChannels;
	public float frameRate;
	public String videoCodecName;
	public String audioCodecName;
	/** times (ms) of the key frames, when asked for */
	public int[] keyFrameTime;
	public boolean success;

	/** the name of a codec id as the engine numbers them (FFmpeg's ids) */
	public static String getCodeId(int id)
	{
		switch(id)
		{
			case 27: return "h264";
			case 173: return "hevc";
			case 12: return "mpeg4";
			case 139: return "vp8";
			case 167: return "vp9";
			case 86018: return "aac";
			case 86017: return "mp3";
			default: return "codec " + id;
		}
	}
}
