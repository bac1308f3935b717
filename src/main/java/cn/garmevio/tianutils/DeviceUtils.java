/*
 * Answers screen questions through static checks. Some read the ScreenUtils2 fields after calling
 * its init; others read the window of an Activity passed in, so a plain Context makes those answer
 * false. hasNavigationBar stays false until detect or checkNavigationBar has run.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * What the screen of the device is like: tall, with a notch, a navigation bar, a translucent
 * status bar.
 */
public class DeviceUtils
{
	public static boolean hasNavigationBar = false;
	/**
	 * Set once when the class loads: true on KitKat and later.
	 */
	public static boolean supportsImmersive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	public static void detect(Context context)
	{
		checkNavigationBar(context);
	}

	public static void checkNavigationBar(Context context)
	{
		ScreenUtils2.init(context);
		// A copy taken at the time of the call, so it reflects the screen only as of the last
		// detect or checkNavigationBar.
		hasNavigationBar = ScreenUtils2.hasNavigationBar;
	}

	public static boolean checkStatusBar(Context context)
	{
		return ScreenUtils2.getStatusBarHeight(context) > 0;
	}

	/** longer than 16:9 */
	public static boolean isTallScreen(Context context)
	{
		ScreenUtils2.init(context);
		// Cross-multiplied to avoid division: 1080x2340 gives 21060 > 17280, so it is tall;
		// exactly 16:9 (1080x1920) gives 17280 = 17280, so it is not.
		return ScreenUtils2.screenHeight * 9 > ScreenUtils2.screenWidth * 16;
	}

	public static boolean isSpecialScreen(Context context)
	{
		return isTallScreen(context) || hasNotch(context);
	}

	/** a display cutout at the top */
	public static boolean hasNotch(Context context)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity)
		{
			android.view.View decor = ((Activity)context).getWindow().getDecorView();
			android.view.WindowInsets insets = decor.getRootWindowInsets();
			// Before the decor view is attached its insets are null, which answers false.
			return insets != null && insets.getDisplayCutout() != null;
		}
		return false;
	}

	public static boolean hasTranslucentStatusBar(Context context)
	{
		if(context instanceof Activity)
		{
			int flags = ((Activity)context).getWindow().getAttributes().flags;
			return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		}
		return false;
	}
}
