/*
 * Loads list images through DnImg behind a memory cache sized in bytes. A cached bitmap is handed
 * back at once; otherwise the request either downloads now or, while paused, waits in a pending
 * list that keeps one request per key and at most the visible item count. resume starts the
 * waiting requests. close drops them, stops downloads and empties the cache, and after that
 * callbacks are suppressed.
 */
package com.velrivex.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.velrivex.utils.dn.DnImg;

import java.util.ArrayList;

/**
 * 列表用的图片加载：内存缓存最近的图片，滑动时暂停，停下后再加载
 * 暂停期间的请求；同一个控件(key)只保留最后一次请求
 */
public class ListViewImgLoader {

	private static class Task {
		int key;
		String url;
		int size;
		DnImg.OnDnImgListener listener;
	}

	private DnImg mDnImg = new DnImg();
	private LruCache<String, Bitmap> mMemoryCache;
	private int mVisibleItemCount = 10;
	private boolean mPaused = false;
	private boolean mClosed = false;
	private final ArrayList<Task> mPending = new ArrayList<Task>();

	public ListViewImgLoader() {
		setMemoryCacheSize(1024 * 1024);
	}

	public void setMemoryCacheSize(int bytes) {
		// Replaces the whole cache, so earlier entries are lost; size is counted in bitmap bytes,
		// with a floor of one.
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, bytes)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void setVisibleItemCount(int count) {
		mVisibleItemCount = count;
	}

	public void loadImage(int key, final String url, int size, final DnImg.OnDnImgListener listener) {
		if (mClosed || url == null) {
			return;
		}
		// The same URL at different sizes is cached separately, e.g. "a.jpg#200" and "a.jpg#400".
		final String cacheKey = url + "#" + size;
		Bitmap cached = mMemoryCache.get(cacheKey);
		if (cached != null && !cached.isRecycled()) {
			if (listener != null) {
				listener.onFinish(url, null, cached);
			}
			return;
		}
		Task task = new Task();
		task.key = key;
		task.url = url;
		task.size = size;
		task.listener = listener;
		if (mPaused) {
			// Drops an older waiting request for the same view key, so a recycled row only loads
			// its latest image.
			for (int i = mPending.size() - 1; i >= 0; i--) {
				if (mPending.get(i).key == key) {
					mPending.remove(i);
				}
			}
			mPending.add(task);
			// 只保留可见数量的请求
			while (mPending.size() > Math.max(1, mVisibleItemCount)) {
				mPending.remove(0);
			}
			return;
		}
		start(task);
	}

	private void start(final Task task) {
		final String cacheKey = task.url + "#" + task.size;
		mDnImg.dnImg(task.url, task.size, new DnImg.OnDnImgListener() {
			@Override
			public void onProgress(String url, int downloadSize, int fileSize) {
				if (!mClosed && task.listener != null) {
					task.listener.onProgress(url, downloadSize, fileSize);
				}
			}

			@Override
			public void onFinish(String url, String path, Bitmap bitmap) {
				if (mClosed) {
					return;
				}
				if (bitmap != null) {
					mMemoryCache.put(cacheKey, bitmap);
				}
				if (task.listener != null) {
					task.listener.onFinish(url, path, bitmap);
				}
			}
		});
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		// Works on a copy and clears the list before starting, so the pending list is empty once
		// resumed.
		ArrayList<Task> tasks = new ArrayList<Task>(mPending);
		mPending.clear();
		for (Task task : tasks) {
			start(task);
		}
	}

	public void close() {
		mClosed = true;
		mPending.clear();
		mDnImg.stopAll();
		mMemoryCache.evictAll();
	}
}
