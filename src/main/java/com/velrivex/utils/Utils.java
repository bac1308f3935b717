/*
 * Holds process-wide screen metrics and an application context in static fields, and offers
 * helpers that depend on them. These cover design-to-pixel scaling, theme tinting from Community's
 * skin colors, input-method and touch helpers, network checks, text and HTML building, and image
 * and file saving. The metrics are first filled from system resources when the class loads and
 * refreshed by init, which also records the context. Helpers that read that context, such as the
 * network-type checks, the menu-key check and web cache clearing, return false or do nothing until
 * init has run. Calls into community pages go through reflection by class name.
 */
package com.velrivex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnefen.circle.Community;
import com.garnefen.circle.Constant;
import com.velrivex.common.share.ShareData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 社区通用工具：屏幕尺寸换算、主题皮肤颜色、输入法、图片与文件的常用操作
 */
public class Utils {
	/**
	 * sScreenW holds the shorter side and sScreenH the longer, whatever the orientation; e.g. a
	 * landscape 1920x1080 display gives 1080 and 1920.
	 */
	public static int sScreenW;
	public static int sScreenH;
	public static float sDensity;
	public static float sDensityDpi;

	static {
		// System resources give values before init is called, so scaling works from class load on.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		sScreenW = Math.min(dm.widthPixels, dm.heightPixels);
		sScreenH = Math.max(dm.widthPixels, dm.heightPixels);
		sDensity = dm.density;
		sDensityDpi = dm.densityDpi;
	}

	/**
	 * Application context recorded by init; null until then.
	 */
	private static Context sAppContext;

	/** 社区页面创建时调用：记下应用Context并按当前窗口更新屏幕尺寸 */
	public static void init(Context context) {
		// Keeping the application context, not the passed Activity, avoids holding a screen in
		// this static field.
		sAppContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Refreshes the metrics from this context's resources, which may differ from the system
		// values read at class load.
		sScreenW = Math.min(dm.widthPixels, dm.heightPixels);
		sScreenH = Math.max(dm.widthPixels, dm.heightPixels);
		sDensity = dm.density;
		sDensityDpi = dm.densityDpi;
	}

	/** 以480宽的设计稿换算到当前屏幕的像素 */
	public static int getRealPixel(int px) {
		// px * sScreenW is integer arithmetic before the float division; e.g. 100 on a 1080-wide
		// screen gives 108000 / 480 = 225.
		return (int) (px * sScreenW / 480f + 0.5f);
	}

	/** 以720宽的设计稿换算到当前屏幕的像素 */
	public static int getRealPixel2(int px) {
		// Example: 100 on a 1080-wide screen gives 108000 / 720 = 150; the added 0.5 rounds to the
		// nearest pixel.
		return (int) (px * sScreenW / 720f + 0.5f);
	}

	/** 当前屏幕的像素换算回720宽的设计稿 */
	public static int getRealPixelIn720P(int px) {
		// Inverse of getRealPixel2: 150 on a 1080-wide screen gives 150 * 720 / 1080 = 100.
		return (int) (px * 720f / sScreenW + 0.5f);
	}

	public static int dpToPx(float dp) {
		// Example: 10 dp at density 3.0 gives 30 px.
		return (int) (dp * sDensity + 0.5f);
	}

	public static int getScreenW() {
		return sScreenW;
	}

