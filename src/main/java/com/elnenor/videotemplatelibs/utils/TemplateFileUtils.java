package com.elnenor.videotemplatelibs.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the template resources.
 */
public class TemplateFileUtils {

    /**
     * True only for an existing plain file; an empty path or a folder gives false.
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Copies an asset to dstPath, making its folder. An existing file is kept unless overwrite is
     * set. Returns whether dstPath holds the asset afterwards.
     */
    public static boolean copyAssetFile(Context context, String assetPath, String dstPath, boolean overwrite) {
        if (context == null || TextUtils.isEmpty(assetPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        File dst = new File(dstPath);
        if (dst.isFile() && !overwrite) {
            return true;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File tmp = new File(dstPath + ".tmp");
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            tmp.delete();
            return false;
        }
        return tmp.renameTo(dst) || (dst.delete() && tmp.renameTo(dst));
    }
}
