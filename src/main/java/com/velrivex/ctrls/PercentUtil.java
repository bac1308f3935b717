package com.velrivex.ctrls;

import cn.garmevio.tianutils.ShareData;

/**
 * Sizes given in pixels of the 1080 x 1920 (xxhdpi) design, scaled to this screen.
 */
public class PercentUtil {
    private static final float DESIGN_HEIGHT = 1920f;

    /**
     * A design height in pixels as pixels of this screen's height.
     */
    public static int HeightPxxToPercent(int px) {
        return (int) (px * ShareData.m_screenHeight / DESIGN_HEIGHT + 0.5f);
    }
}
