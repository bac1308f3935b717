/*
 * Turns layout sizes into pixels: each int-size method forwards to one of the inherited
 * DimensionUtils helpers for a 1080, 720, 1920 or 1280 reference, and the dp methods multiply by
 * the display density and round.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算：设计稿尺寸按屏幕比例缩放，dp 按屏幕密度换算
 */
public class DensityUtils extends DimensionUtils {

    // 按 1080 宽的设计稿缩放
    public static int widthPx(int size) {
        return scaleFromWidth1080(size);
    }

    /**
     * Same helper and result as widthPx and scaleSize.
     */
    public static int scaleWidth(int size) {
        return scaleFromWidth1080(size);
    }

    // 按 16:9 的 1920 高的设计稿缩放
    public static int heightPx(int size) {
        return scaleFromWidth1920(size);
    }

    public static int scaleHeight(int size) {
        return scaleFromWidth1920(size);
    }

    // 按 720 宽的设计稿缩放
    public static int toPx(int size) {
        return scaleFromWidth720(size);
    }

    public static int toWidthPx(int size) {
        return scaleFromWidth720(size);
    }

    public static int getWidthPx(int size) {
        return scaleFromWidth720(size);
    }

    /**
     * toHeightPx and getHeightPx are the only methods here that use the 1280 height helper.
     */
    public static int toHeightPx(int size) {
        return scaleFromHeight1280(size);
    }

    public static int getHeightPx(int size) {
        return scaleFromHeight1280(size);
    }

    public static int scaleSize(int size) {
        return scaleFromWidth1080(size);
    }

    public static int sizePx(int size) {
        return scaleFromWidth720(size);
    }

    public static int getSizePx(int size) {
        return scaleFromWidth720(size);
    }

    public static int getRealPixel(int size) {
        return scaleFromWidth720(size);
    }

    public static int toPixels(int size) {
        return scaleFromWidth720(size);
    }

    public static int toScaledPx(int size) {
        return scaleFromWidth720(size);
    }

    public static int getScaledSize(int size) {
        return scaleFromWidth720(size);
    }

    public static int getScaledPixel(int size) {
        return scaleFromWidth720(size);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        // Uses the system display metrics; adding 0.5 before the int cast rounds halves up for
        // positive values: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Context context) {
        // Same rounding, but with the density of the given context's resources.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
