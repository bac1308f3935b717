/*
 * Loads video thumbnails into ImageViews off the main thread. display tags the view with the key
 * and serves a cache hit directly. On a miss it queues decodeVideoFrame on a five-thread pool,
 * which takes the first frame, scales it with scaleBitmap and rotates it by the probed rotation.
 * The result is cached and handed to showBitmap, which posts it through the handler and sets it
 * only while the view's tag still holds that key. getInstance shares one instance, and release
 * tears it down so the next call builds a new one.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.ImageView;

import androidx.collection.LruCache;

import app.res2.ViewIds;

import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.utils.CommonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFrameLoader
{
	/**
	 * Carries the view, bitmap and key from the calling thread to the runnable that showBitmap
	 * posts.
	 */
	private class ImageTask
	{
		ImageView view;
		Bitmap bitmap;
		String key;
	}
	//图片缓存技术的核心类，用于缓存解码好的视频帧，在缓存大小达到设定值时会将最少最近使用的图片移除掉。
	private LruCache<String, Bitmap> memoryCache;
	//线程池,线程数量为5
	private ExecutorService executor;
	private static VideoFrameLoader sInstance;
	/**
	 * Field initializers run before the constructor body, so initialize sees 5 when it builds the
	 * pool.
	 */
	private int threadCount = 5;
	/**
	 * Bound to the looper of the thread that first builds the instance, so showBitmap's runnables
	 * run there.
	 */
	Handler handler = new Handler();
	private VideoFrameLoader()
	{
		initialize();
	}
	/**
	 * Fits input into a maxLength square keeping its aspect ratio, e.g. 1920x1080 with maxLength
	 * 200 gives 200x112 and 1080x1920 gives 112x200. With ifNeedScale, an image under maxLength on
	 * both sides is returned as is; otherwise smaller images are scaled up.
	 */
	public static Bitmap scaleBitmap(Bitmap input, int maxLength, boolean ifNeedScale)
	{
		if(input == null || input.isRecycled())
		{
			return null;
		}
		Bitmap inputBitmap = input;
		Bitmap.Config config = inputBitmap.getConfig();
		if(config == null)
		{
			config = Bitmap.Config.ARGB_8888;
		}
		int bitmapWidth = inputBitmap.getWidth();
		int bitmapHeight = inputBitmap.getHeight();
		if(ifNeedScale && bitmapWidth < maxLength && bitmapHeight < maxLength)
		{
			return inputBitmap;
		}
		float scale = (float)bitmapWidth / (float)bitmapHeight;
		float temp;
		if(scale < 1.0f)
		{
			temp = maxLength * scale;
			bitmapWidth = (int)temp;
			bitmapHeight = maxLength;
		}
		else
		{
			temp = maxLength / scale;
			bitmapWidth = maxLength;
			bitmapHeight = (int)temp;
		}
		// A very thin image can truncate one side to 0, which createBitmap rejects, so both sides
		// are kept at least 1.
		if(bitmapWidth < 1) bitmapWidth = 1;
		if(bitmapHeight < 1) bitmapHeight = 1;
		// After the third OutOfMemoryError count reaches 4 and the unscaled input is returned, so
		// sizes tried run e.g. 200x112, 100x56, 50x28.
		int count = 1;
		Bitmap result = null;
		boolean done = false;
		//内存不足时缩小一半重试，最多3次
		while(!done)
		{
			try
			{
				result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
				done = true;
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
				count++;
				if(count > 3)
				{
					return inputBitmap;
				}
				bitmapWidth = bitmapWidth / 2;
				bitmapHeight = bitmapHeight / 2;
				if(bitmapWidth < 1) bitmapWidth = 1;
				if(bitmapHeight < 1) bitmapHeight = 1;
			}
		}
		Canvas canvas = new Canvas(result);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Uses the final, possibly halved size, so the whole source is stretched onto the new
		// bitmap.
		Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
		canvas.drawBitmap(inputBitmap, null, rect, null);
		return result;
	}
	private Bitmap getCachedBitmap(String key)
	{
		return memoryCache.get(key);
	}
	/**
	 * Any exception yields null; a scaleTo of zero or less falls back to a 10-pixel bound.
	 */
	public static Bitmap decodeVideoFrame(String path, int scaleTo)
	{
		Bitmap bitmap = null;
		try
		{
			Bitmap decodeOneFrame = AVUtils.avDecodeOneFrame(path, 0);
			AVInfo info = VideoUtils.probeInfo(path, false);
			int rotation = info != null ? info.videoRotation : 0;
			bitmap = CommonUtils.rotateBitmap(scaleBitmap(decodeOneFrame, scaleTo > 0 ? scaleTo : 10, true), rotation);
			decodeOneFrame.recycle();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}
	public static VideoFrameLoader getInstance(Context context)
	{
		if(sInstance == null)
		{
			synchronized(VideoFrameLoader.class)
			{
				if(sInstance == null)
				{
					sInstance = new VideoFrameLoader();
				}
			}
		}
		return sInstance;
	}
	/**
	 * Keeps the first bitmap stored for a key and never stores null, so a later decode of the same
	 * key does not replace it.
	 */
	private void cacheBitmap(String key, Bitmap bp)
	{
		if(getCachedBitmap(key) == null && bp != null)
		{
			memoryCache.put(key, bp);
		}
	}
	private void showBitmap(final String key, final ImageView view, final Bitmap bitmap)
	{
		final ImageTask task = new ImageTask();
		task.bitmap = bitmap;
		task.view = view;
		task.key = key;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				final ImageTask imageTask = task;
				ImageView v = imageTask.view;
				Bitmap bp = imageTask.bitmap;
				String k = imageTask.key;
				//view 已被复用到其他 key 时不再显示
				if(v.getTag(ViewIds.videoTag).toString().equals(k))
				{
					v.setImageBitmap(bp);
				}
			}
		});
	}
	private void initialize()
	{
		long maxMemory = Runtime.getRuntime().maxMemory();
		// LruCache counts in the units sizeOf returns, here bytes, so the cache holds up to an
		// eighth of the heap limit, e.g. 32 MB of a 256 MB heap.
		final int cacheSize = (int) (maxMemory / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getRowBytes() * value.getHeight();
			}
		};
		executor = Executors.newFixedThreadPool(threadCount);
	}
	/**
	 * Drops pending posts, stops the pool and clears the singleton; display on this old instance
	 * then skips decoding because executor is null.
	 */
	public void release(){
		if(handler != null)handler.removeCallbacksAndMessages(null);
		if(executor != null){
			executor.shutdown();
			executor.shutdownNow();
			executor = null;
		}
		sInstance = null;
		memoryCache.evictAll();
	}
	public void display(final String key, final int scaleTo, final ImageView view)
	{
		// Tagging before the lookup lets showBitmap tell whether a later call has reused this view
		// for another key.
		view.setTag(ViewIds.videoTag, key);
		Bitmap bp = getCachedBitmap(key);
		if(bp != null)
		{
			showBitmap(key, view, bp);
		}
		else
		{
			// Clears the view so a reused view does not keep showing the previous key's frame
			// while decoding.
			view.setImageBitmap(null);
			if(executor == null)
			{return;}
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					Bitmap bp = decodeVideoFrame(key, scaleTo);
					cacheBitmap(key, bp);
					// Reads back from the cache rather than using bp, so a bitmap another task
					// cached first wins; a failed decode with nothing cached posts null.
					showBitmap(key, view, getCachedBitmap(key));
				}
			});
		}
	}
}
