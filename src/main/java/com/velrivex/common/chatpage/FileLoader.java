/*
 * Loads chat message media (thumbnail images, map images and voice clips) off the main thread and
 * reports results to listeners. Images go through PhotosLoader: local ones run on a single-thread
 * pool, and remote ones run on a two-thread pool once markLoading claims the message id. The
 * decoded and rescaled bitmap is then posted to the main thread. Voice clips go through
 * CurrentSoundLoader or DelaySoundLoader, which download via MessageManager, reject missing or
 * empty files, read the duration, record the URL-to-path mapping, write the message back to the
 * database and notify the sound listener on the worker thread. LoadFail is static, so failed URLs
 * are shared by every instance, and shutdown stops all three pools.
 */
package com.velrivex.common.chatpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrivex.utils.Utils;
import com.taltabex.mqtt.BaseMQTTChat;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.yueus.audio.SpeexPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLoader {

	/**
	 * Thread count for remote downloads. It is read once when executorService is created, so later
	 * changes do not affect an existing instance.
	 */
	private static int POOL_SIZE = 2; // 保持线程池中至少线程数目
	/**
	 * Remote image URLs whose most recent attempt failed, guarded by locking on the list itself.
	 * DisplayImage skips these unless onLoadTwice is true, and a later successful download removes
	 * the URL.
	 */
	public static ArrayList<String> LoadFail = new ArrayList<String>();

	/**
	 * Sound URL to downloaded local path, guarded by its own lock.
	 */
	private Map<String, String> UrlToLocal = new HashMap<String, String>();
	/**
	 * Message ids whose sound loader is currently inside run(). DisplaySound and loadSound skip
	 * ids found here.
	 */
	private ArrayList<String> onLoadlist = new ArrayList<String>();
	/**
	 * Holds message ids, not URLs, claimed through markLoading and always accessed under its own
	 * lock.
	 */
	public ArrayList<String> LoadorWait = new ArrayList<String>(); // 正在加载的消息
	private String NET_HEAD = "http";

	/**
	 * Bound to the main looper so every image callback runs on the UI thread.
	 */
	private Handler mhandler = new Handler(Looper.getMainLooper());
	private ExecutorService executorService = Executors
			.newFixedThreadPool(POOL_SIZE);
	/**
	 * One thread, so local images are decoded one at a time in submission order.
	 */
	private ExecutorService localService = Executors.newFixedThreadPool(1);
	private ExecutorService loadSoundService = Executors.newFixedThreadPool(1);
	private LoadSoundFinishListener mLoadSoundFinishListener;

	public void setOnLoadSoundFinishListener(
			LoadSoundFinishListener listener) {
		mLoadSoundFinishListener = listener;
	}

	public void removeOnLoadSoundFinishListener(
			LoadSoundFinishListener listener) {
		if (mLoadSoundFinishListener == listener)
			mLoadSoundFinishListener = null;
	}

	/**
	 * Picks the pool by whether the cached thumbnail file still exists. Local loads are not
	 * deduplicated. A remote load is queued only when markLoading claims the message id, so a
	 * repeat call while one is pending returns with no callback at all. Any exception, such as a
	 * NullPointerException from a null info, is printed and swallowed.
	 */
	public void DisplayImage(boolean onLoadTwice,
			MQTTChatMsgVerS info, ImageLoadListener listener) {
		try {
			if (!onLoadTwice && isLoadFail(info.img_thumb)) { // 不需要重新加载失败的图面
				return;
			}
			File file = null;
			if (!TextUtils.isEmpty(info.img_thumb_path)) {
				file = new File(info.img_thumb_path);
			}
			if (file != null && file.exists()) {
				PhotoToLoad p = new PhotoToLoad(info, listener);
				localService.submit(new PhotosLoader(p));
			} else {
				if (markLoading(info.msg_id)) { // 加载中则返回
					PhotoToLoad p = new PhotoToLoad(info, listener);
					executorService.submit(new PhotosLoader(p));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses by the img_thumb prefix instead of by file existence. "https" URLs also start with
	 * "http" and count as remote. A null img_thumb throws here, because this method has no catch.
	 */
	public void DisplayMap(MQTTChatMsgVerS info,
			ImageLoadListener listener) {

		if (!info.img_thumb.startsWith(NET_HEAD)) {
			PhotoToLoad p = new PhotoToLoad(info, listener);
			localService.submit(new PhotosLoader(p));

		} else {
			if (markLoading(info.msg_id)) { // 加载中则返回
				PhotoToLoad p = new PhotoToLoad(info, listener);
				executorService.submit(new PhotosLoader(p));
			}
		}
	}

	/**
	 * With loadImmediately the task goes straight to the shared pool with no duplicate check.
	 * Otherwise the message must be neither in onLoadlist nor already claimed in LoadorWait.
	 */
	public void DisplaySound(MQTTChatMsgVerS info, String url,
			boolean loadImmediately, String DbFileDir) {
		SoundToLoad soundLoad = new SoundToLoad(url);
		if (loadImmediately) {
			executorService.submit(new CurrentSoundLoader(soundLoad, info,
					DbFileDir));
		} else {
			if (!onLoadlist.contains(info.msg_id)) { // 加载中则返回
				if (markLoading(info.msg_id)) {
					try {
						executorService.submit(new CurrentSoundLoader(
								soundLoad, info, DbFileDir));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A non-null sound_url without the http prefix goes to the single local thread. A null or http
	 * URL goes to loadSoundService, unless the message is already in onLoadlist. This path never
	 * touches LoadorWait.
	 */
	public void loadSound(MQTTChatMsgVerS info, String DbFileDir) {
		if (info.sound_url != null && (!info.sound_url.startsWith(NET_HEAD))) {
			localService.submit(new DelaySoundLoader(info, DbFileDir));
		} else {
			if (!onLoadlist.contains(info.msg_id)) { // 加载中则返回
				loadSoundService.submit(new DelaySoundLoader(info, DbFileDir));
			}
		}
	}

	/**
	 * shutdownNow drops queued tasks and interrupts running ones, and the pools cannot be
	 * restarted. An image download sleeping between retries leaves its retry loop on that
	 * interrupt.
	 */
	public void shutdown() {
		if (executorService != null) {
			executorService.shutdownNow();
		}
		if (localService != null) {
			localService.shutdownNow();
		}
		if (loadSoundService != null) {
			loadSoundService.shutdownNow();
		}
	}

	public void reMoveHistory(Map<String, String> info) {
		if (onLoadlist.contains(info)) {
			onLoadlist.remove(info);
		}
	}

	/**
	 * Both methods are called on the loader's worker thread, not the main thread. isSuccess is
	 * true only when a non-empty local file was obtained.
	 */
	public interface LoadSoundFinishListener {
		public void onDelayLoadSoundFinish(MQTTChatMsgVerS info,
				boolean isSuccess);

		public void onCurrentLoadSoundFinish(MQTTChatMsgVerS info, boolean isSuccess);
	}

	/**
	 * All three methods are posted to the main thread. onLoadFinish receives a null bitmap
	 * whenever no file could be decoded.
	 */
	public interface ImageLoadListener {
		public void onProgress(MQTTChatMsgVerS info, int current, int total);

		public void onProgressFinish(MQTTChatMsgVerS info);

		public void onLoadFinish(MQTTChatMsgVerS info, Bitmap bitmap);
	}

	private class SoundToLoad {
		public String url;

		public SoundToLoad(String url) {
			this.url = url;
		}
	}

	private class CurrentSoundLoader implements Runnable {
		SoundToLoad soundToLoad;
		MQTTChatMsgVerS info;
		String DbFileDir;

		CurrentSoundLoader(SoundToLoad soundToLoad, MQTTChatMsgVerS info,
				String DbFileDir) {
			this.soundToLoad = soundToLoad;
			this.info = info;
			this.DbFileDir = DbFileDir;
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {

			// The id is added when the task starts running, not when it is submitted. For the
			// non-immediate path, markLoading covers the gap in between.
			onLoadlist.add(info.msg_id);
			String path = null;
			path = MessageManager.getInstance(info.userId).load(
					info, soundToLoad.url, null);

			if (path != null) {
				File file = new File(path);
				// A path to a missing or zero-length file counts as failure. The empty file is
				// deleted so it cannot be mistaken for a finished download later.
				if (!file.exists() || file.length() < 1) {
					if (file.exists()) {
						file.delete();
					}
					path = null;
				}
			}
			if (path != null) {
				SpeexPlayer player = new SpeexPlayer();
				player.setSpxFile(path);
				// The duration is divided by 1000 and truncated, and anything at or below 0 is
				// stored as 1. For example, 800 gives 0 and then 1, while 65400 gives 65.
				int time = (int) (player.getDuration()) / 1000;
				time = time <= 0 ? 1 : time;
				timeFormat(time);
				info.soundLength = time;
				setLocalPath(soundToLoad.url, path);
			}
			// The message is released from both LoadorWait and onLoadlist before the database
			// write and the callback run.
			unmarkLoading(info.msg_id);
			if (onLoadlist.contains(info.msg_id)) {
				onLoadlist.remove(info.msg_id);
			}
			if (path != null) {
				// sound_url is replaced only after setLocalPath has keyed the mapping on the
				// original URL. The message row is then updated, so later loadSound calls see a
				// non-http value and take the local branch.
				info.sound_url = path;
				MQTTChatMsgDbVerS.update(new MQTTChatMsgVerS[]{info}, DbFileDir,
						info.userId, info.to);
			}
			if (null != mLoadSoundFinishListener) {
				mLoadSoundFinishListener.onCurrentLoadSoundFinish(info,
						path != null);
			}
		}
	}

	/**
	 * Does the same work as CurrentSoundLoader but downloads from info.sound_url itself and does
	 * not use LoadorWait. It reports through onDelayLoadSoundFinish.
	 */
	private class DelaySoundLoader implements Runnable {
		private MQTTChatMsgVerS info;
		private String DbFileDir;

		DelaySoundLoader(MQTTChatMsgVerS info, String DbFileDir) {
			this.info = info;
			this.DbFileDir = DbFileDir;
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {
				// Concatenating with "" leaves a non-null id unchanged, so the later contains
				// check on the plain id still matches it.
				onLoadlist.add(info.msg_id + "");
				String path = null;	
				path = MessageManager.getInstance(info.userId).load(
						info, info.sound_url, null);
				if (path != null) {
					File file = new File(path);
					if (!file.exists() || (file.exists() && file.length() < 1)) {
						if (file.exists()) {
							file.delete();
						}
						path = null;
					}
				}
			if (path != null) {
				SpeexPlayer player = new SpeexPlayer();
				player.setSpxFile(path);
				int time = (int) (player.getDuration()) / 1000;
				time = time <= 0 ? 1 : time;
				info.soundLength = time;
				setLocalPath(info.sound_url, path);
			}
			if (onLoadlist.contains(info.msg_id)) {
				onLoadlist.remove(info.msg_id);
			}

			if (path != null) {
				info.sound_url = path;
				MQTTChatMsgDbVerS.update(new MQTTChatMsgVerS[]{info}, DbFileDir,
						info.userId, info.to);
			}
			if (null != mLoadSoundFinishListener) {
				mLoadSoundFinishListener.onDelayLoadSoundFinish(info,
						path != null);
			}
		}
	}

	private class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		Bitmap bmp = null;

		PhotosLoader(PhotoToLoad p) {
			photoToLoad = p;
		}

		@Override
		public void run() {
			File file = null;
			if (!TextUtils.isEmpty(photoToLoad.info.img_thumb_path)) {
				file = new File(photoToLoad.info.img_thumb_path);
			}
			String path = null;
			// Uses the cached thumbnail while it is still on disk. Otherwise only an http
			// img_thumb is downloaded, and any other value leaves path null, so the listener gets
			// a null bitmap.
			if (file != null && file.exists()) {
				path = photoToLoad.info.img_thumb_path;
			} else {
				if (photoToLoad.info.img_thumb.startsWith(NET_HEAD)) {
					// Three attempts for ordinary images and four for URLs ending in the
					// case-sensitive ".gif".
					int reTry = 3;
					if (photoToLoad.info.img_thumb.endsWith(".gif")) {
						reTry = 4;
					}
					path = load(photoToLoad, photoToLoad.info.img_thumb, reTry);
				}
			}
			// Released before decoding, so a new request for the same message may be queued while
			// this one is still scaling.
			unmarkLoading(photoToLoad.info.msg_id);
			if (path != null) {
				Bitmap temp = BitmapFactory.decodeFile(path, null);
				if (temp != null) {
					// "location" messages are scaled to width getRealPixel2(400) and others to
					// getRealPixel2(260), with height following the aspect ratio. The decoded
					// original is recycled because scaleBitmap always returns a new bitmap.
					if (photoToLoad.info.type.equals("location")) {
						bmp = scaleBitmap(temp, Utils.getRealPixel2(400));
					} else
						bmp = scaleBitmap(temp, Utils.getRealPixel2(260));
					temp.recycle();
				}
			}
			// Posted even when bmp is null, so every run that reaches this point reports back to
			// the listener.
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					photoToLoad.listener.onLoadFinish(
							photoToLoad.info, bmp);
				}
			});
		}

		/**
		 * Tries up to reTry times and stops at the first non-empty file. Each failure adds the URL
		 * to LoadFail once, and a success removes it. A 500 ms sleep follows every failed attempt,
		 * including the last, so three failures cost about 1.5 s plus download time.
		 */
		private String load(final PhotoToLoad photoToLoad, String url,
				int reTry) {
			String path = null;
			while (reTry > 0 && path == null) {
				path = MessageManager.getInstance(photoToLoad.info.userId).load(
						photoToLoad.info, url,
						new BaseMQTTChat.OnDownloadListener() {
							@Override
							public void onProgress(String url,
									final int cur, final int total) {
								// Progress values are final so the posted runnable can capture
								// them and deliver them on the main thread.
								mhandler.post(new Runnable() {
									@Override
									public void run() {
										photoToLoad.listener.onProgress(
												photoToLoad.info, cur, total);
									}
								});
							}

							@Override
							public void onFinish(String url) {
								mhandler.post(new Runnable() {
									@Override
									public void run() {
										photoToLoad.listener.onProgressFinish(photoToLoad.info);
									}
								});
							}
						});
				if (path != null) {
					File file = new File(path);
					if (!file.exists() || file.length() < 1) {
						if (file.exists()) {
							file.delete();
						}
						path = null;
					}
				}
				if (path != null) {
					synchronized (LoadFail) {
						LoadFail.remove(url);
					}
					// Storing the path on the message lets later DisplayImage calls and runs find
					// the file locally and skip the download.
					photoToLoad.info.img_thumb_path = path;
					return path;
				} else {
					synchronized (LoadFail) {
						if (!LoadFail.contains(url)) { // 记录加载失败的图片
							LoadFail.add(url);
						}
					}
				}
				reTry--;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag and stops retrying, so path is returned null.
					Thread.currentThread().interrupt();
					break;
				}
			}
			return path;
		}
	}

	private class PhotoToLoad {
		public MQTTChatMsgVerS info;
		public ImageLoadListener listener;

		public PhotoToLoad(MQTTChatMsgVerS info,
				ImageLoadListener listener) {
			this.info = info;
			this.listener = listener;
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds. For example, 3725 gives h 1, m 2, s 5, while
	 * anything under 60, such as 45, becomes 45 followed by a double-quote mark.
	 */
	private String timeFormat(int time) {
		String timeStr = "";
		if (time >= 60) {
			int h = time / 3600;
			int m = (time % (3600)) / 60;
			int s = time % (60);
			timeStr = String.valueOf(m) + ".";
			String secStr = String.valueOf(s) + "\"";
			timeStr = timeStr + "." + secStr + "\"";
			if (h > 0) {
				timeStr = String.valueOf(h) + "." + timeStr;
			}
		} else {
			timeStr = String.valueOf(time) + "\"";
		}
		return timeStr;
	}

	/**
	 * The first mapping for a URL wins and later paths are ignored. A null url or path records
	 * nothing.
	 */
	private void setLocalPath(String url, String path) {
		if (url != null && path != null) {
			synchronized (UrlToLocal) {
				if (!UrlToLocal.containsKey(url)) {
					UrlToLocal.put(url, path);
				}
			}
		}
	}

	/**
	 * Returns the mapped path only while that file still exists. A stale entry stays in the map
	 * but yields null.
	 */
	public String getLocalPath(String url) {
		if (url != null) {
			String local;
			synchronized (UrlToLocal) {
				local = UrlToLocal.get(url);
			}
			if (local != null) {
				File file = new File(local);
				if (file.exists()) {
					return local;
				}
			}
		}
		return null;
	}

	/**
	 * LoadorWait holds message ids added by markLoading, so the argument must be a message id for
	 * this to match.
	 */
	public boolean isOnload(String url) {
		synchronized (LoadorWait) {
			return LoadorWait.contains(url);
		}
	}

	/**
	 * The check and the add happen under one lock, so only one caller can claim a message id and
	 * submit a download for it.
	 */
	private boolean markLoading(String msgId) {
		synchronized (LoadorWait) {
			if (LoadorWait.contains(msgId)) {
				return false;
			}
			LoadorWait.add(msgId);
			return true;
		}
	}

	private void unmarkLoading(String msgId) {
		synchronized (LoadorWait) {
			LoadorWait.remove(msgId);
		}
	}

	private static boolean isLoadFail(String url) {
		synchronized (LoadFail) {
			return LoadFail.contains(url);
		}
	}

	/**
	 * Bitmap.getConfig can return null, so ARGB_8888 is used as the fallback for the new bitmap.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, int reSize_) {
		Bitmap.Config config;
		Bitmap srcimg = bmp;
		config = srcimg.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		return scaleBitmap(bmp, reSize_, config, false);
	}

	public static Bitmap scaleBitmap(Bitmap bmp, int reSize_, boolean noscale) {
		Bitmap.Config config;
		Bitmap srcimg = bmp;
		config = srcimg.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		return scaleBitmap(bmp, reSize_, config, noscale);
	}

	/**
	 * Scales to width reSize_, with height from the aspect ratio. For example, 800x600 at 260
	 * gives a ratio of 1.333 and a height of 195. With noscale, the original is returned only when
	 * both sides are below reSize_. So 200x300 at 260 is still scaled, to 260x390.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, int reSize_, Bitmap.Config config,
			boolean noscale) {
		Bitmap srcimg = bmp;
		int src_width = srcimg.getWidth();
		int src_height = srcimg.getHeight();
		if (noscale) {
			if (src_width < reSize_ && src_height < reSize_) {
				return bmp;
			}
		}
		float sc_width = (float) src_width / (float) src_height;
		int out_with = reSize_;
		int out_height = (int) (out_with / sc_width);
		return scaleBitmap(bmp, reSize_, out_height, config);
	}

	/**
	 * Both sides are clamped to at least 1, since Bitmap.createBitmap rejects zero sizes. The
	 * whole source is stretched into the new bitmap with anti-aliasing and bitmap filtering added
	 * by the draw filter. The source is not recycled here.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, int out_with_, int out_height_,
			Bitmap.Config config) {
		if (out_with_ < 1) {
			out_with_ = 1;
		}
		if (out_height_ < 1) {
			out_height_ = 1;
		}
		Bitmap out_img = Bitmap.createBitmap(out_with_, out_height_, config);
		Canvas canvas = new Canvas(out_img);
		PaintFlagsDrawFilter draw_filter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(draw_filter);
		Rect dst = new Rect();
		dst.left = 0;
		dst.top = 0;
		dst.right = out_with_;
		dst.bottom = out_height_;
		canvas.drawBitmap(bmp, null, dst, null);
		return out_img;
	}
}