	public static int getScreenH() {
		return sScreenH;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 0 when the platform has no status_bar_height dimension.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 虚拟按键栏高度，没有虚拟按键时为0 */
	public static int getVirtualBarHeigh(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(real);
		wm.getDefaultDisplay().getMetrics(dm);
		// Real display height minus the height apps may use, so an on-screen navigation bar shows
		// up as the difference; clamped at 0.
		return Math.max(0, real.heightPixels - dm.heightPixels);
	}

	public static boolean noBottomBar() {
		// A hardware menu key is taken to mean there is no on-screen bar; before init this returns
		// false.
		return sAppContext != null && ViewConfiguration.get(sAppContext).hasPermanentMenuKey();
	}

	// ---------------- 主题皮肤 ----------------

	public static int GetSkinColor() {
		return Community.s_APP_SKIN_COLOR;
	}

	public static int GetSkinColor1() {
		return Community.s_APP_SKIN_COLOR1;
	}

	public static int GetSecondSkinColor() {
		return Community.s_APP_SECOND_SKIN_COLOR;
	}

	public static int GetTitleBgSkinColor() {
		return Community.s_TITLE_BAR_SKIN_COLOR;
	}

	public static int GetTitleProSkinColor() {
		return Community.s_TITLE_PRO_SKIN_COLOR;
	}

	public static boolean isTitleBgSkinChanged() {
		// A skin color of 0 means no theme color is set, and the tint helpers below return early
		// on it.
		return Community.s_TITLE_BAR_SKIN_COLOR != 0;
	}

	public static boolean hasCustomTextColor() {
		return Community.s_APP_SKIN_COLOR2 != 0;
	}

	public static int getThemeTextColor() {
		// Prefers the separate text skin color when set, otherwise the main skin color.
		return hasCustomTextColor() ? Community.s_APP_SKIN_COLOR2 : Community.s_APP_SKIN_COLOR;
	}

	public static int getDarkBgTextColor() {
		// On dark backgrounds falls back to white instead of the main skin color.
		return hasCustomTextColor() ? Community.s_APP_SKIN_COLOR2 : Color.WHITE;
	}

	/** 图标着主题色，未设置主题色时不变 */
	public static void AddSkin(Context context, ImageView view) {
		AddSkinColor(context, view, GetSkinColor());
	}

	public static void AddTitleProSkin(Context context, ImageView view) {
		AddSkinColor(context, view, GetTitleProSkinColor());
	}

	public static void AddSkinColor(Context context, ImageView view, int color) {
		if (view == null || color == 0) {
			return;
		}
		Drawable d = view.getDrawable();
		if (d != null) {
			// mutate gives this view its own drawable state, so tinting doesn't spread to other
			// views sharing the same resource.
			d = d.mutate();
			// SRC_IN keeps the icon's shape and alpha but replaces its colors with the skin color.
			d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			view.setImageDrawable(d);
		} else {
			// Without a drawable the filter is set on the ImageView itself, so an image set later
			// is tinted too.
			view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	public static void AddViewBackgroundSkin(View view) {
		tintBackground(view, GetSkinColor());
	}

	public static void AddViewBackgroundSecondSkin(View view) {
		tintBackground(view, GetSecondSkinColor());
	}

	static void tintBackground(View view, int color) {
		if (view == null || color == 0) {
			return;
		}
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg = bg.mutate();
			bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			view.setBackground(bg);
		} else {
			// A view without a background gets a plain fill of the color.
			view.setBackgroundColor(color);
		}
	}

	public static int getColorWithAlpha(int color, float alpha) {
		// Alpha 0..1 becomes 0..255, clamped; e.g. 0.5 gives 127, and any alpha already in color
		// is replaced.
		int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
		return (a << 24) | (color & 0x00ffffff);
	}

	/** EditText的光标着主题色 */
	public static void modifyEditTextCursorWithThemeColor(EditText editText) {
		int color = GetSkinColor();
		// getTextCursorDrawable and setTextCursorDrawable exist only from API 29, so older devices
		// keep the default cursor.
		if (editText == null || color == 0 || Build.VERSION.SDK_INT < 29) {
			return;
		}
		Drawable cursor = editText.getTextCursorDrawable();
		if (cursor != null) {
			cursor = cursor.mutate();
			cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			editText.setTextCursorDrawable(cursor);
		}
	}

	public static StateListDrawable newSelector(Context context, int normal, int pressed) {
		StateListDrawable d = new StateListDrawable();
		// A resource id of -1 means no drawable for that state.
		Drawable p = pressed == -1 ? null : context.getResources().getDrawable(pressed);
		Drawable n = normal == -1 ? null : context.getResources().getDrawable(normal);
		d.addState(new int[]{android.R.attr.state_pressed}, p);
		// Selected shares the pressed drawable.
		d.addState(new int[]{android.R.attr.state_selected}, p);
		// The empty state set matches everything, so it must be added last; StateListDrawable uses
		// the first matching entry.
		d.addState(new int[]{}, n);
		return d;
	}

	public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed) {
		return newSelector(context, normal, pressed, null, null);
	}

	/** 各状态的背景，为null的状态不设 */
	public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
		StateListDrawable d = new StateListDrawable();
		if (pressed != null) {
			d.addState(new int[]{android.R.attr.state_pressed}, pressed);
		}
		if (focused != null) {
			d.addState(new int[]{android.R.attr.state_focused}, focused);
		}
		if (disabled != null) {
			d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
		}
		// The normal drawable is always the last, catch-all entry, even when null.
		d.addState(new int[]{}, normal);
		return d;
	}

