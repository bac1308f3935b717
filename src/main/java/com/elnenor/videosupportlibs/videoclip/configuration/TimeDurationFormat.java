package com.elnenor.videosupportlibs.videoclip.configuration;

/**
 * How a clip duration is written: in seconds with tenths ("5.0S"), or the app's own style that
 * adds minutes when there are some ("02:05.0S").
 */
public enum TimeDurationFormat {
    SecondsStyle, InterPhotoStyle
}
