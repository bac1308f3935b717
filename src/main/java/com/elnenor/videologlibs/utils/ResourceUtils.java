/*
 * Adds to the inherited ResUtils helpers two that end a directory path with a separator through
 * ensureDirSeparator, one of them also creating the directory.
 */
package com.elnenor.videologlibs.utils;

import java.io.File;

/**
 * 资源工具：ResUtils 的全部方法，外加目录路径的拼接
 */
public class ResourceUtils extends ResUtils {

    public static String appendSeparator(String path) {
        return ensureDirSeparator(path);
    }

    // 返回以分隔符结尾的目录路径，目录不存在时先建出来
    public static String getFolderPath(String path) {
        String folder = ensureDirSeparator(path);
        if (!folder.isEmpty()) {
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return folder;
    }
}
