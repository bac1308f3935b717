/*
 * Recursively deletes a file or directory tree given by path.
 */
package com.velrivex.utils;

import java.io.File;

/**
 * 社区缓存目录的清理
 */
public class StorageUtils {

	/**
	 * 删除目录（或文件）及其中的一切；相对路径按sdcard下的路径处理
	 */
	public static void deletePath(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path);
		// A relative path, or an absolute one that doesn't exist, is retried under the sdcard
		// root, e.g. "cache/x" becomes the sdcard path + "/cache/x".
		if (!file.isAbsolute() || !file.exists()) {
			file = new File(Utils.getSdcardPath() + (path.startsWith("/") ? path : "/" + path));
		}
		delete(file);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
