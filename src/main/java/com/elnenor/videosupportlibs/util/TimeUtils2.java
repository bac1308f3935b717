/*
 * Formats a millisecond duration by passing the format and value straight to
 * TimeFormatUtils.formatDuration, with no checks of its own.
 */
package com.elnenor.videosupportlibs.util;

import com.elnenor.videosupportlibs.g.TimeFormatUtils;
import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;

/**
 * Clip durations as text, in the timeline's format.
 */
public final class TimeUtils2 {

    private TimeUtils2() {
    }

    public static String format(TimeDurationFormat format, long millis) {
        return TimeFormatUtils.formatDuration(format, millis);
    }
}
