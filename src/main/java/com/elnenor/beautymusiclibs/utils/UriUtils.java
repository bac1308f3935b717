package com.elnenor.beautymusiclibs.utils;

import android.text.TextUtils;

/**
 * Tells a source the player opens itself (a URI with a scheme, or a file path) from the name of an
 * asset of the app.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static boolean isUri(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return source.startsWith("/") || source.contains("://");
    }
}
