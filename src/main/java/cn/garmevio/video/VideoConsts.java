package cn.garmevio.video;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * Timeline constants of the caption and voice-over pages.
 */
public class VideoConsts
{
	/** Space above and below a track, in px (the same as the caption track's). */
	public static final int TRACK_MARGIN = ScreenUtils2.toPixel(20);

	/** Shortest caption and the least gap kept after the previous caption, in ms. */
	public static final long MIN_TEXT_DURATION = 100;

	/** Looked up just past a caption's end, so the segment after it is found, in ms. */
	public static final long TIME_OFFSET = 1;
}
