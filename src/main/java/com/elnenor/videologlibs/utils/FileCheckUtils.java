/*
 * Reports whether a path names an existing file or directory; null or empty paths give false.
 */
package com.elnenor.videologlibs.utils;

import android.text.TextUtils;

import java.io.File;

public class FileCheckUtils {
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }
}
