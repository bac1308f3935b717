package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

/**
 * The frame animation of a channel ad's page: its alignment and its images, each downloaded to a
 * local path.
 */
public class AnimationData
{
	public String align;
	public ArrayList<AnimationImage> images = new ArrayList<>();

	public static class AnimationImage
	{
		public String img;
		public String localPath;
	}
}
