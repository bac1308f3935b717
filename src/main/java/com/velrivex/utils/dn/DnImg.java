/*
 * Wraps one BitmapCache: dnImg forwards progress and the decoded result to the listener and
 * chooses between onCache and onFinish. stopAll shuts the cache down and drops it, and the next
 * dnImg builds a new one, so the object stays usable afterwards.
 */
package com.velrivex.utils.dn;

import android.graphics.Bitmap;

import com.velrivex.utils.cache.BitmapCache;

/**
 * 下载图片并按尺寸解码，结果在主线程回调
 */
public class DnImg {

	public interface OnDnImgListener {
		void onProgress(String url, int downloadSize, int fileSize);

		void onFinish(String url, String path, Bitmap bitmap);
	}

	/**
	 * 图片已在文件缓存里时回调 onCache，下载得到时回调 onFinish
	 */
	public interface OnDnImgCacheListener extends OnDnImgListener {
		void onCache(String url, String path, Bitmap bitmap);
	}

	private BitmapCache mCache = new BitmapCache();

	public void dnImg(String url, int size, final OnDnImgListener listener) {
		if (mCache == null) {
			mCache = new BitmapCache();
		}
		// Checked before loading starts, so the choice between onCache and onFinish reflects the
		// cache at request time. A null url never reaches isCached and counts as not cached.
		final boolean cached = url != null && mCache.isCached(url);
		mCache.loadBitmap(url, size, new BitmapCache.BitmapListener() {
			@Override
			public void onProgress(String url, int pos, int total) {
				if (listener != null) {
					listener.onProgress(url, pos, total);
				}
			}

			@Override
			public void onComplete(String url, String filePath, Bitmap bitmap) {
				if (cached && listener instanceof OnDnImgCacheListener) {
					((OnDnImgCacheListener) listener).onCache(url, filePath, bitmap);
				} else if (listener != null) {
					listener.onFinish(url, filePath, bitmap);
				}
			}
		});
	}

	public void stopAll() {
		if (mCache != null) {
			mCache.shutdown();
			mCache = null;
		}
	}
}
