/*
 * Compresses and optionally trims videos on background threads, reporting back through
 * OnVideoCompListener. Each public entry point returns a VideoCompAndEditTask handle at once, then
 * a worker thread probes the input with getVideoInfo, optionally clips it with AVUtils.avClip, and
 * decides from size, bitrate and frame-rate limits whether to re-encode. Re-encoding goes either
 * through a VideoEditTask started on a further thread (the Ver2 and Hard variants) or through a
 * blocking AVUtils.avResize call (the Soft variants). Every successful path passes its result
 * through moovAdjust before onSuccess. The handle's volatile cancel flag is checked by the workers
 * at fixed points between steps.
 */
package com.elnenor.socialitylib.imagedecode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.community.VideoEditTask;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVListener;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoUtils {
    /**
     * Fills a fresh AVInfo through AVUtils.avInfo and returns null when that call reports failure,
     * so every caller treats null as an unreadable input and reports onError.
     */
    public static AVInfo getVideoInfo(String path, boolean printToConsole) {
        AVInfo info = new AVInfo();
        if (!AVUtils.avInfo(path, info, printToConsole)) {
            return null;
        }
        return info;
    }

    /**
     * Clips to [startTime, endTime] when both are not -1, then re-encodes through VideoEditTask
     * when either side exceeds maxSize or the bitrate exceeds maxBitrate. A maxSize of 0 or less
     * turns the size check off, and a maxBitrate of -1 turns the bitrate check off. Listener
     * callbacks run on worker threads, not on the caller's thread.
     */
    public static VideoCompAndEditTask compAndClipVideoVer2(final Context context, final String videoPath, final int maxSize, final int maxBitrate, final int startTime, final int endTime, final OnVideoCompListener listener) {
        // A null context returns null without calling the listener, unlike the empty-path case
        // just below.
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(videoPath)) {
            if (listener != null) {
                listener.onError();
            }
            return null;
        }
        // The handle is created before the worker starts, so a cancel() can reach it while the
        // probe or clip is still running.
        final VideoCompAndEditTask videoCompAndEditTask = new VideoCompAndEditTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int bitrate = 0;
                String outputPath = videoPath;
                AVInfo videoInfo = VideoUtils.getVideoInfo(videoPath, true);
                if (videoInfo == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                Log.v("comptag", "compAndClipVideoVer2 videoBitRate--->" + videoInfo.videoBitRate);
                int videoBitRate = (int) videoInfo.videoBitRate;
                boolean bHasCliped = false;
                // Both bounds must be set for clipping. They are multiplied by 1000 before
                // AVUtils.avClip, and the clipped file then becomes the input for every later
                // step.
                if (startTime != -1 && endTime != -1) {
                    String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
                    File f = new File(forlder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // An empty .nomedia marker is created in the output folder. A failure to
                    // create it is only printed and does not stop the job.
                    f = new File(forlder + "/.nomedia");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    // File name is the local time as yyyyMMddHHmmss followed by a random integer
                    // in 0..9999, such as the time string plus "4721.mp4". Two calls in the same
                    // second can still draw the same number.
                    outputPath = forlder + "/" + format.format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
                    AVUtils.avClip(videoPath, startTime * 1000, endTime * 1000, outputPath);
                    if (listener != null) {
                        listener.onProgress(30, 100);
                    }
                    // Checked only after the clip has finished. A cancelled job returns here with
                    // no listener callback, and the clip file already written stays on disk.
                    if (videoCompAndEditTask.isCancel) {
                        return;
                    }
                    bHasCliped = true;
                }
                boolean bNeedComp = false;
                // Compression is needed when the longer side exceeds maxSize. For example,
                // 1920x1080 with maxSize 960 qualifies, and so does 720x1280 with maxSize 1000.
                if (maxSize > 0 && (videoInfo.width > maxSize || videoInfo.height > maxSize)) {
                    bNeedComp = true;
                }
                if (maxBitrate != -1 && videoBitRate > maxBitrate) {
                    bNeedComp = true;
                    bitrate = maxBitrate;
                }
                Log.v("cgfstag", "needcomp");
                if (bNeedComp) {
                    // Records the intermediate clip, if any, so that it can be deleted once the
                    // encoder finishes. An empty string means there is nothing to delete.
                    String clipedVideoPath = bHasCliped ? outputPath : "";
                    String compedVideoPath;
                    String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
                    File f = new File(forlder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    f = new File(forlder + "/.nomedia");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the bare file name is built here. It is joined to the folder by plain
                    // concatenation when compedVideo is formed further down.
                    compedVideoPath = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";

                    if (listener != null) {
                        listener.onProgress(70, 100);
                    }
                    if (videoCompAndEditTask.isCancel) {
                        return;
                    }
                    // The scale fits the longer side to maxSize. For example, 1920x1080 with
                    // maxSize 960 gives scale 0.5 and 960x540, while a video already within bounds
                    // keeps scale 1.
                    float scale = 1.0f;
                    if (maxSize > 0 && (videoInfo.width > maxSize || videoInfo.height > maxSize)) {
                        if (videoInfo.width > videoInfo.height) {
                            scale = maxSize * 1f / videoInfo.width;
                        } else {
                            scale = maxSize * 1.0f / videoInfo.height;
                        }
                    }
                    int width = (int) (videoInfo.width * scale);
                    int height = (int) (videoInfo.height * scale);
                    // Both sides are rounded to the nearest multiple of 16 for the encoder. For
                    // example, 540/16 = 33.75, plus 0.5 gives 34.25, truncated to 34, times 16 is
                    // 544, so 960x540 becomes 960x544.
                    width = (int) ((width / 16f + 0.5f)) * 16;
                    height = (int) ((height / 16f + 0.5f)) * 16;
                    // For a rotation of 90 or 270 the two sides are swapped by arithmetic without
                    // a temporary: (1280, 720) becomes w+h = 2000, then height = 1280, then width
                    // = 720.
                    if (videoInfo.videoRotation % 180 != 0) {//竖屏
                        width = width + height;
                        height = width - height;
                        width = width - height;
                    }
                    final String clipedVideo = clipedVideoPath;
                    final String compedVideo = forlder + compedVideoPath;
                    VideoEditTask.Builder builder = new VideoEditTask.Builder(context);
                    // The encoder bitrate is capped at 2,950,000. A maxBitrate of 4,000,000 or of
                    // -1 both give 2,950,000, while 1,500,000 is used as given.
                    builder.setInputPath(outputPath).setOutputPath(compedVideo).setTargetSize(width, height).setBitRate(maxBitrate > 0 ? Math.min(maxBitrate, 2950000) : 2950000);
                    // The rate is computed as frameCount * 1000 / videoDuration. For example, 1800
                    // frames with a duration of 30000 gives 60, so the encoder is limited to 30.
                    // At 30 or below the builder keeps its own default.
                    float frameRate = videoInfo.frameCount * 1000f / videoInfo.videoDuration;
                    if (frameRate > 30)
                        builder.setFrameRate(30);
                    VideoEditTask task = builder.setOnProcessListener(new VideoEditTask.OnProcessListener() {

                        @Override
                        public void onStart() {

                        }

                        // The encoder's own progress is ignored in this variant. The caller only
                        // sees the fixed 30, 70 and 100 steps.
                        @Override
                        public void onProgress(int progress) {

                        }

                        // Success is reported from the encoder thread with the output after
                        // moovAdjust. The clip file is removed only after onSuccess has returned,
                        // and a cancelled job skips both steps.
                        @Override
                        public void onFinish(String filePath) {
                            if (videoCompAndEditTask.isCancel) {
                                return;
                            }
                            if (listener != null) {
                                listener.onProgress(100, 100);
                                listener.onSuccess(moovAdjust(compedVideo), true);
                            }
                            //删除裁剪视频
                            if (!TextUtils.isEmpty(clipedVideo)) {
                                File file = new File(clipedVideo);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }

                        // Errors after a cancel are swallowed, so a cancelled job never produces a
                        // listener callback from here.
                        @Override
                        public void onError() {
                            if (videoCompAndEditTask.isCancel) {
                                return;
                            }
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }).setInputPath(outputPath).build();
                    // The task is registered on the handle before it starts, so a cancel() that
                    // arrived earlier makes setTask cancel it right away.
                    videoCompAndEditTask.setTask(task);
                    try {
                        // The worker thread ends here. The result arrives later through the
                        // OnProcessListener callbacks on the encoder's thread.
                        new Thread(task).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                } else {
                    // No re-encode is needed. The clip, or the untouched source when no clip was
                    // made, is returned, and isCompossed is false.
                    if (listener != null) {
                        listener.onSuccess(moovAdjust(outputPath), false);
                    }

                }
            }
        }).start();

        return videoCompAndEditTask;
    }

    /**
     * Soft-encoding counterpart of compAndClipVideoVer2, with no Context. Re-encoding is a
     * blocking AVUtils.avResize call on this worker thread, with progress forwarded as a
     * percentage. The maxBitrate limit only decides whether to compress and is never passed to the
     * encoder.
     */
    public static VideoCompAndEditTask compAndClipVideoVerSoft(final String videoPath, final int maxSize, final int maxBitrate, final int startTime, final int endTime, final OnVideoCompListener listener) {
        if (TextUtils.isEmpty(videoPath)) {
            if (listener != null) {
                listener.onError();
            }
            return null;
        }
        final VideoCompAndEditTask videoCompAndEditTask = new VideoCompAndEditTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outputPath = videoPath;
                AVInfo videoInfo = VideoUtils.getVideoInfo(videoPath, true);
                if (videoInfo == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                Log.v("comptag", "compAndClipVideoVerSoft videoBitRate--->" + videoInfo.videoBitRate);
                int videoBitRate = (int) videoInfo.videoBitRate;
                boolean bHasCliped = false;
                if (startTime != -1 && endTime != -1) {
                    String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
                    File f = new File(forlder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    f = new File(forlder + "/.nomedia");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String str = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
                    outputPath = forlder + "/" + str;
                    AVUtils.avClip(videoPath, startTime * 1000, endTime * 1000, outputPath);
                    if (listener != null) {
                        listener.onProgress(30, 100);
                    }
                    if (videoCompAndEditTask.isCancel) {
                        return;
                    }
                    bHasCliped = true;
                }
                boolean bNeedComp = false;
                if (maxSize > 0 && (videoInfo.width > maxSize || videoInfo.height > maxSize)) {
                    bNeedComp = true;
                }
                // Exceeding maxBitrate only sets the flag. The value itself has no effect on the
                // avResize arguments below.
                if (maxBitrate != -1 && videoBitRate > maxBitrate) {
                    bNeedComp = true;
                }
                if (bNeedComp) {
                    String clipedVideoPath = bHasCliped ? outputPath : "";
                    String compedVideoPath;
                    String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
                    File f = new File(forlder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    f = new File(forlder + "/.nomedia");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String str = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
                    compedVideoPath = str;
                    if (listener != null) {
                        // Progress drops from 30 back to 2 here, before avResize starts reporting
                        // its own 0..1 fraction scaled to 0..100.
                        listener.onProgress(2, 100);
                    }
                    if (videoCompAndEditTask.isCancel) {
                        return;
                    }
                    final String compedVideo = compedVideoPath;
                    float scale = 1.0f;
                    // Unlike the size check above, this test does not require maxSize > 0.
                    if (videoInfo.width > maxSize || videoInfo.height > maxSize) {
                        if (videoInfo.width > videoInfo.height) {
                            scale = maxSize * 1f / videoInfo.width;
                        } else {
                            scale = maxSize * 1.0f / videoInfo.height;
                        }
                    }
                    int width = (int) (videoInfo.width * scale);
                    int height = (int) (videoInfo.height * scale);
                    // Same arithmetic swap as in the other variants, so width and height follow
                    // the displayed orientation.
                    if (videoInfo.videoRotation % 180 != 0) {//竖屏
                        width = width + height;
                        height = width - height;
                        width = width - height;
                    }
                    final String clipedVideo = clipedVideoPath;
                    final String compedVideo2 = forlder + compedVideo;
                    // Passes the shorter scaled side and a flag that is true when the longer
                    // scaled side is under 3000. For example, 1280x720 gives 720 and true.
                    // Progress values such as 0.42 become onProgress(42, 100).
                    boolean ret = AVUtils.avResize(outputPath, 30, false, "crf=28", width > height ? height : width, width > height ? width < 3000 : height < 3000, new AVListener() {
                        @Override
                        public void onProgress(float value) {
                            if (listener != null) {
                                listener.onProgress((int) (value * 100), 100);
                            }
                        }
                    }, compedVideo2);
                    // Cancellation is checked only after avResize returns, because the blocking
                    // call has no task on the handle for cancel() to reach.
                    if (ret) {
                        if (videoCompAndEditTask.isCancel) {
                            return;
                        }
                        if (listener != null) {
                            listener.onProgress(100, 100);
                            listener.onSuccess(moovAdjust(compedVideo2), true);
                        }
                        // The intermediate clip is deleted only on success. On failure it stays on
                        // disk along with the unsent result.
                        if (!TextUtils.isEmpty(clipedVideo)) {
                            File file = new File(clipedVideo);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(moovAdjust(outputPath), false);
                    }
                }
            }
        }).start();
        return videoCompAndEditTask;
    }

    /**
     * When AVUtils.isMoovOnBack reports true, the file is remuxed with AVUtils.avRemuxer into a
     * new timestamped file in the video folder and that path is returned. The input file is left
     * in place, and a false result returns the path unchanged.
     */
    private static String moovAdjust(String path) {
        if (AVUtils.isMoovOnBack(path)) {
            String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
            String outputPath = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
            // As in the other outputs, the folder and file name are joined by plain concatenation.
            outputPath = forlder + outputPath;
            AVUtils.avRemuxer(path, outputPath);
            return outputPath;
        } else {
            return path;
        }
    }

    /**
     * Soft-encodes with fixed limits and no clipping. Compression is triggered by a longer side
     * over 1280, a bitrate over 3145728 (3 × 1024 × 1024), or a computed frame rate over 30.
     */
    public static VideoCompAndEditTask compVideoVerSoft(final String videoPath, final OnVideoCompListener listener) {
        if (TextUtils.isEmpty(videoPath)) {
            if (listener != null) {
                listener.onError();
            }
            return null;
        }
        final VideoCompAndEditTask videoCompAndEditTask = new VideoCompAndEditTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outputPath = videoPath;
                AVInfo videoInfo = VideoUtils.getVideoInfo(videoPath, true);
                if (videoInfo == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                boolean bNeedComp = false;
                if (videoInfo.width > 1280 || videoInfo.height > 1280) {
                    bNeedComp = true;
                }
                if (videoInfo.videoBitRate > 3145728) {
                    bNeedComp = true;
                }
                // Same frameCount * 1000 / videoDuration rate as elsewhere. It only triggers
                // compression, since avResize here always receives 30 as its second argument.
                if (videoInfo.frameCount * 1000f / videoInfo.videoDuration > 30) {
                    bNeedComp = true;
                }
                if (bNeedComp) {
                    String compedVideoPath;
                    String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
                    File f = new File(forlder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    f = new File(forlder + "/.nomedia");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String str = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
                    compedVideoPath = str;
                    if (videoCompAndEditTask.isCancel) {
                        return;
                    }
                    final String compedVideo = compedVideoPath;
                    float scale = 1.0f;
                    if (videoInfo.width > 1280 || videoInfo.height > 1280) {
                        if (videoInfo.width > videoInfo.height) {
                            scale = 1280 * 1f / videoInfo.width;
                        } else {
                            scale = 1280 * 1.0f / videoInfo.height;
                        }
                    }
                    int width = (int) (videoInfo.width * scale);
                    int height = (int) (videoInfo.height * scale);
                    if (videoInfo.videoRotation % 180 != 0) {//竖屏
                        width = width + height;
                        height = width - height;
                        width = width - height;
                    }
                    final String compedVideo2 = forlder + compedVideo;
                    // The under-3000 flag is taken from the original, unscaled dimensions here,
                    // not from the scaled width and height as in compAndClipVideoVerSoft.
                    boolean ret = AVUtils.avResize(outputPath, 30, false, "crf=28", width > height ? height : width, (videoInfo.width > videoInfo.height ? videoInfo.width : videoInfo.height) < 3000, new AVListener() {
                        @Override
                        public void onProgress(float value) {
                            if (listener != null) {
                                listener.onProgress((int) (value * 100), 100);
                            }
                        }
                    }, compedVideo2);
                    if (ret) {
                        if (videoCompAndEditTask.isCancel) {
                            return;
                        }
                        if (listener != null) {
                            listener.onProgress(100, 100);
                            listener.onSuccess(moovAdjust(compedVideo2), true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(moovAdjust(outputPath), false);
                    }
                }
            }
        }).start();
        return videoCompAndEditTask;
    }

    /**
     * Shared cancel state between the caller and the worker threads. Soft paths never set a task,
     * so for them cancel() only stops the work at the isCancel checks.
     */
    public static class VideoCompAndEditTask {
        /**
         * Written by cancel() on the caller's thread and read by the worker and encoder threads.
         * It is volatile so that each thread sees the update without locking.
         */
        volatile boolean isCancel = false;

        volatile VideoEditTask task;

        /**
         * Sets the flag first, then cancels a task that is already registered. Either order of
         * this call and setTask ends with the task cancelled.
         */
        public void cancel() {
            isCancel = true;
            if (task != null)
                task.cancel();
        }

        public VideoEditTask getTask() {
            return task;
        }

        /**
         * Covers a cancel that arrived before the task existed. A null task after a cancel would
         * throw here.
         */
        public void setTask(VideoEditTask task) {
            this.task = task;
            if (isCancel)
                task.cancel();
        }
    }

    /**
     * Hardware-encoding variant through VideoEditTask with no clipping. The target bitrate scales
     * with the output area and frame rate rather than using a fixed cap, and the encoder's
     * progress is forwarded.
     */
    public static VideoCompAndEditTask compVideoVerHard(final Context context, final String videoPath, final OnVideoCompListener listener) {
        if (TextUtils.isEmpty(videoPath)) {
            if (listener != null) {
                listener.onError();
            }
            return null;
        }
        final VideoCompAndEditTask videoCompAndEditTask = new VideoCompAndEditTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String outputPath = videoPath;
                AVInfo videoInfo = VideoUtils.getVideoInfo(videoPath, true);
                if (videoInfo == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                // The target size is computed before deciding whether to compress, because
                // getHardCompBitrate needs it to set the bitrate threshold.
                float scale = 1.0f;
                if (videoInfo.width > 1280 || videoInfo.height > 1280) {
                    if (videoInfo.width > videoInfo.height) {
                        scale = 1280 * 1f / videoInfo.width;
                    } else {
                        scale = 1280 * 1f / videoInfo.height;
                    }
                }
                int width = (int) (videoInfo.width * scale);
                int height = (int) (videoInfo.height * scale);
                if (videoInfo.videoRotation % 180 != 0) {//竖屏
                    width = width + height;
                    height = width - height;
                    width = width - height;
                }
                boolean bNeedComp = false;
                if (videoInfo.width > 1280 || videoInfo.height > 1280) {
                    bNeedComp = true;
                }
                // Truncated to an int. For example, 1799 frames over 60000 gives 29.98, which
                // becomes 29, so only rates of 31 and above count as over 30 and are clamped.
                int frameRate = (int) (videoInfo.frameCount * 1000f / videoInfo.videoDuration);
                if (frameRate > 30) {
                    bNeedComp = true;
                    frameRate = 30;
                }
                // A 1280x720 output at 30 fps gives 30 * 0.25 * 921600 = 6,912,000. The source is
                // re-encoded whenever its bitrate is above this.
                int bitrate = getHardCompBitrate(width, height, frameRate);
                if (videoInfo.videoBitRate > bitrate) {
                    bNeedComp = true;
                }
                if (bNeedComp) {
                    String compedVideoPath;
                    String forlder = Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO;
                    File f = new File(forlder);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    f = new File(forlder + "/.nomedia");
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    String str = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
                    compedVideoPath = str;
                    if (videoCompAndEditTask.isCancel) {
                        return;
                    }
                    final String compedVideo = forlder + compedVideoPath;
                    VideoEditTask.Builder builder = new VideoEditTask.Builder(context);
                    builder.setInputPath(outputPath).setOutputPath(compedVideo).setTargetSize(width, height).setBitRate(bitrate);
                    // Unlike compAndClipVideoVer2, the frame rate is always set, either to the
                    // measured value or to the clamped 30.
                    builder.setFrameRate(frameRate);
                    VideoEditTask task = builder.setOnProcessListener(new VideoEditTask.OnProcessListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int i) {
                            if (listener != null) {
                                listener.onProgress(i, 100);
                            }
                        }

                        @Override
                        public void onFinish(String filePath) {
                            if (videoCompAndEditTask.isCancel) {
                                return;
                            }
                            if (listener != null) {
                                listener.onProgress(100, 100);
                                listener.onSuccess(moovAdjust(compedVideo), true);
                            }
                        }

                        @Override
                        public void onError() {
                            if (videoCompAndEditTask.isCancel) {
                                return;
                            }
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }).setInputPath(outputPath).build();
                    videoCompAndEditTask.setTask(task);
                    try {
                        new Thread(task).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onSuccess(moovAdjust(outputPath), false);
                    }
                }
            }
        }).start();
        return videoCompAndEditTask;
    }

    /**
     * Derives a bitrate of a quarter of a bit per pixel per frame. For example, 720x1280 at 25 fps
     * gives 25 * 0.25 * 921600 = 5,760,000.
     */
    private static int getHardCompBitrate(int width, int height, int frameRate) {
        return (int) (frameRate * 0.25f * width * height);
    }

    /**
     * Callbacks arrive on background threads, and none of them follow a cancelled job.
     */
    public interface OnVideoCompListener {
        /**
         * Every call in this class passes 100 as fullSize, so realOffset acts as a percentage.
         */
        void onProgress(int realOffset, int fullSize);
        /**
         * The path given is the final file after moovAdjust. isCompossed is false when the source,
         * or only its clip, was returned without re-encoding.
         */
        void onSuccess(String s, boolean isCompossed);
        void onError();
    }
}
