/*
 * Holds one set of screen measurements in static fields, most of them written under several alias
 * names, and converts design sizes to pixels in proportion to the measured width or height. Class
 * loading runs check, which fills the fields from the system display metrics without needing a
 * Context. init replaces them with the window and real display sizes of a given Context and
 * derives the status bar, navigation bar and content heights. The remaining methods change the
 * Activity window's status bar, immersive and full-screen flags and record each choice in matching
 * static booleans, which getNavigationBarHeight and init's content height later read.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size of the device and the scaling of the design sizes to it.
 * Design sizes are given for a 720 pixel wide screen (1080 for the "Hd" and dp sizes, 1280 pixel high for the
 * vertical ones); {@link #init(Context)} reads the real size.
 */
public class ScreenUtils2
{
	/**
	 * Width of the layout that design sizes refer to; a size equal to it scales to the full screen
	 * width.
	 */
	public static final float DESIGN_WIDTH = 720f;
	public static final float DESIGN_WIDTH_HD = 1080f;
	public static final float DESIGN_HEIGHT = 1280f;

	/**
	 * These defaults stay in place until check or init measures; check runs at class load, so they
	 * remain only when the system metrics report a zero size.
	 */
	public static int screenWidth = 720;
	public static int screenHeight = 1280;
	public static int width = 720;
	public static int height = 1280;
	public static int screenW = 720;
	public static int screenH = 1280;
	public static int sScreenW = 720;
	public static int sScreenH = 1280;
	public static int sScreenRealH = 1280;
	public static int WIDTH = 720;
	public static int realScreenWidth = 720;
	public static int realScreenHeight = 1280;
	public static int windowHeight = 1280;
	public static int contentHeight = 1280;
	public static int frameWidth = 720;
	public static int frameHeight = 1280;
	public static int referenceWidth = 720;
	public static int squareSize = 720;
	public static int screenSize = 1280;
	/**
	 * Width over height in portrait, so below 1 on a phone: 1080 / 2340 is about 0.46.
	 */
	public static float screenRatio = 720f / 1280f;
	public static float density = 2f;

	public static int statusBarHeight = 0;
	public static int topInset = 0;
	public static int notchHeight = 0;
	/**
	 * Real display height minus window height, set by init.
	 */
	public static int virtualKeyHeight = 0;

	public static boolean hasStatusBar = true;
	public static boolean hasStatusBarInset = false;
	public static boolean hasTopInset = false;
	public static boolean hasNotch = false;
	public static boolean hasVirtualKey = false;
	public static boolean hasNavigationBar = false;
	public static boolean needTopOffset = false;
	public static boolean needTopInset = false;
	public static boolean isFullScreen = false;
	public static boolean supportsImmersive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static boolean immersive = false;
	public static boolean immersiveStatusBar = false;
	public static boolean statusBarImmersive = false;
	public static boolean translucentStatusBar = false;
	public static boolean translucentStatus = false;
	public static boolean isTranslucentStatus = false;
	public static boolean isTranslucentStatusBar = false;
	public static boolean statusBarTranslucent = false;
	public static boolean statusBarTransparent = false;

	/**
	 * Declared before the static block so its false initialiser runs first; placed after the
	 * block, it would reset the flag that check had just set.
	 */
	private static boolean sInited = false;

	/**
	 * Runs after every field initialiser above, so the declared defaults don't overwrite the
	 * measured values.
	 */
	static
	{
		check();
	}

