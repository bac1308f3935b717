/*
 * True only for an existing regular file; null, empty or a directory path gives false.
 */
package com.velrivex.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件小工具
 */
public class FileUtils {

	/** 路径是存在的文件 */
	public static boolean isFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}
}
