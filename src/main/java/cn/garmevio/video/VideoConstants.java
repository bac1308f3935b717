package cn.garmevio.video;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * Sizes of the items drawn on the timeline tracks, in px.
 */
public class VideoConstants
{
	/** Outline of the selected item. */
	public static final int TRACK_STROKE_WIDTH = ScreenUtils2.toPixel(2);
	public static final int selectStrokeWidth = TRACK_STROKE_WIDTH;

	/** Below this width a caption bar shows no text padding. */
	public static final int TRACK_ITEM_MIN_WIDTH = ScreenUtils2.toPixel(30);

	/** Width unit of a voice-over bar: bars are drawn in full from two units wide. */
	public static final int trackUnitWidth = ScreenUtils2.toPixel(10);
}