	public static void init(Context context)
	{
		if(context == null)
		{
			return;
		}
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		int realW = w;
		int realH = h;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics includes the system bars that widthPixels and heightPixels leave out; if
		// it reports a zero size, the window size stands for the real size.
		if(wm != null && wm.getDefaultDisplay() != null)
		{
			DisplayMetrics real = new DisplayMetrics();
			wm.getDefaultDisplay().getRealMetrics(real);
			if(real.widthPixels > 0 && real.heightPixels > 0)
			{
				realW = real.widthPixels;
				realH = real.heightPixels;
			}
		}
		// Stores portrait values whatever the orientation: a landscape 2200 x 1080 window becomes
		// 1080 x 2200, and the real size is swapped along with it.
		if(w > h)
		{
			int t = w; w = h; h = t;
			t = realW; realW = realH; realH = t;
		}
		// Returns before touching any field, so a zero-size display keeps the previous
		// measurements.
		if(w <= 0 || h <= 0)
		{
			return;
		}
		density = dm.density;
		screenWidth = width = screenW = sScreenW = WIDTH = referenceWidth = squareSize = frameWidth = w;
		screenHeight = height = screenH = sScreenH = windowHeight = h;
		realScreenWidth = realW;
		realScreenHeight = sScreenRealH = realH;
		screenSize = Math.max(w, h);
		screenRatio = w / (float)h;
		// A four-to-three frame under the width, rounding down.
		frameHeight = w * 4 / 3;
		statusBarHeight = getStatusBarHeight(context);
		// The bars the window leaves out: a real height of 2340 against a window of 2200 gives
		// 140, which marks a navigation bar. max keeps the value from going negative.
		virtualKeyHeight = Math.max(0, realH - h);
		hasVirtualKey = virtualKeyHeight > 0;
		hasNavigationBar = hasVirtualKey;
		hasStatusBar = statusBarHeight > 0;
		// Reads the translucent flag as it stands now; changing the flag later doesn't update
		// contentHeight until init runs again.
		contentHeight = h - (translucentStatusBar ? 0 : statusBarHeight);
		sInited = true;
	}

	public static void initScreen(Context context)
	{
		init(context);
	}

	public static void initScreenInfo(Context context)
	{
		init(context);
	}

	public static void initScreenSize(Context context)
	{
		init(context);
	}

	/**
	 * The static block already ran this once, and it sets sInited even when the metrics are zero.
	 * Later calls from the scaling methods therefore do nothing, and those methods use the
	 * class-load values until init runs.
	 */
	private static void check()
	{
		if(!sInited)
		{
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			if(dm.widthPixels > 0 && dm.heightPixels > 0)
			{
				// min and max give the portrait width and height whatever the orientation; the
				// real height is set to that same height, so virtualKeyHeight stays 0 until init.
				int w = Math.min(dm.widthPixels, dm.heightPixels);
				int h = Math.max(dm.widthPixels, dm.heightPixels);
				density = dm.density;
				screenWidth = width = screenW = sScreenW = WIDTH = referenceWidth = squareSize = frameWidth = realScreenWidth = w;
				screenHeight = height = screenH = sScreenH = windowHeight = contentHeight = realScreenHeight = sScreenRealH = screenSize = h;
				screenRatio = w / (float)h;
				frameHeight = w * 4 / 3;
			}
			sInited = true;
		}
	}

	private static int round(float v)
	{
		// Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3, so negative offsets scale the
		// same way as positive ones.
		return (int)(v + (v < 0 ? -0.5f : 0.5f));
	}

	/** size on a 720 pixel wide design -> pixels on this screen */
	private static int byWidth(float size)
	{
		check();
		// Size 36 on a 1080 wide screen: 36 * 1080 / 720 = 54.
		return round(size * screenWidth / DESIGN_WIDTH);
	}

	private static int byWidthHd(float size)
	{
		check();
		// Against the 1080 design width, 36 stays 36 on a 1080 wide screen and becomes 24 on a 720
		// wide one.
		return round(size * screenWidth / DESIGN_WIDTH_HD);
	}

	private static int byHeight(float size)
	{
		check();
		// Size 64 on a 2200 high screen: 64 * 2200 / 1280 = 110.
		return round(size * screenHeight / DESIGN_HEIGHT);
	}

