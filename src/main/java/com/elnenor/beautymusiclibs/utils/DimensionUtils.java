package com.elnenor.beautymusiclibs.utils;

import android.content.res.Resources;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * Sizes of the music list: design sizes scaled to the screen (by a design width of 720, 1080 or
 * 1920 pixels, or a design height of 1280), and dp.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /** A size of the 720-pixel-wide design, on this screen. */
    public static int toPx(float size) {
        return scaleFromWidth720(size);
    }

    public static int scaleFromWidth720(float size) {
        return byWidth(size, 720f);
    }

    public static int scaleFromWidth1080(float size) {
        return byWidth(size, 1080f);
    }

    public static int scaleFromWidth1920(float size) {
        return byWidth(size, 1920f);
    }

    public static int scaleFromHeight1280(float size) {
        return (int) (size * ScreenUtils2.screenHeight / 1280f + 0.5f);
    }

    /** dp to pixels at the screen's density. */
    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private static int byWidth(float size, float designWidth) {
        return (int) (size * ScreenUtils2.screenWidth / designWidth + 0.5f);
    }
}
