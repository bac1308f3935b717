/*
 * A FrameLayout subclass that adds nothing beyond its single Context constructor.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * 视频粉碎容器
 */
public class VideoSplitLayout extends FrameLayout{
    public VideoSplitLayout(@NonNull Context context) {
        super(context);
    }
}
