/*
 * Reads a zip archive one entry at a time, recreating directory entries and copying each file
 * entry's bytes into a file under the output folder through one shared 8 KB buffer. Missing parent
 * folders are created on the way, and the archive stream is closed whether the walk ends or fails.
 */
package com.elnenor.socialitylib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class Zip {
    /**
     * Unpacks zipFile into outPath, keeping the folders of the archive. overwrite replaces files
     * already there; otherwise they are kept. Entries that would land outside outPath are skipped.
     */
    public static void UnZipFolder(String zipFile, String outPath, boolean overwrite) throws IOException {
        File outDir = new File(outPath);
        // The trailing separator makes the prefix test below match only paths inside outPath: with
        // outPath /data/out, /data/out2/a is rejected, and an entry such as "./" that resolves to
        // /data/out itself is skipped too.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(target)) {
                    int len;
                    // zis.read returns -1 at the end of the current entry, so each file gets only
                    // its own bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
