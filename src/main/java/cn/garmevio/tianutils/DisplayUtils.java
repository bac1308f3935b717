package cn.garmevio.tianutils;

/**
 * The video pages' design sizes (720 pixel wide design, 1280 high) scaled to the screen.
 */
public class DisplayUtils
{
	public static int screenWidth = ScreenUtils2.screenWidth;
	public static int screenHeight = ScreenUtils2.screenHeight;

	public static int toPx(float size) { return ScreenUtils2.scaleSize(size); }
	public static int scale(float size) { return ScreenUtils2.scaleSize(size); }
	public static int toPixels(float size) { return ScreenUtils2.scaleSize(size); }
	public static int toScaledPixels(float size) { return ScreenUtils2.scaleSize(size); }
	public static int scaleByHeight(float size) { return ScreenUtils2.scaleHeight(size); }
}
