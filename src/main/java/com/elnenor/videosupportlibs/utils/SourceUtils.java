package com.elnenor.videosupportlibs.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks of the sources given to the players.
 */
public final class SourceUtils {

    private SourceUtils() {
    }

    /** A network URL, or an existing non-empty local file. */
    public static boolean isValidSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        if (source.startsWith("http://") || source.startsWith("https://") || source.startsWith("rtmp://")) {
            return true;
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
