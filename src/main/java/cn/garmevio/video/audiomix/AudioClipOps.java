/*
 * Wraps single audio operations (silence, volume change, mixing, clipping, joining, conversion) so
 * that each one writes into a new cache file. If an operation fails, it removes that file and
 * returns a fallback instead of throwing. The fallbacks differ: silenceFile and concatFiles return
 * null, adjustVolume and clipRange return the input, mixWith returns the overlay, and concatPair
 * returns the first path. Callers can compare a result against their inputs to tell whether the
 * work happened.
 */
package cn.garmevio.video.audiomix;

import androidx.annotation.Nullable;

import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.media.AVUtils;

public class AudioClipOps {

    /**
     * Returns a cache path holding durationMs of blank audio, or null once the half-made file has
     * been removed.
     */
    @Nullable
    public static String silenceFile(long durationMs) {
        String file = VideoFileCache.createCacheFile(4, "");
        if (!VideoUtils.createBlankAudio(file, durationMs)) {
            VideoFileCache.removeCachedFile(4, file);
            return null;
        }
        return file;
    }

    /**
     * 生成临时文件路径，尽可能保留原始文件扩展名。
     */
    private static String tempPathFor(String ref) {
        String suffix;
        if (ref.endsWith("")) {
            suffix = "";
        } else if (ref.endsWith("")) {
            suffix = "";
        } else if (ref.endsWith("")) {
            suffix = "";
        } else {
            suffix = ref.substring(ref.lastIndexOf(""));
        }
        return VideoFileCache.createCacheFile(4, suffix);
    }

    /**
     * A fade is requested only when the input lasts at least 2000 ms; on failure the unmodified
     * input path comes back.
     */
    public static String adjustVolume(String input, float volume, int outDurationMs) {
        String out = tempPathFor(input);
        boolean fadeNeeded = VideoUtils.readDuration(input) >= 2000L;
        if (!VideoUtils.setAudioVolume(input, volume, true, 1000, fadeNeeded, outDurationMs, out)) {
            VideoFileCache.removeCachedFile(4, out);
            return input;
        }
        return out;
    }

    /**
     * On failure this returns the overlay rather than the background; applyRanges relies on that
     * to detect a failed mix.
     */
    public static String mixWith(String background, float bgVolume, String overlay, float overlayVolume) {
        String out = tempPathFor(background);
        if (!VideoUtils.mixAudio(background, bgVolume, overlay, overlayVolume, false, 0, false, 0, out)) {
            VideoFileCache.removeCachedFile(4, out);
            return overlay;
        }
        return out;
    }

    /**
     * The output must also be a non-empty file; otherwise the input is returned unclipped.
     */
    public static String clipRange(String input, long fromMs, long toMs) {
        String out = tempPathFor(input);
        if (!AVUtils.avClip(input, fromMs, toMs, out) || !FileUtils2.isNonEmptyFile(out)) {
            VideoFileCache.removeCachedFile(4, out);
            return input;
        }
        return out;
    }

    /**
     * Calls mixAudio with both inputs at 1.0, so the two files are overlaid, not appended; failure
     * returns first.
     */
    public static String concatPair(String first, String second) {
        String out = tempPathFor(first);
        if (!VideoUtils.mixAudio(first, 1.0f, second, 1.0f, false, 0, false, 0, out)) {
            VideoFileCache.removeCachedFile(4, out);
            return first;
        }
        return out;
    }

    public static String concatFiles(String... files) {
        String out = VideoFileCache.createCacheFile(4, "");
        if (!VideoUtils.concatAudio(files, out)) {
            VideoFileCache.removeCachedFile(4, out);
            return null;
        }
        return out;
    }

    /**
     * Clips first, then may convert the clipped file into another cache file; if conversion fails,
     * the clipped path (or the input, if clipping failed) is returned.
     */
    public static String clipRangeChecked(String input, long fromMs, long toMs) {
        String clipped = clipRange(input, fromMs, toMs);
        if (clipped.endsWith("")) {
            return clipped;
        }
        String converted = VideoFileCache.createCacheFile(4, "");
        if (!VideoUtils.convertAudio(clipped, converted)) {
            VideoFileCache.removeCachedFile(4, converted);
            return clipped;
        }
        return converted;
    }

}
