/*
 * Recursively deletes a folder's contents but keeps the folder. A null, missing or non-folder path
 * is ignored, and so is any delete that fails.
 */
package com.elnenor.socialitylib.util;

import java.io.File;

/**
 * Empties cache folders.
 */
public class DataCleanManager {

    /** Deletes the files and sub-folders inside the folder; the folder itself stays. */
    public static void deleteFilesByDirectory(String directory) {
        if (directory == null) {
            return;
        }
        File dir = new File(directory);
        if (dir.exists() && dir.isDirectory()) {
            // listFiles gives null on an I/O error, and then nothing is deleted.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFile(file);
                }
            }
        }
    }

    private static void deleteFile(File file) {
        // Children go first because File.delete removes a folder only when it is empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
