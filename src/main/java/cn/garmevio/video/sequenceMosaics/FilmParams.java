/*
 * A plain holder of public, mutable fields with no behaviour of its own: callers set and read
 * every value directly, including two TransitionDataInfo references and a width and height.
 */
package cn.garmevio.video.sequenceMosaics;

public class FilmParams
{
	public String title;
	public String filePath;
	public String tag;
	public String label;
	public Object extra;
	public String description;
	public int index;
	public long startTime;
	public boolean enabled;
	public boolean selected;
	public boolean visible;
	public boolean locked;
	public boolean finished;
	public TransitionDataInfo transitionInfo; //当前item过度动画
	@Deprecated
	public TransitionDataInfo legacyTransitionInfo;

	public int width;
	public int height;

}
