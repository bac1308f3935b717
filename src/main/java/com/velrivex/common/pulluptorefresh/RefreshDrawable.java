/*
 * Gives pull-to-refresh indicator drawables a common base: it keeps the context, the fixed refresh
 * height, and the margin and color a subclass draws with, and leaves drawing, progress, offset and
 * the Animatable start and stop to subclasses.
 */
package com.velrivex.common.pulluptorefresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新的指示图：下拉时跟随距离变化(offsetTopAndBottom / setPercent)，刷新时转动(start/stop)。
 * height 是下拉区域的高度，marginTop 是指示图离顶部的距离。
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    protected final Context mContext;
    protected final int mRefreshHeight;
    /**
     * mMarginTop and mColor stay 0 until their setters are called; the base class only stores
     * them.
     */
    protected int mMarginTop;
    protected int mColor;

    public RefreshDrawable(Context context, int height) {
        mContext = context;
        mRefreshHeight = height;
    }

    /** 0..1 的下拉进度 */
    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    /** 下拉距离又变化了 offset 像素 */
    public abstract void offsetTopAndBottom(int offset);

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Alpha and color filters are ignored unless a subclass overrides these.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
