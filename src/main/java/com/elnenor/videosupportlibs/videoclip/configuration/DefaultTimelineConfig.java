/*
 * Fills a TimelineConfig with fixed defaults: sizes go through ScreenUtils2.scaleSize after
 * ScreenUtils2.init(context), except borderWidth and frameSpacing, which are raw values, while
 * colors, typeface, a 1000 minimum duration and the time format are set directly.
 */
package com.elnenor.videosupportlibs.videoclip.configuration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import cn.garmevio.tianutils.ScreenUtils2;

public class DefaultTimelineConfig extends TimelineConfig {

    public DefaultTimelineConfig(Context context) {
        ScreenUtils2.init(context);
        borderWidth = 5;
        frameSpacing = 10;
        handleWidth = ScreenUtils2.scaleSize(72);
        verticalPadding = ScreenUtils2.scaleSize(10);
        innerPadding = ScreenUtils2.scaleSize(10);
        maxSelectWidth = ScreenUtils2.scaleSize(181);
        labelHeight = ScreenUtils2.scaleSize(28);
        handleHeight = ScreenUtils2.scaleSize(37);
        handleBarWidth = ScreenUtils2.scaleSize(5);
        touchSlop = ScreenUtils2.scaleSize(30);

        handleColor = Color.WHITE;
        selectedColor = 0xFFFFC433;
        clipColor = 0xFFFC171C;
        normalColor = 0x7F000000;
        textColor = Color.WHITE;
        typeface = Typeface.DEFAULT_BOLD;

        // In the units of totalDuration; formatTimeText never labels a selected span below this.
        minDuration = 1000;
        timeFormat = TimeDurationFormat.InterPhotoStyle;
    }

}
