package com.elnenor.videotemplatelibs.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File removal of the template export.
 */
public class FileHelper {

    /**
     * Deletes a file; for a folder deletes what it holds, and the folder itself too when
     * deleteSelf. A missing path is left alone.
     */
    public static void deleteFile(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            FileUtils2.deleteAll(path, deleteSelf);
        } else if (file.exists()) {
            file.delete();
        }
    }
}
