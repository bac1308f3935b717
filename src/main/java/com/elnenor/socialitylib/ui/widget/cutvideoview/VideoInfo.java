/*
 * Holds a duration and a bitmap; ImageAdapter reads only the list's size.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.graphics.Bitmap;

/**
 * 用于存储视频时间，和视频第一帧的bitmap信息
 */
public class VideoInfo {

    public int duration;

    public Bitmap bitmap;

}
