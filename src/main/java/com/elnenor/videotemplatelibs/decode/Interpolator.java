package com.elnenor.videotemplatelibs.decode;

/**
 * How a video decoder fills the frames between the decoded ones.
 */
public class Interpolator
{
	public enum InterpolatorType
	{
		/** no frames are made up: each frame shown is a decoded one */
		NORMAL
	}
}
