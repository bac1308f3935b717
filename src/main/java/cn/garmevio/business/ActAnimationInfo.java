/*
 * Holds an animation's placement, alignment (default "center") and its ordered frames, each with
 * an image, image URL, time and stop flag.
 */
package cn.garmevio.business;

import java.util.ArrayList;

public class ActAnimationInfo
{
	public String place;
	public String align = "center";
	public ArrayList<ActAnimationFrame> frames = new ArrayList<>();

	public static class ActAnimationFrame
	{
		public Object img;
		public String url_img;
		public int time = 100;
		public boolean stop = false;
	}
}
