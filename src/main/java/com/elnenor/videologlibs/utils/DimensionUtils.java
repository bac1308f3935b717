package com.elnenor.videologlibs.utils;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 单位转换
 */
public class DimensionUtils {
    /**
     * 按照1920的比例缩放（以屏幕宽度按16:9换算）
     *
     * @param width 设计尺寸
     * @return 真实宽度值
     */
    public static int scaleFromWidth1920(int width) {
        // Screen width times 16/9 gives the height of a 16:9 frame, scaled against 1920. A width
        // of 1080 gives factor 1. The +0.5f rounds non-negative results.
        return (int) (width * ScreenUtils2.width * 16.0f / 9.0f / 1920 + 0.5f);
    }

    /**
     * 按照屏幕高度1280的比例缩放
     *
     * @param height 设计尺寸
     * @return 真实高度值
     */
    public static int scaleFromHeight1280(int height) {
        // With a screen height of 2560, 200 becomes 400.
        return (int) (height * ScreenUtils2.height * 1f / 1280 + 0.5f);
    }

    /**
     * 按照屏幕宽度720的比例缩放
     *
     * @param width 设计尺寸
     * @return 真实宽度值
     */
    public static int scaleFromWidth720(int width) {
        // With a screen width of 1080, 100 becomes 150.
        return (int) (width * ScreenUtils2.width * 1f / 720 + 0.5f);
    }

    /**
     * 按照屏幕宽度1080的比例缩放
     *
     * @param width 设计尺寸
     * @return 真实宽度值
     */
    public static int scaleFromWidth1080(int width) {
        // With a screen width of 720, 100 becomes 66.67, which rounds to 67.
        return (int) (width * ScreenUtils2.width * 1f / 1080 + 0.5f);
    }
}
