package com.elnenor.videotemplatelibs.utils;

import java.io.File;

/**
 * Folders of the template engine, under the app's save folder (set once by the application).
 * Every folder path ends with a separator.
 */
public final class PathUtil {

    private static volatile String root;

    private PathUtil() {
    }

    public static void setPath(String path) {
        if (path != null && !path.isEmpty() && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        root = path;
    }

    /** The save folder given to setPath, or the temp folder of the JVM before that. */
    public static String rootDir() {
        String r = root;
        if (r == null || r.isEmpty()) {
            r = System.getProperty("java.io.tmpdir") + File.separator;
        }
        return r;
    }

    /** Working folder of the video processing (reverse, repeat, transcode); created on demand. */
    public static String getWorkDir() {
        return ensure(rootDir() + ".video_work" + File.separator);
    }

    /** Folder of short-lived files (encoder output before it is moved). */
    public static String getTempDir() {
        return ensure(rootDir() + ".video_temp" + File.separator);
    }

    private static String ensure(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }
}
