/*
 * Pairs a transition's data with display state: a name string resolved from the superclass's
 * mNameResourceId at construction, a selection flag, and normal (white) and selected (theme
 * primary) text colors, each passed through BitmapUtils.applyAlpha with 0.6.
 */
package cn.garmevio.video.videoFeature.data;

import android.content.Context;
import android.graphics.Color;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;

public class TransitionUiInfo extends TransitionDataInfo
{
    public String mTransitionName;
    public boolean mIsSelected;
    public int mTextColorNormal = BitmapUtils.applyAlpha(Color.WHITE , 0.6f);
    public int mTextColorSelected = BitmapUtils.applyAlpha(ThemeColors.primaryColor , 0.6f);

    public TransitionUiInfo(Context context)
    {
        super();
        mTransitionName = context.getString(mNameResourceId);
    }

    public TransitionUiInfo(Context context , int type)
    {
        super(type);
        mTransitionName = context.getString(mNameResourceId);
    }
}
