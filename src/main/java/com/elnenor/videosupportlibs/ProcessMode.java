package com.elnenor.videosupportlibs;

/**
 * The edit step a video clip page is in; it decides, for example, whether the clip's whole video
 * or its selected part is shown.
 */
public enum ProcessMode {
    Normal,
    CLIP,
    SPLIT,
    Fileter,
    Transition,
    FULLSCREEN,
    REVERSEPLAY,
    CANVASADJUST,
    BEAUTY,
    MUTE,
    COPY,
    DELETE,
    Edit,
    WatermarkList,
    VideoRatio,
    Music,
    Watermark,
    VoiceOver,
    SPEEDRATE,
    ROTATE
}
