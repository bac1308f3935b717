// Stand-in for the GDT ad SDK (com.qq.e): how ad videos play, built with VideoOption.Builder.
package com.qq.e.ads.cfg;

public class VideoOption
{
	private final int autoPlayPolicy;
	private final boolean autoPlayMuted;

	private VideoOption(Builder builder)
	{
		this.autoPlayPolicy = builder.autoPlayPolicy;
		this.autoPlayMuted = builder.autoPlayMuted;
	}

	public static class Builder
	{
		private int autoPlayPolicy;
		private boolean autoPlayMuted = true;

		public Builder setAutoPlayPolicy(int policy)
		{
			this.autoPlayPolicy = policy;
			return this;
		}

		public Builder setAutoPlayMuted(boolean muted)
		{
			this.autoPlayMuted = muted;
			return this;
		}

		public VideoOption build()
		{
			return new VideoOption(this);
		}
	}
}
