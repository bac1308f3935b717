/*
 * Keeps decoded bitmaps in memory under string keys. It uses an LRU cache with a byte budget, so
 * the least recently used images are dropped once the total passes the limit.
 */
package com.velrivex.common.chatpage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.garnefen.circle.PLog;

public class MemoryCache {
	private static final String TAG = "MemoryCache";
	private volatile LruCache<String, Bitmap> cache;   //存放缓存的数据容器
	private long limit = 1000000; // 1MB //缓存能使用的最大内存

	public MemoryCache() {
		// use 10% of the maximum heap size
		setLimit(Runtime.getRuntime().maxMemory() / 10);
	}

	//设置最大缓存内存
	public void setLimit(long new_limit) {
		limit = new_limit;
		if(cache != null){
			clear();
		}

		// Changing the limit discards every cached bitmap and builds a new cache.
		cache = new LruCache<String, Bitmap>((int) limit) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes. A 100 x 100 ARGB_8888 bitmap has 400 bytes per
				// row, so it counts 40,000 against the limit.
				return value.getRowBytes() * value.getHeight();
			}
		};

		PLog.out(TAG, "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
	}

	//获取图片缓存
	public Bitmap get(String id) {
		if (id == null) {
			return null;
		}

		return cache.get(id);
	}

	//设置图片缓存
	public void put(String id, Bitmap bitmap) {
		// Null keys or bitmaps are ignored, not stored.
		if (id == null || bitmap == null) {
			return;
		}

		cache.put(id, bitmap);
	}

	//清空缓存
	public void clear() {
		cache.evictAll();
		System.gc();
		PLog.out(TAG, "Clean cache... ");
	}

	/**
	 * 清除指定的id的图片缓存
	 */
	public void remove(String id) {
		if (id == null) {
			return;
		}

		if(cache.get(id) != null){
			cache.remove(id);
		}
	}
}
