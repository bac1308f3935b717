package com.elnenor.encode;

/**
 * What a video is encoded to: its size, frame rate, bit rate and file.
 */
public class EncodeConfig
{
	public static class VideoConfig
	{
		public int width;
		public int height;
		public int frameRate = 30;
		public int bitRate;
		public int iFrameInterval = 1;
		/** degrees the player turns the video by */
		public int rotation;
		public String outputPath;

		public VideoConfig(int width, int height, int frameRate, String outputPath)
		{
			this.width = width;
			this.height = height;
			if(frameRate > 0)
			{
				this.frameRate = frameRate;
			}
			this.outputPath = outputPath;
			this.bitRate = Math.max(1, width * height * this.frameRate / 5);
		}
	}

	public static class Params extends VideoConfig
	{
		public Params(int width, int height, int frameRate, String outputPath)
		{
			super(width, height, frameRate, outputPath);
		}
	}
}
