package com.elnenor.videotemplatelibs.utils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the template engine; every path is a String.
 */
public final class FileUtils2 {

    /** Prefix of the paths that name a file in the app's assets. */
    public static final String ASSET_PREFIX = "file:///android_asset/";

    private FileUtils2() {
    }

    /** The path of an asset in the form the bitmap and texture loaders read. */
    public static String resolve(String assetPath) {
        return ASSET_PREFIX + assetPath;
    }

    /** The app's save folder, ending with a separator. */
    public static String getRootPath() {
        return PathUtil.rootDir();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Whether the path names an existing file (not a folder). */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFolder(String path) {
        return makeDirs(path);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursive(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    /**
     * Deletes what the folder holds; the folder itself too when deleteSelf.
     */
    public static void deleteAll(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (deleteSelf) {
            deleteRecursive(dir);
        } else {
            clearDir(path, null);
        }
    }

    /**
     * Deletes the children of the folder, but those that keep accepts (all of them when keep is
     * null); the folder stays.
     */
    public static void clearDir(String path, FilenameFilter keep) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (keep == null || !keep.accept(dir, child.getName())) {
                deleteRecursive(child);
            }
        }
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return file.delete();
    }

    /** Copies a file, creating the target's folder; false when it fails. */
    public static boolean copyFile(String from, String to) {
        if (!isFileExist(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Moves a file: a rename, or a copy and delete across file systems. */
    public static boolean moveFile(String from, String to) {
        if (!isFileExist(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (target.exists()) {
            target.delete();
        }
        if (new File(from).renameTo(target)) {
            return true;
        }
        if (copyFile(from, to)) {
            new File(from).delete();
            return true;
        }
        return false;
    }
}
