/*
 * Static helpers around AVUtils for probing, transcoding, clipping and remuxing videos, writing
 * each new file to StoragePaths.nomediaVideoDir under a time-plus-random name. startTranscode
 * hands the work to TranscodeTask, while transcodeVideo runs a similar check and an avResize
 * inline. Both start a thread, return a TranscodeHandle for cancelling, and report through
 * TranscodeCallback. clipVideo and clipVideoAsync pass a width and height to avClipVideo.
 * compAndClipVideoVerSoft cuts a time range and re-encodes when limits are exceeded. The async
 * paths and the compressor pass their results through remuxIfNeeded before reporting them.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVListener;
import com.elnenor.media.AVUtils;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


public class VideoUtils
{
	/**
	 * modified is true only for output from a transcode or resize, and progress is always out of
	 * 100; onError for an empty or missing path fires on the caller's thread before any thread
	 * starts.
	 */
	public interface TranscodeCallback {
		void onResult(String path, boolean modified);
		void onError();
		void onProgress2(int current, int total);
	}
	
	/**
	 * Workers read cancelled only at fixed points. cancel() also stops a transcode job, but only
	 * once setTask has attached one.
	 */
	public static class TranscodeHandle {
		/**
		 * Both fields are volatile because the caller writes them through cancel() while worker
		 * threads read them.
		 */
		volatile boolean cancelled = false;
		volatile d.a.r.h.transcode.TranscodeTask task;
		
		public void cancel() {
			cancelled = true;
			if (task != null) {
				task.cancel();
			}
		}
		
		/**
		 * cancel() and setTask each check the other's field, so the job gets cancelled whichever
		 * of the two runs first.
		 */
		public void setTask(d.a.r.h.transcode.TranscodeTask task) {
			this.task = task;
			if (cancelled) {
				task.cancel();
			}
		}
	}
	
	/**
	 * Returns null, after onError, for an empty path; otherwise returns the handle at once while
	 * the TranscodeTask thread works.
	 */
	public static TranscodeHandle startTranscode(Context context, final String path, final TranscodeCallback callback)
	{
		if (TextUtils.isEmpty(path)) {
			if (callback != null) {
				callback.onError();
			}
			return null;
		}
		TranscodeHandle handle = new TranscodeHandle();
		TranscodeTask task = new TranscodeTask(path, handle, context, callback);
		new Thread(task).start();
		return handle;
	}

	public static TranscodeHandle transcodeVideo(final String path, final TranscodeCallback callback)
	{
		if (TextUtils.isEmpty(path)) {
			if (callback != null) {
				callback.onError();
			}
			return null;
		}
		final TranscodeHandle handle = new TranscodeHandle();
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				AVInfo info = probeInfo(path, true);
				if (info == null) {
					if (callback != null) {
						callback.onError();
					}
					return;
				}
				boolean cmp = true;
				if(info.width <= 720 && info.height <= 720) { // 检查分辨率
					cmp &= false;
				}
				// The bitrate limit is fixed at 3*1024*1024 = 3,145,728, not estimated from the
				// output size as in TranscodeTask.
				if(info.videoBitRate > (3 * 1024 * 1024)){ // 检查码率
					cmp |= true;
				}
				// For example, 900 frames over a videoDuration of 15000 gives 60, above 30, so the
				// video is transcoded.
				if(info.frameCount * 1000f / info.videoDuration > 30f) { // 检查帧率
					cmp |= true;
				}
				if(info.videoCodecId != 28) { // 检查编码
					cmp |= true;
				}

				if (!cmp) { // 无需转码
					if (callback != null) {
						callback.onResult(remuxIfNeeded(path), false);
					}
					return;
				}
				String dir = StoragePaths.nomediaVideoDir;
				File dirFile = new File(dir);
				if(!dirFile.exists())
				{
					dirFile.mkdirs();
				}
				File file = new File(dir + "/.nomedia");
				if(!file.exists())
				{
					try
					{
						file.createNewFile();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

				Date now = new Date();
				String fileName = format.format(now);
				int randSeed = (int)(Math.random() * 10000);
				fileName += String.format("%d", randSeed) + ".mp4";
				// No transcode job is attached on this path, so cancel() only sets the flag. The
				// flag is checked again after avResize returns.
				if (handle.cancelled) {
					return;
				}
				
				// The boolean argument is true only when the longer side is under 3000 and the
				// duration is at least 2000: 1920x1080 lasting 5000 passes, 3840x2160 does not.
				// Progress v is treated as a fraction and scaled to out-of-100.
				if (AVUtils.avResize(path, 30, false, "crf=28", 720, 0, (info.width <= info.height ? info.height : info.width) < 3000 && info.duration >= 2000, 28, new AVListener() {
					@Override
					public void onProgress(float v) {
						if (callback != null) {
							callback.onProgress2((int) (v * 100), 100);
						}
					}
				}, dir + fileName)) {
					// A cancel that arrived during avResize drops the finished result without any
					// callback.
					if (handle.cancelled) {
						return;
					}
					if (callback != null) {
						callback.onProgress2(100, 100);
						callback.onResult(remuxIfNeeded(dir + fileName), true);
					}
				} else if (callback != null) {
					callback.onError();
				}
			}
		};
		new Thread(r).start();
		return handle;
	}
	
	/**
	 * Returns null when AVUtils.avInfo fails, unlike getVideoInfo below.
	 */
	public static AVInfo probeInfo(String path, boolean full) {
		AVInfo info = new AVInfo();
		if (AVUtils.avInfo(path, info, full)) {
			return info;
		}
		return null;
	}
	
	/*
	按给定宽高剪切视频，宽高为 -1 时返回原路径
	 */
	public static String clipVideo(Context context, String path, int width, int height)
	{
		String s = path;
		// Either dimension being -1 skips clipping and returns the original path; otherwise the
		// call blocks while avClipVideo runs.
		if(width != -1 && height != -1)
		{
			String dir = StoragePaths.nomediaVideoDir;
			File dirFile = new File(dir);
			if(!dirFile.exists())
			{
				dirFile.mkdirs();
			}
			File file = new File(dir + "/.nomedia");
			if(!file.exists())
			{
				try
				{
					file.createNewFile();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			Date now = new Date();
			String fileName = format.format(now);
			int randSeed = (int)(Math.random() * 10000);
			fileName += String.format("%d", randSeed) + ".mp4";
			AVUtils.avClipVideo(context, path, width, height, dir + fileName);
			s = dir + fileName;
		}
		return s;
	}
	
	/**
	 * Clipping runs on a new thread and reports 30, then 75, then the remuxed result with
	 * modified=false.
	 */
	public static void clipVideoAsync(final Context context, final String path, final int width, final int height, final TranscodeCallback callback) {
		if (TextUtils.isEmpty(path)) {
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		try {
			File file = new File(path);
			if (!file.exists()) {
				if (callback != null) {
					callback.onError();
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		
		// With width or height -1, no thread starts and the callback is never called.
		if(width != -1 && height != -1)
		{
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					String dir = StoragePaths.nomediaVideoDir;
					File dirFile = new File(dir);
					if(!dirFile.exists())
					{
						dirFile.mkdirs();
					}
					File file = new File(dir + "/.nomedia");
					if(!file.exists())
					{
						try
						{
							file.createNewFile();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
					Date now = new Date();
					String fileName = format.format(now);
					int randSeed = (int)(Math.random() * 10000);
					fileName += String.format("%d", randSeed) + ".mp4";
					if (callback != null) {
						callback.onProgress2(30, 100);
					}
					if (AVUtils.avClipVideo(context, path, width, height, dir + fileName)) {
						if (callback != null) {
							callback.onProgress2(75, 100);
							callback.onResult(remuxIfNeeded(dir + fileName), false);
						}
					} else if (callback != null) {
						callback.onError();
					}
				}
			};
			
			new Thread(r).start();
		}
	}
	
	// 估算码率：0.25 × 帧率 × 宽 × 高
	static int estimateBitrate(int width, int height, int frameRate) {
		// 0.25f comes first, so the product is computed in float and large sizes do not overflow
		// int; 1280x720 at 30 gives 6,912,000.
		return (int) (0.25f * frameRate * width * height);
	}
	
	/**
	 * Returns null for an empty or missing path. When AVUtils.isMoovOnBack reports true, it
	 * remuxes into a new file and returns that path only if the file appeared; otherwise it
	 * returns the input path.
	 */
	static String remuxIfNeeded(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		if (AVUtils.isMoovOnBack(path)) {
			String dir = StoragePaths.nomediaVideoDir;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			Date now = new Date();
			String fileName = format.format(now);
			int randSeed = (int)(Math.random() * 10000);
			fileName += String.format("%d", randSeed) + ".mp4";
			AVUtils.avRemuxer(path, dir + fileName);
			if (new File(dir + fileName).exists()) {
				path = dir + fileName;
			}
		}
		return path;
	}

	/** Results of compAndClipVideoVerSoft, on its caller's thread. */
	public interface OnVideoCompListener {
		/** compressed: the clip was also re-encoded to the size and bitrate limits. */
		void onSuccess(String path, boolean compressed);
		void onProgress(int current, int total);
		void onError();
	}

	/** The video's info; a file that can't be read gives an info of zeros. */
	public static AVInfo getVideoInfo(String path, boolean full) {
		AVInfo info = new AVInfo();
		AVUtils.avInfo(path, info, full);
		return info;
	}

	/**
	 * Cuts startSecond..endSecond out of the video, then re-encodes the cut when its longer side
	 * exceeds maxSize (-1: no limit) or its bitrate exceeds bitRate. Blocks until done.
	 */
	public static void compAndClipVideoVerSoft(String path, final int maxSize, int bitRate, int startSecond, int endSecond, final OnVideoCompListener listener) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		String clipPath = newVideoPath();
		// Seconds are multiplied by 1000 for avClip; the cut goes to its own new file, which
		// becomes the input of the optional resize.
		if (!AVUtils.avClip(path, startSecond * 1000d, endSecond * 1000d, clipPath)) {
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		if (listener != null) {
			listener.onProgress(50, 100);
		}
		AVInfo info = getVideoInfo(clipPath, false);
		int longSide = Math.max(info.width, info.height);
		// maxSize 1280 with a 1920x1080 clip gives longSide 1920 > 1280, so it compresses; with
		// maxSize -1 only the bitrate test can trigger it.
		boolean compress = (maxSize > 0 && longSide > maxSize) || info.videoBitRate > bitRate;
		if (!compress) {
			if (listener != null) {
				listener.onProgress(100, 100);
				listener.onSuccess(remuxIfNeeded(clipPath), false);
			}
			return;
		}
		String outPath = newVideoPath();
		// Without a size limit the clip's own long side is passed as the size.
		if (AVUtils.avResize(clipPath, 30, false, "crf=28", maxSize > 0 ? maxSize : longSide, 0, false, 28, new AVListener() {
			@Override
			public void onProgress(float v) {
				if (listener != null) {
					// Resize progress fills the second half: v = 0.4 reports 70.
					listener.onProgress(50 + (int) (v * 50), 100);
				}
			}
		}, outPath)) {
			if (listener != null) {
				listener.onProgress(100, 100);
				listener.onSuccess(remuxIfNeeded(outPath), true);
			}
		} else if (listener != null) {
			listener.onError();
		}
	}

	/** A new file name in the nomedia video folder (made with its .nomedia file when missing). */
	private static String newVideoPath() {
		String dir = StoragePaths.nomediaVideoDir;
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dir + "/.nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		// The random part is 0 to 9999 with no zero padding, adding one to four digits after the
		// 14-digit time stamp.
		fileName += String.format("%d", (int) (Math.random() * 10000)) + ".mp4";
		return dir + fileName;
	}
}