	public static int scaleSize(float size) { return byWidth(size); }
	/**
	 * The unrounded form of byWidth: 1 on a 1080 wide screen gives 1.5.
	 */
	public static float scaleSizeF(float size) { check(); return size * screenWidth / DESIGN_WIDTH; }
	public static int toPx(float size) { return byWidth(size); }
	public static int scale(float size) { return byWidth(size); }
	public static int dpToPx(float size) { return byWidth(size); }
	public static int getRealPixel(float size) { return byWidth(size); }
	public static int getRealPixel2(float size) { return byWidth(size); }
	public static int getRealPixelAlt(float size) { return byWidth(size); }
	public static int toPixel(float size) { return byWidth(size); }
	public static int toPixels(float size) { return byWidth(size); }
	public static int toPixelSize(float size) { return byWidth(size); }
	public static int toPixelWidth(float size) { return byWidth(size); }
	public static int toScreenPx(float size) { return byWidth(size); }
	public static int scalePx(float size) { return byWidth(size); }
	public static int getScaledPixel(float size) { return byWidth(size); }
	public static int getPixel(float size) { return byWidth(size); }
	public static int px(float size) { return byWidth(size); }
	public static int scaleByWidth(float size) { return byWidth(size); }
	public static int scaleWidth(float size) { return byWidth(size); }
	public static int scaleSizeByWidth(float size) { return byWidth(size); }
	public static int scaledWidth(float size) { return byWidth(size); }
	public static int scaleX(float size) { return byWidth(size); }
	public static int scaleLength(float size) { return byWidth(size); }
	public static int scaleLayout(float size) { return byWidth(size); }
	public static int scaleLayoutSize(float size) { return byWidth(size); }
	public static int scaleMargin(float size) { return byWidth(size); }
	public static int scalePadding(float size) { return byWidth(size); }
	public static int scaleOffset(float size) { return byWidth(size); }
	public static int scaleStroke(float size) { return byWidth(size); }
	public static int scalePixel(float size) { return byWidth(size); }
	public static int scalePixels(float size) { return byWidth(size); }
	public static int scaleDimen(float size) { return byWidth(size); }
	public static int scaleDimension(float size) { return byWidth(size); }
	public static int scaleDp(float size) { return byWidth(size); }
	public static int scaleBySize(float size) { return byWidth(size); }
	public static int scaleToScreen(float size) { return byWidth(size); }
	public static int scaledPx(float size) { return byWidth(size); }
	public static int toScaledPixel(float size) { return byWidth(size); }
	public static int toScaledPx(float size) { return byWidth(size); }
	public static int toRealPixel(float size) { return byWidth(size); }
	public static int toRealPx(float size) { return byWidth(size); }
	public static int toRadiusPx(float size) { return byWidth(size); }
	public static int toSquarePixel(float size) { return byWidth(size); }
	public static int toPxLarge(float size) { return byWidth(size); }

	public static int dp(float size) { return byWidthHd(size); }
	public static int scaleWidthPx(float size) { return byWidthHd(size); }
	public static int toPxHd(float size) { return byWidthHd(size); }
	public static int scaleSizeHd(float size) { return byWidthHd(size); }
	public static int getRealPixelHd(float size) { return byWidthHd(size); }

	public static int dpH(float size) { return byHeight(size); }
	public static int scaleHeight(float size) { return byHeight(size); }
	public static int scaleByHeight(float size) { return byHeight(size); }
	public static int scaleDpHeight(float size) { return byHeight(size); }
	public static int scaledHeight(float size) { return byHeight(size); }
	public static int scaleVertical(float size) { return byHeight(size); }
	public static int scaleY(float size) { return byHeight(size); }
	public static int toPxByHeight(float size) { return byHeight(size); }
	public static int toPxHeight(float size) { return byHeight(size); }
	public static int toPxVertical(float size) { return byHeight(size); }

	public static int getScreenWidth()
	{
		check();
		return screenWidth;
	}

	/**
	 * Measures again on every call, overwriting every field that init sets.
	 */
	public static int getScreenWidth(Context context)
	{
		init(context);
		return screenWidth;
	}

	public static int getScreenHeight()
	{
		check();
		return screenHeight;
	}

	public static int getScreenHeight(Context context)
	{
		init(context);
		return screenHeight;
	}

	public static int screenHeight()
	{
		check();
		return screenHeight;
	}

