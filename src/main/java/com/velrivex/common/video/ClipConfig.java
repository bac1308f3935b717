/*
 * Adjusts the inherited timeline defaults for the clip picker after the superclass constructor
 * runs: a density-scaled selection width, a white selection colour, hidden black handles, seconds
 * formatting, and duration bounds of 2000 and 186000.
 */
package com.velrivex.common.video;

import android.content.Context;

import com.elnenor.videosupportlibs.videoclip.configuration.DefaultTimelineConfig;
import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;
import com.velrivex.utils.CommonUtils;

public class ClipConfig extends DefaultTimelineConfig {
    public ClipConfig(Context context) {
        super(context);

        maxSelectWidth = CommonUtils.scaleByDensity(120);
        frameSpacing = 10;
        selectedColor = 0xffffffff;
        timeFormat = TimeDurationFormat.SecondsStyle;
        minDuration = 2000;
        maxDuration = 186000;
        leftHandleVisible = false;
        handleColor = 0xff000000;
        rightHandleVisible = false;
        textSize = 30;
    }
}
