/*
 * Fills the base settings with fixed defaults: sizes are xxhdpi pixel values passed through
 * ShareData.PxToDpi_xxhdpi, and colors are ARGB ints. Frame width, list width, minimal rect,
 * maximum clip time and total time are not set here, so they stay zero.
 */
package com.elnenor.videosupportlibs.videoclip.configuration;

import android.graphics.Typeface;

import cn.garmevio.tianutils.ShareData;

public class DefaultConfiguration extends BaseConfiguration{

    public DefaultConfiguration() {
        mThreadCount = 5;
        mFrameCount = 10;
        mDragHandleWidth = ShareData.PxToDpi_xxhdpi(49);
        mTopPading = ShareData.PxToDpi_xxhdpi(10);
        mBottomPadding = ShareData.PxToDpi_xxhdpi(10);
        mBitmapFrameHeight = ShareData.PxToDpi_xxhdpi(181);
        mLeftTimeBottomPadding = ShareData.PxToDpi_xxhdpi(28);
        mDragHandleLineHeight = ShareData.PxToDpi_xxhdpi(37);
        mDragHandleLineWidth = ShareData.PxToDpi_xxhdpi(5);
        mTouchPadding = ShareData.PxToDpi_xxhdpi(30);
        mDragHandleLineColor = 0xFFFFFFFF;
        mColorNormal = 0xFFFFC433;
        mColorReachLimit = 0xFFFC171C;
        // Alpha 0x7F is about half opacity, giving selected frames a half-transparent black
        // overlay.
        mSelectedBitmapColor = 0x7F000000;
        mCenterTextColor = 0xffffffff;
        mCenterTextTypeFace = Typeface.DEFAULT_BOLD;
        // 1000 ms sets the minimum clip time to one second.
        mMinimumClipTime = 1000;
    }
}
