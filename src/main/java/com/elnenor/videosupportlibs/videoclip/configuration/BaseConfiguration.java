/*
 * Plain holder of public, mutable settings for a video clip selection strip: frame count and
 * sizes, paddings, drag handle geometry, colors, center text style, worker thread count and clip
 * time limits. It has no logic of its own; subclasses assign values in their constructors, and any
 * field left unset stays zero or null.
 */
package com.elnenor.videosupportlibs.videoclip.configuration;

import android.graphics.Typeface;

public abstract class BaseConfiguration {
    public int mFrameCount;
    public int mBitmapFrameWidth;
    public int mBitmapFrameHeight;
    public int mBitmapListWidth;
    public int mTopPading;    //根item到顶部的padding
    public int mLeftTimeBottomPadding;   //框选时间距离底部padding
    public int mBottomPadding;   //根item到底部的padding
    public int mDragHandleWidth;  //选择框拖动条宽度
    public int mDragHandleLineHeight;    //选择框拖动块线的高度
    public int mDragHandleLineWidth; //选择框拖动块线的宽度
    public int mDragHandleLineColor; //框选拖动线的颜色
    public int mTouchPadding;    //框选拖动块到框选边框的距离
    public int mSelectedBitmapColor; //选中的图片前面蒙层的颜色
    public float mMinimalRect;
    public int mColorNormal;
    public int mColorReachLimit;
    public int mCenterTextColor;
    public Typeface mCenterTextTypeFace;
    /**
     * Unless a subclass overrides them, durations use the InterPhotoStyle format and the clip
     * moment is shown.
     */
    public TimeDurationFormat mDurationFormat = TimeDurationFormat.InterPhotoStyle;
    public boolean mIsShowClipMoment = true;
    public int mThreadCount;
    /*最大裁剪时间 ms*/
    public long mMaximumClipTime;
    /*最小裁剪时间 ms*/
    public long mMinimumClipTime;
    /*视频总长度 ms*/
    public long mTotalTime;
}
