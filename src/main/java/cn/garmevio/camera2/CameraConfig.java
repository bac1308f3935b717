/*
 * Keeps camera capture settings in static fields backed by a private SharedPreferences file, so
 * the whole process shares one copy. initConfig must run first: it opens the preferences, loads
 * each setting with its own default and seeds the values that are absent. Getters return only the
 * cached fields and never re-read storage. Each setter updates its field, then writes through one
 * lazily created editor and calls apply, which persists asynchronously. The two getFlashMode
 * overloads turn a stored flash code or a boolean into another integer numbering.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraConfig
{
	/**
	 * Frame codes are stored as plain ints under KEY_IMAGE_SIZE, KEY_VIDEO_FRAME and
	 * KEY_QUICK_VIDEO_FRAME, and the setters don't check that a value is one of these five.
	 */
	public static final int FRAME_9_16 = 1;
	public static final int FRAME_16_9 = 2;
	public static final int FRAME_235_1 = 3;
	public static final int FRAME_3_4 = 4;
	public static final int FRAME_1_1 = 5;
	public static final int TIMER_OFF = 1;
	public static final int TIMER_3S = 2;
	public static final int TIMER_10S = 3;
	/**
	 * Duration codes are identifiers, not ordered by length: DURATION_120S is 5 while
	 * DURATION_180S is 4, so don't compare them numerically to find the longer duration.
	 */
	public static final int DURATION_10S = 1;
	public static final int DURATION_30S = 2;
	public static final int DURATION_60S = 3;
	public static final int DURATION_180S = 4;
	public static final int DURATION_120S = 5;
	public static final int DURATION_15S = 6;
	/**
	 * Each SEGMENT_ code equals its segment count, except SEGMENT_UNLIMITED, which is 0, and no
	 * code stands for one segment.
	 */
	public static final int SEGMENT_UNLIMITED = 0;
	public static final int SEGMENT_2 = 2;
	public static final int SEGMENT_3 = 3;
	public static final int SEGMENT_4 = 4;
	public static final int SEGMENT_5 = 5;
	public static final int SEGMENT_6 = 6;

	/**
	 * These codes are what gets persisted, and getFlashMode(int) maps them to a different
	 * numbering, so they can't be passed through unchanged.
	 */
	public static final int FLASH_AUTO = 1;
	public static final int FLASH_ON = 2;
	public static final int FLASH_OFF = 3;

	/**
	 * Null until initConfig runs, and every setter reaches it through checkEditor, so calling any
	 * setter first throws a NullPointerException.
	 */
	private static SharedPreferences sSharedPreferences;
	private static SharedPreferences.Editor sEditor;

	private static final String CONFIG_NAME = "camera_config";
	private static final String KEY_IMAGE_SIZE = "key_image_size";
	private static final String KEY_VIDEO_FRAME = "key_video_frame";
	private static final String KEY_QUICK_VIDEO_FRAME = "key_quick_video_frame";
	private static final String KEY_TIMER = "key_timer";
	private static final String KEY_IMAGE_FLASH = "key_image_flash";
	private static final String KEY_VIDEO_SEGMENT = "key_video_segment";
	private static final String KEY_VIDEO_DURATION = "key_video_duration";
	private static final String KEY_TOUCH_CAPTURE = "key_touch_capture";
	private static final String KEY_OPEN_BEAUTY = "key_open_beauty";
	private static final String KEY_SMOOTH_PROGRESS = "key_smooth_progress";
	private static final String KEY_WHITE_PROGRESS = "key_white_progress";
	private static final String KEY_PICTURE_PATCH_BACK = "key_picture_patch_back";
	private static final String KEY_PICTURE_PATCH_FRONT = "key_picture_patch_front";
	private static final String KEY_PICTURE_PATCH_BACK_2 = "key_picture_patch_back_2";
	private static final String KEY_PICTURE_PATCH_FRONT_2 = "key_picture_patch_front_2";
	private static final String KEY_MASTER_FILTER = "key_master_filter";
	private static final String KEY_FILTER_URI = "key_filter_uri";

	/**
	 * Cached copies of the stored settings; before initConfig they hold the Java defaults of 0 or
	 * false, not the defaults initConfig applies.
	 */
	private static boolean sOpenBeauty;
	private static int sImageFrame;
	private static int sVideoFrame;
	private static int sQuickVideoFrame;
	private static int sTimer;
	private static int sImageFlash;
	private static int sVideoSegment;
	private static int sVideoDuration;
	private static boolean sTouchCapture;
	private static int sFilterUri;
	private static boolean isMasterFilter;
	private static int sSmoothProgress;
	private static int sWhiteProgress;
	private static int sPicturePatchBack;
	private static int sPicturePatchFront;
	private static int sPicturePatchBack2;
	private static int sPicturePatchFront2;

	/**
	 * Falls back per key to defaults such as FRAME_9_16 for images, FRAME_16_9 for both video
	 * frames, SEGMENT_3 and 5 for both beauty progresses. Getters see changes made to the file
	 * elsewhere only after this runs again.
	 */
	public static void initConfig(Context context) {
		sSharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		sImageFrame = sSharedPreferences.getInt(KEY_IMAGE_SIZE, FRAME_9_16);
		sTimer = sSharedPreferences.getInt(KEY_TIMER, TIMER_OFF);
		sImageFlash = sSharedPreferences.getInt(KEY_IMAGE_FLASH, FLASH_AUTO);
		sTouchCapture = sSharedPreferences.getBoolean(KEY_TOUCH_CAPTURE, false);
		sPicturePatchBack = sSharedPreferences.getInt(KEY_PICTURE_PATCH_BACK, 0);
		sPicturePatchFront = sSharedPreferences.getInt(KEY_PICTURE_PATCH_FRONT, 0);
		sPicturePatchBack2 = sSharedPreferences.getInt(KEY_PICTURE_PATCH_BACK_2, 0);
		sPicturePatchFront2 = sSharedPreferences.getInt(KEY_PICTURE_PATCH_FRONT_2, 0);
		sQuickVideoFrame = sSharedPreferences.getInt(KEY_QUICK_VIDEO_FRAME, FRAME_16_9);
		sVideoFrame = sSharedPreferences.getInt(KEY_VIDEO_FRAME, FRAME_16_9);
		sVideoDuration = sSharedPreferences.getInt(KEY_VIDEO_DURATION, DURATION_10S);
		sVideoSegment = sSharedPreferences.getInt(KEY_VIDEO_SEGMENT, SEGMENT_3);

		// Checking contains instead of relying on getInt's default lets the first run also persist
		// the filter pair, so both keys exist afterwards.
		if (sSharedPreferences.contains(KEY_FILTER_URI)) {
			sFilterUri = sSharedPreferences.getInt(KEY_FILTER_URI, -6);
			// If the id is stored but the flag is not, the flag falls back to true.
			isMasterFilter = sSharedPreferences.getBoolean(KEY_MASTER_FILTER, true);
		}
		else {
			// On the first run the cached value is -6, the same value that gets stored, so the next
			// launch reads -6 as well.
			sFilterUri = -6;
			isMasterFilter = true;
			checkEditor();
			sEditor.putInt(KEY_FILTER_URI, sFilterUri);
			sEditor.putBoolean(KEY_MASTER_FILTER, isMasterFilter);
			sEditor.apply();
		}

		// Both progresses must be loaded before the open-beauty decision below, because that
		// decision is derived from them.
		sSmoothProgress = sSharedPreferences.getInt(KEY_SMOOTH_PROGRESS, 5);
		sWhiteProgress = sSharedPreferences.getInt(KEY_WHITE_PROGRESS, 5);
		// A stored open-beauty flag always wins; otherwise the flag is inferred only when a smooth
		// progress was saved.
		if (sSharedPreferences.contains(KEY_OPEN_BEAUTY)) {
			sOpenBeauty = sSharedPreferences.getBoolean(KEY_OPEN_BEAUTY, false);
		}
		else {
			if (sSharedPreferences.contains(KEY_SMOOTH_PROGRESS)) {
				// Derives and persists the flag: a stored smooth 0 with white absent gives white 5
				// and opens beauty, while both stored as 0 keep it closed.
				CameraConfig.setOpenBeauty((sSmoothProgress != 0 || sWhiteProgress != 0));
			}
			else {
				sOpenBeauty = false; //默认不开启
			}
		}
	}

	public static int getImageFrame() {
		return sImageFrame;
	}

	/**
	 * Setters accept any int without range checks; the value is cached and queued for storage, so
	 * the getter returns it at once, even before apply finishes.
	 */
	public static void setImageFrame(int imageFrame) {
		sImageFrame = imageFrame;
		checkEditor();
		sEditor.putInt(KEY_IMAGE_SIZE, sImageFrame);
		sEditor.apply();
	}

	public static int getVideoFrame() {
		return sVideoFrame;
	}

	public static void setVideoFrame(int videoFrame) {
		sVideoFrame = videoFrame;
		checkEditor();
		sEditor.putInt(KEY_VIDEO_FRAME, sVideoFrame);
		sEditor.apply();
	}

	public static int getQuickVideoFrame() {
		return sQuickVideoFrame;
	}

	public static void setQuickVideoFrame(int quickVideoFrame) {
		sQuickVideoFrame = quickVideoFrame;
		checkEditor();
		sEditor.putInt(KEY_QUICK_VIDEO_FRAME, sQuickVideoFrame);
		sEditor.apply();
	}

	public static int getTimer() {
		return sTimer;
	}

	public static void setTimer(int timer) {
		sTimer = timer;
		checkEditor();
		sEditor.putInt(KEY_TIMER, sTimer);
		sEditor.apply();
	}

	public static int getImageFlash() {
		return sImageFlash;
	}

	public static void setImageFlash(int imageFlash) {
		sImageFlash = imageFlash;
		checkEditor();
		sEditor.putInt(KEY_IMAGE_FLASH, sImageFlash);
		sEditor.apply();
	}

	public static boolean isTouchCapture() {
		return sTouchCapture;
	}

	public static void setTouchCapture(boolean touchCapture) {
		sTouchCapture = touchCapture;
		checkEditor();
		sEditor.putBoolean(KEY_TOUCH_CAPTURE, sTouchCapture);
		sEditor.apply();
	}

	public static int getDuration() {
		return sVideoDuration;
	}

	public static void setDuration(int duration) {
		sVideoDuration = duration;
		checkEditor();
		sEditor.putInt(KEY_VIDEO_DURATION, sVideoDuration);
		sEditor.apply();
	}

	public static int getSegment() {
		return sVideoSegment;
	}

	public static void setSegment(int segment) {
		sVideoSegment = segment;
		checkEditor();
		sEditor.putInt(KEY_VIDEO_SEGMENT, sVideoSegment);
		sEditor.apply();
	}

	/**
	 * sceneMode 1 selects the first back slot; any other value, including 0, selects the second.
	 * Unset slots read as 0.
	 */
	public static int getPicturePatchBack(int sceneMode) {
		return sceneMode == 1 ? sPicturePatchBack : sPicturePatchBack2;
	}

	/**
	 * The branch only picks the field and key; the single apply after it commits whichever put
	 * ran.
	 */
	public static void setPicturePatchBack(int sceneMode, int picturePatchBack) {
		if (sceneMode == 1) {
			sPicturePatchBack = picturePatchBack;
			checkEditor();
			sEditor.putInt(KEY_PICTURE_PATCH_BACK, sPicturePatchBack);
		}
		else {
			sPicturePatchBack2 = picturePatchBack;
			checkEditor();
			sEditor.putInt(KEY_PICTURE_PATCH_BACK_2, sPicturePatchBack2);
		}
		sEditor.apply();
	}

	public static int getPicturePatchFront(int sceneMode) {
		return sceneMode == 1 ? sPicturePatchFront : sPicturePatchFront2;
	}

	/**
	 * Same slot rule as the back patch: mode 1 writes KEY_PICTURE_PATCH_FRONT and any other mode
	 * writes the _2 key.
	 */
	public static void setPicturePatchFront(int sceneMode, int picturePatchFront) {
		if (sceneMode == 1) {
			sPicturePatchFront = picturePatchFront;
			checkEditor();
			sEditor.putInt(KEY_PICTURE_PATCH_FRONT, sPicturePatchFront);
		}
		else {
			sPicturePatchFront2 = picturePatchFront;
			checkEditor();
			sEditor.putInt(KEY_PICTURE_PATCH_FRONT_2, sPicturePatchFront2);
		}
		sEditor.apply();
	}

	public static boolean isMasterFilter() {
		return isMasterFilter;
	}

	public static void setIsMasterFilter(boolean masterFilter) {
		isMasterFilter = masterFilter;
		checkEditor();
		sEditor.putBoolean(KEY_MASTER_FILTER, isMasterFilter);
		sEditor.apply();
	}

	public static int getFilterUri() {
		return sFilterUri;
	}

	/**
	 * Only the id changes; the master-filter flag is stored separately and needs its own setter.
	 */
	public static void setFilterUri(int filterUri) {
		sFilterUri = filterUri;
		checkEditor();
		sEditor.putInt(KEY_FILTER_URI, sFilterUri);
		sEditor.apply();
	}

	public static boolean isOpenBeauty() {
		return sOpenBeauty;
	}

	/**
	 * Once this flag is stored, initConfig reads it directly and no longer infers it from the
	 * progress values.
	 */
	public static void setOpenBeauty(boolean openBeauty) {
		sOpenBeauty = openBeauty;
		checkEditor();
		sEditor.putBoolean(KEY_OPEN_BEAUTY, sOpenBeauty);
		sEditor.apply();
	}

	public static int getSmoothProgress() {
		return sSmoothProgress;
	}

	public static void setSmoothProgress(int smoothProgress) {
		sSmoothProgress = smoothProgress;
		checkEditor();
		sEditor.putInt(KEY_SMOOTH_PROGRESS, sSmoothProgress);
		sEditor.apply();
	}

	public static int getWhiteProgress() {
		return sWhiteProgress;
	}

	public static void setWhiteProgress(int whiteProgress) {
		sWhiteProgress = whiteProgress;
		checkEditor();
		sEditor.putInt(KEY_WHITE_PROGRESS, sWhiteProgress);
		sEditor.apply();
	}

	/**
	 * Creates the editor on first need and reuses it for all later writes; an existing editor is
	 * never replaced, even if initConfig runs again.
	 */
	private static void checkEditor() {
		if (sEditor == null) {
			sEditor = sSharedPreferences.edit();
		}
	}

	// Maps the boolean flash state to the camera runtime's flash mode value
	public static int getFlashMode(boolean flashOn) {
		// true gives 2 and false gives 0; no other result is possible.
		return flashOn ? 2 : 0;
	}

	// Maps the stored FLASH_* setting to the camera runtime's flash mode value
	public static int getFlashMode(int flashMode) {
		// Traced: FLASH_ON (2) returns 1, FLASH_OFF (3) returns 0, and FLASH_AUTO (1) or any
		// unknown code falls through to 3.
		if (flashMode == FLASH_ON) {
			return 1;
		}
		else if (flashMode == FLASH_OFF) {
			return 0;
		}
		return 3;
	}
}
