/*
 * Picks primary and accent ARGB colors by the configured app name: one client name gets the same
 * color for both, and any other name gets two different colors; getAppName must not return null.
 */
package com.elnenor.videologlibs.utils;

import com.elnenor.videologlibs.config.VlogConfigHolder;

public class TextInfoUtils {
    public static int getPrimaryColor() {
        String client = VlogConfigHolder.getAppName();
        if (client.equals("interphoto_app_android")) {
            return -2312082;
        } else {
            return -14733898;
        }
    }

    public static int getAccentColor() {
        String client = VlogConfigHolder.getAppName();
        if (client.equals("interphoto_app_android")) {
            return -2312082;
        } else {
            return -15110401;
        }
    }
}
