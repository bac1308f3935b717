/*
 * Mirrors ScreenUtils2's measurements into its own static fields, most of them under several
 * names, and scales design sizes from those copies. The fields take ScreenUtils2's values when
 * this class is loaded. By then ScreenUtils2's static block has already measured the screen
 * through system resources. init measures again through ScreenUtils2.init and copies the results
 * again. Every scaling method here reads this class's screenWidth or screenHeight, not
 * ScreenUtils2's, so a direct call to ScreenUtils2.init leaves them out of date until init here
 * runs. The status-bar setters forward to ScreenUtils2 and record the translucent choice in the
 * local flags.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

/**
 * Older screen helper: the same screen size as {@link ScreenUtils2}, the same design-size scaling
 * (720 pixel wide design, 1080 for the "Hd" sizes, 1280 pixel high for the vertical ones).
 */
public class ScreenUtils
{
	/**
	 * Copied once at class load; only init below refreshes them, and it rewrites all of these
	 * width aliases together.
	 */
	public static int screenWidth = ScreenUtils2.screenWidth;
	public static int screenHeight = ScreenUtils2.screenHeight;
	public static int ScreenWidth = ScreenUtils2.screenWidth;
	public static int screenW = ScreenUtils2.screenWidth;
	public static int screenH = ScreenUtils2.screenHeight;
	public static int width = ScreenUtils2.screenWidth;
	public static int contentWidth = ScreenUtils2.screenWidth;
	public static int referenceSize = ScreenUtils2.screenWidth;
	public static int previewWidth = ScreenUtils2.screenWidth;
	/**
	 * A four-to-three height under the width: a 1080 wide screen gives 1080 * 4 / 3 = 1440, with
	 * integer division rounding down.
	 */
	public static int previewHeight = ScreenUtils2.screenWidth * 4 / 3;
	public static int realScreenH = ScreenUtils2.realScreenHeight;
	public static int screenRealHeight = ScreenUtils2.realScreenHeight;
	public static int fullScreenHeight = ScreenUtils2.realScreenHeight;
	public static float screenRatio = ScreenUtils2.screenRatio;
	public static int statusBarHeight = ScreenUtils2.statusBarHeight;
	public static int topInset = 0;
	public static int notchHeight = 0;
	public static boolean isNotchScreen = false;
	public static boolean hasStatusBar = true;
	public static boolean hasStatusBarPadding = false;
	public static boolean hasStatusPadding = false;
	public static boolean needStatusBarOffset = false;
	public static boolean isFullScreen = false;
	public static boolean isImmersive = false;
	public static boolean immersive = false;
	public static boolean translucentStatusBar = false;
	public static boolean isTranslucentStatusBar = false;
	public static boolean isTranslucent = false;
	public static boolean isTranslucentStatus = false;
	public static boolean hasTranslucentStatusBar = false;
	public static boolean translucentStatusSupported = true;

	public static void init(Context context)
	{
		// Measures first, so the copies below read fresh values rather than those from class load.
		ScreenUtils2.init(context);
		screenWidth = ScreenWidth = screenW = width = contentWidth = referenceSize = previewWidth = ScreenUtils2.screenWidth;
		screenHeight = screenH = ScreenUtils2.screenHeight;
		// Derived from the width copied just above, so it must follow that line.
		previewHeight = screenWidth * 4 / 3;
		realScreenH = screenRealHeight = fullScreenHeight = ScreenUtils2.realScreenHeight;
		screenRatio = ScreenUtils2.screenRatio;
		statusBarHeight = ScreenUtils2.statusBarHeight;
		// A status bar height of 0, which is what a missing dimen resource gives, counts as no
		// status bar.
		hasStatusBar = statusBarHeight > 0;
	}

	/**
	 * Rounds by adding 0.5 and truncating: size 100 on a 1080 wide screen gives 100 * 1080 / 720 =
	 * 150, then 150.5, then 150. For negative sizes the cast truncates toward zero instead.
	 */
	private static int byWidth(float size)
	{
		return (int)(size * screenWidth / ScreenUtils2.DESIGN_WIDTH + 0.5f);
	}

	/**
	 * The same rounding against a 1080 design width: on a 720 wide screen, 90 becomes 90 * 720 /
	 * 1080 = 60.
	 */
	private static int byWidthHd(float size)
	{
		return (int)(size * screenWidth / ScreenUtils2.DESIGN_WIDTH_HD + 0.5f);
	}

	/**
	 * Scales by this class's screenHeight: 64 on a 1920 high screen gives 64 * 1920 / 1280 = 96.
	 */
	private static int byHeight(float size)
	{
		return (int)(size * screenHeight / ScreenUtils2.DESIGN_HEIGHT + 0.5f);
	}

