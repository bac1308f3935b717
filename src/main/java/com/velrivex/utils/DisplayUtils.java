/*
 * Static facade in which most methods forward to one Utils method, often under several
 * interchangeable names. The methods with logic of their own are adjustView, isNumeric,
 * isInvalidLocation, isVipEnabled and getImageLatLng. deleteOpusDraft and startImService also do
 * more than forward, and the has and isCustom checks compare a returned color with 0.
 * deleteOpusDraft reaches the publish queue by reflection, and playVideo goes through
 * Utils.callCommonUtils by method name.
 */
package com.velrivex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.garnefen.circle.Community;


/**
 * 页面显示用的换算、主题色与输入法等小工具，多数交给 Utils
 */
public class DisplayUtils {

	// ---------------- 尺寸 ----------------

	/** 480宽设计稿的像素 */
	public static int getRealPixel(int px) {
		// Uses Utils.getRealPixel, unlike the six helpers below it.
		return Utils.getRealPixel(px);
	}

	/** 720宽设计稿的像素 */
	public static int dp(int px) {
		// dp, toScaledPx, scaleSize, getScaledPixel, toPx and scaledPx all return
		// Utils.getRealPixel2(px). dpToPx is the one that takes real dp.
		return Utils.getRealPixel2(px);
	}

