/*
 * Forwards the download cache's global defaults (the directory, the size limit and the thread
 * count) straight to FileCache's static setters.
 */
package com.velrivex.utils.dn;

import com.velrivex.utils.cache.FileCache;

/**
 * 文件下载缓存的全局设置，交给 FileCache 的默认值
 */
public class DnFile {

	public static void setDefaultCachePath(String path) {
		FileCache.setDefaultPath(path);
	}

	public static void setDefaultCacheSize(int size) {
		FileCache.setDefaultMaxSize(size);
	}

	public static void setDefaultThreadPool(int count) {
		FileCache.setDefaultThreadCount(count);
	}
}