	public static int toPx(float size) { return byWidth(size); }
	public static int scaleSize(float size) { return byWidth(size); }
	public static int getRealPixel(float size) { return byWidth(size); }
	public static int getRealPixelAlt(float size) { return byWidth(size); }
	public static int getRealPixelFixed(float size) { return byWidth(size); }
	public static int getRealPixelWidth(float size) { return byWidth(size); }
	public static int scale(float size) { return byWidth(size); }
	public static int dp(float size) { return byWidth(size); }
	public static int dpInt(float size) { return byWidth(size); }
	public static int dpToPx(float size) { return byWidth(size); }
	public static int dpToPxScaled(float size) { return byWidth(size); }
	public static int toPixel(float size) { return byWidth(size); }
	public static int toPixels(float size) { return byWidth(size); }
	public static int toPxByWidth(float size) { return byWidth(size); }
	public static int scalePx(float size) { return byWidth(size); }
	public static int scaledPx(float size) { return byWidth(size); }
	public static int scaledSize(float size) { return byWidth(size); }
	public static int scaledLength(float size) { return byWidth(size); }
	public static int scaleLayout(float size) { return byWidth(size); }
	public static int scaleMargin(float size) { return byWidth(size); }
	public static int scaleOffset(float size) { return byWidth(size); }
	public static int scaleDrawing(float size) { return byWidth(size); }
	public static int scaleWidth(float size) { return byWidth(size); }
	public static int scaleByWidth(float size) { return byWidth(size); }
	public static int scaleToScreen(float size) { return byWidth(size); }
	public static int toScaledPixel(float size) { return byWidth(size); }
	public static int toScaledPx(float size) { return byWidth(size); }
	public static int toLayoutPixel(float size) { return byWidth(size); }
	public static int toIconPixel(float size) { return byWidth(size); }
	public static int getScaledPixel(float size) { return byWidth(size); }

	public static int getRealPixelHd(float size) { return byWidthHd(size); }
	public static int toPxHd(float size) { return byWidthHd(size); }
	public static int scaleSizeHd(float size) { return byWidthHd(size); }

	public static int getRealPixelHeight(float size) { return byHeight(size); }
	public static int scaleHeight(float size) { return byHeight(size); }
	public static int scaleByHeight(float size) { return byHeight(size); }
	public static int scaleVerticalPx(float size) { return byHeight(size); }
	public static int toHeightPx(float size) { return byHeight(size); }

	/** density-independent pixels -> pixels of this screen */
	public static int scaleDensityPx(float dp)
	{
		// Uses the density that ScreenUtils2 recorded: 16 dp at density 3 gives 48.5, which
		// truncates to 48.
		return (int)(dp * ScreenUtils2.density + 0.5f);
	}

	public static int scaleToDensity(float dp)
	{
		return scaleDensityPx(dp);
	}

	public static int getDisplayWidth()
	{
		return screenWidth;
	}

	public static int getScreenHeight()
	{
		return screenHeight;
	}

	public static int getStatusBarHeight(Context context)
	{
		return ScreenUtils2.getStatusBarHeight(context);
	}

	public static int getNavigationBarHeight(Context context)
	{
		return ScreenUtils2.getNavigationBarHeight(context);
	}

	public static boolean isFullScreen(Context context)
	{
		// For an Activity, the window's current FLAG_FULLSCREEN bit decides; any other context
		// gets the static isFullScreen field.
		if(context instanceof Activity)
		{
			int flags = ((Activity)context).getWindow().getAttributes().flags;
			return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		}
		return isFullScreen;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		if(context == null)
		{
			return false;
		}
		// A null context, a missing service or no active network each answer false, and so does a
		// network that exists but isn't connected.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
		{
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setStatusBar(Activity activity, int color, boolean translucent)
	{
		// Translucency is set before the colour; ScreenUtils2.setStatusBarColor also adds the flag
		// that lets the window draw the bar background.
		ScreenUtils2.setTranslucentStatusBar(activity, translucent);
		ScreenUtils2.setStatusBarColor(activity, color);
		// Only the local flags are set here; ScreenUtils2 records its own copies inside
		// setTranslucentStatusBar.
		translucentStatusBar = isTranslucentStatusBar = isTranslucent = isTranslucentStatus = hasTranslucentStatusBar = translucent;
	}

	public static void setStatusBarColor(Context context, int color)
	{
		// Non-Activity contexts are ignored, because only an Activity has a window to colour.
		if(context instanceof Activity)
		{
			ScreenUtils2.setStatusBarColor((Activity)context, color);
		}
	}
}