	public static int toScaledPx(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int scaleSize(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int getScaledPixel(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int toPx(int px) {
		return Utils.getRealPixel2(px);
	}

	public static int scaledPx(int px) {
		return Utils.getRealPixel2(px);
	}

	/** dp 换成像素 */
	public static int dpToPx(float dp) {
		return Utils.dpToPx(dp);
	}

	public static int getScreenWidth() {
		return Utils.getScreenW();
	}

	/** 聊天里的小图标按屏幕宽度缩放 */
	public static void adjustView(Context context, View view) {
		// Other view types are left unchanged. The 40 cap goes through getRealPixel2 so it scales
		// like other design pixels, and adjustViewBounds lets the image shrink while keeping its
		// aspect.
		if (view instanceof ImageView) {
			((ImageView) view).setAdjustViewBounds(true);
			((ImageView) view).setMaxWidth(Utils.getRealPixel2(40));
			((ImageView) view).setMaxHeight(Utils.getRealPixel2(40));
		}
	}

	// ---------------- 主题皮肤 ----------------

	public static int getSkinColor() {
		// getSkinColor, getThemeColor and getThemeSkinColor are the same call.
		return Utils.GetSkinColor();
	}

	public static int getThemeColor() {
		return Utils.GetSkinColor();
	}

	public static int getThemeSkinColor() {
		return Utils.GetSkinColor();
	}

	public static boolean hasThemeSkin() {
		// A skin color of 0 counts as no theme skin; hasThemeSkin and isCustomSkin make the same
		// test.
		return Utils.GetSkinColor() != 0;
	}

	public static boolean isCustomSkin() {
		return Utils.GetSkinColor() != 0;
	}

	public static int getSkinBgColor() {
		// getSkinBgColor, getBackgroundColor and getPageBgColor all read GetSkinColor1;
		// hasCustomBackground treats 0 as unset.
		return Utils.GetSkinColor1();
	}

	public static int getBackgroundColor() {
		return Utils.GetSkinColor1();
	}

	public static int getPageBgColor() {
		return Utils.GetSkinColor1();
	}

	public static boolean hasCustomBackground() {
		return Utils.GetSkinColor1() != 0;
	}

	public static int getSkinTextColor() {
		// getSkinTextColor and getTitleTextColor are the same call.
		return Utils.GetTitleProSkinColor();
	}

	public static int getTitleTextColor() {
		return Utils.GetTitleProSkinColor();
	}

	public static int getTitleBarColor() {
		return Utils.GetTitleBgSkinColor();
	}

	public static boolean isCustomTitleBar() {
		return Utils.isTitleBgSkinChanged();
	}

	public static int applyAlpha(int color, float alpha) {
		return Utils.getColorWithAlpha(color, alpha);
	}

	public static void applySkinColor(Context context, ImageView view) {
		// applySkinColor and the next four methods are all names for Utils.AddSkin.
		Utils.AddSkin(context, view);
	}

	public static void applyThemeSkin(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	public static void tintWithThemeColor(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	public static void tintImageView(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	public static void applyIconTint(Context context, ImageView view) {
		Utils.AddSkin(context, view);
	}

	/** 标题栏上的图标着标题栏前景色 */
	public static void applyTitleIconColor(Context context, ImageView view) {
		Utils.AddTitleProSkin(context, view);
	}

	public static void applyPressedEffect(Context context, ImageView view) {
		// Same call as applyTitleIconColor.
		Utils.AddTitleProSkin(context, view);
	}

	public static void tintImage(Context context, ImageView view, int color) {
		// tintImage and setImageColorFilter both pass the given color to Utils.AddSkinColor.
		Utils.AddSkinColor(context, view, color);
	}

	public static void setImageColorFilter(Context context, ImageView view, int color) {
		Utils.AddSkinColor(context, view, color);
	}

	public static void applyCursorStyle(EditText editText) {
		Utils.modifyEditTextCursorWithThemeColor(editText);
	}

	public static void setupEditText(EditText editText) {
		Utils.modifyEditTextCursorWithThemeColor(editText);
	}

	public static StateListDrawable createSelector(Context context, int normal, int pressed) {
		return Utils.newSelector(context, normal, pressed);
	}

	public static StateListDrawable newSelector(Context context, int normal, int pressed) {
		return Utils.newSelector(context, normal, pressed);
	}

	public static View.OnTouchListener getPressedTouchListener() {
		return Utils.getAlphaTouchListener();
	}

	public static View.OnTouchListener getTouchAlphaListener() {
		return Utils.getAlphaTouchListener();
	}

	public static View.OnTouchListener getAlphaTouchListener() {
		return Utils.getAlphaTouchListener();
	}

	// ---------------- 输入法 ----------------

	public static void hideKeyboard(Context context) {
		Utils.hideInput(context);
	}

	public static void hideSoftInput(Activity activity) {
		Utils.hideInput(activity);
	}

	public static void hideInput(Activity activity) {
		Utils.hideInput(activity);
	}

	public static void showKeyboard(View view) {
		Utils.showInput(view);
	}

	// ---------------- 文件与其他 ----------------

	public static String getSdcardPath() {
		return Utils.getSdcardPath();
	}

	public static String saveBitmap(Bitmap bitmap) {
		return Utils.saveTempImage(bitmap);
	}

	public static String saveTempBitmap(Bitmap bitmap) {
		return Utils.saveTempImage(bitmap);
	}

	/** 视频首帧图的路径 */
	public static String getVideoThumbPath(String videoPath) {
		return Utils.getFirstFramePath(videoPath);
	}

	/** 播放视频（社区的播放页 CommonUtils.playVideo） */
	public static void playVideo(Context context, String path, String thumbPath, int width, int height, boolean blackBg) {
		// The Class array gives the parameter types sent with the name "playVideo", with int.class
		// and boolean.class for the primitives; varargs boxes the values.
		Utils.callCommonUtils("playVideo", new Class<?>[]{Context.class, String.class, String.class, int.class, int.class, boolean.class},
				context, path, thumbPath, width, height, blackBg);
	}

	public static boolean isNumeric(String str) {
		// Null or empty gives false; isDigitsOnly uses Character.isDigit, so full-width digits
		// pass while a sign or decimal point fails.
		return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
	}

	/** 定位失败或未定位时的地名 */
	public static boolean isInvalidLocation(String locationName) {
		// Matches are exact, so a name such as " null " or "NULL" counts as valid.
		return TextUtils.isEmpty(locationName) || "null".equals(locationName) || "未知".equals(locationName);
	}

	/** 会员只在主应用(合拍)里开放 */
	public static boolean isVipEnabled() {
		return Community.APP_CODE == Community.INTERPHOTO;
	}

	/** 读取图片EXIF里的经纬度，没有时为(0,0) */
	public static LatLng getImageLatLng(String path) {
		try {
			float[] latLng = new float[2];
			// getLatLong fills latitude then longitude and returns false when the tags are absent.
			// A bad or null path throws into the catch; both cases end at (0,0).
			if (new ExifInterface(path).getLatLong(latLng)) {
				return new LatLng(latLng[0], latLng[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new LatLng(0, 0);
	}

	/**
	 * 删除作品草稿：从发布队列(PostOpusManagerV2)移除并取消它的视频压缩。
	 * 发布队列按类名取得，工具类不直接依赖发布页
	 */
	public static void deleteOpusDraft(Context context, long opusId) {
		try {
			// getInstance(Context) is static, so invoke takes a null receiver; any reflection
			// failure is printed and skipped.
			Object manager = Class.forName("com.velrivex.common.publishpage.PostOpusManagerV2")
					.getMethod("getInstance", Context.class).invoke(null, context);
			Utils.callMethod(manager, "removePostOpus", opusId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the video compression is cancelled even when removing from the queue
		// failed.
		Utils.cancelServiceVideoComp(context, opusId);
	}

	/** 应用在前台时启动后台消息服务 */
	public static void startImService(Context context) {
		// In the background nothing is started; startService can still throw IllegalStateException
		// on Android 8 and later, hence the try below.
		if (!Utils.isAppForeground(context)) {
			return;
		}
		Intent service = new Intent();
		// The service is addressed by class name with no compile-time reference, and it gets the
		// extra start_service = "check".
		service.setClassName(context, "com.velrivex.common.mqtt_v2.BackgroundMsgService");
		service.putExtra("start_service", "check");
		try {
			context.startService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