	/** 按下时半透明 */
	public static View.OnTouchListener getAlphaTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				// Returning false leaves the event to the view, so clicks still fire.
				return false;
			}
		};
	}

	/** 按下时缩小 */
	public static View.OnTouchListener getTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setScaleX(0.9f);
					v.setScaleY(0.9f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setScaleX(1f);
					v.setScaleY(1f);
				}
				return false;
			}
		};
	}

	public static TranslateAnimation doInAnimation() {
		// Slides up from one own height below into place in 300 ms; doOutAnimation does the
		// reverse.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);
		return anim;
	}

	public static TranslateAnimation doOutAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		anim.setDuration(300);
		return anim;
	}

	/** 弹窗时窗口变暗，1.0为恢复 */
	public static void darkenBackground(float alpha, Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		// Sets the window's alpha attribute; only an Activity context has a window to change, and
		// others are ignored.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	/** 以View当前画面加上半透明蒙层作为毛玻璃背景 */
	public static Bitmap takeFakeGlassScreenShot(View view, int maskColor) {
		// An unmeasured view of size 0 falls back to the screen size.
		int w = view.getWidth() > 0 ? view.getWidth() : sScreenW;
		int h = view.getHeight() > 0 ? view.getHeight() : sScreenH;
		// Quarter size, e.g. 1080x1920 becomes 270x480, never below 1x1; the canvas scale of 0.25
		// makes the whole view fit.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, w / 4), Math.max(1, h / 4), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.scale(0.25f, 0.25f);
		view.draw(canvas);
		canvas.drawColor(maskColor);
		return bmp;
	}

	// ---------------- 输入法 ----------------

	public static void hideInput(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// Without a focused view, the decor view's window token still identifies the window to
			// hide the keyboard for.
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showInput(View view) {
		if (view == null) {
			return;
		}
		// The view must be focusable and focused before showSoftInput, which targets the focused
		// view.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void shakePhone(long millis, Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}

	// ---------------- 网络与系统 ----------------

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork() {
		Context context = sAppContext;
		// Before init there's no context, so isWifi and isMobileState return false, unlike
		// hasNetwork, which takes its own context.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileState() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// Only the process named exactly like the package is checked; other processes of the
			// app are ignored.
			if (info.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_FOREGROUND counts; a visible but background process gives false.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		// Missing package info or a missing version name gives an empty string, never null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 版本名去掉后缀，如"3.2.1_r1" → "3.2.1" */
	public static String getAppVersionNoSuffix(Context context) {
		String ver = getAppVersion(context);
		int i = 0;
		// Keeps the leading run of digits and dots; e.g. "v3.2" gives an empty string because it
		// stops at the first character.
		while (i < ver.length() && (Character.isDigit(ver.charAt(i)) || ver.charAt(i) == '.')) {
			i++;
		}
		return ver.substring(0, i);
	}

	public static String getFileProviderAuthority(Context context) {
		// Must match the authority declared for the FileProvider in the manifest.
		return context.getPackageName() + ".fileprovider";
	}

	public static String getString(Context context, int resId, Object... args) {
		return context.getResources().getString(resId, args);
	}

	public static void setAlarmClockTime(String message, int hour, int minutes, Context context) {
		Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
		intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
		intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
		intent.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
		// NEW_TASK lets this start from any context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 反射调用对象的方法，找不到时返回null */
	public static Object callMethod(Object obj, String method, Object... args) {
		// Matches the first public method, inherited ones included, with this name and argument
		// count; parameter types aren't compared, and getMethods has no fixed order, so among
		// overloads of equal arity whichever comes first is called.
		for (Method m : obj.getClass().getMethods()) {
			// A null args array counts as zero arguments.
			if (m.getName().equals(method) && m.getParameterTypes().length == (args == null ? 0 : args.length)) {
				try {
					return m.invoke(obj, args);
				} catch (Exception e) {
					e.printStackTrace();
					// A failing call returns null just like a method that wasn't found.
					return null;
				}
			}
		}
		return null;
	}

	/** 取消压缩服务(VideoCompService)里这个作品的视频压缩 */
	public static void cancelServiceVideoComp(Context context, long id) {
		Intent intent = new Intent("video_comp_cancel");
		// The service is addressed by class name; the "video_comp_cancel" action and the id extra
		// tell it which compression to cancel.
		intent.setClassName(context, "com.velrivex.common.videocomp.VideoCompService");
		intent.putExtra("id", id);
		try {
			context.startService(intent);
		} catch (Exception e) {
			// A failure to start the service is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * 打开社区的大图浏览（CommonUtils.openImageBrowser 按社区的页面编号打开浏览页）
	 */
	public static void openImageBrowser(Context context, String[] imgs, int position, boolean useCache) {
		if (imgs == null || imgs.length == 0) {
			return;
		}
		callCommonUtils("openImageBrowser", new Class<?>[]{Context.class, String[].class, int.class, boolean.class},
				context, imgs, position, useCache);
	}

	/**
	 * 调用 CommonUtils 里要打开社区页面的方法。按类名调用，这些小工具不直接依赖社区的页面
	 */
	static void callCommonUtils(String method, Class<?>[] types, Object... args) {
		try {
			// getMethod needs the exact declared parameter types, which is why openImageBrowser
			// passes int.class and boolean.class for its unboxed arguments; failures are only
			// logged.
			Class.forName("com.velrivex.utils.CommonUtils").getMethod(method, types).invoke(null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Context appContext() {
		return sAppContext;
	}

	// ---------------- 文本 ----------------

	public static String stringToMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			// MD5 over the UTF-8 bytes, written as 32 lowercase hex digits.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask turns a negative byte into 0..255, so each byte prints as exactly
				// two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the decimal String.hashCode is returned instead, which is a
			// different and shorter key format.
			return String.valueOf(str.hashCode());
		}
	}

	public static String hashKey(String key) {
		return stringToMD5(key);
	}

	public static float formatData(float value, int scale) {
		// BigDecimal(float) uses the exact binary value of the float, so halves a float holds
		// exactly round up, e.g. 1.25 at scale 1 gives 1.3.
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static <T> List<T> arrayToList(T[] array) {
		// Returns a new, modifiable list; null gives an empty one.
		return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}

	/** 社区协议链接，如 sns://1280105?thread_id=1 */
	public static String structSNSUri(String code, String key, String value) {
		// Only the value is encoded; code and key are inserted as they are.
		return Community.PROTOCOL_HEADER + "://" + code + "?" + key + "=" + Uri.encode(value);
	}

	public static ShareData.ShareExtraInfo getKeyValueFromJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// keyList and valueList stay parallel, so index i holds one pair; unparsable JSON yields
		// an empty info, not null, and only empty input gives null.
		ShareData.ShareExtraInfo info = new ShareData.ShareExtraInfo();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				info.keyList.add(key);
				info.valueList.add(obj.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/** 内容与样式、脚本拼成完整的html页面 */
	public static String getFullHtmlData(String body, String css, String js) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>");
		sb.append("<style>").append(css == null ? "" : css).append("</style>");
		sb.append("</head><body>").append(body == null ? "" : body).append("</body></html>");
		// The script goes after the closing html tag.
		if (js != null) {
			sb.append(js);
		}
		return sb.toString();
	}

	/** 正文与图片拼成发帖的html，rects与urls按下标一一对应 */
	public static String getHtmlString3(String text, JSONArray urls, ArrayList<? extends Object> rects) throws JSONException {
		StringBuilder sb = new StringBuilder();
		sb.append("<p>").append(text).append("</p>");
		if (urls == null) {
			return sb.toString();
		}
		for (int i = 0; i < urls.length(); i++) {
			// rects and urls share indexes; images beyond the end of rects get no size attributes.
			sb.append("<div class=\"image-package\"><img src=\"").append(urls.getString(i)).append("\"");
			if (rects != null && i < rects.size()) {
				Object rect = rects.get(i);
				// width and height are read as public fields by reflection, so any object type
				// with such fields works; a missing field writes an empty attribute.
				sb.append(" data-ow=\"").append(readField(rect, "width")).append("\"");
				sb.append(" data-oh=\"").append(readField(rect, "height")).append("\"");
			}
			sb.append("></div>");
		}
		return sb.toString();
	}

	private static Object readField(Object obj, String name) {
		try {
			return obj.getClass().getField(name).get(obj);
		} catch (Exception e) {
			return "";
		}
	}

	// ---------------- 文件与图片 ----------------

	public static String getSdcardPath() {
		File dir = Environment.getExternalStorageDirectory();
		// Empty string when no external storage directory is available.
		return dir == null ? "" : dir.getAbsolutePath();
	}

	public static String createFileName() {
		// Names made within the same millisecond are equal, so files saved that quickly overwrite
		// each other.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	public static String createFileNameByUrl(String url) {
		return stringToMD5(url);
	}

	public static boolean isGif(String url) {
		// Only the ending is checked, case-insensitively; a URL with a query string after .gif is
		// not matched.
		return url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif");
	}

	/** 图片是否超过一屏高度的3倍（长图） */
	public static boolean IsLargePicture(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixel memory is allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Tests height against three times the image's own width; an undecodable file leaves
		// outWidth at -1 and gives false.
		return opts.outWidth > 0 && opts.outHeight > opts.outWidth * 3;
	}

	public static int getJpgRotation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					// Any other orientation, flips included, counts as 0.
					return 0;
			}
		} catch (Exception e) {
			// Unreadable files, or input that makes ExifInterface throw, also give 0.
			return 0;
		}
	}

	/** 按边长size解码，不超过size */
	public static Bitmap decodeFile(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int max = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Doubles the sample size while half the current decoded long side still reaches size. For
		// example, long side 4000 with size 1000 stops at 4 (1000 px), while 3000 with 1000 stops
		// at 2 (1500 px). A size of 0 or less decodes at full size.
		while (size > 0 && max / (opts.inSampleSize * 2) >= size) {
			opts.inSampleSize *= 2;
		}
		// Bounds-only mode must be off again for the second pass to return pixels.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 等比缩放到长边为size */
	public static Bitmap scaleBitmap(Bitmap src, int size) {
		if (src == null) {
			return null;
		}
		// Scales from the long side, so small images are enlarged too; e.g. 2000x1000 with size
		// 500 gives 500x250.
		float scale = (float) size / Math.max(src.getWidth(), src.getHeight());
		int w = Math.max(1, (int) (src.getWidth() * scale));
		int h = Math.max(1, (int) (src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, w, h, true);
	}

	/** 视频首帧存成jpg，返回其路径 */
	public static String getFirstFramePath(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// Frame at time 0; by default the retriever gives the nearest sync frame.
			Bitmap frame = retriever.getFrameAtTime(0);
			// The file name is the MD5 of the video path, so repeating the call for the same video
			// overwrites one file.
			return frame == null ? null : saveImage(frame, getSdcardPath() + Constant.PATH_WEBIMGSAVE + "/" + hashKey(videoPath) + ".jpg");
		} catch (Exception e) {
			return null;
		} finally {
			try {
				// release sits in finally so the retriever is freed on every path; errors from it
				// are ignored.
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	public static String saveImage(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return null;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// Creates missing parent folders so the stream can open.
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Format comes from the ending: .png gives PNG, anything else JPEG at quality 90.
			bitmap.compress(isPng(path) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isPng(String path) {
		return path.toLowerCase(Locale.ROOT).endsWith(".png");
	}

	public static String saveTempImage(Bitmap bitmap) {
		return saveImage(bitmap, getSdcardPath() + Constant.PATH_WEBIMGSAVE + "/" + createFileName() + ".jpg");
	}

	/** Writes the bitmap as a one-frame GIF into a new temp file and gives its path. */
	public static String saveTempGif(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(getSdcardPath() + Constant.PATH_WEBIMGSAVE + "/" + createFileName() + ".gif");
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// The three GIF steps must run in this order: open the path with the bitmap's size, add
		// the single frame, then finish the file.
		cn.garmevio.imagecore.ImageUtils.WriteGif_Step1Path(file.getAbsolutePath(), bitmap.getWidth(), bitmap.getHeight());
		cn.garmevio.imagecore.ImageUtils.WriteGif_Step2AddImage(bitmap, 0);
		cn.garmevio.imagecore.ImageUtils.WriteGif_Step3Finish();
		return file.getAbsolutePath();
	}

	/** 固定文件名的临时图，每次覆盖上一次 */
	public static String saveTempImageDefault(Bitmap bitmap) {
		return saveImage(bitmap, getSdcardPath() + Constant.PATH_WEBIMGSAVE + "/sharetemp.jpg");
	}

	/** 存到系统相册目录并通知媒体库 */
	public static String saveImageToPhoto(Context context, Bitmap bitmap) {
		// Saved directly into the public DCIM folder under a timestamp name; the scan only runs
		// when saving succeeded.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String path = saveImage(bitmap, new File(dir, createFileName() + ".jpg").getAbsolutePath());
		if (path != null) {
			fileScan(context, path);
		}
		return path;
	}

	public static void fileScan(Context context, String path) {
		// Broadcast asking the media scanner to index this one file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	public static void scanFile(Context context, String path) {
		// Scans through MediaScannerConnection instead of a broadcast; no callback is given.
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
	}

	/** 删除文件并移出媒体库 */
	public static void deleteFile(Context context, File file) {
		if (file == null) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
		// The MediaStore row is removed even when no file existed, so stale gallery entries are
		// cleared.
		updateFileFromDatabase(context, file);
	}

	public static void updateFileFromDatabase(Context context, File file) {
		ContentResolver resolver = context.getContentResolver();
		try {
			// Deletes image rows whose DATA column equals the absolute path; failures are only
			// logged.
			resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearWebCacheFolder() {
		// Before init there's no context, and nothing is deleted.
		File dir = sAppContext == null ? null : new File(sAppContext.getCacheDir(), "webviewCache");
		deleteDir(dir);
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Children are emptied and deleted before the folder itself, since a non-empty
					// directory can't be deleted.
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
		dir.delete();
	}

	/** 是否可用图片加载器（有存储缓存目录时） */
	public static boolean isLoader() {
		// True when external storage is mounted for reading and writing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
