/*
 * Decides which videos in an edit list need re-encoding and transcodes those in place. For each
 * MediaItem, computeTargetSize() returns null when the video is compatible and fits the
 * screen-based limit; otherwise it gives a target size and the item is transcoded at 30 fps,
 * unless the static cache, keyed by original path, holds a result whose file still exists. A
 * successful result overwrites the item's path, size and rotation and is cached for later calls.
 */
package cn.garmevio.video.check;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.sizing.VideoSizeUtils;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;

import cache.media.transcode.builder.TranscodeBuilder;
import cache.media.codec.CodecCheck;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class TranscodeHelper {

    /**
     * Highest source frame rate isCompatible() accepts; set at class load and lowered to 35 when
     * the device model name contains a certain string.
     */
    public static int maxFrameRate = 60;


    static {
        String model = DeviceInfoMonitor.getModel();
        if (model != null && model.toLowerCase().contains("redmi note")) {
            maxFrameRate = 35;
        }
        CodecCheck.check(MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    /**
     * Maps an original path to the MediaItem transcoded from it; the stored item is the caller's
     * own object, already pointing at the new file.
     */
    private static HashMap<String, MediaItem> cache = new HashMap<>();

    /**
     * Evicts an entry whose transcoded file no longer exists, so a deleted result leads to a fresh
     * transcode.
     */
    private static MediaItem getValidCached(String path) {
        MediaItem cached = cache.get(path);
        if (cached != null && !new File(cached.videoPath).exists()) {
            cache.remove(path);
            cached = null;
        }
        return cached;
    }

    /**
     * Transcodes on the calling thread, one item after another, changing the list's items in
     * place.
     */
    public static void transcodeList(Context context, List<MediaItem> list) {

        for (MediaItem item : list) {
            int[] targetSize = computeTargetSize(item);
            if (targetSize == null) {
                continue;
            }
            MediaItem cached = getValidCached(item.videoPath);
            if (cached != null) {
                // A cache hit copies path, size and rotation from the earlier result instead of
                // transcoding again.
                item.videoPath = cached.videoPath;
                item.width = cached.width;
                item.height = cached.height;
                item.rotation = cached.rotation;
                continue;
            }

            String oldPath = item.videoPath;
            String newPath = VideoFileCache.createCachedFilePath(2, ".mp4");
            TranscodeBuilder builder = new TranscodeBuilder(context);
            builder.setInputPath(oldPath);
            builder.setOutputPath(newPath);
            builder.setSize(targetSize[0], targetSize[1]);
            builder.setFrameRate(30);
            builder.build().run();

            // If the output is missing or empty the item keeps its original fields and nothing is
            // cached.
            if (FileUtils2.isNonEmptyFile(newPath)) {
                item.videoPath = newPath;
                item.width = targetSize[0];
                item.height = targetSize[1];
                item.rotation = 0;
                cache.put(oldPath, item);
            }
        }
    }


    private static boolean isCompatible(String path, int w, int h) {
        // Comparing short and long sides makes the size test orientation-free; 1080×2400 has a
        // long side of 2400, over 1920, so the file is probed.
        int min = w > h ? h : w;
        int max = w > h ? w : h;
        if (min <= 720 && max <= 1280 || min <= 1080 && max <= 1920) {
            return true;
        }

        // Probing checks only the first track whose MIME type starts with "video/": no such track
        // gives false, and an IOException is logged and gives true.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int ti = -1;
            for (int i = 0, trackCount = extractor.getTrackCount(); i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    ti = i;
                    break;
                }
            }
            if (ti < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(ti);

            // 检测 帧率
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (frameRate > maxFrameRate) {
                    return false;
                }
            }

            // 检测 颜色标准
            if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
                int colorStandard = format.getInteger(MediaFormat.KEY_COLOR_STANDARD);
                if (colorStandard > 0) {
                    return false;
                }
            }

            // on these models width and height must be multiples of 16
            if ("NEM-AL10".equalsIgnoreCase(DeviceInfoMonitor.getModel())
                    || "HUAWEI P8max".equalsIgnoreCase(DeviceInfoMonitor.getModel())
                    || "vivo Y51A".equalsIgnoreCase(DeviceInfoMonitor.getModel())
            ) {
                if (w % 16 != 0 || h % 16 != 0) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return true;
    }

    /**
     * Returns null, meaning keep the file as is, only when it is compatible and both sides fit
     * within len; otherwise returns VideoSizeUtils' output size for the item.
     */
    @Nullable
    private static int[] computeTargetSize(MediaItem item) {
        if (isCompatible(item.videoPath, item.width, item.height)) {
            int screenWidth = ScreenUtils2.screenWidth;
            // len is 1.5 times the screen width, but 1280 whenever the screen is at most 1280
            // wide. Example: width 1080 gives 1280, width 1440 gives 2160.
            int len = (int) (screenWidth * 1.5f);
            if (screenWidth <= 1280) {
                len = 1280;
            }
            if (item.width <= len && item.height <= len) {
                return null;
            }
        }

        return VideoSizeUtils.getOutputSize(MediaFormat.MIMETYPE_VIDEO_AVC, item.width, item.height, item.rotation);
    }

    /**
     * Whether the video's size can be edited: a size was read, and an encoder size follows from it
     * (each side at least 16).
     */
    public static boolean isSizeSupported(MediaItem item) {
        return VideoSizeUtils.computeEncodeSize(item.width, item.height) != null;
    }

    public static boolean shouldTranscode(MediaItem item) {
        return true;
    }
}
