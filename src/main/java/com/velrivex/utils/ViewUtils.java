/*
 * Static helper with no state of its own: nearly every method forwards to Utils, and many names
 * are aliases that reach the same Utils call, so picking one over another changes nothing. Only
 * dip2px, tintTextView, isEmptyText and getImageLatLng do not call Utils. applyWindowStyle re-runs
 * Utils.init so the screen sizes that later calls read are refreshed.
 */
package com.velrivex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivex.common.bean.LatLng;

/**
 * 控件用的换算、着色与输入法小工具，多数交给 Utils
 */
public class ViewUtils {

	// ---------------- 尺寸 ----------------

	/** 480宽设计稿的像素 */
	public static int getRealPixel(int px) {
		return Utils.getRealPixel(px);
	}

	/**
	 * Gives the same result as getRealPixel for any input, as does dpSmall.
	 */
	public static int dp(int px) {
		return Utils.getRealPixel(px);
	}

	public static int dpSmall(int px) {
		return Utils.getRealPixel(px);
	}

	/** 720宽设计稿的像素 */
	public static int scale(int px) {
		return Utils.getRealPixel2(px);
	}

	/**
	 * scaleH, scaleW, scaleSize, scaleDimension, getScaledPixel, toScaledPixel, toPixel and toPx
	 * all return exactly what scale returns.
	 */
	public static int scaleH(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int scaleW(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int scaleSize(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int scaleDimension(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int getScaledPixel(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int toScaledPixel(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int toPixel(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int toPx(int px) {
		return Utils.getRealPixel2(px);
	}

	/** dp 换成像素 */
	public static int dpToPx(float dp) {
		return Utils.dpToPx(dp);
	}

	/**
	 * Unlike dpToPx, reads the density from the given context. Adding 0.5 before the int cast
	 * rounds positive values to the nearest pixel: density 1.5 and dp 3 give 4.5 + 0.5 = 5.0, cast
	 * to 5 rather than 4.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return Utils.getScreenW();
	}

	public static int getScreenHeight() {
		return Utils.getScreenH();
	}

	public static int getStatusBarHeight(Context context) {
		return Utils.getStatusBarHeight(context);
	}

	/** 窗口尺寸变化后（旋转、分屏）重新读取屏幕尺寸 */
	public static void applyWindowStyle() {
		// When Utils holds no application context, the call does nothing.
		if (Utils.appContext() != null) {
			Utils.init(Utils.appContext());
		}
	}

	// ---------------- 主题色 ----------------

	public static int getSkinColor() {
		return Utils.GetSkinColor();
	}

	/**
	 * Same value as getSkinColor.
	 */
	public static int getThemeColor() {
		return Utils.GetSkinColor();
	}

	/**
	 * Applies the skin through Utils.AddSkin and starts no animation; applyIconStyle and the
	 * two-argument tintImage make the same call.
	 */
	public static void animateIn(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	public static void applyIconStyle(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	public static void tintImage(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	/**
	 * Uses the caller's color instead of the skin color; tintImageView and setImageColor make the
	 * same call.
	 */
	public static void tintImage(Context context, ImageView view, int color) {
		Utils.AddSkinColor(context, view, color);
	}

	public static void tintImageView(Context context, ImageView view, int color) {
		Utils.AddSkinColor(context, view, color);
	}

	public static void setImageColor(Context context, ImageView view, int color) {
		Utils.AddSkinColor(context, view, color);
	}

	/** 背景着色，颜色为0时不变 */
	public static void tintBackground(View view, int color) {
		Utils.tintBackground(view, color);
	}

	/**
	 * applySkinColor and applyThemeColor do exactly what tintBackground does.
	 */
	public static void applySkinColor(View view, int color) {
		Utils.tintBackground(view, color);
	}

	public static void applyThemeColor(View view, int color) {
		Utils.tintBackground(view, color);
	}

	/** 文字着色，颜色为0时不变 */
	public static void tintTextView(TextView view, int color) {
		// A null view is skipped too. Because 0 is the no-change value, fully transparent black
		// cannot be set through this method.
		if (view != null && color != 0) {
			view.setTextColor(color);
		}
	}

	public static void setupEditText(EditText editText) {
		Utils.modifyEditTextCursorWithThemeColor(editText);
	}

	/**
	 * touchFeedbackListener goes through the same Utils call.
	 */
	public static View.OnTouchListener getPressTouchListener() {
		return Utils.getAlphaTouchListener();
	}

	public static View.OnTouchListener touchFeedbackListener() {
		return Utils.getAlphaTouchListener();
	}

	public static Bitmap captureBlur(View view, int maskColor) {
		return Utils.takeFakeGlassScreenShot(view, maskColor);
	}

	// ---------------- 输入法 ----------------

	public static void hideKeyboard(Context context) {
		// hideKeyboard, hideSoftInput, closeKeyboard and hideLoadingDialog all end in
		// Utils.hideInput; closeKeyboard only narrows the parameter to Activity.
		Utils.hideInput(context);
	}

	public static void hideSoftInput(Context context) {
		Utils.hideInput(context);
	}

	public static void closeKeyboard(Activity activity) {
		Utils.hideInput(activity);
	}

	/** 登录等待结束时收起输入法 */
	public static void hideLoadingDialog(Context context) {
		// Only the soft keyboard is hidden; no dialog is touched here.
		Utils.hideInput(context);
	}

	public static void showKeyboard(View view) {
		Utils.showInput(view);
	}

	// ---------------- 文件、图片与其他 ----------------

	public static boolean isNetworkAvailable(Context context) {
		return Utils.hasNetwork(context);
	}

	public static boolean isEmptyText(CharSequence text) {
		// TextUtils.isEmpty is true only for null or zero length, so a text made of spaces counts
		// as not empty.
		return TextUtils.isEmpty(text);
	}

	public static boolean isGif(String path) {
		return Utils.isGif(path);
	}

	public static boolean isPhotoOversized(String path) {
		return Utils.IsLargePicture(path);
	}

	public static Bitmap loadThumbnail(String path, int size) {
		return Utils.decodeFile(path, size);
	}

	public static int getImageRotation(String path) {
		return Utils.getJpgRotation(path);
	}

	/** 图片EXIF里的经纬度，没有时为(0,0) */
	public static LatLng getImageLatLng(String path) {
		// The map SDK's point is copied field by field into the common LatLng bean, so callers get
		// a new bean of the common type on each call.
		com.amap.api.maps.model.LatLng exif = DisplayUtils.getImageLatLng(path);
		LatLng latLng = new LatLng();
		latLng.latitude = exif.latitude;
		latLng.longitude = exif.longitude;
		return latLng;
	}

	public static String newFileName() {
		return Utils.createFileName();
	}

	public static String toFileName(String url) {
		return Utils.createFileNameByUrl(url);
	}

	public static void showImagePreview(Context context, String[] urls, int position, boolean useCache) {
		Utils.openImageBrowser(context, urls, position, useCache);
	}

	/** 播放视频（社区的播放页，title可为null） */
	public static void openVideo(Context context, String path, String title, boolean blackBg) {
		// The name and the Class array given to callCommonUtils describe the target method. The
		// array lists Context, String, String and the primitive boolean in the same order as the
		// trailing arguments, and the two must stay in step.
		Utils.callCommonUtils("playVideoSimple", new Class<?>[]{Context.class, String.class, String.class, boolean.class},
				context, path, title, blackBg);
	}
}
