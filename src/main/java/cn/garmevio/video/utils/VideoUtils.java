/*
 * Static helpers for video files. They cover aspect-ratio codes, frame decoding with rotation
 * correction, output path creation, and thin wrappers over AVUtils for clipping, concatenation,
 * rotation, speed and audio work. The single-call wrappers return AVUtils' boolean result
 * unchanged. Durations come from readDuration, which answers 0 for missing absolute paths.
 * isSupportedCodec combines an extension check with a MediaExtractor look at the first video
 * track.
 */
package cn.garmevio.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.system.AppConfig;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.utils.FileUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VideoUtils
{
	/**
	 * Gives width over height for a type code; any unlisted code, including 4 and 7, gives 1.
	 * Example: type 2 gives 16/9, about 1.778.
	 */
	static public float getRatio(int ratioType)
	{
		float ratio=1;
		switch(ratioType)
		{
			case 1:
				ratio=9f/16;
				break;
			case 2:
				ratio=16f/9;
				break;
			case 3:
				ratio=2.35f;
				break;
			case 5:
				ratio=3f/4;
				break;
			case 6:
				ratio=7f/3;
				break;
			case 8:
				ratio=4f/3;
				break;
		}
		return ratio;
	}

	// Maps the displayed width/height ratio to a ratio type; 7 when no known ratio matches
	public static int getRatioType(int width, int height, int videoRotation) {
		float width2height;
		// A rotation of 90 or 270 swaps the sides, so the ratio is of the displayed picture; for
		// example, 1920x1080 with rotation 90 gives 1080/1920 = 0.5625, which is type 1.
		if(videoRotation != 90 && videoRotation != 270){
			width2height = width * 1.0f / height;
		} else {
			width2height = height * 1.0f / width;
		}
		int out_ratio = 5;
		// The ratios are tried in this order with a tolerance of 0.05. The results are 1, 5, 4, 2,
		// 3 or 7, never 6 or 8, and the starting value 5 is always replaced.
		float[] ratios = new float[]{9 * 1.0f / 16, 3 * 1.0f / 4, 1.0f, 16.0f / 9, 2.35f};
		if (Math.abs(ratios[0] - width2height) < .05f) {
			out_ratio = 1;
		} else if (Math.abs(ratios[1] - width2height) < .05f) {
			out_ratio = 5;
		} else if (Math.abs(ratios[2] - width2height) < .05f) {
			out_ratio = 4;
		} else if (Math.abs(ratios[3] - width2height) < .05f) {
			out_ratio = 2;
		} else if (Math.abs(ratios[4] - width2height) < .05f){
			out_ratio = 3;
		} else {
			out_ratio = 7;
		}

		return out_ratio;
	}

	static public long getDuration(String path)
	{
		return readDuration(path);
	}

	@Nullable
	static public Bitmap decodeFrame(String srcPath, int width)
	{
		// May return null.
		return AVUtils.avDecodeOneFrame(srcPath, width);
	}

	static public Bitmap decodeFrameAt(String srcPath, long time, boolean approx, int width, int height)
	{
		// Returns null when the file check fails or nothing is decoded; otherwise the frame goes
		// through correctBitmap.
		if(FileUtils.isValidFile(srcPath))
		{
			Bitmap frame = AVUtils.avDecodeOneFrame(srcPath, time, false, approx, 0);
			if(frame != null)
			{
				return correctBitmap(srcPath, frame, width, height);
			}
		}
		return null;
	}
	/**
	 * Rotates the frame by the file's rotation metadata and scales it uniformly so it covers width
	 * x height; if the metadata can't be read, the bitmap is returned as given.
	 */
	public static Bitmap correctBitmap(String srcPath, Bitmap srcBitmap, int width, int height) {
		if(srcBitmap == null){
			return null;
		}
		Matrix matrix = new Matrix();
		MediaMetadataRetriever mediaMetadataRetriever = null;
		int rotation = 0;
		try {
			mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(srcPath);
			// Integer.valueOf throws NumberFormatException, a kind of IllegalArgumentException,
			// when the key is absent, so that case also returns srcBitmap.
			rotation = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} catch (IllegalArgumentException ex) {
			if(mediaMetadataRetriever != null) { try { mediaMetadataRetriever.release(); } catch(Exception e) { e.printStackTrace(); } }
			return srcBitmap;
		}
		try { mediaMetadataRetriever.release(); } catch(Exception e) { e.printStackTrace(); }
		matrix.postRotate(rotation);
		int srcWidth = srcBitmap.getWidth(),srcHeight = srcBitmap.getHeight();
		Bitmap scalemap = Bitmap.createScaledBitmap(srcBitmap, srcWidth, srcHeight, true);
		// Taking the larger factor makes the result cover both target sides: 640x360 into 320x320
		// gives max(0.5, 0.889) = 0.889, about 569x320 before rotation.
		float scale = Math.max(width * 1.0F / srcWidth, height * 1.0F / srcHeight);
		srcBitmap.recycle();
		matrix.postScale(scale, scale);

		// Rotation and scale are applied together in one filtered createBitmap call.
		return Bitmap.createBitmap(scalemap, 0, 0, scalemap.getWidth(), scalemap.getHeight(), matrix, true);
	}

	static public Uri getContentUri(Context context, String path)
	{
		return FileUtils2.insertVideoToMediaStore(context, path);
	}

	static public String createImagePath()
	{
		// The file name is a random number from 0 to 999999.
		int token = (int) (Math.random() * 1000000);
		return AppConfig.getInstance().imageDir + File.separator + token + ".img";
	}

	static public String createVideoPath(Context context)
	{
		// Named by the current time in milliseconds.
		return ThemeColors.getVideoDir(true) + File.separator + "InterPhoto_" + (new Date()).getTime() + ".mp4";
	}

	static public void rotateVideo(String in, int rotation, String out)
	{
		// If rotation is 0, or avRotate returns false, the input file is renamed to out instead.
		if(rotation != 0 ? !AVUtils.avRotate(in, rotation, false, out) : true){
			FileUtils2.renameFile(in, out);
		}
	}

	/**
	 * Negative sides give false; otherwise the result is true when the long side over the short
	 * side is at most 2.4. 1920x800 gives exactly 2.4, true; a zero side divides into Infinity or
	 * NaN, both false.
	 */
	static public boolean isValidRatio(int w, int h)
	{
		if(w < 0 || h < 0)
		{
			return false;
		}
		else
		{
			int max = Math.max(w, h);
			int min = Math.min(w, h);
			float r = (float) max / min;
			return r <= 2.4f;
		}
	}

	static public boolean clipVideo(Context context, String inPath, long begin, long end, String outPath)
	{
		return AVUtils.avClipVideo(context, inPath, begin, end, outPath);
	}

	static public boolean clipVideoSegments(Context context, @NonNull String srcPath, @NonNull long[] endTime, @NonNull String[] dstPath)
	{
		// Segments run back to back from 0: segment i goes from endTime[i-1] to endTime[i] into
		// dstPath[i], so dstPath needs at least endTime.length entries.
		int i = 0;
		long beginTime = 0;
		for(; i < endTime.length; i++)
		{
			boolean success = AVUtils.avClipVideo(context, srcPath, beginTime, endTime[i], dstPath[i]);
			if(success)
			{
				beginTime = endTime[i];
				continue;
			}
			else
			{
				// On the first failure every path in dstPath is passed to deleteCacheFile,
				// including ones not yet written, and false is returned; an empty endTime returns
				// true.
				for(String s : dstPath)
				{
					VideoFileCache.deleteCacheFile(4, s);
				}
				return false;
			}
		}
		return true;
	}

	static public boolean changeSpeed(String inPath, float scale, String outPath)
	{
		return AVUtils.avSpeed(inPath, scale, outPath);
	}

	static public boolean mixAudio(String audioPath, float audioVolume, String videoPath, float videoVolume, boolean loop, int offsetMs, boolean force, int beginMs, String dstPath)
	{
		return AVUtils.avAudioMix(audioPath,
				videoPath, audioVolume, videoVolume, true, false, loop, offsetMs, force, beginMs,
				dstPath);
	}
	static public boolean setAudioVolume(String audioPath, float audioVolume, boolean loop, int startMs, boolean force, int beginMs, String dstPath)
	{
		return AVUtils.avAudioVolume(audioPath,audioVolume, loop, startMs, force, beginMs, dstPath);
	}

	static public boolean createBlankAudio(String path, long duration)
	{
		return AVUtils.avAudioCreateBlankAudio(path, 44100, duration);
	}

	static public boolean convertAudio(String inPath, String outPath)
	{
		return AVUtils.avAudioConvert(inPath, outPath, 44100);
	}

	static public boolean replaceAudio(String videoPath, String audioPath, String dstPath)
	{
		return AVUtils.avAudioReplace(videoPath, audioPath, true, false, 0, false, 0, dstPath);
	}

	static public boolean concatAudio(String[] pathList, String concatPath)
	{
		return AVUtils.AVAudioConcat(pathList, concatPath);
	}

	static public long readDuration(String inPath)
	{
		// Only paths starting with "/" are checked: such a path that is not a non-empty file gives
		// 0 without calling AVUtils, while null and other paths go straight to avInfo.
		if(inPath != null && inPath.startsWith("/") && !FileUtils2.isNonEmptyFile(inPath))
		{
			return 0;
		}
		AVInfo ai = new AVInfo();
		AVUtils.avInfo(inPath, ai, true);
		return ai.duration;
	}

	/** The video of one file with the given audio file as its sound track. */
	static public boolean mergeAudio(String videoPath, String audioPath, String dstPath)
	{
		return AVUtils.avMerge(audioPath, videoPath, true, dstPath);
	}

	/** The frame at the time (ms), the closest one when exact, else the nearest key frame; fitted within width x height when they are set. */
	static public Bitmap getVideoFrame(String videoPath, long timeMs, boolean exact, int width, int height)
	{
		// The larger of width and height is passed as the size bound, and the two mode flags are
		// always opposites.
		return AVUtils.avDecodeOneFrame(videoPath, timeMs, exact, !exact, Math.max(width, height));
	}

	static public boolean changeAudioFormat(String inPath, String outPath)
	{
		return convertAudio(inPath, outPath);
	}

	/** The part of the media file from startMs to endMs. */
	static public boolean clipMedia(String inPath, long startMs, long endMs, String outPath)
	{
		return AVUtils.avClip(inPath, startMs, endMs, outPath);
	}

	static public long getDurationFromVideo(String path)
	{
		return readDuration(path);
	}

	/** Cuts the video at the times (ms) into the output files: part i runs from time i - 1 (0 for the first) to time i, the last to the end. */
	static public boolean multiSplitVideo(String srcPath, long[] splitTimes, String[] outputPaths)
	{
		if(srcPath == null || splitTimes == null || outputPaths == null) return false;
		long duration = readDuration(srcPath);
		long start = 0;
		// The loop is driven by outputPaths, and split times past its length are ignored. Times
		// {3000, 7000} with three outputs and a 10000 ms file give 0-3000, 3000-7000 and
		// 7000-10000. It stops at the first failed clip, leaving earlier outputs in place.
		for(int i = 0; i < outputPaths.length; i++)
		{
			long end = i < splitTimes.length ? splitTimes[i] : duration;
			if(!AVUtils.avClip(srcPath, start, end, outputPaths[i]))
			{
				return false;
			}
			start = end;
		}
		return true;
	}

	static public boolean concatMedia(String[] pathList, String concatPath)
	{
		return AVUtils.avConcat(pathList, concatPath);
	}

	static public boolean setVideoRotation(String srcPath, int rotation, String dstPath)
	{
		return AVUtils.avRotate(srcPath, rotation, false, dstPath);
	}

	static public boolean extractAudio(String videoPath, String audioPath)
	{
		return AVUtils.avAudioExtract(videoPath, audioPath);
	}

	static public boolean concatVideo(String[] pathList, String concatPath)
	{
		return AVUtils.avConcat(pathList, concatPath);
	}

	static public int getVideoRotation(String path)
	{
		AVInfo info = new AVInfo();
		// Returns 0 when avInfo fails.
		if(AVUtils.avInfo(path, info, false))
		{
			return info.videoRotation;
		}
		return 0;
	}

	public static boolean isSupportedVideo(String srcPath) {
		// Checks the extension after the last dot, ignoring case: "a.MP4" and "b.3gp" pass, while
		// a name with no dot or ending in a dot fails.
		int pos = srcPath.lastIndexOf('.');
		boolean ret = false;
		if (pos >= 0 && (pos + 1) < srcPath.length()) {
			String ext = srcPath.substring(pos + 1);
			if ("mp4".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext)) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isSupportedCodec(String srcPath) {
		boolean ret = true;
		// A null or empty path, or one not ending in .mp4 or .3gp, fails before any file is
		// opened.
		if (TextUtils.isEmpty(srcPath)) {
			ret = false;
		} else if (!isSupportedVideo(srcPath)) {
			ret = false;
		} else {
			// On the OPPO A57 a video/mp4v-es video track is rejected
			if ("OPPO A57".equalsIgnoreCase(DeviceInfoMonitor.getModel())) {
				// The device model comes from DeviceInfoMonitor.getModel, and only the first track
				// whose MIME type starts with "video/" is examined.
				MediaExtractor extractor = null;
				try {
					extractor = new MediaExtractor();
					extractor.setDataSource(srcPath);
					for (int i = 0, trackCount = extractor.getTrackCount(); i < trackCount; i++) {
						MediaFormat mediaFormat = extractor.getTrackFormat(i);
						String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
						if (mime.startsWith("video/")) {
							if (mime.equalsIgnoreCase("video/mp4v-es")) {
								ret = false;
							}
							break;
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				} finally {
					if (extractor != null) {
						extractor.release();
					}
				}
				// A rejection here returns at once, skipping the general check below.
				if (!ret) {
					return false;
				}
			}
			// Only the first video track is checked; files without a video track pass
			MediaExtractor extractor = null;
			try {
				extractor = new MediaExtractor();
				extractor.setDataSource(srcPath);
				for (int i = 0, trackCount = extractor.getTrackCount(); i < trackCount; i++) {
					MediaFormat mediaFormat = extractor.getTrackFormat(i);
					String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
					if (mime.startsWith("video/")) {
						// Accepted video types are mp4v-es, 3gpp, avc and hevc, ignoring case; any
						// other first video track fails.
						if (!("video/mp4v-es".equalsIgnoreCase(mime) || "video/3gpp".equalsIgnoreCase(mime)
								|| "video/avc".equalsIgnoreCase(mime) || "video/hevc".equalsIgnoreCase(mime))) {
							ret = false;
						}
						break;
					}
				}
			} catch (IOException ex) {
				// An IOException from opening the file is printed, and the result is left as it
				// was.
				ex.printStackTrace();
			} finally {
				if (extractor != null) {
					extractor.release();
				}
			}
		}
		return ret;
	}
}
