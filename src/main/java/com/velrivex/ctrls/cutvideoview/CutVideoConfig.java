/*
 * Presets the inherited fields of DefaultConfiguration for the video clipping view: scaled frame
 * height, twenty frames, skin colour, seconds-style duration text, clip-length limits, and the
 * clip-moment display turned off.
 */
package com.velrivex.ctrls.cutvideoview;

import com.elnenor.videosupportlibs.videoclip.configuration.DefaultConfiguration;
import com.elnenor.videosupportlibs.videoclip.configuration.TimeDurationFormat;
import com.velrivex.utils.Utils;

public class CutVideoConfig extends DefaultConfiguration{
   //继承DefaultConfiguration 可设置封面帧大小
    // ，帧数量，颜色， 裁剪的时间进度显示格式，开启关闭裁剪时刻显示，裁剪时长最大最小值
    public CutVideoConfig(){
        super();
        this.mBitmapFrameHeight = Utils.getRealPixel(120);
        this.mFrameCount=20;
        this.mColorNormal = Utils.GetSkinColor() ;
        this.mDurationFormat= TimeDurationFormat.SecondsStyle;
        this.mMinimumClipTime = 2000 ;
        this.mMaximumClipTime = 180000 ;
        this.mIsShowClipMoment=false;
    }

}
