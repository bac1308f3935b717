package com.elnenor.encode;

/**
 * The hardware video encoder's settings, as the encode tasks hand them to {@link Encoder}.
 */
public class VideoEncoderCore
{
	public static class EncodeConfig extends com.elnenor.encode.EncodeConfig.VideoConfig
	{
		/** how much the source was scaled to this size (0: not known) */
		public float scale;

		public EncodeConfig(int width, int height, int frameRate, String outputPath)
		{
			super(width, height, frameRate, outputPath);
		}

		public EncodeConfig(int width, int height, int frameRate, String outputPath, int iFrameInterval, float scale)
		{
			super(width, height, frameRate, outputPath);
			this.iFrameInterval = iFrameInterval;
			this.scale = scale;
		}
	}
}
