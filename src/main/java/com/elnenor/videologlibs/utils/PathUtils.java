/*
 * Adds isFileExists as another name for the inherited ResUtils isExistingFile check.
 */
package com.elnenor.videologlibs.utils;

/**
 * 路径判断：ResUtils 的路径方法
 */
public class PathUtils extends ResUtils {

    public static boolean isFileExists(String path) {
        return isExistingFile(path);
    }
}