	public static int getStatusBarHeight(Context context)
	{
		if(context == null)
		{
			// Without a Context it answers the last stored height, which is 0 until init or
			// applyStatusBar sets it.
			return statusBarHeight;
		}
		Resources res = context.getResources();
		// Looks up the platform dimen by name; an id of 0 means the resource doesn't exist, and
		// that answers height 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getNavBarHeight(Context context)
	{
		return getNavigationBarHeight(context);
	}

	public static int getNavigationBarHeight(Context context)
	{
		if(context == null)
		{
			return 0;
		}
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		// Answers 0 unless init found the real display taller than the window; the height itself
		// comes from the platform dimen.
		return id > 0 && hasNavigationBar ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getTopInset(Context context)
	{
		// Both offsets are 0 while their flags are false, which is their value at declaration.
		return needTopInset ? getStatusBarHeight(context) : 0;
	}

	public static int getTopOffset(Context context)
	{
		return needTopOffset ? getStatusBarHeight(context) : 0;
	}

	public static void applyStatusBar(Context context)
	{
		applyStatusBar(context, getStatusBarHeight(context));
	}

	public static void applyStatusBar(Context context, int barHeight)
	{
		// Stores the given height even for a non-Activity context, where no window flag changes.
		statusBarHeight = barHeight;
		if(context instanceof Activity)
		{
			setTranslucentStatusBar((Activity)context, true);
		}
	}

	public static void setTranslucentStatusBar(Activity activity, boolean translucent)
	{
		if(activity == null)
		{
			return;
		}
		Window window = activity.getWindow();
		if(translucent)
		{
			// FLAG_TRANSLUCENT_STATUS lets the content draw under the status bar.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		else
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		translucentStatusBar = translucentStatus = isTranslucentStatus = isTranslucentStatusBar = statusBarTranslucent = translucent;
	}

	public static void setImmersive(Activity activity, boolean on)
	{
		if(activity == null)
		{
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = on ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : 0;
		// setSystemUiVisibility replaces the whole flag set, so turning this off also clears any
		// flags set by updateSystemBars.
		decor.setSystemUiVisibility(flags);
		immersive = immersiveStatusBar = statusBarImmersive = on;
	}

	public static void enterImmersive(Activity activity, int color)
	{
		setImmersive(activity, true);
		setStatusBarColor(activity, color);
	}

	public static void setStatusBarColor(Activity activity, int color)
	{
		if(activity == null)
		{
			return;
		}
		Window window = activity.getWindow();
		// The window draws the status bar colour only while this flag is set.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		// A colour of 0 is fully transparent, and that is recorded in statusBarTransparent.
		statusBarTransparent = color == 0;
	}

	public static void setStatusBarStyle(Activity activity, int color)
	{
		setSystemUiMode(activity, color);
	}

	public static void setSystemUiMode(Activity activity, int color)
	{
		setImmersive(activity, true);
		setStatusBarColor(activity, color);
	}

	/** Shows or hides the status bar of the page; answers the height left to the status bar. */
	public static int setStatusBarVisible(Activity activity, boolean showStatus, int barHeight, boolean showNavigation, boolean immersiveBar)
	{
		return updateSystemBars(activity, showStatus, barHeight, showNavigation, immersiveBar);
	}

	public static int updateSystemBars(Activity activity, boolean showStatus, int barHeight, boolean showNavigation, boolean immersiveBar)
	{
		// A null activity changes nothing and answers barHeight as given, even when showStatus is
		// false.
		if(activity == null)
		{
			return barHeight;
		}
		View decor = activity.getWindow().getDecorView();
		// LAYOUT_STABLE is always set so the content insets don't jump as the bars hide and show.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if(!showStatus)
		{
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if(!showNavigation)
		{
			// With IMMERSIVE_STICKY, a swipe reveals the hidden bars only briefly and doesn't
			// clear these flags.
			flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		if(immersiveBar)
		{
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		decor.setSystemUiVisibility(flags);
		isFullScreen = !showStatus;
		// A hidden status bar answers 0; a shown one answers barHeight when it is positive,
		// otherwise the measured platform dimen.
		return showStatus ? (barHeight > 0 ? barHeight : getStatusBarHeight(activity)) : 0;
	}

	public static void setupWindow(Activity activity, boolean translucent, boolean fullScreen)
	{
		if(activity == null)
		{
			return;
		}
		// Measures before changing the translucent flag, so contentHeight here reflects the flag's
		// previous value.
		init(activity);
		setTranslucentStatusBar(activity, translucent);
		Window window = activity.getWindow();
		if(fullScreen)
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		isFullScreen = fullScreen;
	}
}
