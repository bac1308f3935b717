/*
 * Extracts a whole zip archive into a directory with zip4j, returning true only after extractAll
 * finishes.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.zip.ZipException;

public class ZipUtils {

    /**
     * 解压zip文件
     *
     * @param zipPath  ZIP文件路径
     * @param destPath 解压到的文件夹
     * @param psw      压缩包密码
     */
    public static boolean unzip(String zipPath, String destPath, String psw) {
        // Null or empty paths, a missing file, an invalid archive, a failed mkdirs or any
        // exception all give false. The exceptions thrown below only send those cases to the
        // catch.
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(destPath)) {
            File zipFile = new File(zipPath);
            try {
                if (zipFile.exists()) {
                    net.lingala.zip4j.core.ZipFile zFile = new net.lingala.zip4j.core.ZipFile(zipFile);
                    if (zFile.isValidZipFile()) {
                        // A password is set only when the archive reports encryption and psw is
                        // not empty. MusicTemplateLoader and TemplateLoader pass null, so they
                        // extract without one.
                        if (zFile.isEncrypted() && !TextUtils.isEmpty(psw)) {
                            zFile.setPassword(psw.toCharArray());
                        }
                        File destDir = new File(destPath);
                        // The destination is created if it is missing, so extractAll has a
                        // directory to write into.
                        if (!destDir.exists()) {
                            if (!destDir.mkdirs()) {
                                return false;
                            }
                        }
                        zFile.extractAll(destPath);
                        return true;
                    }
                    throw new ZipException("");
                }
                throw new FileNotFoundException("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
