/*
 * Keeps decoded bitmaps in an LRU memory cache sized at an eighth of the heap and decodes pending
 * requests off the calling thread. A message whose obj is a request key makes the background
 * handler take the matching LoadRequest from pendingRequests and run its callback's decode. A
 * non-null result is cached, and the request goes to callbackHandler, which calls deliver with the
 * bitmap. The static loadImage instead decodes synchronously.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.collection.LruCache;

import java.util.ArrayList;

import cn.garmevio.tianutils.BitmapUtils;

/**
 * 图片加载器，允许缓存bitmap
 */
public class ImageLoader2
{
	private ArrayList<LoadRequest> pendingRequests = new ArrayList<>();
	private LruCache<String, Bitmap> memoryCache;
	private Handler callbackHandler;

	static
	{
		new ImageLoader2();
	}

	public ImageLoader2()
	{
		// 图片缓存大小为可用内存的1/8
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024); // KB
		final int cacheSize = maxMemory / 8;
		memoryCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				// Sizes are in KB to match cacheSize; a 1000x1000 ARGB_8888 bitmap counts as 4000
				// * 1000 / 1024 = 3906 KB.
				return value.getRowBytes() * value.getHeight() / 1024; // KB
			}
		};
		HandlerThread thread = new HandlerThread("loadImage");
		thread.start();
		new Handler(thread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 处理解码
				String key = (String)msg.obj;
				LoadRequest request = takeRequest(key);
				if(request != null)
				{
					Bitmap bmp = null;
					// A request without a callback is still removed and forwarded, but deliver is
					// then skipped.
					if(request.callback != null)
					{
						bmp = request.callback.decode(request.source);
					}
					// 存入内存缓存
					if(bmp != null)
					{
						putCache(key, bmp);
						request.bitmap = bmp;
					}

					// 回调刷新
					Message message = callbackHandler.obtainMessage();
					message.obj = request;
					callbackHandler.sendMessage(message);
				}
			}
		};
		thread.quit();
		// Bound to the looper of the thread running the constructor, so deliver runs on that
		// thread; a thread without a looper uses the main looper.
		Looper looper = Looper.myLooper();
		callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				LoadRequest request = (LoadRequest)msg.obj;
				if(request != null && request.callback != null)
				{
					request.callback.deliver(request.bitmap, request);
				}
			}
		};
	}

	// 读取图片文件，返回placeBitmap后加载完成的bitmap，使用这个method时需知道主线程同步的危险性
	public static Bitmap loadImage(Context context, Object source, int maxWidth, int maxHeight)
	{
		if(source instanceof String)
		{
			String file = (String)source;
			// Paths that FileUtils2 does not treat as local are read into memory first, so the
			// decoder receives the bytes instead of the string.
			if(!FileUtils2.isLocalPath(file))
			{
				source = BitmapUtils2.readData(FileUtils2.openFile(context, file));
			}
		}
		Bitmap bmp = BitmapUtils2.decodeBitmap(context, source, 0, -1.0F, maxWidth, maxHeight);
		bmp = BitmapUtils.placeBitmap(bmp, 0, 0, -1, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
		return bmp;
	}

	/**
	 * 加入内存缓存
	 */
	private synchronized void putCache(String key, Bitmap bitmap)
	{
		// The first bitmap cached for a key is kept; a later one for the same key is dropped.
		if(getCache(key) == null && bitmap != null)
		{
			memoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存读取
	 */
	private synchronized Bitmap getCache(String key)
	{
		// Null and empty keys miss here instead of reaching LruCache, which rejects a null key.
		if(key != null && !"".equals(key))
		{
			return memoryCache.get(key);
		}
		return null;
	}

	/**
	 * 拿出一个指定key的请求
	 */
	public synchronized LoadRequest takeRequest(String key)
	{
		if(pendingRequests.size() > 0)
		{
			int size = pendingRequests.size();
			// Removes and returns only the first request with an equal key, or null when none
			// matches.
			for(int i = 0; i < size; i++)
			{
				LoadRequest info = pendingRequests.get(i);
				if(info.key.equals(key))
				{
					pendingRequests.remove(i);
					return info;
				}
			}
		}
		return null;
	}

	public interface LoadCallback
	{
		/**
		 * 异步工作
		 */
		Bitmap decode(Object source);

		/**
		 * ui回调
		 *
		 * @param bitmap 已载入的bitmap
		 */
		void deliver(Bitmap bitmap, Object tag);
	}

	public static class LoadRequest
	{
		public Object source;
		public String key;
		public LoadCallback callback;
		public Bitmap bitmap;
	}
}
