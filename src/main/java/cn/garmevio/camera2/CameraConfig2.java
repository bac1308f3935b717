/*
 * Keeps camera settings in static fields mirrored in the "camera_config" SharedPreferences.
 * loadConfig fills every field from storage and must run before any setter, since the shared
 * editor is created from the preferences it opens. Getters return the cached value. Each setter
 * updates the field, then writes that one key through the editor with apply(), so the disk write
 * is asynchronous.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraConfig2 {
    private static boolean touchCapture;
    private static int imageSize;
    private static int filterUri;
    private static boolean masterFilter;
    private static int smoothProgress;
    private static int whiteProgress;
    private static int timer;
    private static int imageFlash;
    private static int videoFrame;
    private static int videoDuration;
    private static int videoSegment;

    private static boolean openBeauty;

    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;

    /**
     * Maps 2 to 1, 3 to 0, and every other value, including 0 and 1, to 3. Combined with
     * booleanToMode, true gives 2 and then 1, while false gives 0 and then 3.
     */
    public static int convertFlashMode(int flashMode) {
        int mode;
        if (flashMode == 2) {
            mode = 1;
        } else if (flashMode == 3) {
            mode = 0;
        } else {
            mode = 3;
        }
        return mode;
    }

    public static int booleanToMode(boolean open) {
        return open ? 2 : 0;
    }

    /**
     * One editor is created lazily and reused by all setters. If preferences is still null this
     * throws, which is why loadConfig must come first.
     */
    private static void ensureEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    /**
     * Defaults for missing keys: image size 1, timer 1, flash 1, touch capture off, video frame 2,
     * duration 8, segment 0, and smooth and white progress 5.
     */
    public static void loadConfig(Context context) {
        preferences = context.getSharedPreferences("camera_config", Context.MODE_PRIVATE);
        imageSize = preferences.getInt("key_image_size", 1);
        timer = preferences.getInt("key_timer", 1);
        imageFlash = preferences.getInt("key_image_flash", 1);
        touchCapture = preferences.getBoolean("key_touch_capture", false);
        preferences.getInt("key_quick_video_frame", 2);
        videoFrame = preferences.getInt("key_video_frame", 2);
        videoDuration = preferences.getInt("key_video_duration", 8);
        videoSegment = preferences.getInt("key_video_segment", 0);
        // When the filter key exists, both filter values are read. Otherwise the defaults -6 and
        // true are written back, so later loads take this first branch.
        if (preferences.contains("key_filter_uri")) {
            filterUri = preferences.getInt("key_filter_uri", -6);
            masterFilter = preferences.getBoolean("key_master_filter", true);

        } else {
            filterUri = -6;
            masterFilter = true;
            ensureEditor();
            editor.putInt("key_filter_uri", filterUri);
            editor.putBoolean("key_master_filter", masterFilter);
            editor.apply();
        }
        smoothProgress = preferences.getInt("key_smooth_progress", 5);
        whiteProgress = preferences.getInt("key_white_progress", 5);
        // An explicit beauty flag wins. Without it, saved progress values decide, and the result
        // is stored: smooth 0 with white 3 gives true. With no saved progress the flag is false
        // and is not stored, even though the progress defaults are 5.
        if (preferences.contains("key_open_beauty")) {
            openBeauty = preferences.getBoolean("key_open_beauty", false);
        } else {
            if (preferences.contains("key_smooth_progress")) {
                setOpenBeauty(smoothProgress != 0 || whiteProgress != 0);
            } else {
                openBeauty = false;
            }
        }
    }

    public static int getVideoDuration() {
        return videoDuration;
    }

    public static void setVideoDuration(int duration) {
        videoDuration = duration;
        ensureEditor();
        editor.putInt("key_video_duration", videoDuration);
        editor.apply();
    }

    public static void setMasterFilter(boolean master) {
        masterFilter = master;
        ensureEditor();
        editor.putBoolean("key_master_filter", masterFilter);
        editor.apply();
    }

    public static int getFilterUri() {
        return filterUri;
    }

    public static void setFilterUri(int uri) {
        filterUri = uri;
        ensureEditor();
        editor.putInt("key_filter_uri", filterUri);
        editor.apply();
    }

    /**
     * Besides ordinary callers, loadConfig uses this to persist a flag derived from saved
     * progress.
     */
    public static void setOpenBeauty(boolean open) {
        openBeauty = open;
        ensureEditor();
        editor.putBoolean("key_open_beauty", openBeauty);
        editor.apply();
    }

    public static int getImageFlash() {
        return imageFlash;
    }

    public static void setImageFlash(int mode) {
        imageFlash = mode;
        ensureEditor();
        editor.putInt("key_image_flash", imageFlash);
        editor.apply();
    }

    public static void setTouchCapture(boolean capture) {
        touchCapture = capture;
        ensureEditor();
        editor.putBoolean("key_touch_capture", touchCapture);
        editor.apply();
    }

    public static int getImageSize() {
        return imageSize;
    }

    public static void setImageSize(int size) {
        imageSize = size;
        ensureEditor();
        editor.putInt("key_image_size", imageSize);
        editor.apply();
    }

    public static int getVideoSegment() {
        return videoSegment;
    }

    public static void setVideoSegment(int segment) {
        videoSegment = segment;
        ensureEditor();
        editor.putInt("key_video_segment", videoSegment);
        editor.apply();
    }

    public static int getSmoothProgress() {
        return smoothProgress;
    }

    public static void setSmoothProgress(int smoothProgress) {
        CameraConfig2.smoothProgress = smoothProgress;
        ensureEditor();
        editor.putInt("key_smooth_progress", smoothProgress);
        editor.apply();
    }

    public static int getTimer() {
        return timer;
    }

    public static void setTimer(int timer) {
        CameraConfig2.timer = timer;
        ensureEditor();
        editor.putInt("key_timer", timer);
        editor.apply();
    }

    public static int getVideoFrame() {
        return videoFrame;
    }

    public static void setVideoFrame(int frame) {
        videoFrame = frame;
        ensureEditor();
        editor.putInt("key_video_frame", videoFrame);
        editor.apply();
    }

    public static int getWhiteProgress() {
        return whiteProgress;
    }

    public static void setWhiteProgress(int whiteProgress) {
        CameraConfig2.whiteProgress = whiteProgress;
        ensureEditor();
        editor.putInt("key_white_progress", whiteProgress);
        editor.apply();
    }

    public static boolean isMasterFilter() {
        return masterFilter;
    }

    public static boolean isOpenBeauty() {
        return openBeauty;
    }

    public static boolean isTouchCapture() {
        return touchCapture;
    }
}
