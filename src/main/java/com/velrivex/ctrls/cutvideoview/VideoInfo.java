package com.velrivex.ctrls.cutvideoview;

import android.graphics.Bitmap;

/**
 * Holds a bitmap and an integer duration for one video.
 */
public class VideoInfo {

    public Bitmap bitmap;          //本地文件bitmap
    public int duration;        //视频时间
}
