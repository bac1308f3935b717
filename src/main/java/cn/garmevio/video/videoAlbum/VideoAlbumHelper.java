/*
 * Static helpers for the video album: duration text, switching immersive system UI on and off,
 * processing chosen items on a background thread, and checking whether an item may be added. The
 * checks work in two layers. checkLimitAndValid enforces selection counts first and only then
 * calls checkVideoValid, which tests the file, duration, codec and aspect ratio. Each rejection
 * tells the user why, by toast or dialog, and returns false. Methods that cast the Context require
 * it to be an Activity.
 */
package cn.garmevio.video.videoAlbum;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ConfirmDialog;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoAlbumHelper {

    /**
     * Builds "mm:ss.t", and switches to "h:mm:ss.t" once an hour is reached; the last digit is
     * tenths of a second. E.g. 65300 ms gives "01:05.3" and 3725400 ms gives "1:02:05.4".
     */
    public static String formatDuration(long duration) {
        long h = duration / (1000 * 60 * 60);
        long m = duration / (1000 * 60) % 60;
        long s = (duration / 1000) % 60;
        long ms = (duration / 100) % 10;
        String result = String.format(Locale.getDefault(), "%02d:%02d.%1d", m, s, ms);
        if (h > 0) {
            result = String.format(Locale.getDefault(), "%d:%02d:%02d.%1d", h, m, s, ms);
        }
        return result;
    }

    public static void setImmersive(Context context) {
        // Acts only when ScreenUtils2.screenRatio exceeds 0.58; otherwise the system UI is left as
        // it is. The context must be an Activity or the cast fails.
        if (ScreenUtils2.screenRatio > 0.58) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sticky immersive mode hides the navigation bar and lets content lay out
                    // behind the system bars; a swipe shows the bars for a while.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }

        }
    }

    public static void restoreSystemUi(Context context) {
        if (ScreenUtils2.screenRatio > 0.58) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView != null) {
                // With a translucent status bar, content keeps drawing behind the bars and they
                // are dimmed; otherwise every flag is cleared back to the default visible state.
                int uiOptions = ScreenUtils2.translucentStatusBar ?
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE;
                decorView.setSystemUiVisibility(uiOptions);
            }

        }
    }

    /**
     * The worker gets a new list filled from copy() of each item, so it never holds the caller's
     * list object; the listener is called later on the main thread with that new list.
     */
    public static void processInBackground(Context context, List<MediaItem> items, OnLoadListener listener) {
        List<MediaItem> videoList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MediaItem videoData = items.get(i);
            videoList.add(videoData.copy(items.get(i)));
        }
        new Thread(new MediaLoadTask(context, videoList, listener)).start();
    }

    public static boolean checkVideoValid(Context context, MediaItem item) {
        int resId;
        // Checks run in order and stop at the first failure, so a missing or empty file is
        // reported before anything else.
        if (!FileUtils2.isNonEmptyFile(item.getPath())) {
            resId = R.string.file_not_exist;
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
            return false;
        }
        int width;
        int height;
        if (item.isImage()) {
            // Only the bounds are decoded, which reads the image size without allocating its
            // pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.getPath(), options);
            width = options.outWidth;
            height = options.outHeight;
        } else {
            // Videos under one second are rejected, e.g. 800 ms; exactly 1000 ms passes.
            if (item.durationMs < 1000L) {
                resId = R.string.video_album_snippet_duration_invalid;
                Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!VideoUtils.isSupportedCodec(item.videoPath)) {
                resId = R.string.video_album_format_unsupported;
                Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
                return false;
            }
            width = item.width;
            height = item.height;
        }

        // Images and videos share the ratio rule but get different messages.
        if (!VideoUtils.isValidRatio(width, height)) {
            resId = item.isImage() ? R.string.video_album_image_ratio_unsupported : R.string.video_album_ratio_unsupported;
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkLimitAndValid(Context context, MediaItem item, int count, int totalCount) {
        // Accepts only while fewer than 50 items are chosen this time and the sum with totalCount
        // stays under 180. E.g. count 10 with totalCount 170 gives 180 and is refused with the
        // general message, while count 50 gets the per-time message with 50 filled in.
        boolean accept = count < 50 && count + totalCount < 180;
        if (!accept) {
            ConfirmDialog dialog = new ConfirmDialog((Activity) context, R.style.waitDialog);
            dialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
            String title = count >= 50 ?
                    context.getString(R.string.video_album_beyond_limit_once_time, 50) :
                    context.getString(R.string.video_album_beyond_limit);
            dialog.setTitle(title);
            dialog.setButtonState(1);
            dialog.setCancelable(true);
            // Both buttons just close the dialog; the item stays rejected either way.
            dialog.setCallback(new ConfirmDialog.DialogCallback() {
                @Override
                public void onOkClick() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        // Limits are checked before the file, so a refusal over limits never also shows a validity
        // toast.
        return checkVideoValid(context, item);
    }

    public interface OnLoadListener {
        /**
         * Called on the main thread with the list that processInBackground processed.
         */
        void onLoaded(List<MediaItem> list);
    }
}
