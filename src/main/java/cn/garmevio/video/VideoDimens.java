/*
 * Holds UI sizes scaled to the screen once, at class load. DURATION_LIMIT uses integer division,
 * so it is truncated, and DEFAULT_DURATION takes that same value.
 */
package cn.garmevio.video;

import cn.garmevio.tianutils.ScreenUtils2;

public class VideoDimens
{
    public static final int ITEM_SIZE     = ScreenUtils2.scaleByWidth(80);
    public static final int ITEM_SPACING  = ScreenUtils2.scaleByWidth(6);
	public static final int CORNER_RADIUS = ScreenUtils2.scaleBySize(10);
    public static final int DURATION_LIMIT = (int)(2000 / ITEM_SIZE);
    public static final int DEFAULT_DURATION = DURATION_LIMIT;
	public static final int TEXT_SIZE = ScreenUtils2.scaleBySize(30);
    public static final int STROKE_WIDTH = ScreenUtils2.scaleBySize(4);

}
